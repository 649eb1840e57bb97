/*
 * Reads and writes one private preferences file named "runfast" through the app instance. A
 * missing string reads as the empty string, and a missing boolean reads as the default given by
 * the caller.
 */
package com.evsatro.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evsatro.application.RunFastApplication;

public class SharedPreferenceUtil {

    private static SharedPreferences preferences() {
        return RunFastApplication.getAppInstance().getSharedPreferences("runfast", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return preferences().getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a getString right
        // after already sees the new value.
        preferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
