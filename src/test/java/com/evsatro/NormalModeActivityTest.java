package com.evsatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evsatro.global.GlobalVariables;
import com.evsatro.normalMode.activities.NormalModeActivity;
import com.evsatro.normalMode.fragments.OpenOrdersFragment;
import com.example.runfastpeisong.R;

import org.junit.Test;

public class NormalModeActivityTest extends AppTestBase {

    @Test
    public void launcherStartsWithBothTabsAndOpenOrdersShown() {
        NormalModeActivity activity = start(NormalModeActivity.class);

        assertEquals("13800000001", GlobalVariables.INSTANCE.getUser().getTel());
        assertTrue(activity.findViewById(R.id.ll_open_order).isShown());
        assertTrue(activity.findViewById(R.id.ll_my_order).isShown());
        ViewGroup content = activity.findViewById(R.id.fl_content);
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        assertTrue(top instanceof OpenOrdersFragment);
        assertEquals(top.getView(), content.getChildAt(content.getChildCount() - 1));
        assertFalse(top.isHidden());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_search).getVisibility());
    }
}
