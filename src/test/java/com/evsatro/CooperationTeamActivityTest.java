/*
 * Tests the cooperation-team screen, which lists the courier's team relations and lets the courier
 * switch teams or end a cooperation. open() writes the team id into the server's courier and puts
 * a User copied from it into GlobalVariables, where the screen reads the logged-in user. It then
 * starts the activity with the need_select_team extra. Rows are inspected by child index and view
 * id, and confirm() presses the latest alert's positive button and waits for what follows. The Oem
 * subclass reads the is_oem flag as 1 to check the other notice and listing.
 */
package com.evsatro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.*;
import com.evsatro.activity.CooperationTeamActivity;
import com.evsatro.global.GlobalVariables;
import com.evsatro.model.User;
import com.evsatro.normalMode.activities.NormalModeActivity;
import com.example.runfastpeisong.R;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

public class CooperationTeamActivityTest extends AppTestBase {

    /** Reads is_oem as 1 (other builds' value) without adding a resource. */
    public static class Oem extends CooperationTeamActivity {
        /**
         * Wraps the real resources in a new Resources over the same assets, metrics and
         * configuration, so lookups behave as before except the is_oem integer.
         */
        @Override
        public Resources getResources() {
            Resources r = super.getResources();
            return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
                public int getInteger(int id) {
                    return id == R.integer.is_oem ? 1 : super.getInteger(id);
                }
            };
        }
    }

    private CooperationTeamActivity a;

    private void open(Class<? extends CooperationTeamActivity> type, String team, int need) {
        // fluentPut also sets the team id on the server's own courier; only the clone gets the
        // nested team object, and the User is built from its JSON text.
        JSONObject info = (JSONObject) server.courier().fluentPut("team_id", team).clone();
        info.put("team", new JSONObject().fluentPut("team_id", team)); // as GET_INFO gives it
        GlobalVariables.INSTANCE.setUser(JSON.parseObject(info.toJSONString(), User.class));
        // need is 1 only in the test where a team must be chosen.
        a = start(Robolectric.buildActivity(type, new Intent().putExtra("need_select_team", need)));
    }

    private void open(String team) {
        open(CooperationTeamActivity.class, team, 0);
    }

    private RecyclerView list() {
        return a.findViewById(R.id.recycler_view);
    }

    /**
     * row is the index among the list's laid-out children.
     */
    private View in(int row, int id) {
        return list().getChildAt(row).findViewById(id);
    }

    private String text(int row, int id) {
        return ((TextView) in(row, id)).getText().toString();
    }

    /**
     * Empty means the no-team placeholder shows while the list is hidden.
     */
    private boolean empty() {
        return a.findViewById(R.id.ll_no_tuandui).isShown() && !list().isShown();
    }

    /**
     * Appending "" turns a null message into the text "null" instead of throwing.
     */
    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() + "";
    }

    private static String confirm() {
        String message = message();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        return message;
    }

    @Test
    public void listShowsTeamsLabelsAndEmptyViews() {
        // Edits the live server array: row 1 is put under review ("0") and a refused relation
        // ("-1") to team 9 is added, which becomes row 2.
        JSONArray relations = server.state().getJSONArray("relations");
        relations.getJSONObject(1).put("appeal_status", "0");
        relations.add(new JSONObject().fluentPut("team_id", "9").fluentPut("appeal_status", "-1"));
        open("7");
        assertEquals("西湖配送队0571-88880007杭州市西湖区文三路100号", text(0, R.id.tv_name) + text(0, R.id.tv_tel) + text(0, R.id.tv_address));
        // Only the current team's row shows the selected mark, and it shows no status.
        assertTrue(in(0, R.id.iv_select).isShown());
        assertFalse(in(0, R.id.tv_status).isShown() || in(1, R.id.iv_select).isShown());
        assertEquals("审核中被拒绝", text(1, R.id.tv_status) + text(2, R.id.tv_status));

        open("0"); // asks for nothing, else the teams above would show
        assertTrue(empty());

        // With is_oem at 1 and team 0, the notice text changes and the list still shows the team
        // under review.
        open(Oem.class, "0", 0);
        assertEquals("系统已提交您的入驻申请，待团队审核通过后方可达成合作", ((TextView) a.findViewById(R.id.tv_notice)).getText());
        assertEquals("拱墅配送队审核中", text(0, R.id.tv_name) + text(0, R.id.tv_status));

        // With no relations, team 7 has nothing to list.
        relations.clear();
        open("7");
        assertTrue(empty());

        // With no active network the screen toasts instead of loading.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        open("7");
        assertEquals("没有网络连接，请连接网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowTapSwitchesTeamAfterConfirming() {
        open("7");
        // Row 0 is put under review after the list loaded, so the refusal after confirming comes
        // from the server's answer, and no screen starts.
        server.state().getJSONArray("relations").getJSONObject(0).put("appeal_status", "0");
        list().getChildAt(0).performClick();
        confirm();
        assertEquals("该团队申请审核中，暂不能操作", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        list().getChildAt(1).performClick();
        // After confirming, the server's courier holds team 8, and NormalModeActivity is started
        // in a new, cleared task.
        assertEquals("确认切换<滨江配送队>为当前服务团队？", confirm());
        assertEquals("8", server.courier().getString("team_id"));
        assertEquals("切换成功", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NormalModeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
    }

    @Test
    public void dismissingCooperationReloadsAndAsksToLogInAgain() {
        open("7");
        TextView edit = a.findViewById(R.id.btn_edit);
        // Dismiss buttons show only while editing; the loop's third click leaves the screen in
        // editing mode for the taps below.
        for (String label : new String[]{"编辑", "取消编辑", "编辑"}) {
            assertEquals(label, edit.getText().toString());
            assertEquals(!label.equals("编辑"), in(1, R.id.btn_dismiss_cooperation).isShown());
            edit.performClick();
            settle();
        }
        in(1, R.id.btn_dismiss_cooperation).performClick();
        // ended elsewhere meanwhile: refused, yet the list follows the server
        server.state().getJSONArray("relations").remove(1);
        confirm();
        // The refusal still reloads, so one row remains and the refusal message is in a dialog.
        assertEquals(1, list().getChildCount());
        assertEquals("您未与该团队合作", message());

        in(0, R.id.btn_dismiss_cooperation).performClick();
        confirm();
        // Ending the last cooperation empties the list and raises a dialog that cannot be
        // cancelled; confirming it clears the global user and finishes the screen.
        assertTrue(empty());
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
        confirm();
        assertNull(GlobalVariables.INSTANCE.getUser());
        assertTrue(a.isFinishing());
    }

    @Test
    public void teamMustBeChosenAndTelPopShowsBackupNumber() {
        open(CooperationTeamActivity.class, "7", 1);
        // While a team must be chosen, the back key and the back button each only toast, giving
        // two toasts and no finish.
        a.onBackPressed();
        a.findViewById(R.id.btn_back).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("请选择团队", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The tel control shows a number from the team's data in a dialog.
        in(0, R.id.btn_tel).performClick();
        assertEquals("13900000070", message());
    }
}
