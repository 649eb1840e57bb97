package com.evsatro.push

import android.app.Activity
import android.content.Context

import com.evsatro.util.SharedPreferenceUtil

/**
 * Stand-in for the push vendor's SDK (not served): there is no push channel here, so setting it up only
 * records that this device was registered, under "push_init".
 */
object PushUtils {

    fun initPush(context: Context, activity: Activity) {
        SharedPreferenceUtil.putBoolean("push_init", true)
    }
}
