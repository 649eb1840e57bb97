package com.evsatro.normalMode.activities

import android.app.Activity
import android.content.Intent

import com.evsatro.activity.verified.VerifiedActivity
import com.evsatro.global.GlobalVariables

/**
 * Run after the courier is refetched: while they are not verified (auth_status 1), the verification opens.
 */
class AuthInfoRefreshAction(private val activity: Activity) : () -> Unit {

    override fun invoke() {
        if (GlobalVariables.user?.real_name_auth?.auth_status != 1) {
            activity.startActivity(Intent(activity, VerifiedActivity::class.java))
        }
    }
}
