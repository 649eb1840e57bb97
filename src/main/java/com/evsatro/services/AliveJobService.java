/*
 * Starts MonitorService when it is missing from the running-service list. All the work finishes
 * inside onStartJob.
 */
package com.evsatro.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import com.evsatro.util.CommonUtils;

/**
 * Run by JobSchedulerManager's periodic job.
 */
public class AliveJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        if (!CommonUtils.isServiceRunning(MonitorService.class.getName())) {
            startService(new Intent(this, MonitorService.class));
        }
        // Returning false marks the job as finished at once; the periodic schedule runs it again.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
