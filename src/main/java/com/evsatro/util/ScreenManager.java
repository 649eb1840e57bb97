/*
 * One shared instance starts OnePixelActivity from the application context, and later finishes
 * whichever activity last registered itself. The activity is held through a weak reference, so
 * once it has been collected, finishActivity does nothing.
 */
package com.evsatro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evsatro.activity.OnePixelActivity;
import com.evsatro.application.RunFastApplication;

import java.lang.ref.WeakReference;

/**
 * Holds a 1-pixel activity while the screen is off, so the system treats the app as in the foreground.
 */
public class ScreenManager {

    private static final ScreenManager instance = new ScreenManager();
    private WeakReference<Activity> singleActivity;

    public static ScreenManager getScreenManagerInstance(Context context) {
        return instance;
    }

    public void setSingleActivity(Activity activity) {
        singleActivity = new WeakReference<>(activity);
    }

    public void startActivity() {
        Context context = RunFastApplication.getAppInstance();
        // NEW_TASK is needed because the application context is not an activity.
        context.startActivity(new Intent(context, OnePixelActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void finishActivity() {
        Activity activity = singleActivity == null ? null : singleActivity.get();
        if (activity != null) activity.finish();
    }
}
