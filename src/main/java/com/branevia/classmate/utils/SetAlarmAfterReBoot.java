/*
 * Re-registers notification alarms from stored data as an IntentService. onCreate caches the
 * application context and the app's preference object, and onHandleIntent then runs on the
 * service's worker thread. When the stored snooze time is not -1, createReminder reads the current
 * profile's active rows from four tables in turn (reminders, holidays, study schedules, then
 * exams) and passes each row to a helper. Each helper splits a month/day/year date and an
 * hour:minute time into integers and hands them, with the snooze time and a type code, to
 * CreateAlarmNotification. Any exception ends the whole pass, so rows after a failing one get no
 * alarm.
 */
package com.branevia.classmate.utils;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.branevia.classmate.R;
import com.branevia.classmate.database.TableExamSchedule;
import com.branevia.classmate.database.TableHolidays;
import com.branevia.classmate.database.TableReminder;
import com.branevia.classmate.database.TableStudySchedule;
import com.branevia.classmate.models.SingleExam;
import com.branevia.classmate.models.TableExamScheduleDataModel;
import com.branevia.classmate.models.TableHolidaysDataModel;
import com.branevia.classmate.models.TableReminderDataModel;
import com.branevia.classmate.models.TableStudyScheduleDataModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SetAlarmAfterReBoot extends IntentService {

    /**
     * Serves as the log tag and as the worker thread name passed to the IntentService constructor.
     */
    private static final String TAG = "SetAlarmAfterReBoot";
    /**
     * Both fields are set in onCreate, which the service runs before any onHandleIntent call, so
     * they are null only before that point.
     */
    private SharedPreferences mPreferences;
    private Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();

        // The application context outlives this service, so it is the one handed to the tables and
        // to the alarm helper.
        this.mContext = getApplicationContext();
        this.mPreferences = SharedPreferences.getInstance(mContext);
    }

    public SetAlarmAfterReBoot() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // A snooze time of -1 means alerts are switched off in settings, as the log below
            // records, so no alarm is set at all.
            if (mPreferences.getSnoozeTime() != -1) {
                createReminder();
            } else {
                AppLog.log(TAG, "Cancel because alert is off from settings");
            }
        } catch (Exception e) {
            AppLog.log(TAG, "Exception------: [67]" +
                    " from onHandleIntent SetAlarmAfterReboot " + e.getMessage());
        }
    }

    /**
     * Sets alarms for all active reminders, holidays, study and exam schedules
     */
    private void createReminder() {
        // get all active alarms
        TableReminder tableReminder = new TableReminder();
        // Each table is opened with the application context before it is queried for the profile's
        // active rows.
        tableReminder.openDB(mContext);
        AppLog.log(TAG, "after boot create reminder 111");

        // nullCheck turns a null result into an empty list, so this loop runs zero times; the
        // other three tables use an explicit null check instead.
        List<TableReminderDataModel> tableReminderDataModelList = nullCheck(tableReminder.
                getAllActiveReminders(mPreferences.getProfileId()));
        for (TableReminderDataModel tableReminderDataModel : tableReminderDataModelList) {
            AppLog.log(TAG, "after boot create reminder model " + tableReminderDataModel.getTitle());
            AppLog.log(TAG, "after boot create reminder getIsAlarmActive " + tableReminderDataModel.getIsAlarmActive());
            AppLog.log(TAG, "after boot create reminder getIsMarkAsDone " + tableReminderDataModel.getIsMarkAsDone());
            setReminderDate(tableReminderDataModel);
        }

        // holiday alarm
        TableHolidays tableHolidays = new TableHolidays();
        tableHolidays.openDB(mContext);
        AppLog.log(TAG, "after boot create reminder 112");


        ArrayList<TableHolidaysDataModel> tableHolidaysDataModelList = tableHolidays
                .getAllActiveReminders(mPreferences.getProfileId());
        if (tableHolidaysDataModelList != null) {
            for (TableHolidaysDataModel tableHolidaysDataModel : tableHolidaysDataModelList) {
                setHolidayAlert(tableHolidaysDataModel);
            }
        }

        // study schedule alarm
        TableStudySchedule tableStudySchedule = new TableStudySchedule();
        tableStudySchedule.openDB(mContext);
        ArrayList<TableStudyScheduleDataModel> tableStudyScheduleDataModelList =
                tableStudySchedule.getAllActiveReminders(mPreferences.getProfileId());


        if (tableStudyScheduleDataModelList != null) {
            for (TableStudyScheduleDataModel tableStudyScheduleDataModel : tableStudyScheduleDataModelList) {

                setStudyScheduleAlert(tableStudyScheduleDataModel);

            }
        }

        // exam schedule
        TableExamSchedule tableExamSchedule = new TableExamSchedule();
        tableExamSchedule.openDB(mContext);
        ArrayList<TableExamScheduleDataModel> tableExamScheduleDataModelList = tableExamSchedule
                .getAllActiveReminders(mPreferences.getProfileId());
        if (tableExamScheduleDataModelList != null) {
            for (TableExamScheduleDataModel tableExamScheduleDataModel : tableExamScheduleDataModelList) {


                // One schedule row can hold several exams, and each gets its own alarm, but only
                // if it has both a subject and a start time, since that start time is split later.
                for (SingleExam singleExam : tableExamScheduleDataModel.getExams()) {
                    if (singleExam.getSubject() != null && singleExam.getStartTime() != null) {
                        setExamScheduleAlert(tableExamScheduleDataModel, singleExam);
                    }
                }
            }
        }

        tableReminder.closeDB();
    }

    /**
     * Sets holiday alert
     */
    private void setHolidayAlert(TableHolidaysDataModel holidaysDataModel) {

        // Dates are stored as month/day/year; the month is passed 0-based.
        String dateFrom[] = holidaysDataModel.getStartDate().split("/");
        // Subtracting one makes the month 0-based, so a stored leading 1 becomes 0 and 12 becomes
        // 11.
        int month = Integer.parseInt(dateFrom[0]) - 1;
        int day = Integer.parseInt(dateFrom[1]);
        int year = Integer.parseInt(dateFrom[2]);
        // Holiday alarms carry no time of day, so hour and minute stay 0 in both branches below.
        int hour = 0, minute = 0;
        boolean isAllDay = false;

        // A holiday whose start and end strings differ spans several days and is marked all-day; a
        // single-day holiday is not marked all-day, yet still passes 0:00.
        if (!holidaysDataModel.getStartDate().equals(holidaysDataModel.getEndDate())) {
            isAllDay = true;
        }

        // 1045: holiday alarm type
        CreateAlarmNotification.getInstance(mContext).setNotificationAlarm(day, month, year, hour,
                minute, isAllDay, mPreferences.getSnoozeTime(), holidaysDataModel.getTitle(),
                holidaysDataModel.getId(), holidaysDataModel.getNote(), 1045);

    }


    /**
     * Sets reminder date
     *
     * @param tableReminderDataModel model
     */
    private void setReminderDate(TableReminderDataModel tableReminderDataModel) {
        AppLog.log(TAG, "setReminderDate");
        int hour = 0, minute = 0;
        boolean isAllDay = false;

        // The same month/day/year parsing applies as for holidays.
        String[] dateFromEditReminder = tableReminderDataModel.getStartDate().split("/");
        int monthOfEditReminder = Integer.parseInt(dateFromEditReminder[0]) - 1;
        int dayOfEditReminder = Integer.parseInt(dateFromEditReminder[1]);
        int yearOfEditReminder = Integer.parseInt(dateFromEditReminder[2]);

        // reminders of categories 2 and 3 are always treated as all-day
        if (tableReminderDataModel.getAllDay() == 0 && tableReminderDataModel
                .getReminderCategoryId() != 2 &&
                tableReminderDataModel.getReminderCategoryId() != 3) {
            // A start time of "14:05" splits into hour 14 and minute 5; the all-day branch leaves
            // both at 0.
            String[] timeFromEditReminder = tableReminderDataModel.getStartTime().split(":");
            hour = Integer.parseInt(timeFromEditReminder[0]);
            minute = Integer.parseInt(timeFromEditReminder[1]);
        } else {
            isAllDay = true;
        }
        // 1023: reminder alarm type
        CreateAlarmNotification.getInstance(mContext).setNotificationAlarm(dayOfEditReminder,
                monthOfEditReminder, yearOfEditReminder, hour, minute, isAllDay,
                mPreferences.getSnoozeTime(), tableReminderDataModel.getTitle(), tableReminderDataModel.
                        getId(), tableReminderDataModel.getNote(), 1023);
    }

    /**
     * Sets study schedule alert
     */
    private void setStudyScheduleAlert(TableStudyScheduleDataModel tableStudyScheduleDataModel) {

        // Study alarms are never all-day here; both the date and the start time are always parsed
        // from the row.
        boolean isAllDay = false;
        int hour, minute;

        String[] dateFromStudyScheduleDate = tableStudyScheduleDataModel.getDate().split("/");
        int month = Integer.parseInt(dateFromStudyScheduleDate[0]) - 1;
        int day = Integer.parseInt(dateFromStudyScheduleDate[1]);
        int year = Integer.parseInt(dateFromStudyScheduleDate[2]);
        // The note passed below joins the localized study schedule label, a space, the subject, a
        // dash and the topic.
        String[] timeFromStudySchedule = tableStudyScheduleDataModel.getStartTime().split(":");
        hour = Integer.parseInt(timeFromStudySchedule[0]);
        minute = Integer.parseInt(timeFromStudySchedule[1]);

        // 1089: study schedule alarm type
        CreateAlarmNotification.getInstance(mContext).setMultipleNotificationAlarm(day, month, year, hour,
                minute, isAllDay, mPreferences.getSnoozeTime(), tableStudyScheduleDataModel.getTitle(),

                tableStudyScheduleDataModel.getId(), getString(R.string.study_schedule) + " " +
                        tableStudyScheduleDataModel.getSubject() + "-" + tableStudyScheduleDataModel.getTopic(),
                (int) Long.parseLong(tableStudyScheduleDataModel.getStudyId()),
                1089);
    }

    /**
     * Sets exam schedule alert
     */
    private void setExamScheduleAlert(TableExamScheduleDataModel tableExamScheduleDataModel,
                                      SingleExam singleExam) {

        // The date comes from the schedule row but the time comes from the individual exam, so
        // exams on one schedule share a day and differ only in hour and minute.
        boolean isAllDay = false;
        int hour, minute;

        String[] dateFromExamScheduleDate = tableExamScheduleDataModel.getDate().split("/");
        int month = Integer.parseInt(dateFromExamScheduleDate[0]) - 1;
        int day = Integer.parseInt(dateFromExamScheduleDate[1]);
        int year = Integer.parseInt(dateFromExamScheduleDate[2]);
        String[] timeFromStudySchedule = singleExam.getStartTime().split(":");
        hour = Integer.parseInt(timeFromStudySchedule[0]);
        minute = Integer.parseInt(timeFromStudySchedule[1]);

        // 1067: exam schedule alarm type
        CreateAlarmNotification.getInstance(mContext).setMultipleNotificationAlarm(day, month,
                year, hour, minute, isAllDay, mPreferences.getSnoozeTime(),
                tableExamScheduleDataModel.getTitle(), tableExamScheduleDataModel.getEventId(),
                getString(R.string.exam_schedule) + "-" + singleExam.getSubject(),
                (int) Long.parseLong(singleExam.getExamId()),
                1067);

    }

    // Returns empty list if input list is null
    private List<TableReminderDataModel> nullCheck (List<TableReminderDataModel> list) {
        // A non-null list is returned as the same instance, not a copy; the Collections.emptyList
        // result is immutable, but the caller only iterates over it.
        if (list == null)
            return Collections.emptyList();
        else
            return list;
    }
}
