/*
 * Both public methods feed one private builder. It shows a dialog whose positive button starts the
 * settings intent passed in, and whose cancel button only closes it.
 */
package com.evsatro.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Tells the courier how to turn on what was refused, and opens the settings page for it.
 */
public class PermissionDetailGuide {

    public static void showGuide(String name, Activity activity) {
        // The intent names this app's package, so the app's own details page opens.
        show(activity, "您已拒绝" + name + "权限，请前往设置中开启",
                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName())));
    }

    public static void showLocationGuide(Activity activity) {
        // Location services are a device-wide setting, so this opens the system location page
        // rather than the app's page.
        show(activity, "定位服务未开启，请前往设置中开启", new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    private static void show(Activity activity, String message, Intent settings) {
        new AlertDialog.Builder(activity)
                .setTitle("权限提示")
                .setMessage(message)
                .setPositiveButton("去设置", (dialog, which) -> activity.startActivity(settings))
                .setNegativeButton("取消", null)
                .show();
    }
}
