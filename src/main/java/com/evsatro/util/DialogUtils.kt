/*
 * Builds the alert dialogs that an activity shows for a contact number and for the real-name
 * check; each one has a cancel button that only closes it.
 */
package com.evsatro.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.Gravity

import com.evsatro.activity.verified.VerifiedActivity

object DialogUtils {

    /**
     * A pop at the bottom with the number; 呼叫 opens the dialer on it.
     */
    fun telBottomPop(activity: Activity, tel: String?) {
        val dialog = AlertDialog.Builder(activity)
            .setTitle("联系电话")
            .setMessage(tel)
            .setPositiveButton("呼叫") { _, _ -> CommonUtils.call(activity, tel) }
            .setNegativeButton("取消", null)
            .show()
        // Moves the dialog's window to the bottom of the screen. If the dialog has no window, this
        // step is skipped.
        dialog.window?.setGravity(Gravity.BOTTOM)
    }

    fun showInsuranceAuditDialog(activity: Activity) {
        // Only the positive button leads anywhere: it starts VerifiedActivity on top of the given
        // activity.
        AlertDialog.Builder(activity)
            .setTitle("实名认证")
            .setMessage("完成实名认证后方可投保，是否前往认证？")
            .setPositiveButton("去认证") { _, _ -> activity.startActivity(Intent(activity, VerifiedActivity::class.java)) }
            .setNegativeButton("取消", null)
            .show()
    }
}
