package com.evsatro.util

import com.evsatro.global.GlobalVariables

/**
 * Stand-in for the push vendor's tag API (its SDK is not served): it keeps the tags that the vendor would
 * get, the courier's team, under "push_tags".
 */
object PushHelper {

    fun setTags() {
        SharedPreferenceUtil.putString("push_tags", "team_" + GlobalVariables.user?.team_id)
    }
}
