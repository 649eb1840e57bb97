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
        if (response == null) {
            CommonUtils.toast("网络异常")
        } else {
            if (response.getIntValue("code") == 200) {
                fragment.mediaPlayer?.start()
                EventBus.getDefault().post(MessageEvent("notifyOrderList"))
            }
            CommonUtils.toast(response.getString("message"))
        }
    }

    override fun onError(call: Call, e: Exception, id: Int) {
        CommonUtils.toast("网络异常")
    }

    override fun onAfter(id: Int) {
        fragment.dismissProgressDialog()
        if (fragment.isResumed) fragment.binding.scanView.startScan()
    }
}
