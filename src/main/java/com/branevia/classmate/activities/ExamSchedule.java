/*
 * Lets the user create, edit or view an exam schedule that spans several days, where each day in
 * the chosen date range becomes one TableExamScheduleDataModel holding a list of SingleExam
 * entries. onCreate reads the intent extras and builds the toolbar. fetchSubjects then makes sure
 * the local subject table has rows, asking the server when it is empty, and after that calls
 * initViews, which picks one of four modes from the event id and the view and notification flags.
 * The date pickers rebuild mExamList, which is shared with ExamScheduleAdapter, so that it holds
 * one entry per day from start to end. The toolbar save action checks the title, dates and exam
 * fields, assigns ids, sets reminder alarms, writes through TableExamSchedule and finishes with
 * result 1111.
 */
package com.branevia.classmate.activities;

import com.branevia.classmate.constants.WSConstant;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.branevia.classmate.R;
import com.branevia.classmate.adapters.ExamScheduleAdapter;
import com.branevia.classmate.database.TableExamSchedule;
import com.branevia.classmate.database.TableSubjects;
import com.branevia.classmate.interfaces.AlertActionCallback;
import com.branevia.classmate.models.SingleExam;
import com.branevia.classmate.models.SubjectDataModel;
import com.branevia.classmate.models.TableExamScheduleDataModel;
import com.branevia.classmate.parser.ParseResponse;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.CreateAlarmNotification;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.ProfileImageDownloader;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.Utils;
import com.branevia.classmate.utils.ws_manager.IWSRequest;
import com.branevia.classmate.utils.ws_manager.WSRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Holds both the form state and the click and text-change handlers. adapter stays null until
 * initViews runs, so the date and text handlers below depend on that setup having finished.
 */
