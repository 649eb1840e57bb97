/*
 * Turns an agreements reply into a stack of modal dialogs, one per entry. Each dialog can be
 * closed only by its agree button.
 */
package com.evsatro.normalMode.activities

import android.app.Activity
import android.app.AlertDialog

import com.alibaba.fastjson.JSONObject
import com.evsatro.http.JSONCallBack

import okhttp3.Call

/**
 * Shows each agreement that the reply lists (the request already asked for the connect ones or not, by
 * isShowConnect).
 */
class AgreementCallback(private val isShowConnect: Boolean, private val activity: Activity) : JSONCallBack() {

    override fun onResponse(response: JSONObject?, id: Int) {
        // A null reply, a non-200 code or a finishing activity ends this silently; showing a
        // dialog on a finishing activity can fail.
        if (response == null || response.getIntValue("code") != 200 || activity.isFinishing) return
        // A missing "data" array counts as empty, so no dialog is shown.
        for (agreement in response.getJSONArray("data").orEmpty()) {
            agreement as JSONObject
            AlertDialog.Builder(activity)
                .setTitle(agreement.getString("title"))
                .setMessage(agreement.getString("content"))
                .setCancelable(false)
                .setPositiveButton("我已阅读并同意", null)
                .show()
        }
    }

    override fun onError(call: Call, e: Exception, id: Int) {}
}
