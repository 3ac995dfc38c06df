package com.branevia.classmate.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.branevia.classmate.notifications.TriggerNotification;

import java.util.Calendar;

/**
 * Sets and cancels the scheduler's alarms. Each alarm is a broadcast to TriggerNotification that
 * carries the extras it reads. Type codes: 1023 reminder, 1045 holiday, 1067 exam, 1089 study.
 * A single alarm (reminder, holiday) is keyed by the event id. A multiple alarm (one per exam or
 * study row) is keyed by its numeric notification id, which removeAlarm gets back from the exam
 * or study id.
 */
public class CreateAlarmNotification {

    private static final String TAG = CreateAlarmNotification.class.getSimpleName();
    private static final String ACTION_SCHEDULER_ALARM = "com.branevia.classmate.SCHEDULER_ALARM";
    private static final String ALARM_SCHEME = "classmate-alarm";

    private static final int TYPE_EXAM = 1067;
    private static final int TYPE_STUDY = 1089;

    private static CreateAlarmNotification mInstance;
    private Context mContext;

    private CreateAlarmNotification(Context context) {
        this.mContext = context;
    }

    public static synchronized CreateAlarmNotification getInstance(Context context) {
        if (mInstance == null)
            mInstance = new CreateAlarmNotification(context.getApplicationContext());
        else
            mInstance.mContext = context.getApplicationContext();
        return mInstance;
    }

    /**
     * Alarm for a reminder (1023) or holiday (1045). It fires snooze seconds before the given
     * time; allDay only tells that hour and minute are the start of the day. A snooze of -1 means
     * alerts are off, and an event that has already begun gets no alarm.
     */
    public void setNotificationAlarm(int day, int month, int year, int hour, int minute, boolean allDay,
                                     long snooze, String title, String id, String note, int type) {
        Intent intent = buildIntent(type, id);
        intent.putExtra("notification_id", id);
        intent.putExtra("notification_name", title);
        intent.putExtra("notification_note", note);
        intent.putExtra("scheduler_notification_where", type);
        schedule(day, month, year, hour, minute, snooze, intent, type);
    }

    /**
     * Alarm for one exam (1067) or study row (1089) of a schedule. eventId opens the schedule
     * from the notification; notificationId tells the alarms of one schedule apart and is the id
     * of the posted notification.
     */
    public void setMultipleNotificationAlarm(int day, int month, int year, int hour, int minute, boolean multipleSlot,
                                             long snooze, String title, String eventId, String message,
                                             int notificationId, int type) {
        Intent intent = buildIntent(type, String.valueOf(notificationId));
        intent.putExtra("notification_id", eventId);
        intent.putExtra("notification_name", title);
        intent.putExtra("notification_note", message);
        intent.putExtra("scheduler_notification_where", type);
        intent.putExtra("scheduler_notification", notificationId);
        schedule(day, month, year, hour, minute, snooze, intent, type);
    }

    /**
     * Cancels the alarm set for this id and type: the event id for 1023/1045, the exam or study
     * id for 1067/1089.
     */
    public void removeAlarm(Context context, String id, int type) {
        if (id == null)
            return;
        String key = id;
        if (type == TYPE_EXAM || type == TYPE_STUDY) {
            try {
                key = String.valueOf((int) Long.parseLong(id.trim()));
            } catch (NumberFormatException e) {
                AppLog.errLog(TAG, "removeAlarm: id is not numeric " + id);
            }
        }
        Intent intent = buildIntent(type, key);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, type, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null)
                alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    /**
     * The data URI carries type and key, so every alarm has its own PendingIntent and the same
     * URI finds it again.
     */
    private Intent buildIntent(int type, String key) {
        Intent intent = new Intent(mContext, TriggerNotification.class);
        intent.setAction(ACTION_SCHEDULER_ALARM);
        intent.setData(new Uri.Builder().scheme(ALARM_SCHEME).authority(String.valueOf(type))
                .appendPath(String.valueOf(key)).build());
        return intent;
    }

    private void schedule(int day, int month, int year, int hour, int minute, long snooze, Intent intent, int type) {
        if (snooze == -1) {
            AppLog.log(TAG, "alerts are off, no alarm set");
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minute, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long eventTime = calendar.getTimeInMillis();
        long now = System.currentTimeMillis();
        if (eventTime < now) {
            AppLog.log(TAG, "event already begun, no alarm set " + calendar.getTime());
            return;
        }
        long triggerAt = Math.max(eventTime - Math.max(snooze, 0L) * 1000L, now);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, type, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        }
        AppLog.log(TAG, "alarm set for " + triggerAt + " " + intent.getData());
    }
}
