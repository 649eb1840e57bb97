package com.evsatro.normalMode.fragments

import com.alibaba.fastjson.JSONObject
import com.evsatro.http.JSONCallBack
import com.evsatro.model.MessageEvent
import com.evsatro.util.CommonUtils

import okhttp3.Call

import org.greenrobot.eventbus.EventBus

/**
 * The reply to a scanned code: a collected order rings and reloads the lists; either way scanning goes on while the
 * fragment is in view.
 */
class OnScanCallback(private val fragment: ScanFragment) : JSONCallBack() {

    override fun onResponse(response: JSONObject?, id: Int) {
        fragment.dismissProgressDialog()
        if (response == null) {
            CommonUtils.toast("网络异常")
        } else {
            if (response.getIntValue("code") == 200) {
                fragment.mediaPlayer?.start()
                EventBus.getDefault().post(MessageEvent("notifyOrderList"))
            }
            CommonUtils.toast(response.getString("message"))
        }
        if (fragment.isResumed) fragment.binding.scanView.startScan()
    }

    override fun onError(call: Call, e: Exception, id: Int) {
        fragment.dismissProgressDialog()
        CommonUtils.toast("网络异常")
        if (fragment.isResumed) fragment.binding.scanView.startScan()
    }
}
