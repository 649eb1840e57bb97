package com.evsatro.pop

import android.app.Activity
import android.app.AlertDialog

import com.evsatro.normalMode.activities.PrivatePermissionCallback

/**
 * Asks the courier to accept the privacy policy before the app goes on.
 */
class PrivatePermissionPop(private val activity: Activity, private val callback: PrivatePermissionCallback) {

    fun show() {
        AlertDialog.Builder(activity)
            .setTitle("隐私政策")
            .setMessage("我们会收集您的位置、设备信息用于派单和配送，请阅读并同意隐私政策后继续使用。")
            .setCancelable(false)
            .setPositiveButton("同意") { _, _ -> callback.agree() }
            .setNegativeButton("不同意") { _, _ -> callback.refuse() }
            .show()
    }
}
