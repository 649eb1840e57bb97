/*
 * Exercises NormalModeActivity's main screen against the fake server. It covers the courier
 * profile the screen stores and shows, the screens it routes to when team, address or archive data
 * is missing, the switch between the open-orders and my-orders tabs, the status-hint bar and
 * sheet, the entry icons, the draggable chat button, the back key and the process check on resume.
 * Tests change fields on server.courier() or server.order(...) before start, or before a refetch
 * trigger such as an EventBus post or a pause/resume, and then read views by id. Several tests
 * call startedActivities() once before acting to discard launches made at startup.
 */
package com.evsatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evsatro.activity.ChatActivity;
import com.evsatro.activity.CooperationTeamActivity;
import com.evsatro.activity.MineCenterActivity;
import com.evsatro.activity.NoTeamSpreadActivity;
import com.evsatro.activity.NotificationActivity;
import com.evsatro.activity.PersonalInfoActivity;
import com.evsatro.activity.verified.VerifiedActivity;
import com.evsatro.center.activity.CenterMainActivity;
import com.evsatro.center.activity.WarningActivity;
import com.evsatro.event.MainRefreshMessageNumEvent;
import com.evsatro.global.GlobalVariables;
import com.evsatro.model.MessageEvent;
import com.evsatro.normalMode.activities.NormalModeActivity;
import com.evsatro.normalMode.activities.SearchOrderActivity;
import com.evsatro.normalMode.fragments.OpenOrdersFragment;
import com.evsatro.util.SharedPreferenceUtil;
import com.example.runfastpeisong.R;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class NormalModeActivityTest extends AppTestBase {

    private static String text(NormalModeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(NormalModeActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void launcherStartsWithBothTabsAndOpenOrdersShown() {
        NormalModeActivity activity = start(NormalModeActivity.class);

        assertEquals("13800000001", GlobalVariables.INSTANCE.getUser().getTel());
        assertTrue(activity.findViewById(R.id.ll_open_order).isShown());
        assertTrue(activity.findViewById(R.id.ll_my_order).isShown());
        ViewGroup content = activity.findViewById(R.id.fl_content);
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        assertTrue(top instanceof OpenOrdersFragment);
        // The open-orders fragment's view must be the last child of fl_content, the one drawn on
        // top.
        assertEquals(top.getView(), content.getChildAt(content.getChildCount() - 1));
        assertFalse(top.isHidden());
        assertEquals(View.GONE, visibility(activity, R.id.tv_search));
    }

    @Test
    public void courierLoadShowsStateInsuranceAndEntriesAndFollowsRefetch() {
        // Marking the first notice as unread is what makes the notification red point visible
        // below.
        server.state().getJSONArray("notices").getJSONObject(0).put("read", 0);
        NormalModeActivity activity = start(NormalModeActivity.class);

        assertEquals("0", SharedPreferenceUtil.getString("state"));
        assertTrue(SharedPreferenceUtil.getString("user").contains("13800000001"));
        assertEquals("[\"order\",\"chat\",\"insure\"]", SharedPreferenceUtil.getString("partner_module"));
        assertEquals("您当前在接单中", text(activity, R.id.tv_change_state));
        assertEquals("保障生效中", text(activity, R.id.tv_center));
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.tv_center)).getCurrentTextColor());
        assertEquals(View.VISIBLE, visibility(activity, R.id.iv_scan));
        assertEquals(View.VISIBLE, visibility(activity, R.id.iv_chat));
        assertEquals(View.VISIBLE, visibility(activity, R.id.red_point));

        // Changing the server profile alone changes nothing on screen. The getUserInfo post makes
        // the activity fetch the profile again, and the views follow the new values.
        server.courier().fluentPut("state", "-1").fluentPut("insure_status", "8")
                .fluentPut("scan_collect_mode", 0).fluentPut("open_chat_func", 0);
        EventBus.getDefault().post(new MessageEvent("getUserInfo"));
        settle();

        assertEquals("-1", SharedPreferenceUtil.getString("state"));
        assertEquals("您当前在休息中", text(activity, R.id.tv_change_state));
        // insure_status 8 turns the insurance label from white to red.
        assertEquals(activity.getColor(R.color.red), ((TextView) activity.findViewById(R.id.tv_center)).getCurrentTextColor());
        assertEquals(View.GONE, visibility(activity, R.id.iv_scan));
        assertEquals(View.GONE, visibility(activity, R.id.iv_chat));
    }

    @Test
    public void courierWithoutTeamIsSentToCooperationTeamsOrSpread() {
        // team_id 0 means no team. With no spread set, launch opens CooperationTeamActivity; once
        // spread_id is non-zero, a second launch opens NoTeamSpreadActivity instead.
        server.courier().put("team_id", "0");
        start(NormalModeActivity.class);
        assertTrue(startedActivities().contains(CooperationTeamActivity.class.getName()));

        server.courier().getJSONObject("spread").put("spread_id", "5");
        start(NormalModeActivity.class);
        assertTrue(startedActivities().contains(NoTeamSpreadActivity.class.getName()));
    }

    @Test
    public void storedCourierWithoutAddressOpensPersonalInfo() {
        // The stored user with an empty address is also set as the global user before launch, so
        // the check runs against it and opens PersonalInfoActivity.
        SharedPreferenceUtil.putString("user", "{\"tel\":\"13800000001\",\"address\":\"\",\"state\":\"0\"}");
        GlobalVariables.INSTANCE.setUser(com.alibaba.fastjson.JSON.parseObject(SharedPreferenceUtil.getString("user"),
                com.evsatro.model.User.class));
        start(NormalModeActivity.class);
        assertTrue(startedActivities().contains(PersonalInfoActivity.class.getName()));
    }

    @Test
    public void archiveAndCampusDialogsOpenTheirScreens() {
        // is_set_addition_info 2 and focus_status 1 each make launch show a dialog. The following
        // startedActivities call discards startup launches, so the final check covers only the two
        // button clicks.
        server.courier().fluentPut("is_set_addition_info", 2).fluentPut("focus_status", 1);
        start(NormalModeActivity.class);
        startedActivities();

        dialog("团队已开启校园配送模式，请切换到校园配送操作订单").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog("档案信息驳回通知").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(startedActivities().containsAll(Arrays.asList(CenterMainActivity.class.getName(), PersonalInfoActivity.class.getName())));
    }

    @Test
    public void bottomTabsSwitchFragmentColoursAndBadges() {
        NormalModeActivity activity = start(NormalModeActivity.class);
        // A badge shows only on the tab that is not selected. Open orders starts selected, so its
        // count is hidden while my orders shows 2; the roles swap after the click.
        assertEquals(View.INVISIBLE, visibility(activity, R.id.tv_get_order_num));
        assertEquals(View.VISIBLE, visibility(activity, R.id.tv_my_order_num));
        assertEquals("2", text(activity, R.id.tv_my_order_num));

        activity.findViewById(R.id.ll_my_order).performClick();
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_content).isHidden());
        assertEquals(View.VISIBLE, visibility(activity, R.id.tv_search));
        assertEquals(View.GONE, visibility(activity, R.id.fl_change_state));
        assertEquals(activity.getColor(R.color.text_blue), ((TextView) activity.findViewById(R.id.tv_my_order)).getCurrentTextColor());
        assertEquals(View.VISIBLE, visibility(activity, R.id.tv_get_order_num));
        assertEquals("2", text(activity, R.id.tv_get_order_num));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.tv_my_order_num));

        // Posted through the app's own EventBus rather than greenrobot's. A count of 120 displays
        // as 99+. waitFor polls because the label does not change at once.
        com.evsatro.util.EventBus.Companion.getInstance().post(new MainRefreshMessageNumEvent(0, 120));
        waitFor(() -> text(activity, R.id.tv_get_order_num).equals("99+"));

        activity.findViewById(R.id.ll_open_order).performClick();
        settle();
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.fl_content).isHidden());
        assertEquals(View.VISIBLE, visibility(activity, R.id.fl_change_state));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.tv_get_order_num));
    }

    /**
     * Finds the row in the latest dialog's hint list whose title starts with title, and clicks
     * that row's button. The list is measured and laid out by hand because a RecyclerView has no
     * child rows until it has been laid out.
     */
    private static void clickHintButton(String title) {
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // The width is exactly 1080 and the height AT_MOST 1920, so the list takes the height of
        // its rows and every row that fits in one screen gets a view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_hint_title)).getText().toString().startsWith(title)) {
                row.findViewById(R.id.tv_hint_button).performClick();
                settle();
                return;
            }
        }
        // Fails the test when no row title starts with the given text.
        throw new AssertionError("no hint " + title);
    }

    @Test
    public void statusHintsShowInTheBarAndActFromTheSheet() {
        // Three problems are set up: unfinished real-name auth, an insurance failure and an
        // abnormal order. Together they give the count 3 in the status bar.
        server.courier().getJSONObject("real_name_auth").put("auth_status", 0);
        server.courier().put("insure_fail", 1);
        server.order("1004").put("abnormal", 1);
        ActivityController<NormalModeActivity> controller = Robolectric.buildActivity(NormalModeActivity.class);
        NormalModeActivity activity = start(controller);
        startedActivities();
        assertEquals(View.VISIBLE, visibility(activity, R.id.ll_state));
        assertEquals("3", text(activity, R.id.tv_state_number));

        activity.findViewById(R.id.ll_state).performClick();
        clickHintButton("有1条订单状态异常");
        // The order hint closes the sheet and then opens WarningActivity.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList(WarningActivity.class.getName()), startedActivities());
        activity.findViewById(R.id.ll_state).performClick();
        clickHintButton("保障计划投保失败通知");
        // The insurance hint opens an alert whose message is a phone number taken from the fake
        // server data.
        assertEquals("13900000007", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        activity.findViewById(R.id.ll_state).performClick();
        clickHintButton("未完成实名认证通知");
        assertEquals(Arrays.asList(VerifiedActivity.class.getName()), startedActivities());

        // clearHint lowers the count from 3 to 2 while the server still reports all three
        // problems.
        EventBus.getDefault().post(new MessageEvent("clearHint"));
        assertEquals("2", text(activity, R.id.tv_state_number));
        server.courier().getJSONObject("real_name_auth").put("auth_status", 1);
        server.order("1004").put("abnormal", 0);
        server.courier().put("insure_fail", 0);
        // Pause and resume fetch the state again. With all three problems cleared on the server,
        // the bar hides.
        controller.pause().resume();
        settle();
        assertEquals(View.GONE, visibility(activity, R.id.ll_state));
    }

    @Test
    public void entriesOpenTheirScreensAndBackKeepsTheActivity() {
        NormalModeActivity activity = start(NormalModeActivity.class);
        startedActivities();
        // Three clicks queue three launches. The shadow returns started intents newest first:
        // NotificationActivity from the last click, then MineCenterActivity with mode 0 from
        // btn_center. The one left is ll_center's MineCenterActivity.
        activity.findViewById(R.id.ll_center).performClick();
        activity.findViewById(R.id.btn_center).performClick();
        activity.findViewById(R.id.rl_notifications).performClick();
        Intent center = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), center.getComponent().getClassName());
        center = shadowOf(activity).getNextStartedActivity();
        assertEquals(MineCenterActivity.class.getName(), center.getComponent().getClassName());
        assertEquals(0, center.getIntExtra("mode", -1));
        assertEquals(Arrays.asList(MineCenterActivity.class.getName()), startedActivities());
        // Search belongs to the my-orders tab, so the tab is switched before tv_search is clicked.
        activity.findViewById(R.id.ll_my_order).performClick();
        activity.findViewById(R.id.tv_search).performClick();
        assertEquals(Arrays.asList(SearchOrderActivity.class.getName()), startedActivities());

        EventBus.getDefault().post(new MessageEvent("showNotification"));
        assertEquals(View.VISIBLE, visibility(activity, R.id.red_point));
        EventBus.getDefault().post(new MessageEvent("chatNewMsg"));
        ImageView chat = activity.findViewById(R.id.iv_chat);
        assertEquals(R.drawable.ic_chat_new_msg, shadowOf(chat.getDrawable()).getCreatedFromResId());
        // A drag from y 100 to 160 moves the button by 60 on translationY and must not open chat.
        // A move of only 4 by 6 pixels counts as a tap.
        touch(chat, MotionEvent.ACTION_DOWN, 100, 100);
        touch(chat, MotionEvent.ACTION_MOVE, 150, 160);
        touch(chat, MotionEvent.ACTION_UP, 150, 160);
        assertEquals(60f, chat.getTranslationY(), 0.01);
        assertTrue(startedActivities().isEmpty());
        touch(chat, MotionEvent.ACTION_DOWN, 100, 100);
        touch(chat, MotionEvent.ACTION_UP, 104, 106);
        assertEquals(Arrays.asList(ChatActivity.class.getName()), startedActivities());
        // Opening chat swaps the new-message icon back to the plain one.
        assertEquals(R.drawable.ic_chat, shadowOf(chat.getDrawable()).getCreatedFromResId());

        // Back is consumed and sends a HOME intent instead of finishing, so the activity stays
        // alive.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(activity.isFinishing());
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void blackListedProcessEndsTheAppAfterThreeSeconds() {
        ActivityController<NormalModeActivity> controller = Robolectric.buildActivity(NormalModeActivity.class);
        NormalModeActivity activity = start(controller);
        // The first launch finds no listed process, so no toast is shown yet.
        assertFalse("检测到作弊软件，APP即将退出……".equals(ShadowToast.getTextOfLatestToast()));

        ActivityManager.RunningAppProcessInfo cheat = new ActivityManager.RunningAppProcessInfo();
        cheat.processName = "com.cheat.fakegps";
        // A running process with this name is the trigger. The check runs again on the resume that
        // follows.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(cheat));
        controller.pause().resume();
        settle();
        assertEquals("检测到作弊软件，APP即将退出……", ShadowToast.getTextOfLatestToast());
        // The toast comes first; finishing and killing the process wait three more seconds.
        assertFalse(activity.isFinishing());
        later(3000);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
