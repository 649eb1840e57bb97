/*
 * onCreate builds and starts a location client that lives as long as the service. Each good fix is
 * stored in GlobalVariables and posted to the server, and onDestroy stops the client. The uploads
 * are tagged with this class, so onDestroy can cancel any upload that is still in flight in one
 * call.
 */
package com.evsatro.services

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.evsatro.global.GlobalVariables
import com.evsatro.http.JSONCallBack
import com.evsatro.http.UrlConstants
import com.evsatro.util.CommonUtils
import com.zhy.http.okhttp.OkHttpUtils

import okhttp3.Call

/**
 * Keeps the courier's position: every fix updates GlobalVariables and is uploaded.
 */
class LocationService : Service() {

    private var client: AMapLocationClient? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        try {
            client = AMapLocationClient(applicationContext).apply {
                setLocationOption(AMapLocationClientOption().also {
                    it.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                    // Asks for a fix every 30000 ms, which is every 30 seconds.
                    it.interval = 30000
                })
                // An errorCode of 0 marks a good fix. Failed fixes are skipped, so the last stored
                // position stays in place.
                setLocationListener { location ->
                    if (location != null && location.errorCode == 0) upload(location.longitude, location.latitude)
                }
                startLocation()
            }
        } catch (e: Exception) {
            // If building the client throws, client stays null and the service keeps running
            // without locating.
            e.printStackTrace()
        }
    }

    private fun upload(longitude: Double, latitude: Double) {
        GlobalVariables.longitude = longitude
        GlobalVariables.latitude = latitude
        OkHttpUtils.post().url(UrlConstants.UPLOAD_LOCATION).headers(CommonUtils.getHeader())
            .tag(LocationService::class.java)
            .addParams("longitude", longitude.toString()).addParams("latitude", latitude.toString())
            .build().execute(object : JSONCallBack() {
                // The reply and any error are both ignored; the next fix uploads again.
                override fun onResponse(response: JSONObject?, id: Int) {}

                override fun onError(call: Call, e: Exception, id: Int) {}
            })
    }

    override fun onDestroy() {
        client?.stopLocation()
        client?.onDestroy()
        OkHttpUtils.getInstance().cancelTag(LocationService::class.java)
        super.onDestroy()
    }
}
