/*
 * Tests the insurance screen against the courier record on the local server. open() logs in a copy
 * of the server's courier and keeps the controller. resumeWith() can then change insure_status on
 * the server, pause and resume so the screen fetches again, and return the bottom button's text
 * and visibility with the content image's bottom margin as one string. Other tests check the
 * claim-report dialog, the tab images and the entries that open other screens.
 */
package com.evsatro;

import static com.evsatro.util.DisplayUtilsKt.dp2px;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.*;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.evsatro.activity.insurance.*;
import com.evsatro.global.GlobalVariables;
import com.evsatro.model.User;
import com.example.runfastpeisong.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import server.CourierServer;

public class InsuranceNew2ActivityTest extends AppTestBase {

    /**
     * Kept so a test can pause and resume the same screen.
     */
    private ActivityController<InsuranceNew2Activity> controller;
    private InsuranceNew2Activity a;

    private void open() {
        // The User is a separate object parsed from the courier's JSON text, so later server edits
        // reach the screen only through its own fetch.
        GlobalVariables.INSTANCE.setUser(JSON.parseObject(server.courier().toJSONString(), User.class));
        a = start(controller = Robolectric.buildActivity(InsuranceNew2Activity.class));
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    private void opens(int id, Class<?> screen) {
        click(id);
        assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** The bottom button's text/visibility/the image's margin after a resume with this status. */
    private String resumeWith(String status) {
        server.courier().put("insure_status", status);
        // Pausing and resuming makes the screen fetch the courier again; the latest dialog must be
        // closed once that has settled.
        controller.pause().resume();
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        TextView bottom = a.findViewById(R.id.tv_bottom);
        // For status "1" this gives "实名认证/0/" plus dp2px(80): the button's text, VISIBLE, and an
        // 80 dp margin.
        return bottom.getText() + "/" + bottom.getVisibility() + "/"
                + ((ConstraintLayout.LayoutParams) a.findViewById(R.id.iv_content).getLayoutParams()).bottomMargin;
    }

    @Test
    public void statusDecidesBottomButton() throws Exception {
        open();
        TextView title = a.findViewById(R.id.tv_status);
        assertEquals("保障生效中今日保障已生效", title.getText() + "" + ((TextView) a.findViewById(R.id.tv_tips)).getText());
        assertEquals("实名认证/0/" + dp2px(80), resumeWith("1"));
        click(R.id.tv_bottom);
        assertEquals("实名认证", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle() + "");
        // Statuses -1, 0 and 16 hide the button and shrink the margin to 15 dp.
        for (String hidden : new String[]{"-1", "0", "16"}) {
            assertEquals("/" + View.GONE + "/" + dp2px(15), resumeWith(hidden));
        }
        for (String other : new String[]{"8", "2"}) {
            assertEquals("联系团队/0/" + dp2px(80), resumeWith(other));
            // Status 8 uses the fixed colour 0xFFFF5454 for the title; status 2 uses text_black.
            assertEquals(other.equals("8") ? 0xFFFF5454 : a.getColor(R.color.text_black), title.getCurrentTextColor());
            click(R.id.tv_bottom);
            // In both cases the button shows the team's phone number in a dialog.
            assertEquals("13900000007", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() + "");
        }

        // Team id 0 makes the refresh fail with the not-in-a-team toast; with the server stopped
        // it fails with the network toast.
        server.courier().put("team_id", "0");
        resumeWith("1");
        assertEquals("您还未加入团队", ShadowToast.getTextOfLatestToast());
        server.stop();
        try {
            resumeWith("1");
            assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        } finally {
            server = CourierServer.start();
        }
    }

    @Test
    public void reportingClaimRecordsItAndDials() {
        open();
        click(R.id.ll_insure_informant);
        AlertDialog pop = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(pop).getMessage().toString().contains("4009-024-365"));
        // The negative button neither records nor dials.
        pop.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(server.state().getJSONArray("insure_declarations").isEmpty());
        assertNull(shadowOf(a).getNextStartedActivity());

        // The positive button closes the dialog, records one declaration and dials the shown
        // number without its dashes.
        pop.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(pop.isShowing());
        assertEquals(1, server.state().getJSONArray("insure_declarations").size());
        assertEquals("tel:4009024365", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void tabsSwapContentAndEntriesOpenScreens() {
        open();
        // Each row is a tab, the image resource it should show, and the expected visibility of the
        // claim-material entry; the last row returns to the first tab to check switching back.
        int[][] tabs = {{R.id.v_insurance_flow, R.mipmap.iv_insurance_flow, View.VISIBLE},
                {R.id.v_insurance_matter, R.mipmap.iv_insurance_matter, View.GONE},
                {R.id.v_insurance_plan, R.mipmap.iv_insurance_plan, View.GONE},
                {R.id.v_insurance_flow, R.mipmap.iv_insurance_flow, View.VISIBLE}};
        for (int[] tab : tabs) {
            later(600); // past the click throttle
            click(tab[0]);
            // The drawable's source resource id shows which image is in place.
            assertEquals(tab[1], shadowOf(((ImageView) a.findViewById(R.id.iv_content)).getDrawable()).getCreatedFromResId());
            assertEquals(tab[2], a.findViewById(R.id.v_claim_material).getVisibility());
        }
        // Both v_claim_material and ll_insure_select open the claims guide.
        opens(R.id.v_claim_material, InsuranceClaimsGuideActivity.class);
        opens(R.id.ll_insure_select, InsuranceClaimsGuideActivity.class);
        opens(R.id.ll_insure_record, InsuranceRecordActivity.class);
        opens(R.id.tv_insurance_question, InsuranceQuestionActivity.class);
        opens(R.id.tv_insurance_scheme, InsuranceSchemeActivity.class);
        click(R.id.iv_back);
        assertTrue(a.isFinishing());
    }
}
