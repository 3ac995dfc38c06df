package com.branevia.classmate.utils;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Alarms do not survive a reboot: after BOOT_COMPLETED, SetAlarmAfterReBoot sets them again.
 * Where the system refuses a service start from the background, AlarmJobService does that work.
 */
public class AlarmBootReceiver extends BroadcastReceiver {

    private static final int ALARM_JOB_ID = 1023;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
            return;
        try {
            context.startService(new Intent(context, SetAlarmAfterReBoot.class));
        } catch (IllegalStateException backgroundStartRefused) {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (scheduler != null)
                scheduler.schedule(new JobInfo.Builder(ALARM_JOB_ID,
                        new ComponentName(context, AlarmJobService.class)).setOverrideDeadline(0).build());
        }
    }
}
