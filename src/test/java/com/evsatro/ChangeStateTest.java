/*
 * Tests the change-state control on NormalModeActivity against the local server. Each test first
 * edits team 7's or the courier's record on the server, then taps ll_change_state and settles so
 * the check request has answered. The checks then read the dialog fragments by tag, the latest
 * alert, toasts, the courier state on the server and the copy cached in SharedPreferences. "0" is
 * the seed state, and confirming the rest dialog turns it to "-1".
 */
package com.evsatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evsatro.normalMode.activities.NormalModeActivity;
import com.evsatro.util.SharedPreferenceUtil;
import com.example.runfastpeisong.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.CourierServer;

public class ChangeStateTest extends AppTestBase {

    /**
     * A new screen each time, so the tap works on freshly fetched courier data.
     */
    private NormalModeActivity tapChangeState() {
        NormalModeActivity activity = start(NormalModeActivity.class);
        activity.findViewById(R.id.ll_change_state).performClick();
        settle();
        return activity;
    }

    /**
     * Fails unless the latest alert's message contains message, then presses its positive button
     * and settles; returns the dialog for more checks, such as its title.
     */
    private static AlertDialog confirmLatest(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains(message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return dialog;
    }

    @Test
    public void depositNeededShowsOnlyTheDepositDialog() {
        // Team 7's flags steer the check for the seeded courier, as every test here relies on.
        server.team("7").put("need_deposit", 1);
        NormalModeActivity activity = tapChangeState();
        // Only the deposit dialog appears and the state stays "0".
        assertTrue(((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DepositDialog")).getDialog().isShowing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ChangeStateDialog"));
        assertEquals("0", server.courier().getString("state"));
    }

    @Test
    public void appealNeedsAReasonAndOnlySendsTheRequest() {
        // With allow_courier_state at 0 the tap opens the appeal dialog instead of a confirmation.
        server.team("7").put("allow_courier_state", 0);
        NormalModeActivity activity = tapChangeState();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ChangeStateDialog");
        // An empty reason only toasts a prompt and leaves the dialog open.
        dialog.requireView().findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入申请理由", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.getDialog().isShowing());

        ((EditText) dialog.requireView().findViewById(R.id.et_reason)).setText("身体不适");
        dialog.requireView().findViewById(R.id.btn_confirm).performClick();
        settle();
        assertEquals("已发送申请", ShadowToast.getTextOfLatestToast());
        // The appeal is stored on the server, but neither the server state nor the cached state
        // moves.
        assertEquals("身体不适", server.state().getJSONArray("state_appeals").getJSONObject(0).getString("reason"));
        assertEquals("0", server.courier().getString("state"));
        assertEquals("0", SharedPreferenceUtil.getString("state"));
    }

    @Test
    public void confirmingTogglesTheStateAndRefetchesTheCourier() {
        NormalModeActivity activity = tapChangeState();
        // The courier is fetched again after the change, so the cached state and the label follow
        // the server.
        confirmLatest("是否确认进入休息状态");
        assertEquals("-1", server.courier().getString("state"));
        assertEquals("-1", SharedPreferenceUtil.getString("state"));
        assertEquals("您当前在休息中", ((TextView) activity.findViewById(R.id.tv_change_state)).getText().toString());
    }

    @Test
    public void attendanceSendsTheFixAndAsksToForceWhenOffThePlace() {
        server.team("7").put("need_attendance", 1);
        // The first fix is off the team's place: the first confirmation leaves the state at "0",
        // and a second dialog, titled as an abnormal switch, forces it to "-1".
        ShadowAMapLocationClient.setFix(120.20, 30.20);
        NormalModeActivity activity = tapChangeState();
        confirmLatest("是否确认进入休息状态");
        assertEquals("0", server.courier().getString("state"));
        AlertDialog retry = confirmLatest("您未在规定地点进行操作");
        assertEquals("切换状态异常", shadowOf(retry).getTitle().toString());
        assertEquals("-1", server.courier().getString("state"));

        // A fix at the place lets the switch back to "0" go through on the first confirmation.
        ShadowAMapLocationClient.setFix(120.1301, 30.2801);
        activity.findViewById(R.id.ll_change_state).performClick();
        settle();
        confirmLatest("是否确认进入接单状态");
        assertEquals("0", server.courier().getString("state"));
    }

    @Test
    public void refusedCheckToastsItsMessageAndTransportErrorToastsNetwork() throws Exception {
        // Team 99 makes the server refuse the check, and its message is shown as the toast.
        server.courier().put("team_id", "99");
        tapChangeState();
        assertEquals("您还未加入团队", ShadowToast.getTextOfLatestToast());

        NormalModeActivity activity = start(NormalModeActivity.class);
        // A transport failure gives the network toast; the finally block restarts the server so
        // later tests and stopServer have one.
        server.stop();
        try {
            activity.findViewById(R.id.ll_change_state).performClick();
            settle();
            assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        } finally {
            server = CourierServer.start();
        }
    }
}
