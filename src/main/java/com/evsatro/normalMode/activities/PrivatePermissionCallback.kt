package com.evsatro.normalMode.activities

import com.evsatro.application.RunFastApplication
import com.evsatro.util.SharedPreferenceUtil

/**
 * The answer to the privacy pop: accepted, it is not asked again; refused, the app closes.
 */
class PrivatePermissionCallback {

    fun agree() = SharedPreferenceUtil.putBoolean("isFirstPermission", false)

    fun refuse() = RunFastApplication.getAppInstance().exit()
}
