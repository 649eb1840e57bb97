/*
 * Makes the application object reachable statically, sets up LitePal storage and keeps a list of
 * live activities so they can all be closed together. The lifecycle callback adds an activity when
 * it is created and removes it when it is destroyed. finishAll finishes each activity still
 * listed, and exit does that and then kills the process. getAppInstance returns null until
 * onCreate has run.
 */
package com.evsatro.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Process;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

public class RunFastApplication extends Application {

    private static RunFastApplication appInstance;
    // every activity between its onCreate and onDestroy, so exit() can finish them all
    private final List<Activity> activities = new ArrayList<>();

    public static RunFastApplication getAppInstance() {
        return appInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appInstance = this;
        LitePal.initialize(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public void finishAll() {
        // This walks a copy, because finishing leads to onActivityDestroyed removing entries from
        // the live list.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public void exit() {
        finishAll();
        // The process is killed right after the finishes are requested, so activities may not
        // reach onDestroy.
        Process.killProcess(Process.myPid());
    }
}
