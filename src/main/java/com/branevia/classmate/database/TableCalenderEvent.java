/*
 * Bundles the reminder, holiday, study-schedule and exam-schedule tables behind one lazily created
 * instance, so they can be opened, cleared and queried together. getCalenderEvents fills one
 * CalenderEventDataModel by asking each table for the same from/to range.
 */
package com.branevia.classmate.database;

import android.content.Context;

import com.branevia.classmate.models.CalenderEventDataModel;
import com.branevia.classmate.utils.AppLog;

public class TableCalenderEvent
{

    /**
     * The four table helpers are created with the instance and live as long as it does.
     */
    private TableReminder       tableReminder   = new TableReminder();
    private TableHolidays       tableHolidays   = new TableHolidays();
    private TableStudySchedule  tableStudySchedule = new TableStudySchedule();
    private TableExamSchedule   tableExamSchedule = new TableExamSchedule();
    private static TableCalenderEvent mInstance;
    private final static String TAG = TableCalenderEvent.class.getSimpleName();


    private TableCalenderEvent()
    {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static TableCalenderEvent getInstance()
    {
        if(mInstance==null)
            mInstance = new TableCalenderEvent();

        return mInstance;
    }

    /* Opens the database shared by all calender event tables */
    public void openDB(Context context)
    {
        // Only the exam-schedule table is given the context; the other three tables are not passed
        // it here.
        tableExamSchedule.openDB(context);

    }

    /**
     * truncate all record from all calender event tables
     */
    public void reset()
    {
        // Each table is truncated in turn; a failure part way leaves the earlier tables already
        // emptied.
        tableReminder.reset();
        tableHolidays.reset();
        tableStudySchedule.reset();
        tableExamSchedule.reset();
    }

    /* fetches all Calender Events for Home page*/
    public synchronized CalenderEventDataModel getCalenderEvents(String from,String to)
    {
        CalenderEventDataModel data = new CalenderEventDataModel();
        AppLog.log(TAG,"fetching Record For : "+from+" : "+to);
        data.setHolidays(tableHolidays.getAllValue(from, to));
        // The reminder query takes an extra boolean, passed as false for this view.
        data.setReminder(tableReminder.getAllValue(from,to,false));
        data.setStudySchedule(tableStudySchedule.getAllValue(from,to));
        data.setExamSchedule(tableExamSchedule.getAllValueList(from,to));
        return data;
    }

    /* releases the database shared by all calender event tables */
    public void closeDB()
    {
        tableExamSchedule.closeDB();
    }
}
