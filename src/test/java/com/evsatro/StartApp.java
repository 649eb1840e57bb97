package com.evsatro;

import android.view.View;
import android.widget.TextView;

import com.evsatro.normalMode.activities.NormalModeActivity;
import com.example.runfastpeisong.R;

import org.junit.Test;

/**
 * Starts the app as its users do, the launcher activity against the replacement server, and prints what
 * the main screen then shows. Run by `mvn -B -q test -Dtest=StartApp` (not part of the test run).
 */
public class StartApp extends AppTestBase {

    @Test
    public void run() {
        NormalModeActivity activity = start(NormalModeActivity.class);
        System.out.println("工作状态: " + text(activity, R.id.tv_change_state) + "  保障: " + text(activity, R.id.tv_center));
        System.out.println("底部标签: " + text(activity, R.id.tv_open_order) + badge(activity, R.id.tv_get_order_num)
                + " | " + text(activity, R.id.tv_my_order) + badge(activity, R.id.tv_my_order_num));
        System.out.println("状态提示: " + (activity.findViewById(R.id.ll_state).getVisibility() == View.VISIBLE
                ? text(activity, R.id.tv_state_connect) + " (" + text(activity, R.id.tv_state_number) + "条)" : "无"));
    }

    private static String text(NormalModeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String badge(NormalModeActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE ? "(" + text(activity, id) + ")" : "";
    }
}
