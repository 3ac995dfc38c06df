/*
 * Drives the scheduler screen for one profile id: a CalendarView month grid plus an
 * ExpandableListView of the selected day's holidays, exams, study rows and reminders. refresh
 * recomputes the marks for the 42 calendar cells and rebuilds the day list. It runs on create, on
 * month change, after a delete and after any editor screen returns. mHeaders and mEvents feed the
 * adapter and also getEvent, which turns a row's EventPositionDataModel tag back into its model
 * object. onClick and onLongClick pass that object to the open, mark-done or delete handlers, each
 * of which branches on its type with instanceof. Before the first refresh, past birthday and
 * anniversary reminders are moved to their next yearly date.
 */
package com.branevia.classmate.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.branevia.classmate.R;
import com.branevia.classmate.adapters.SchedulerEventsAdapter;
import com.branevia.classmate.database.TableExamSchedule;
import com.branevia.classmate.database.TableHolidays;
import com.branevia.classmate.database.TableReminder;
import com.branevia.classmate.database.TableStudySchedule;
import com.branevia.classmate.interfaces.AlertActionCallback;
import com.branevia.classmate.models.EventPositionDataModel;
import com.branevia.classmate.models.SingleExam;
import com.branevia.classmate.models.TableExamScheduleDataModel;
import com.branevia.classmate.models.TableHolidaysDataModel;
import com.branevia.classmate.models.TableReminderDataModel;
import com.branevia.classmate.models.TableStudyScheduleDataModel;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.CalendarView;
import com.branevia.classmate.utils.CreateAlarmNotification;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.ProfileImageDownloader;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Scheduler home: a month calendar marking the days with events and holidays, and the selected
 * day's exams, study rows, holidays and reminders of the profile. From here the user adds, views,
 * edits, marks done and deletes them. Dates are "M/D/YYYY", as the four editor screens store them.
 */
