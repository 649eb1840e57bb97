package com.evsatro.push.jpush

import android.app.Activity
import android.app.AlertDialog

import com.evsatro.util.NotificationSeeting
import com.evsatro.util.SharedPreferenceUtil

/**
 * Asks the courier to allow notifications; once they go to the settings it is not asked again.
 */
class PushDialog(private val activity: Activity) {

    fun showDialog() {
        AlertDialog.Builder(activity)
            .setTitle("开启通知")
            .setMessage("为了及时收到新订单提醒，请允许应用通知")
            .setPositiveButton("去设置") { dialog, _ ->
                NotificationSeeting.goToSetting(activity)
                SharedPreferenceUtil.putBoolean("havesetphone", true)
                dialog.dismiss()
            }
            .setNegativeButton("取消", null)
            .show()
    }
}
