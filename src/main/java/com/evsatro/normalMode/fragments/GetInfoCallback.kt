/*
 * On a 200 reply, it replaces the in-memory courier and phone number and saves both the raw data
 * and its state, so a later start can restore them. success runs only after that, so it sees the
 * new user.
 */
package com.evsatro.normalMode.fragments

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.evsatro.global.GlobalVariables
import com.evsatro.http.JSONCallBack
import com.evsatro.model.User
import com.evsatro.util.SharedPreferenceUtil

import okhttp3.Call

/**
 * Stores the refetched courier as the main screen does, then runs success.
 */
class GetInfoCallback(private val success: (() -> Unit)?) : JSONCallBack() {

    override fun onResponse(response: JSONObject?, id: Int) {
        if (response != null && response.getIntValue("code") == 200) {
            GlobalVariables.user = JSON.parseObject(response.getString("data"), User::class.java)
            GlobalVariables.userTel = GlobalVariables.user?.tel
            SharedPreferenceUtil.putString("user", response.getString("data"))
            SharedPreferenceUtil.putString("state", GlobalVariables.user?.state)
            // This is skipped on a network error or a non-200 code.
            success?.invoke()
        }
    }

    override fun onError(call: Call, e: Exception, id: Int) {}
}