public class SchedulerActivity extends BaseActivity implements View.OnClickListener,
        View.OnLongClickListener, CalendarView.EventHandler {

    public static final String TAG = SchedulerActivity.class.getSimpleName();

    // request codes, equal to the result codes the editor screens set
    private static final int REQUEST_EXAM = 1111;
    private static final int REQUEST_STUDY = 1112;
    private static final int REQUEST_REMINDER = 1113;
    private static final int REQUEST_HOLIDAY = 1114;

    // days the calendar grid shows, as in CalendarView
    private static final int CALENDAR_CELLS = 42;

    private SharedPreferences preferences;
    /**
     * Profile whose events are read, written and deleted; it is set once in init and used by every
     * table query.
     */
    private String mUserID;
    private ImageView imgViewProfile;
    private CalendarView mCalendarView;
    private ExpandableListView mEventsList;
    private TextView mNoEvents;
    /**
     * Group titles in display order. Only kinds that have at least one event that day are added,
     * so a group index does not stand for a fixed kind.
     */
    private ArrayList<String> mHeaders = new ArrayList<>();
    /**
     * Maps each header to its list. The list is a raw ArrayList because each group holds a
     * different model type, and callers tell them apart with instanceof.
     */
    private HashMap<String, ArrayList> mEvents = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheduler);
        Utils.setStatusBarColor(this, R.color.colorSchedulerBG);
        init();
        initActionbar();
        initViews();
        // The help overlay appears on the first visit only, because the flag is cleared
        // immediately after.
        if (preferences.getKeyFirstvisitSchedulerStatus()) {
            Utils.showHelpBannerOverLay(this, R.drawable.overlay_scheduler);
            preferences.setKeyFirstvisitSchedulerStatus(false);
        }
        // Renewal runs before refresh, so moved birthdays and anniversaries already sit on their
        // new dates when the calendar marks and the list are built.
        renewBirthdaysAndAnniversaries();
        refresh();

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Scheduler screen");
        mFirebaseAnalytics.logEvent("scheduler_screen", bundle);
        new UpshotHelper().createScreenViewEvent("Scheduler Screen", false);
    }

    /**
     * The profile comes from "key_userid"; callers that pass none get the current profile.
     */
    private void init() {
        preferences = SharedPreferences.getInstance(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getString("key_userid") != null)
            mUserID = bundle.getString("key_userid");
        else
            mUserID = preferences.getProfileId();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloaded each time the screen becomes visible, so a profile picture changed elsewhere
        // shows on return.
        new ProfileImageDownloader(this, imgViewProfile, 70).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                preferences.getUserProfilePic());
    }

    private void initActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FontTextView tvTitle = (FontTextView) toolbar.findViewById(R.id.textview_toolbar_title);
        tvTitle.setText(getString(R.string.title_sheduler));
        imgViewProfile = (ImageView) toolbar.findViewById(R.id.imgview_toolbar_profile);
        imgViewProfile.setVisibility(View.VISIBLE);
        imgViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getPhoneNumber() == -1) {
                    navigateToNextPage(ProfileChooser.class, null, false);
                } else {
                    navigateToNextPage(ProfilesDashboardActivity.class, null, false);
                }
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setLogo(R.drawable.clogo);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorSchedulerBG));
        Utils.getToolbarLogoIcon(toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.navigateToHome(SchedulerActivity.this);
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        mCalendarView = (CalendarView) findViewById(R.id.calendar_view_scheduler);
        mCalendarView.setEventHandler(this);
        mEventsList = (ExpandableListView) findViewById(R.id.elv_scheduler_events);
        mEventsList.setGroupIndicator(null);
        // groups stay expanded
        mEventsList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        mNoEvents = (TextView) findViewById(R.id.tv_scheduler_no_events);
        findViewById(R.id.fab_scheduler_add).setOnClickListener(this);
    }

    private void refresh() {
        refreshCalendar();
        // Both steps read the calendar's current month and selected day, so call this after either
        // has changed.
        showEventsOf(mCalendarView.getSelectedDate());
    }

    /**
     * Marks, for every cell of the displayed month, whether the day has an exam, study row or
     * reminder (dot) and whether a holiday covers it.
     */
    private void refreshCalendar() {
        HashSet<Date> eventDays = new HashSet<>();
        HashSet<Date> holidays = new HashSet<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mCalendarView.getCurrentDate());
        // Sets the calendar to the 1st of the shown month before stepping back to the grid's first
        // cell.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Steps back to the Sunday on or before the 1st (DAY_OF_WEEK is 1 for Sunday). Example: a
        // 1st on Wednesday has DAY_OF_WEEK 4, so 3 days are subtracted, and the 42 days from there
        // are checked.
        calendar.add(Calendar.DAY_OF_MONTH, -(calendar.get(Calendar.DAY_OF_WEEK) - 1));

        TableExamSchedule examTable = new TableExamSchedule();
        TableStudySchedule studyTable = new TableStudySchedule();
        TableHolidays holidayTable = new TableHolidays();
        TableReminder reminderTable = new TableReminder();
        examTable.openDB(this);
        for (int i = 0; i < CALENDAR_CELLS; i++) {
            String date = toDateString(calendar);
            // A cell gets the event mark when any of the three tables has a row for that date.
            // Holidays go into their own set, which is passed separately to updateCalendar.
            if (!examTable.getAllValueList(date, mUserID).isEmpty()
                    || !studyTable.getAllValue(date, mUserID).isEmpty()
                    || !reminderTable.getAllValue(date, mUserID, false).isEmpty())
                eventDays.add(calendar.getTime());
            if (!holidayTable.getAllValue(date, mUserID).isEmpty())
                holidays.add(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        examTable.closeDB();
        mCalendarView.updateCalendar(eventDays, holidays);
    }

    /**
     * Fills the list with the day's events, one group per kind that has any.
     */
    private void showEventsOf(Date day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        // The lookup uses only the date text, so the time of day inside the Date has no effect.
        String date = toDateString(calendar);

        TableExamSchedule examTable = new TableExamSchedule();
        TableStudySchedule studyTable = new TableStudySchedule();
        TableHolidays holidayTable = new TableHolidays();
        TableReminder reminderTable = new TableReminder();
        examTable.openDB(this);
        ArrayList<TableHolidaysDataModel> holidays = holidayTable.getAllValue(date, mUserID);
        // Exam days are expanded into one entry per subject before sorting, so each subject gets
        // its own row.
        ArrayList<TableExamScheduleDataModel> exams = toExamEntries(examTable.getAllValueList(date, mUserID));
        ArrayList<TableStudyScheduleDataModel> studies = studyTable.getAllValue(date, mUserID);
        ArrayList<TableReminderDataModel> reminders = reminderTable.getAllValue(date, mUserID, false);
        examTable.closeDB();

        // Exams and study rows are ordered by start time; holidays and reminders keep the order
        // the tables return.
        Collections.sort(exams, new Comparator<TableExamScheduleDataModel>() {
            @Override
            public int compare(TableExamScheduleDataModel a, TableExamScheduleDataModel b) {
                return compareTimes(a.getStartTime(), b.getStartTime());
            }
        });
        Collections.sort(studies, new Comparator<TableStudyScheduleDataModel>() {
            @Override
            public int compare(TableStudyScheduleDataModel a, TableStudyScheduleDataModel b) {
                return compareTimes(a.getStartTime(), b.getStartTime());
            }
        });

        // New collections are built on every call and handed to the adapter, so getEvent resolves
        // positions against exactly what is on screen.
        mHeaders = new ArrayList<>();
        mEvents = new HashMap<>();
        // The order of these calls is the group order on screen; addGroup skips any kind with no
        // events.
        addGroup(getString(R.string.scheduler_group_holidays), holidays);
        addGroup(getString(R.string.scheduler_group_exams), exams);
        addGroup(getString(R.string.scheduler_group_study), studies);
        addGroup(getString(R.string.scheduler_group_reminders), reminders);

        mEventsList.setAdapter(new SchedulerEventsAdapter(this, mHeaders, mEvents));
        // Groups are expanded only after setAdapter, because expanding needs the adapter in place.
        for (int i = 0; i < mHeaders.size(); i++)
            mEventsList.expandGroup(i);
        mNoEvents.setVisibility(mHeaders.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void addGroup(String header, ArrayList list) {
        // Null and empty lists add no header, so every entry in mHeaders has a non-empty list in
        // mEvents.
        if (list != null && !list.isEmpty()) {
            mHeaders.add(header);
            mEvents.put(header, list);
        }
    }

    /**
     * One list entry per exam with a subject. A day without any such exam gets one entry that
     * stands for the day itself (shown with its title and "no subject").
     */
    private ArrayList<TableExamScheduleDataModel> toExamEntries(ArrayList<TableExamScheduleDataModel> days) {
        ArrayList<TableExamScheduleDataModel> entries = new ArrayList<>();
        for (TableExamScheduleDataModel day : days) {
            boolean hasExam = false;
            // Example: a day with exams "Math" and one with a blank subject yields a single Math
            // entry. A day whose exams all lack a subject yields one day-only entry.
            if (day.getExams() != null) {
                for (SingleExam exam : day.getExams()) {
                    if (exam != null && exam.getSubject() != null && !exam.getSubject().isEmpty()) {
                        entries.add(toExamEntry(day, exam));
                        hasExam = true;
                    }
                }
            }
            if (!hasExam)
                entries.add(toExamEntry(day, null));
        }
        return entries;
    }

    /**
     * Copies the day's fields into a new model so each subject becomes its own row. When exam is
     * null the exam id, subject and times stay unset, which makes the day-only entry; deleteExam
     * relies on that null exam id.
     */
    private TableExamScheduleDataModel toExamEntry(TableExamScheduleDataModel day, SingleExam exam) {
        TableExamScheduleDataModel entry = new TableExamScheduleDataModel();
        entry.setEventId(day.getEventId());
        entry.setId(day.getId());
        entry.setProfileId(day.getProfileId());
        entry.setTitle(day.getTitle());
        entry.setStartDate(day.getStartDate());
        entry.setEndDate(day.getEndDate());
        entry.setDate(day.getDate());
        entry.setExams(day.getExams());
        entry.setIsMarkAsDone(day.getIsMarkAsDone());
        entry.setIsAlarmActive(day.getIsAlarmActive());
        if (exam != null) {
            entry.setExamId(exam.getExamId());
            entry.setSubject(exam.getSubject());
            entry.setStartTime(exam.getStartTime());
            entry.setEndTime(exam.getEndTime());
        }
        return entry;
    }

    /**
     * "HH:mm" texts order as times; missing ones go last.
     */
    private int compareTimes(String a, String b) {
        // Plain string order: "08:15" sorts before "13:00" only because both are zero-padded to
        // HH:mm. A null or empty time sorts after any real time and ties with another missing one.
        if (a == null || a.isEmpty())
            return (b == null || b.isEmpty()) ? 0 : 1;
        if (b == null || b.isEmpty())
            return -1;
        return a.compareTo(b);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_scheduler_add:
                showAddMenu(v);
                break;
            // Tapping a row opens the event read-only; the edit button opens the same event for
            // editing.
            case R.id.swipe_layout:
                openEvent(getEvent(v), true);
                break;
            case R.id.edit_query:
                openEvent(getEvent(v), false);
                break;
            // Done and undo write 1 and 0; the value -1 is used by deleteExam for removed exam
            // days.
            case R.id.done_query:
                markAsDone(getEvent(v), 1);
                break;
            case R.id.undo_query:
                markAsDone(getEvent(v), 0);
                break;
            case R.id.delete_query:
                confirmDelete(getEvent(v));
                break;
        }
    }

    /**
     * A long press on a row opens it for editing, unless it is marked done.
     */
    @Override
    public boolean onLongClick(View v) {
        // Returns false when nothing was opened, so the long press is not consumed.
        Object event = getEvent(v);
        if (event == null || isDone(event))
            return false;
        openEvent(event, false);
        return true;
    }

    private Object getEvent(View v) {
        // A row's tag carries its group and child positions. Any other tag, or a position past the
        // current lists, yields null, which every caller checks before acting.
        if (!(v.getTag() instanceof EventPositionDataModel))
            return null;
        EventPositionDataModel position = (EventPositionDataModel) v.getTag();
        if (position.getParentPosition() >= mHeaders.size())
            return null;
        ArrayList list = mEvents.get(mHeaders.get(position.getParentPosition()));
        if (list == null || position.getChildPosition() >= list.size())
            return null;
        return list.get(position.getChildPosition());
    }

    private boolean isDone(Object event) {
        if (event instanceof TableExamScheduleDataModel)
            return ((TableExamScheduleDataModel) event).getIsMarkAsDone() == 1;
        if (event instanceof TableStudyScheduleDataModel)
            return ((TableStudyScheduleDataModel) event).getIsMarkAsDone() == 1;
        if (event instanceof TableHolidaysDataModel)
            return ((TableHolidaysDataModel) event).getIsMarkAsDone() == 1;
        // Any type other than the four models counts as not done.
        return event instanceof TableReminderDataModel && ((TableReminderDataModel) event).getIsMarkAsDone() == 1;
    }

    private void showAddMenu(View anchor) {
        PopupMenu popupMenu = new PopupMenu(this, anchor);
        popupMenu.getMenuInflater().inflate(R.menu.menu_scheduler_add, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_scheduler_add_exam:
                        // No bundle is passed, so the editor opens without a record; the request
                        // code makes onActivityResult refresh on return.
                        navigateToNextPageForResult(ExamSchedule.class, null, REQUEST_EXAM, false);
                        return true;
                    case R.id.menu_scheduler_add_study:
                        navigateToNextPageForResult(StudySchedule.class, null, REQUEST_STUDY, false);
                        return true;
                    case R.id.menu_scheduler_add_reminder:
                        navigateToNextPageForResult(ReminderActivity.class, null, REQUEST_REMINDER, false);
                        return true;
                    case R.id.menu_scheduler_add_holiday:
                        navigateToNextPageForResult(HolidaysActivity.class, null, REQUEST_HOLIDAY, false);
                        return true;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Opens the event's screen read-only (view) or for editing. An exam opens its whole schedule.
     */
    private void openEvent(Object event, boolean view) {
        if (event == null)
            return;
        Bundle bundle = new Bundle();
        // Both flags are sent on every open, and the id under "edit_schedule" selects the record.
        bundle.putBoolean("view_schedule", view);
        bundle.putBoolean("notification_schedule", false);
        if (event instanceof TableExamScheduleDataModel) {
            // Exams are keyed by their event id, while the other three kinds use their row id.
            bundle.putString("edit_schedule", ((TableExamScheduleDataModel) event).getEventId());
            navigateToNextPageForResult(ExamSchedule.class, bundle, REQUEST_EXAM, false);
        } else if (event instanceof TableStudyScheduleDataModel) {
            bundle.putString("edit_schedule", ((TableStudyScheduleDataModel) event).getId());
            navigateToNextPageForResult(StudySchedule.class, bundle, REQUEST_STUDY, false);
        } else if (event instanceof TableHolidaysDataModel) {
            bundle.putString("edit_schedule", ((TableHolidaysDataModel) event).getId());
            navigateToNextPageForResult(HolidaysActivity.class, bundle, REQUEST_HOLIDAY, false);
        } else if (event instanceof TableReminderDataModel) {
            bundle.putString("edit_schedule", ((TableReminderDataModel) event).getId());
            navigateToNextPageForResult(ReminderActivity.class, bundle, REQUEST_REMINDER, false);
        }
    }

    /**
     * Sets or clears the done mark. An exam entry marks its whole day.
     */
    private void markAsDone(Object event, int done) {
        if (event == null)
            return;
        if (event instanceof TableExamScheduleDataModel) {
            TableExamScheduleDataModel model = (TableExamScheduleDataModel) event;
            model.setIsMarkAsDone(done);
            TableExamSchedule table = new TableExamSchedule();
            table.openDB(this);
            // The entry is a copy built in toExamEntry, so the change reaches the list only
            // through the reload at the end of this method.
            table.updateSingleExam(model);
            table.closeDB();
        } else if (event instanceof TableStudyScheduleDataModel) {
            TableStudyScheduleDataModel model = (TableStudyScheduleDataModel) event;
            model.setIsMarkAsDone(done);
            TableStudySchedule table = new TableStudySchedule();
            table.openDB(this);
            table.updateStudySchedule(model);
            table.closeDB();
        } else if (event instanceof TableHolidaysDataModel) {
            TableHolidaysDataModel model = (TableHolidaysDataModel) event;
            model.setIsMarkAsDone(done);
            TableHolidays table = new TableHolidays();
            table.openDB(this);
            // updateHoliday takes the row id before the profile id, while updateReminder below
            // takes the profile id first.
            table.updateHoliday(model.getId(), model.getProfileId(), model);
            table.closeDB();
        } else if (event instanceof TableReminderDataModel) {
            TableReminderDataModel model = (TableReminderDataModel) event;
            model.setIsMarkAsDone(done);
            TableReminder table = new TableReminder();
            table.openDB(this);
            table.updateReminder(model.getProfileId(), model.getId(), model);
            table.closeDB();
        }
        // Only the day list is reloaded; the calendar marks are not recomputed after a done
        // change.
        showEventsOf(mCalendarView.getSelectedDate());
    }

    private void confirmDelete(final Object event) {
        if (event == null)
            return;
        Utils.showSchedulerDeleteAlert(this, new AlertActionCallback() {
            @Override
            public void positive() {
                deleteEvent(event);
                // A full refresh follows the delete, so the calendar cell loses its mark once the
                // day has nothing left.
                refresh();
            }

            @Override
            public void negative() {
            }
        }, getString(R.string.delete_scheduler_event));
    }

    /**
     * Deletes the row's event and cancels its alarm. An exam entry removes that exam from its day;
     * a day left without exams is marked removed (-1), and an exam schedule without days left is
     * deleted.
     */
    private void deleteEvent(Object event) {
        CreateAlarmNotification alarms = CreateAlarmNotification.getInstance(this);
        if (event instanceof TableExamScheduleDataModel) {
            deleteExam((TableExamScheduleDataModel) event, alarms);
        } else if (event instanceof TableStudyScheduleDataModel) {
            TableStudyScheduleDataModel model = (TableStudyScheduleDataModel) event;
            TableStudySchedule table = new TableStudySchedule();
            table.openDB(this);
            table.deleteStudySchedule(model);
            table.closeDB();
            // Each removal uses the record's id plus a per-kind code: 1089 study, 1045 holiday,
            // 1023 reminder, 1067 exam. The reminder code 1023 matches the one
            // renewBirthdaysAndAnniversaries uses when it sets alarms.
            alarms.removeAlarm(this, model.getStudyId(), 1089);
        } else if (event instanceof TableHolidaysDataModel) {
            TableHolidaysDataModel model = (TableHolidaysDataModel) event;
            TableHolidays table = new TableHolidays();
            table.openDB(this);
            table.deleteRecord(model);
            table.closeDB();
            alarms.removeAlarm(this, model.getId(), 1045);
        } else if (event instanceof TableReminderDataModel) {
            TableReminderDataModel model = (TableReminderDataModel) event;
            TableReminder table = new TableReminder();
            table.openDB(this);
            table.deleteRecord(model);
            table.closeDB();
            alarms.removeAlarm(this, model.getId(), 1023);
        }
    }

    private void deleteExam(TableExamScheduleDataModel entry, CreateAlarmNotification alarms) {
        TableExamSchedule table = new TableExamSchedule();
        table.openDB(this);
        ArrayList<SingleExam> exams = entry.getExams();
        // A day with more than one exam loses only this exam and its alarm. For example, deleting
        // Math from a day with Math and Physics leaves Physics. A day-only entry has no exam id,
        // so it always takes the branch below.
        if (entry.getExamId() != null && exams != null && exams.size() > 1) {
            table.deleteExam(entry);
            alarms.removeAlarm(this, entry.getExamId(), 1067);
        } else {
            // Every exam alarm of the day is cancelled before the day's exam list is replaced.
            if (exams != null) {
                for (SingleExam exam : exams) {
                    if (exam != null)
                        alarms.removeAlarm(this, exam.getExamId(), 1067);
                }
            }
            // The day is kept as a removed row rather than deleted: it holds one blank exam under
            // a new numeric id and gets a mark of -1.
            ArrayList<SingleExam> blank = new ArrayList<>();
            SingleExam blankExam = new SingleExam();
            blankExam.setExamId("" + (int) System.nanoTime());
            blank.add(blankExam);
            entry.setExams(blank);
            entry.setIsMarkAsDone(-1);
            table.updateDeletedRecordForDate(entry.getId(), entry.getDate(), entry);

            boolean hasDaysLeft = false;
            // Any day of this event with a mark other than -1 keeps the event alive. When every
            // day is -1, the whole event is deleted for this profile.
            for (TableExamScheduleDataModel day : table.getAllExamsByEventId(entry.getEventId(), mUserID, false)) {
                if (day.getIsMarkAsDone() != -1) {
                    hasDaysLeft = true;
                    break;
                }
            }
            if (!hasDaysLeft)
                table.deleteCompleteEvent(entry.getEventId(), mUserID);
        }
        table.closeDB();
    }

    /**
     * Birthdays (2) and anniversaries (3) come back every year: one whose date has passed moves
     * to its next date, is no longer done, and gets its alarm again.
     */
    private void renewBirthdaysAndAnniversaries() {
        Calendar today = Calendar.getInstance();
        // Today is taken at midnight, so a date equal to today is not "before" and is not moved.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        TableReminder table = new TableReminder();
        table.openDB(this);
        for (TableReminderDataModel model : table.getAnniversaryORBirthday(mUserID)) {
            Calendar date = parseDate(model.getStartDate());
            // Unparsable dates, and dates from today onward, are left unchanged.
            if (date == null || !date.before(today))
                continue;
            // Years are added until the date is no longer in the past. For example, March 5 with
            // today on March 10 moves year by year until it is March 5 of next year. A February 29
            // lands on February 28 in a non-leap year, because Calendar.add clamps the day.
            while (date.before(today))
                date.add(Calendar.YEAR, 1);
            String newDate = toDateString(date);
            model.setStartDate(newDate);
            // Start and end are both set to the new date, in text form and in the encoded form
            // from Utils.encodeDateFormat.
            model.setStartDateValue(Utils.encodeDateFormat(newDate));
            model.setEndDate(newDate);
            model.setEndDateValue(Utils.encodeDateFormat(newDate));
            model.setIsMarkAsDone(0);
            table.updateAnniversaryORBirthday(model.getId(), model);
            // No alarm is set when the stored snooze time is -1. Otherwise the new day, month and
            // year are passed with reminder code 1023, the code deleteEvent uses to remove
            // reminder alarms.
            if (preferences.getSnoozeTime() != -1) {
                CreateAlarmNotification.getInstance(this).setNotificationAlarm(date.get(Calendar.DAY_OF_MONTH),
                        date.get(Calendar.MONTH), date.get(Calendar.YEAR), 0, 0, true,
                        preferences.getSnoozeTime(), model.getTitle(), model.getId(), model.getNote(), 1023);
            }
        }
        table.closeDB();
    }

    /**
     * "M/D/YYYY", or null when the text is not such a date.
     */
    private Calendar parseDate(String date) {
        if (date == null)
            return null;
        String[] parts = date.split("/");
        if (parts.length != 3)
            return null;
        try {
            Calendar calendar = Calendar.getInstance();
            // clear() zeroes every field, so a parsed date sits at midnight and compares correctly
            // with today.
            calendar.clear();
            // Example: "3/5/2024" gives year 2024, month index 2 (Calendar months start at 0) and
            // day 5. Calendar is lenient by default, so out-of-range parts roll over instead of
            // failing.
            calendar.set(Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[0].trim()) - 1,
                    Integer.parseInt(parts[1].trim()));
            return calendar;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private String toDateString(Calendar calendar) {
        // Calendar months start at 0, hence the +1. No zero padding is added, so March 5 starts
        // "3/5/", the same form parseDate reads and the tables are queried with.
        return (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH) + "/"
                + calendar.get(Calendar.YEAR);
    }

    @Override
    public void onMonthChanged(Date date) {
        // A new month needs fresh cell marks and the list for the selected day, so the full
        // refresh runs.
        refresh();
    }

    @Override
    public void onDayLongPress(Date date) {
        // A long-pressed day only replaces the list; the calendar marks are left as they are.
        showEventsOf(date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so returning from any of the four editors always
        // refreshes, even after a cancel.
        if (requestCode == REQUEST_EXAM || requestCode == REQUEST_STUDY
                || requestCode == REQUEST_REMINDER || requestCode == REQUEST_HOLIDAY) {
            refresh();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        Utils.animLeftToRight(this);
    }
}
