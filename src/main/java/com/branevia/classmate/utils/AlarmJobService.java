/*
 * Rebuilds the app's scheduled notifications when the job runs, reading active rows for the
 * current profile from four tables: reminders, holidays, study schedules and exam schedules.
 * onStartJob loads the preference store, then calls createReminder, which walks each table in
 * turn. Each row's stored date, and time where there is one, is split into numeric fields and
 * passed to CreateAlarmNotification with a fixed request code per category. The field mPreferences
 * is shared by every helper, so it must be set before createReminder runs.
 */
package com.branevia.classmate.utils;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.support.annotation.NonNull;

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

/**
 * Job that re-creates the alarm notifications for all active reminders,
 * holidays, study schedules and exam schedules.
 */

public class AlarmJobService extends JobService {
    //Global declaration
    private static  final String TAG=AlarmJobService.class.getSimpleName();
    /**
     * Assigned at the start of each job; the helper methods read the snooze time and profile id
     * from it.
     */
    private SharedPreferences mPreferences;

    /**
     * All work runs synchronously inside this call.
     */
    @Override
    public boolean onStartJob(JobParameters params) {

        AppLog.log(TAG, "onSuccessResponse------ : [31]");

        mPreferences = SharedPreferences.getInstance(getApplicationContext());

        // A snooze time of -1 skips the rebuild, so no alarms are scheduled by this run.
        if (mPreferences.getSnoozeTime()!=-1){
            createReminder();
        }
        // Passing false asks the scheduler not to reschedule, and returning false reports that no
        // background work is still running.
        jobFinished(params, false);
        return false;
    }

    /**
     * Returning false means an interrupted job is not retried.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    /**
     * Each table is opened before it is queried, and each query is filtered by the current profile
     * id.
     */
    private void createReminder() {
        TableReminder mReminderTable = new TableReminder();
        mReminderTable.openDB(getApplicationContext());
        // Only the reminder list goes through nullCheck; the other three lists are null-checked
        // inline below.
        List<TableReminderDataModel> mDataList = nullCheck(mReminderTable.getAllActiveReminders(mPreferences.getProfileId()));

        for (TableReminderDataModel dataModel : mDataList) {
            setReminderDate(dataModel);
        }

        TableHolidays mHolidaysTable = new TableHolidays();
        mHolidaysTable.openDB(getApplicationContext());
        ArrayList<TableHolidaysDataModel> mHolidaysDataList = mHolidaysTable.getAllActiveReminders(mPreferences.getProfileId());

        if (mHolidaysDataList != null) {
            for (TableHolidaysDataModel dataModel : mHolidaysDataList)
                setHolidayAlert(dataModel);
        }

        //Getting data from Study Schedule table
        TableStudySchedule mStudyTable = new TableStudySchedule();
        mStudyTable.openDB(getApplicationContext());
        ArrayList<TableStudyScheduleDataModel> mStudyDataList = mStudyTable.getAllActiveReminders(mPreferences.getProfileId());

        if (mStudyDataList != null) {
            for (TableStudyScheduleDataModel studyScheduleDataModel : mStudyDataList) {
                setStudyScheduleAlert(studyScheduleDataModel);
            }
        }

        //Getting data from Exam Schedule table
        TableExamSchedule mExamTable = new TableExamSchedule();
        mExamTable.openDB(getApplicationContext());
        ArrayList<TableExamScheduleDataModel> mExamDataList = mExamTable.getAllActiveReminders(mPreferences.getProfileId());
        if (mExamDataList != null) {
            for (TableExamScheduleDataModel examScheduleDataModel : mExamDataList) {
                // One alarm is scheduled per exam, and all exams in a schedule share the
                // schedule's date.
                for (SingleExam singleExam: examScheduleDataModel.getExams()) {
                    // Exams with no subject or start time are skipped, because
                    // setExamScheduleAlert splits the start time and concatenates the subject.
                    if(singleExam.getSubject()!=null && singleExam.getStartTime()!=null)
                        setExamScheduleAlert(examScheduleDataModel,singleExam);
                }
            }
        }
        mReminderTable.closeDB();
    }

    /**
     * Holidays fire at 00:00 on their start date.
     */
    private void setHolidayAlert(@NonNull TableHolidaysDataModel dataModel) {
        // Dates are stored as month/day/year; the month is lowered by one to be zero-based, so a
        // month field of 3 becomes 2.
        String dateStringSplitted[] = dataModel.getStartDate().split("/");
        int month = Integer.parseInt(dateStringSplitted[0]) - 1;
        int day = Integer.parseInt(dateStringSplitted[1]);
        int year = Integer.parseInt(dateStringSplitted[2]);
        int hour = 0;
        int minute = 0;
        String title = dataModel.getTitle();
        String id = dataModel.getId();
        String note = dataModel.getNote();
        // Each category uses one fixed request code: 1045 for holidays, 1023 for reminders, 1089
        // for study schedules and 1067 for exams.
        int requestCode = 1045;
        //If the holiday spans several days it is marked as multi-day
        boolean isMultiDay = !dataModel.getStartDate().equals(dataModel.getEndDate());

        // isMultiDay goes in the same argument slot that setReminderDate fills with isAllDay.
        CreateAlarmNotification.getInstance(getApplicationContext())
                .setNotificationAlarm(day, month, year, hour, minute, isMultiDay, mPreferences.getSnoozeTime(), title, id, note, requestCode);
    }

