/*
 * Keeps the data text of a 200 reply as it is, overwriting the previous copy. An error or any
 * other code changes nothing, so the last stored settings remain.
 */
package com.evsatro.normalMode.activities

import com.alibaba.fastjson.JSONObject
import com.evsatro.http.JSONCallBack
import com.evsatro.util.SharedPreferenceUtil

import okhttp3.Call

/**
 * Stores the courier's push settings (rings, vibration) under "push_config".
 */
class PushConfigCallback : JSONCallBack() {

    override fun onResponse(response: JSONObject?, id: Int) {
        if (response != null && response.getIntValue("code") == 200) {
            SharedPreferenceUtil.putString("push_config", response.getString("data"))
        }
    }

    override fun onError(call: Call, e: Exception, id: Int) {}
}
