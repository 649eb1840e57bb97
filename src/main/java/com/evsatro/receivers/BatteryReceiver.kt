package com.evsatro.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager

import com.evsatro.util.AliLogSaveUtil

/**
 * Logs the battery level, so a courier's lost fixes can be told from a dying phone.
 */
class BatteryReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BATTERY_CHANGED) {
            AliLogSaveUtil.saveLog("battery " + intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) + "%")
        }
    }
}