public class ExamSchedule extends BaseActivity implements View.OnClickListener, TextWatcher {
    private static final String TAG = ExamSchedule.class.getSimpleName();
    private TextView examFrom;
    private TextView examTo;
    private TextView examPeriod;
    private TextView saveExamSchedule;
    private RecyclerView examList;
    private EditText examTitle;
    /**
     * Id of the schedule being viewed or edited, read from the "edit_schedule" extra. Null means a
     * new schedule is being created, and most branches in this class switch on that.
     */
    private String mExamScheduleEventId;
    private RecyclerView.SmoothScroller mSmoothScroller;
    private ImageView imgViewProfile;
    private String mUserID;
    private SharedPreferences preferences;
    private ImageView fromButton, toButton, imageDelete;
    /**
     * Start and end of the range as month/day/year strings. When set from the picker they have no
     * zero padding, so picker month index 2 and day 5 give "3/5/" followed by the year. In edit
     * and view modes they are read from the first stored day instead.
     */
    private String startDateStr;
    private String endDateStr;
    private RelativeLayout schdl_rellayout_date_from, schdl_rellayout_date_to;
    /**
     * Both come from intent extras in init. viewVariable selects read-only mode, and when
     * notificationVariable is also set, the table query gets a different last argument.
     */
    public boolean notificationVariable;
    public boolean viewVariable;
    /**
     * Holds one entry per day of the range, in date order when datesToAdd builds it. After
     * initViews it is only changed in place and never reassigned, so it stays the object that was
     * handed to the adapter.
     */
    private ArrayList<TableExamScheduleDataModel> mExamList;
    public ExamScheduleAdapter adapter;
    private Handler mSoftKeypadHandler = new Handler();
    private Runnable mSoftKeypadRunnable;
    /**
     * Public flag; when it is true, the non-prompting back path sets result 1111 before finishing.
     */
    public boolean isDelete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. init must read the preferences and extras first, initActionbar must
        // find the toolbar views that initViews later shows or hides, and fetchSubjects ends every
        // one of its paths by calling initViews.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_schedule);
        Utils.setStatusBarColor(this, R.color.colorSchedulerBG);
        init();
        initActionbar();
        fetchSubjects();
        new UpshotHelper().createScreenViewEvent("Exam Scheduler Screen",false);
    }

    private void init() {
        // The profile id read here scopes every table query and delete on this screen. With no
        // extras, all three mode values keep their defaults, which means create mode.
        preferences = SharedPreferences.getInstance(this);
        mUserID = preferences.getProfileId();
        Bundle b = getIntent().getExtras();
        if (b != null) {
            notificationVariable = b.getBoolean("notification_schedule");
            mExamScheduleEventId = b.getString("edit_schedule", null);
            viewVariable = b.getBoolean("view_schedule");
        }
    }

    public void getResult() {
        mSoftKeypadHandler.postDelayed(mSoftKeypadRunnable, 200);
        mSoftKeypadRunnable = new Runnable() {
            @Override
            public void run() {
                examList.scrollToPosition(0);
                examList.smoothScrollToPosition(0);
                examList.getLayoutManager().scrollToPosition(0);
            }
        };
        mSoftKeypadHandler.removeCallbacks(mSoftKeypadRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the toolbar profile picture on each resume, using the thread pool executor.
        // imgViewProfile is already set at this point because onCreate runs initActionbar before
        // the first resume.
        new ProfileImageDownloader(this, imgViewProfile, 70).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, preferences.getUserProfilePic());
    }

    private void initActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(R.color.colorAddSchedulerBlue);
        setSupportActionBar(toolbar);
        FontTextView tvTitle = (FontTextView) toolbar.findViewById(R.id.textview_toolbar_title);
        tvTitle.setText(getString(R.string.title_sheduler));
        // The save view is relabelled as Done and starts hidden. initViews shows it in edit and
        // view modes; in create mode, onTextChanged shows it once the title is typed.
        saveExamSchedule = (TextView) toolbar.findViewById(R.id.textview_toolbar_save);
        saveExamSchedule.setAllCaps(true);
        saveExamSchedule.setText(getString(R.string.alert_done));
        saveExamSchedule.setVisibility(View.GONE);

        imgViewProfile = (ImageView) toolbar.findViewById(R.id.imgview_toolbar_profile);
        imgViewProfile.setVisibility(View.VISIBLE);
        imageDelete = (ImageView) toolbar.findViewById(R.id.imageview_toolbar_delete);
        imageDelete.setOnClickListener(this);
        imgViewProfile.setOnClickListener(this);
        saveExamSchedule.setOnClickListener(this);

        //for back navigation
        toolbar.setNavigationIcon(R.drawable.ic_back);

        //for logo navigation-->Logo navigates to home
        toolbar.setLogo(R.drawable.clogo);
        // changing toolbar background
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorSchedulerBG));
        // A logo click goes straight to the home screen. The navigation icon goes through
        // onBackPressed, so the unsaved-changes prompt can run there.
        View tempView = Utils.getToolbarLogoIcon(toolbar);
        tempView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.navigateToHome(ExamSchedule.this);
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A title click finishes directly, so it skips both the unsaved-changes prompt and any
        // result code.
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Utils.animLeftToRight(ExamSchedule.this);
            }
        });
    }

    private void initViews() {
        examPeriod = (TextView) findViewById(R.id.textview_inc_title_date_schedule_set_period);
        examPeriod.setText(getString(R.string.set_exam_period));
        examFrom = (TextView) findViewById(R.id.textview_inc_title_date_schedule_from_value);
        examTo = (TextView) findViewById(R.id.textview_inc_title_date_schedule_to_value);
        fromButton = (ImageView) findViewById(R.id.imgbtn_inc_title_date_schedule_from);
        fromButton.setOnClickListener(this);
        toButton = (ImageView) findViewById(R.id.imgbtn_inc_title_date_schedule_to);
        toButton.setOnClickListener(this);
        schdl_rellayout_date_from = (RelativeLayout) findViewById(R.id.schdl_rellayout_date_from);
        schdl_rellayout_date_to = (RelativeLayout) findViewById(R.id.schdl_rellayout_date_to);
        schdl_rellayout_date_from.setOnClickListener(this);
        schdl_rellayout_date_to.setOnClickListener(this);

        // The list starts empty in every mode; in the three modes that have an event id, the table
        // query below replaces it.
        examList = (RecyclerView) findViewById(R.id.rv_exam_list);
        mExamList = new ArrayList<>();

        examTitle = (EditText) findViewById(R.id.et_exam_name);
        // Four modes are checked in order: read-only opened from a notification, read-only,
        // editing an existing schedule, and creating a new one. The two read-only modes disable
        // the title, dates and list and turn the save view into a close button. Edit mode keeps
        // the fields editable and offers delete, and create mode starts with an empty list.
        if (mExamScheduleEventId != null && viewVariable && notificationVariable) {
            imageDelete.setVisibility(View.GONE);
            fromButton.setClickable(false);
            toButton.setClickable(false);
            TableExamSchedule tableExamSchedule = new TableExamSchedule();
            tableExamSchedule.openDB(this);
            // Only this notification branch passes true as the last query argument; the other two
            // event-id branches pass false.
            mExamList = tableExamSchedule.getAllExamsByEventId(mExamScheduleEventId, mUserID, true);
            // An empty result, or a first day with no title, is treated as a deleted schedule. The
            // user is told, and the screen closes before any view is filled.
            if ((mExamList == null) || (mExamList != null && mExamList.size() == 0) || (mExamList.get(0) != null && mExamList.get(0).getTitle() == null)) {
                Toast.makeText(getString(R.string.exam_deleted), false);
                finish();
                return;
            }
            tableExamSchedule.closeDB();
            adapter = new ExamScheduleAdapter(this, mExamList, mUserID, mExamScheduleEventId);
            examList.setLayoutManager(new LinearLayoutManager(this));
            examList.setAdapter(adapter);
            examList.setEnabled(false);
            // Title and range are read from the first day only, because the save action writes the
            // same title and range into every day.
            examTitle.setText(mExamList.get(0).getTitle());
            examTitle.setEnabled(false);
            startDateStr = mExamList.get(0).getStartDate();
            examFrom.setText(Utils.formatDateInDMY(startDateStr));
            schdl_rellayout_date_from.setEnabled(false);
            endDateStr = mExamList.get(0).getEndDate();
            examTo.setText(Utils.formatDateInDMY(endDateStr));
            schdl_rellayout_date_to.setEnabled(false);
            examPeriod.setEnabled(false);
            saveExamSchedule.setVisibility(View.VISIBLE);
            imgViewProfile.setVisibility(View.GONE);
            AppLog.log(TAG, "viewmode startDateStr++++pppp " + startDateStr);
            AppLog.log(TAG, "viewmode formatDateInDMY(startDateStr)++++pppp " + Utils.formatDateInDMY(startDateStr));
            AppLog.log(TAG, "viewmode endDateStr+++pppp " + endDateStr);
            AppLog.log(TAG, "viewmode formatDateInDMY(endDateStr)++++pppp " + Utils.formatDateInDMY(endDateStr));

        } else if (mExamScheduleEventId != null && viewVariable) {
            // Same read-only setup as the branch above; only the query flag differs.
            imageDelete.setVisibility(View.GONE);
            fromButton.setClickable(false);
            toButton.setClickable(false);
            TableExamSchedule tableExamSchedule = new TableExamSchedule();
            tableExamSchedule.openDB(this);
            mExamList = tableExamSchedule.getAllExamsByEventId(mExamScheduleEventId, mUserID,false);
            if (mExamList == null || mExamList.size() == 0 || mExamList.get(0).getTitle() == null) {
                Toast.makeText(getString(R.string.exam_deleted), false);
                finish();
                return;
            }
            tableExamSchedule.closeDB();
            adapter = new ExamScheduleAdapter(this, mExamList, mUserID, mExamScheduleEventId);
            examList.setLayoutManager(new LinearLayoutManager(this));
            examList.setAdapter(adapter);
            examList.setEnabled(false);
            examTitle.setText(mExamList.get(0).getTitle());
            examTitle.setEnabled(false);
            startDateStr = mExamList.get(0).getStartDate();
            examFrom.setText(Utils.formatDateInDMY(startDateStr));
            schdl_rellayout_date_from.setEnabled(false);
            endDateStr = mExamList.get(0).getEndDate();
            examTo.setText(Utils.formatDateInDMY(endDateStr));
            schdl_rellayout_date_to.setEnabled(false);
            examPeriod.setEnabled(false);
            saveExamSchedule.setVisibility(View.VISIBLE);
            imgViewProfile.setVisibility(View.GONE);
            AppLog.log(TAG, "viewmode startDateStr++++pppp " + startDateStr);
            AppLog.log(TAG, "viewmode formatDateInDMY(startDateStr)++++pppp " + Utils.formatDateInDMY(startDateStr));
            AppLog.log(TAG, "viewmode endDateStr+++pppp " + endDateStr);
            AppLog.log(TAG, "viewmode formatDateInDMY(endDateStr)++++pppp " + Utils.formatDateInDMY(endDateStr));
        } else if (mExamScheduleEventId != null) {
            // Edit mode: the fields stay enabled and delete is shown. No text watcher is attached,
            // so the save view is made visible right away instead.
            imageDelete.setVisibility(View.VISIBLE);
            TableExamSchedule tableExamSchedule = new TableExamSchedule();
            tableExamSchedule.openDB(this);
            mExamList = tableExamSchedule.getAllExamsByEventId(mExamScheduleEventId, mUserID,false);
            tableExamSchedule.closeDB();
            adapter = new ExamScheduleAdapter(this, mExamList, mUserID, mExamScheduleEventId);
            examList.setLayoutManager(new LinearLayoutManager(this));
            examList.setAdapter(adapter);
            if (mExamList == null || mExamList.size() == 0 || mExamList.get(0).getTitle() == null) {
                Toast.makeText(getString(R.string.exam_deleted), false);
                finish();
                return;
            }
            examTitle.setText(mExamList.get(0).getTitle());
            startDateStr = mExamList.get(0).getStartDate();
            examFrom.setText(Utils.formatDateInDMY(startDateStr));
            endDateStr = mExamList.get(0).getEndDate();
            examTo.setText(Utils.formatDateInDMY(endDateStr));
            saveExamSchedule.setVisibility(View.VISIBLE);
            imgViewProfile.setVisibility(View.GONE);
        } else {
            // Create mode: the watcher attached here reveals the save view and keeps adapter.title
            // in step with the typed title.
            adapter = new ExamScheduleAdapter(this, mExamList, mUserID, mExamScheduleEventId);
            examList.setLayoutManager(new LinearLayoutManager(this));
            examList.setAdapter(adapter);
            examTitle.addTextChangedListener(this);
            imageDelete.setVisibility(View.GONE);
        }
        // Nested scrolling is turned off so the list moves with its enclosing layout instead of
        // scrolling on its own.
        examList.setNestedScrollingEnabled(false);
        mSmoothScroller = new LinearSmoothScroller(this) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_toolbar_delete:
                // After the confirm dialog, every day of this event is deleted for the current
                // profile. The screen then closes with result 1111, the same code the save paths
                // use.
                Utils.showSchedulerDeleteAlert(this, new AlertActionCallback() {
                    @Override
                    public void positive() {
                        TableExamSchedule tableExamSchedule = new TableExamSchedule();
                        tableExamSchedule.openDB(ExamSchedule.this);
                        tableExamSchedule.deleteCompleteEvent(mExamScheduleEventId, preferences.getProfileId());
                        tableExamSchedule.closeDB();
                        setResult(1111);
                        finish();
                        Utils.animLeftToRight(ExamSchedule.this);
                    }

                    @Override
                    public void negative() {
                    }
                }, getString(R.string.delete_exam_schedule));
                break;
            case R.id.imgview_toolbar_profile:
                // A stored phone number of -1 opens the profile chooser; any other value opens the
                // profiles dashboard.
                if (preferences.getPhoneNumber() == -1) {
                    navigateToNextPage(ProfileChooser.class, null, false);
                } else {
                    navigateToNextPage(ProfilesDashboardActivity.class, null, false);
                }
                break;
            case R.id.imgbtn_inc_title_date_schedule_from:
            case R.id.schdl_rellayout_date_from:
                getDateFromPicker(examFrom, 1);
                adapter.startDate = startDateStr;
                break;
            case R.id.imgbtn_inc_title_date_schedule_to:
            case R.id.schdl_rellayout_date_to:
                // A start date can always be picked. An end date needs a start date first, because
                // assignEndDate splits startDateStr.
                if (TextUtils.isEmpty(examFrom.getText())) {
                    Toast.makeText(getString(R.string.msg_start_date_input_validation), false);
                } else {
                    getDateFromPicker(examTo, 0);
                    adapter.endDate = endDateStr;
                }
                break;
            case R.id.textview_toolbar_save:
                /**
                 * Firebase Analytics event for the exam schedule screen
                 */
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                // The analytics event is logged on every tap of the save view, in all modes,
                // before any validation.
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "exam schedule");
                mFirebaseAnalytics.logEvent("exam_schedule_screen", bundle);
                // In the read-only modes, Done only closes the screen and nothing is written.
                if ((viewVariable == true) && (mExamScheduleEventId != null)) {
                    finish();
                    Utils.animLeftToRight(this);
                } else if (mExamScheduleEventId != null) {
                    // Edit save: each day from the adapter gets the typed title, ids for exams
                    // that have none, alarms where possible, the event id if it is missing, and
                    // the displayed dates converted back for storage. The whole list is then
                    // written with updateExamScheduleByEventId.
                    if (validateExamSchedule()) {
                        TableExamSchedule tableExamSchedule = new TableExamSchedule();
                        tableExamSchedule.openDB(this);
                        ArrayList<TableExamScheduleDataModel> examScheduleItems = adapter.getExamScheduleItems();
                        for (int i = 0; i < examScheduleItems.size(); i++) {
                            ArrayList<SingleExam> singleExams = examScheduleItems.get(i).getExams();
                            ArrayList<SingleExam> singleExamsTemp = new ArrayList<>();
                            examScheduleItems.get(i).setTitle(examTitle.getText().toString());
                            // singleExams may be null. The loop condition then skips it, and the
                            // null list is left as it is below.
                            for (int j = 0; singleExams != null && j < singleExams.size(); j++) {
                                SingleExam singleExam = singleExams.get(j);
                                if (singleExam.getExamId() == null) {
                                    singleExam.setExamId(regenerateUniqueIdForExams());
                                }
                                singleExamsTemp.add(singleExam);
                                // An alarm is set only for an exam that has a subject and a start
                                // time while the stored snooze time is not -1. The day's alarm
                                // flag is then set to 0; otherwise it is set to 1.
                                if (singleExam.getSubject() != null && singleExam.getStartTime() != null && preferences.getSnoozeTime() != -1) {
                                    setCalenderForAlarm(mExamList.get(i), singleExam);
                                    mExamList.get(i).setIsAlarmActive(0);
                                } else {
                                    mExamList.get(i).setIsAlarmActive(1);
                                }
                            }
                            if (singleExams != null) {
                                examScheduleItems.get(i).setExams(singleExamsTemp);
                            }
                            // A day whose mark-as-done value is -1 is reset to 0 and rewritten
                            // with updateDeletedRecordForDate. This happens once the day holds
                            // more than one exam, or its first exam has a subject, start time or
                            // end time.
                            if (examScheduleItems.get(i).getIsMarkAsDone() == -1) {
                                ArrayList<SingleExam> items = examScheduleItems.get(i).getExams();
                                if (items != null && (items.size() > 1 || items.get(0).getSubject() != null || items.get(0).getStartTime() != null || items.get(0).getEndTime() != null)) {
                                    examScheduleItems.get(i).setIsMarkAsDone(0);
                                    tableExamSchedule.updateDeletedRecordForDate(examScheduleItems.get(i).getId(), examScheduleItems.get(i).getDate(), examScheduleItems.get(i));
                                }
                            }
                            if (examScheduleItems.get(i).getEventId() == null) {
                                examScheduleItems.get(i).setEventId(mExamScheduleEventId);
                            }
                            // Both dates are converted by formatDateInDDMMYYYY from the text shown
                            // on screen, not taken from startDateStr and endDateStr.
                            examScheduleItems.get(i).setStartDate(Utils.formatDateInDDMMYYYY(examFrom.getText().toString()));
                            examScheduleItems.get(i).setEndDate(Utils.formatDateInDDMMYYYY(examTo.getText().toString()));
                        }
                        tableExamSchedule.updateExamScheduleByEventId(examScheduleItems);
                        tableExamSchedule.closeDB();
                        setResult(1111);
                        finish();
                        Utils.animLeftToRight(this);
                    }
                } else {
                    // Create save: one new event id is shared by every day, every exam gets a
                    // fresh id, and the whole list is inserted with insertAllValues.
                    if (validateExamSchedule()) {
                        TableExamSchedule tableExamSchedule = new TableExamSchedule();
                        tableExamSchedule.openDB(this);
                        String eventID = getNanotimeForEventId();
                        for (int i = 0; i < mExamList.size(); i++) {
                            ArrayList<SingleExam> singleExams = mExamList.get(i).getExams();
                            ArrayList<SingleExam> singleExamsTemp = new ArrayList<>();
                            mExamList.get(i).setEventId(eventID);
                            mExamList.get(i).setTitle(examTitle.getText().toString());
                            for (int j = 0; singleExams != null && j < singleExams.size(); j++) {
                                SingleExam singleExam = singleExams.get(j);
                                // Unlike the edit path, every exam gets a new id here, replacing
                                // the placeholder ids that datesToAdd set with generateId.
                                singleExam.setExamId(regenerateUniqueIdForExams());
                                singleExamsTemp.add(singleExam);
                                if (singleExam.getSubject() != null && singleExam.getStartTime() != null && preferences.getSnoozeTime() != -1) {
                                    setCalenderForAlarm(mExamList.get(i), singleExam);
                                    mExamList.get(i).setIsAlarmActive(0);
                                } else {
                                    mExamList.get(i).setIsAlarmActive(1);
                                }
                            }
                            if (singleExams != null) {
                                mExamList.get(i).setExams(singleExamsTemp);
                            }
                            // Create mode stores the picker strings directly, while the edit path
                            // converts the displayed text instead.
                            mExamList.get(i).setStartDate(startDateStr);
                            mExamList.get(i).setEndDate(endDateStr);
                        }
                        tableExamSchedule.insertAllValues(mExamList);
                        tableExamSchedule.closeDB();
                        setResult(1111);
                        finish();
                        Utils.animLeftToRight(this);
                    }
                }
                break;
        }
    }

    /**
     * Event and day ids come from System.nanoTime cast to int, so the decimal string keeps only
     * the low 32 bits and can be negative.
     */
    private String getNanotimeForEventId() {
        return (int) System.nanoTime() + "";
    }

    /**
     * Uses the same scheme as the event id. The string must stay numeric, because
     * setCalenderForAlarm parses it with Long.parseLong to get the int it passes to
     * setMultipleNotificationAlarm.
     */
    private String regenerateUniqueIdForExams() {
        return (int) System.nanoTime() + "";
    }

    /**
     * Stops at the first failure and shows a single toast. The checks run in this order: all three
     * fields empty, the title pattern, the start date, the end date, then the exam fields. For
     * example, the title "Mid term 2" with both dates set goes on to verifyExamsList, while
     * "Mid-term" fails on the hyphen. An empty title with dates set also gets the title message.
     */
    private boolean validateExamSchedule() {
        if (TextUtils.isEmpty(examTitle.getText()) && TextUtils.isEmpty(examFrom.getText()) && TextUtils.isEmpty(examTo.getText())) {
            Toast.makeText(getString(R.string.exam_details_validation),false);
            return false;
        } else if (!TextUtils.isEmpty(examTitle.getText()) && isValidExamSubjectName(examTitle.getText().toString(), 69)) {
            if (TextUtils.isEmpty(examFrom.getText())) {
                Toast.makeText(getString(R.string.exam_start_date_validation),false);
                return false;
            } else if (TextUtils.isEmpty(examTo.getText())) {
                Toast.makeText(getString(R.string.exam_end_date_validation),false);
                return false;
            } else if (!verifyExamsList()) {
                return false;
            }
        } else {
            Toast.makeText(getString(R.string.exam_title_validation), false);
            return false;
        }
        return true;
    }

    /**
     * Type 69 allows 1 to 50 letters, digits or whitespace, and type 83 allows 1 to 25.
     * String.matches needs the whole string to match, so a 51-character title or any punctuation
     * fails. Any other type returns false.
     */
    public boolean isValidExamSubjectName(String exam,final int type) {
        switch (type) {
            case 69: {
                return exam.matches("[A-Za-z0-9\\s]{1,50}");
            }
            case 83: {
                return exam.matches("[A-Za-z0-9\\s]{1,25}");
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Shows a date picker that opens on today, not on the field's current value. where 1 handles
     * the start date and any other value handles the end date. All checks and the rebuilding of
     * the day list happen in the callback after the user picks.
     */
    private void getDateFromPicker(final TextView tv_date, final int where) {
        Utils.hideDefaultKeyboard(this);
        final Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
                        // Built as month/day/year, using the zero-based picker month plus one and
                        // no padding; the split calls below and in assignEndDate expect this form.
                        String dateString = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
                        // Start date: with no end date yet, it is simply stored. Otherwise the new
                        // start is rejected when findDayValidForEvent returns below 0 or
                        // findDayDifference returns false. Only when both checks pass is the day
                        // list rebuilt for the new range.
                        if (where == 1) {
                            if (!TextUtils.isEmpty(examTo.getText()) && Utils.findDayValidForEvent(dateString, endDateStr) < 0) {
                                Toast.makeText(getString(R.string.date_from_validation_msg), false);
                            } else if (!TextUtils.isEmpty(examTo.getText()) && Utils.findDayValidForEvent(dateString, endDateStr) >= 0
                                    && !Utils.findDayDifference(dateString, endDateStr)) {
                                Toast.makeText(getString(R.string.exam_date_range_validation), false);
                            } else if (!TextUtils.isEmpty(examTo.getText()) && Utils.findDayValidForEvent(dateString, endDateStr) >= 0 &&
                                    Utils.findDayDifference(dateString, endDateStr)) {
                                startDateStr = dateString;
                                tv_date.setText(Utils.formatDateInDMY(startDateStr));
                                // calenderAddNext is set one day past the end so that datesToAdd,
                                // which stops when it reaches cal2, includes the end day.
                                // Calendar's lenient set rolls a day number one past the month's
                                // last day into the next month.
                                Calendar calenderAddNext = Calendar.getInstance();
                                Calendar calenderCreatedOn = Calendar.getInstance();
                                String[] date = startDateStr.split("/");
                                calenderCreatedOn.set(Integer.parseInt(date[2]),
                                        Integer.parseInt(date[0]) - 1, Integer.parseInt(date[1]));
                                String[] date1 = endDateStr.split("/");
                                calenderAddNext.set(Integer.parseInt(date1[2]), Integer.parseInt(date1[0]) - 1, Integer.parseInt(date1[1]) + 1);
                                datesToAdd(calenderCreatedOn, calenderAddNext);
                                adapter.notifyDataSetChanged();
                            } else {
                                startDateStr = dateString;
                                tv_date.setText(Utils.formatDateInDMY(startDateStr));
                            }
                            AppLog.log(TAG, "Changed Date Start " + tv_date.getText().toString());
                        } else {
                            // End date in edit mode: a changed value first asks for confirmation,
                            // because the rebuilt range replaces mExamList and stored days outside
                            // it are dropped. An unchanged value does nothing. In create mode the
                            // new value is applied at once.
                            if (mExamScheduleEventId != null && !endDateStr.equals((monthOfYear + 1) + "/" + dayOfMonth + "/" + year)) {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ExamSchedule.this, R.style.AlertDialogCustom);
                                alertDialogBuilder.setCancelable(false);
                                alertDialogBuilder.setMessage(getString(R.string.msg_delete_confirmation) + getString(R.string.msg_delete_confirmation_2));
                                alertDialogBuilder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        assignEndDate(tv_date, monthOfYear, dayOfMonth, year);
                                        adapter.notifyDataSetChanged();
                                        dialogInterface.dismiss();
                                    }
                                });

                                alertDialogBuilder.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });

                                // Consumes every key. Back dismisses the dialog like No, and
                                // because setCancelable(false) is set, taps outside cannot close
                                // it.
                                alertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                            dialog.dismiss();
                                        }
                                        return true;
                                    }
                                });
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            } else if (mExamScheduleEventId != null && endDateStr.equals((monthOfYear + 1) + "/" + dayOfMonth + "/" + year)) {
                                // end date unchanged, nothing to do
                            } else {
                                assignEndDate(tv_date, monthOfYear, dayOfMonth, year);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Days before today cannot be selected.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        // Blocks focus on the picker's inner fields, so dates are chosen by scrolling and cannot
        // be typed.
        datePickerDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        datePickerDialog.show();
    }
    /**
     * Checks the new end against startDateStr with the same two rules as the start picker. If both
     * pass, it stores the end and rebuilds the days from start through end; if not, nothing
     * changes. For example, a start on the 5th and an end on the 7th of the same month set cal1 to
     * the 5th and cal2 to the 8th, so three days are added. startDateStr must already be set,
     * which the end-date click handler checks first.
     */
    private void assignEndDate(TextView tv_date, int monthOfYear, int dayOfMonth, int year) {
        String endDate = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
        if (Utils.findDayValidForEvent(startDateStr, endDate) < 0) {
            Toast.makeText(getString(R.string.date_validation_msg), false);
        } else if (!Utils.findDayDifference(startDateStr, endDate)) {
            Toast.makeText(getString(R.string.exam_date_range_validation), false);
        } else {
            endDateStr = endDate;
            tv_date.setText(Utils.formatDateInDMY(endDateStr));

            AppLog.log(TAG, "Changed Date End " + tv_date.getText().toString());
            Calendar calenderAddNext = Calendar.getInstance();
            Calendar calenderCreatedOn = Calendar.getInstance();
            calenderAddNext.set(year, monthOfYear, dayOfMonth + 1);
            String[] date = startDateStr.split("/");
            calenderCreatedOn.set(Integer.parseInt(date[2]),
                    Integer.parseInt(date[0]) - 1, Integer.parseInt(date[1]));
            datesToAdd(calenderCreatedOn, calenderAddNext);
        }
    }

    /**
     * Schedules the reminder alarm for a single exam
     *
     * @param model the day entry holding the exam date
     * @param singleExam the exam holding subject and start time
     */
    private void setCalenderForAlarm(TableExamScheduleDataModel model, SingleExam singleExam) {
        // The stored day date is month/day/year, so the first part minus one gives Calendar's
        // zero-based month.
        String dateList[] = model.getDate().split("/");
        int monthOfYear = Integer.parseInt(dateList[0]) - 1;
        int dayOfMonth = Integer.parseInt(dateList[1]);
        int year = Integer.parseInt(dateList[2]);
        // The start time is split on a colon into hour and minute; for example, "14:30" gives 14
        // and 30.
        String startTime[] = singleExam.getStartTime().split(":");
        int hourStart = Integer.parseInt(startTime[0]);
        int minutesStart = Integer.parseInt(startTime[1]);
        // The exam id is parsed as a long and narrowed to int before being passed. The label joins
        // the exam schedule string and the subject with a hyphen.
        CreateAlarmNotification.getInstance(this).setMultipleNotificationAlarm(dayOfMonth, monthOfYear, year,
                hourStart, minutesStart, false, preferences.getSnoozeTime(), model.getTitle(), model.getEventId(),
                         getString(R.string.exam_schedule) + "-" + singleExam.getSubject(), (int) Long.parseLong(singleExam.getExamId()),
                    1067);
    }

    /**
     * Looks in mExamList for an existing day with the same date as the freshly built model, whose
     * id is always null when datesToAdd calls this. On a match, that existing day, with its exams
     * and id, is put into mTempExamList and true is returned.
     */
    private boolean isDataModelAvailableWithSameDate(TableExamScheduleDataModel model, ArrayList<TableExamScheduleDataModel> mTempExamList) {
        for (int i = 0; mExamList != null && i < mExamList.size(); i++) {
            if (model.getId() == null && model.getDate().equalsIgnoreCase(mExamList.get(i).getDate())) {
                mTempExamList.add(mExamList.get(i));
                return true;
            }
        }
        return false;
    }

    /**
     * Nanosecond clock truncated to int, used as the id of the placeholder exam on a newly added
     * day. Days added in one pass are made within a millisecond, so each needs its own id.
     */
    private String generateId() {
        return (int) System.nanoTime() + "";
    }

    /**
     * Rebuilds mExamList with one day per date, from cal1 up to but not including cal2, advancing
     * cal1 (the caller's object) one day at a time. Days already present are kept with their
     * exams, and new days get a single empty exam with a fresh id. The loop only ends when cal1
     * equals cal2 exactly, so cal1 must start on or before cal2.
     */
    private void datesToAdd(Calendar cal1, Calendar cal2) {
        ArrayList<TableExamScheduleDataModel> mTempExamList = new ArrayList<>();
        // Only year, month and day are compared, so the time of day that getInstance left in both
        // calendars does not matter.
        while (!(cal1.get(Calendar.YEAR) == (cal2.get(Calendar.YEAR)) &&
                cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
                cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH))) {
            TableExamScheduleDataModel model = new TableExamScheduleDataModel();
            model.setDate(cal1.get(Calendar.MONTH) + 1 + "/" + cal1.get(Calendar.DAY_OF_MONTH) + "/" + cal1.get(Calendar.YEAR));
            // Edit mode also gives each new day a nanoTime id; create mode leaves the day id
            // unset.
            if (mExamScheduleEventId != null) {
                if (!isDataModelAvailableWithSameDate(model, mTempExamList)) {
                    ArrayList<SingleExam> singleExams = new ArrayList<>();
                    SingleExam singleExam = new SingleExam();
                    singleExam.setExamId(generateId());
                    singleExams.add(singleExam);
                    model.setExams(singleExams);
                    if (model.getId() == null) {
                        model.setId(getNanotimeForEventId());
                    }
                    mTempExamList.add(model);
                }
            } else {
                // mExamScheduleEventId is always null in this branch, so this is the same reuse
                // check as in the edit branch.
                if ((mExamScheduleEventId == null) && isDataModelAvailableWithSameDate(model, mTempExamList)) {
                    // the existing entry for this date has already been added
                } else {
                    ArrayList<SingleExam> singleExams = new ArrayList<>();
                    SingleExam singleExam = new SingleExam();
                    singleExam.setExamId(generateId());
                    singleExams.add(singleExam);
                    model.setExams(singleExams);
                    mTempExamList.add(model);
                }
            }
            cal1.add(Calendar.DATE, 1);
        }
        // The list is emptied and refilled in place, keeping the same object that initViews passed
        // to the adapter. Days that fall outside the new range are dropped at this point.
        mExamList.clear();
        for (TableExamScheduleDataModel model : mTempExamList) {
            mExamList.add(model);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The watcher is attached only in create mode, so typing the title is what reveals the
        // save view there.
        saveExamSchedule.setVisibility(View.VISIBLE);
        imgViewProfile.setVisibility(View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Keeps the adapter's title in step with each edit of the title field.
        adapter.title = s.toString();
    }

    /**
     * Uses the local subject table when it has rows; otherwise it requests the subject list from
     * the server, sending the stored access token. initViews runs once on each path: at once when
     * subjects exist, in the finally block after a response, and at the end of the failure
     * handler. So the form appears even when the fetch or parse fails.
     */
    private void fetchSubjects() {
        TableSubjects tableSubject = new TableSubjects();
        tableSubject.openDB(this);
        ArrayList<SubjectDataModel.SubjectHolder> subjects = tableSubject.getSubjects(mUserID);
        tableSubject.closeDB();
        if (subjects == null || (subjects != null && subjects.size() == 0)) {
            HashMap<String, String> header = new HashMap<>();
            header.put("Accept", "application/json");
            header.put("Content-Type", "application/json");
            header.put("Authorization", preferences.getAccessToken());
            WSRequest.getInstance(this).setCancelable(true);
            WSRequest.getInstance(this).requestWithParam(4, WSConstant.URL_SUBJECTS, 0, header, null, true,
                    new IWSRequest() {
                        @Override
                        public void onSuccessResponse(String response) {
                            try {
                                // Parse and save errors, including a null subject list, are logged
                                // and swallowed, and the finally block still builds the form.
                                ParseResponse parseResponse = new ParseResponse(response, WSConstant.URL_SUBJECTS);
                                final SubjectDataModel dataModel = (SubjectDataModel) parseResponse.getModel();
                                saveIntoTableSubjects(dataModel.getSubjects());
                            } catch (Exception e) {
                                AppLog.errLog("Exception------: [768] ", e.getMessage());
                            } finally {
                                initViews();
                            }
                        }

                        @Override
                        public void onFailureResponse(VolleyError error) {
                            AppLog.errLog(TAG, "Exception------ : VolleyError :" + "[" + 776 + "] " + error);
                            // Only an authorization-denied message opens the verify dialog. Its
                            // neutral button starts token verification back to this screen class,
                            // but only when a phone number other than -1 is stored.
                            if (error != null && error.getMessage() != null && error.getMessage()
                                    .contains("Authorization has been denied for this request.")) {
                                Utils.displayVerifyProfileDialog(ExamSchedule.this,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (which == DialogInterface.BUTTON_NEUTRAL) {
                                                    if (preferences.getPhoneNumber() != -1) {
                                                        Utils.verifyAuthToken(ExamSchedule.this,
                                                                ExamSchedule.class);
                                                        Utils.animRightToLeft(ExamSchedule.this);
                                                    }
                                                }
                                            }
                                        });
                            }
                            initViews();
                        }
                    });
        } else {
            initViews();
        }
    }

    /**
     * Copies only the id and name from each server record, stamps the current user id and period
     * type 0, and inserts them all in one call.
     */
    private void saveIntoTableSubjects(ArrayList<SubjectDataModel.SubjectHolder> subjects) {
        ArrayList<SubjectDataModel.SubjectHolder> tempSubjects = new ArrayList<>();
        TableSubjects tableSubject = new TableSubjects();
        tableSubject.openDB(this);
        for (SubjectDataModel.SubjectHolder subject : subjects) {
            SubjectDataModel.SubjectHolder subjectRef = new SubjectDataModel.SubjectHolder();
            subjectRef.setUserId(mUserID);
            subjectRef.setSubjectID(subject.getSubjectID());
            subjectRef.setSubjectName(subject.getSubjectName());
            subjectRef.setPeriodType(0);
            tempSubjects.add(subjectRef);
        }
        tableSubject.insertSubjects(tempSubjects, this);
        tableSubject.closeDB();
    }

    @Override
    public void onBackPressed() {
        // While editing an existing schedule, confirm before leaving without saving
        if (viewVariable == false && mExamScheduleEventId != null) {
            Utils.showSchedulerUnsavedAlert(this, new AlertActionCallback() {
                @Override
                public void positive() {
                    // Setting viewVariable to true makes the second onBackPressed call take the
                    // plain finish branch, so the prompt does not come back.
                    viewVariable = true;
                    onBackPressed();
                }

                @Override
                public void negative() {
                }
            });
        } else {
            if (isDelete) {
                setResult(1111);
            }
            finish();
            Utils.animLeftToRight(this);
        }
    }

    /**
     * Checks that every exam with a subject has start and end times,
     * and every exam with a time has a subject
     */
    private boolean verifyExamsList() {
        // Empty strings count as missing. On the first exam that fails, the break leaves the inner
        // loop and the check after it returns, so only one toast is shown.
        boolean isValidList = true;
        for (TableExamScheduleDataModel model : mExamList) {
            for (SingleExam singleExam : model.getExams()) {
                // A subject whose start or end time is missing fails; for example, subject "Math"
                // with a start time but no end time shows the timing message.
                if (singleExam.getSubject() != null &&
                        "".equals(singleExam.getSubject()) == false && ((singleExam.getStartTime() == null ||
                        "".equals(singleExam.getStartTime())) || (singleExam.getEndTime() == null
                        || "".equals(singleExam.getEndTime())))) {
                    isValidList = false;
                    Toast.makeText(getString(R.string.please_enter_exam_timing_validation), false);
                    break;
                } else if ((singleExam.getSubject() == null || "".equals(singleExam.getSubject()))
                        && !((singleExam.getStartTime() == null || "".equals(singleExam.getStartTime()))
                        && (singleExam.getEndTime() == null || "".equals(singleExam.getEndTime())))) {
                    // An exam with no subject but at least one time set fails. An exam with
                    // neither subject nor times passes, which lets the empty placeholder exams
                    // from datesToAdd through.
                    isValidList = false;
                    Toast.makeText(getString(R.string.please_enter_exam_subject_validation), false);
                    break;
                }
            }
            if (isValidList == false) return isValidList;
        }
        return isValidList;
    }
}
