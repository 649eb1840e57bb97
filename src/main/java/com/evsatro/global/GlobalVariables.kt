package com.evsatro.global

import com.alibaba.fastjson.JSON
import com.evsatro.model.User
import com.evsatro.util.SharedPreferenceUtil

object GlobalVariables {
    // Restores the courier stored under "user" (null before the first GET_INFO). The type is left to the
    // Java call on purpose: callers both null-check it and use it bare.
    var user = JSON.parseObject(SharedPreferenceUtil.getString("user"), User::class.java)
    var userTel: String? = null
    var blackApps: String? = null
    var isGoToCenter = false
    var longitude = 0.0
    var latitude = 0.0
}
