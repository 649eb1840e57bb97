/*
 * Schedules and cancels a single periodic job that runs AliveJobService, always under id 1. The
 * scheduler is looked up through the app instance on each call.
 */
package com.evsatro.util;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.evsatro.application.RunFastApplication;
import com.evsatro.services.AliveJobService;

/**
 * A periodic job that brings the monitor service back if the system stopped it.
 */
public class JobSchedulerManager {

    private static final int JOB_ID = 1;
    private static final JobSchedulerManager instance = new JobSchedulerManager();

    /**
     * Returns the same instance whatever context is passed in.
     */
    public static JobSchedulerManager getJobSchedulerInstance(Context context) {
        return instance;
    }

    private JobScheduler scheduler() {
        return (JobScheduler) RunFastApplication.getAppInstance().getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    public void startJobScheduler() {
        // 15 * 60 * 1000 = 900000 ms, which is 15 minutes. Scheduling again with the same id
        // replaces the earlier job.
        scheduler().schedule(new JobInfo.Builder(JOB_ID, new ComponentName(RunFastApplication.getAppInstance(), AliveJobService.class))
                .setPeriodic(15 * 60 * 1000).build());
    }

    public void stopJobScheduler() {
        scheduler().cancel(JOB_ID);
    }
}
