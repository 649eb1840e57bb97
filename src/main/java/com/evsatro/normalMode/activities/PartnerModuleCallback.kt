/*
 * Saves a successful reply's raw data text, replacing the earlier value. Errors and non-200 codes
 * leave the stored copy untouched, so the last good value remains.
 */
package com.evsatro.normalMode.activities

import com.alibaba.fastjson.JSONObject
import com.evsatro.http.JSONCallBack
import com.evsatro.util.SharedPreferenceUtil

import okhttp3.Call

/**
 * Stores the modules that the courier's team has opened under "partner_module".
 */
class PartnerModuleCallback : JSONCallBack() {

    override fun onResponse(response: JSONObject?, id: Int) {
        if (response != null && response.getIntValue("code") == 200) {
            SharedPreferenceUtil.putString("partner_module", response.getString("data"))
        }
    }

    override fun onError(call: Call, e: Exception, id: Int) {}
}