    private void setReminderDate(@NonNull TableReminderDataModel dataModel) {
        String dateStringSplitted[] = dataModel.getStartDate().split("/");
        int month = Integer.parseInt(dateStringSplitted[0]) - 1;
        int day = Integer.parseInt(dateStringSplitted[1]);
        int year = Integer.parseInt(dateStringSplitted[2]);
        int hour = 0;
        int minute = 0;
        boolean isAllDay = false;
        String title = dataModel.getTitle();
        String id = dataModel.getId();
        String note = dataModel.getNote();
        // Evaluates to 1023.
        int requestCode = 127 * 8 + 7;

        // A time is parsed only for timed reminders outside categories 2 and 3; for example,
        // "14:05" gives hour 14 and minute 5. All other reminders keep 00:00 and set the flag to
        // true.
        if (dataModel.getAllDay() == 0 && dataModel.getReminderCategoryId()!= 2 && dataModel.getReminderCategoryId()!= 3) {
            String timeStringSplitted[] = dataModel.getStartTime().split(":");
            hour = Integer.parseInt(timeStringSplitted[0]);
            minute = Integer.parseInt(timeStringSplitted[1]);
        } else {
            isAllDay = true;
        }
        CreateAlarmNotification.getInstance(getApplicationContext())
                .setNotificationAlarm(day, month, year, hour, minute, isAllDay, mPreferences.getSnoozeTime(), title, id, note, requestCode);

    }

    /**
     * Both the date and the start time are required; a missing value or a non-numeric field throws
     * and aborts the rest of createReminder.
     */
    private void setStudyScheduleAlert(@NonNull TableStudyScheduleDataModel dataModel) {
        String dateStringSplitted[] = dataModel.getDate().split("/");
        int month = Integer.parseInt(dateStringSplitted[0]) - 1;
        int day = Integer.parseInt(dateStringSplitted[1]);
        int year = Integer.parseInt(dateStringSplitted[2]);

        String timeStringSplitted[] = dataModel.getStartTime().split(":");
        int hour = Integer.parseInt(timeStringSplitted[0]);
        int minute = Integer.parseInt(timeStringSplitted[1]);

        int requestCode = 1089;

        boolean isMultipleSlot = false;

        String title = dataModel.getTitle();
        String id = dataModel.getId();
        // The expanded text is the localized study_schedule label, a space, then Subject-Topic.
        String bigText = this.getString(R.string.study_schedule) + " " + dataModel.getSubject() + "-" + dataModel.getTopic();

        // Long.parseLong throws NumberFormatException on a non-numeric id, and the int cast keeps
        // only the low 32 bits.
        long studyId = Long.parseLong(dataModel.getStudyId());

        CreateAlarmNotification.getInstance(getApplicationContext())
                .setMultipleNotificationAlarm(day, month, year, hour, minute, isMultipleSlot, mPreferences.getSnoozeTime(), title, id, bigText, (int) studyId, requestCode);
    }

    private void setExamScheduleAlert(@NonNull TableExamScheduleDataModel dataModel, SingleExam singleExam) {
        String dateStringSplitted[] = dataModel.getDate().split("/");
        int month = Integer.parseInt(dateStringSplitted[0]) - 1;
        int day = Integer.parseInt(dateStringSplitted[1]);
        int year = Integer.parseInt(dateStringSplitted[2]);

        String timeStringSplitted[] = singleExam.getStartTime().split(":");
        int hour = Integer.parseInt(timeStringSplitted[0]);
        int minute = Integer.parseInt(timeStringSplitted[1]);

        int requestCode = 1067;

        boolean isMultipleSlot = false;

        String title = dataModel.getTitle();
        // The notification id comes from the event id, not from getId as in the other categories.
        String id = dataModel.getEventId();
        String bigText = this.getString(R.string.exam_schedule) + "-" + singleExam.getSubject();

        // As ExamSchedule sets it: the exam id is the numeric id, so it must parse as a long.
        long examId = Long.parseLong(singleExam.getExamId());
        CreateAlarmNotification.getInstance(getApplicationContext())
                .setMultipleNotificationAlarm(day, month, year, hour, minute, isMultipleSlot, mPreferences.getSnoozeTime(),
                        title, id, bigText, (int) examId, requestCode);

    }

    /**
     * Substituting an immutable empty list lets the caller loop without a null guard.
     */
    @NonNull
    private List<TableReminderDataModel> nullCheck(List<TableReminderDataModel> reminderDataModelList) {
        return reminderDataModelList != null ? reminderDataModelList : Collections.<TableReminderDataModel>emptyList();
    }
}
