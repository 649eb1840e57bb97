/*
 * A Runnable on the main thread starts LocationService when courier_position_upload is "0" and the
 * service is not running, then posts itself again 60000 ms later. START_STICKY asks the system to
 * restart this service after it is killed.
 */
package com.evsatro.services

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import com.evsatro.global.GlobalVariables
import com.evsatro.util.CommonUtils

/**
 * Restarts LocationService every minute if it stopped while the courier's position is to be uploaded.
 */
class MonitorService : Service() {

    private val handler = Handler(Looper.getMainLooper())
    private val check = object : Runnable {
        override fun run() {
            if (GlobalVariables.user?.courier_position_upload == "0" &&
                !CommonUtils.isServiceRunning(LocationService::class.java.name)
            ) {
                startService(Intent(this@MonitorService, LocationService::class.java))
            }
            handler.postDelayed(this, 60000)
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Removing any pending check first means repeated start commands keep a single loop
        // instead of starting several.
        handler.removeCallbacks(check)
        handler.post(check)
        return START_STICKY
    }

    override fun onDestroy() {
        handler.removeCallbacks(check)
        super.onDestroy()
    }
}
