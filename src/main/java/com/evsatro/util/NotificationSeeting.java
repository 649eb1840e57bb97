/*
 * Picks the settings screen to open according to the platform level, and launches it from the
 * given activity.
 */
package com.evsatro.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class NotificationSeeting {

    /**
     * Opens the system page where this app's notifications are allowed.
     */
    public static void goToSetting(Activity activity) {
        Intent intent;
        // From Android O (API 26) there is a notification page for each app. Older versions open
        // the app details page instead, from which notifications can be reached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        }
        activity.startActivity(intent);
    }
}
