/*
 * Static helpers that reach the system through the RunFastApplication instance or through
 * SharedPreferenceUtil, and keep no state of their own. getHeader and logout share the "token"
 * preference: once logout blanks it, getHeader sends an empty token.
 */
package com.evsatro.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.Toast;

import com.evsatro.application.RunFastApplication;
import com.evsatro.global.GlobalVariables;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommonUtils {

    public static Map<String, String> getHeader() {
        Map<String, String> header = new HashMap<>();
        header.put("token", SharedPreferenceUtil.getString("token"));
        return header;
    }

    public static void toast(String message) {
        Toast.makeText(RunFastApplication.getAppInstance(), message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isServiceRunning(String className) {
        ActivityManager manager = (ActivityManager) RunFastApplication.getAppInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // The full class name must match exactly, which is why callers pass the class's getName.
        // Integer.MAX_VALUE asks for the whole list.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.service.getClassName().equals(className)) return true;
        }
        return false;
    }

    public static boolean isLocationProviderEnabled() {
        LocationManager manager = (LocationManager) RunFastApplication.getAppInstance().getSystemService(Context.LOCATION_SERVICE);
        // Returns true if either GPS or network location is on, so a device with network
        // positioning only still counts as enabled.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static String getDate() {
        // Formats today's date in local time as year-month-day with zero-padded parts; for
        // example, 7 March ends in -03-07.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * The process names of the apps running now.
     */
    public static List<String> getRunningApp() {
        ActivityManager manager = (ActivityManager) RunFastApplication.getAppInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<String> names = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // getRunningAppProcesses can return null, and the list is then returned empty.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                names.add(process.processName);
            }
        }
        return names;
    }

    /**
     * Opens the dialer on tel; the courier places the call.
     */
    public static void call(Context context, String tel) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        // NEW_TASK lets a context that is not an activity start the dialer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Forgets the courier and closes every screen.
     */
    public static void logout() {
        // The keys are set to empty strings rather than removed, and empty is also what getString
        // returns for a missing key.
        SharedPreferenceUtil.putString("token", "");
        SharedPreferenceUtil.putString("user", "");
        SharedPreferenceUtil.putString("state", "");
        GlobalVariables.INSTANCE.setUser(null);
        RunFastApplication.getAppInstance().finishAll();
    }
}
