/*
 * Lets the user create, edit, view or delete a study schedule: a title plus a list of subject rows
 * held in mDataList and shown through StudyScheduleAdapter. onCreate reads the intent extras and
 * builds the toolbar, then fetchSubjects makes sure the local subject table is filled, fetching it
 * from the web service when it is empty, before initViews picks a mode and builds the list. Saving
 * validates the rows, stamps every row with the title, schedules alarms when a snooze time is set
 * and writes the rows to TableStudySchedule. Saving and deleting return result code 1112 to the
 * caller.
 */
package com.branevia.classmate.activities;

import com.branevia.classmate.constants.WSConstant;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.branevia.classmate.R;
import com.branevia.classmate.adapters.StudyScheduleAdapter;
import com.branevia.classmate.database.TableStudySchedule;
import com.branevia.classmate.database.TableSubjects;
import com.branevia.classmate.interfaces.AlertActionCallback;
import com.branevia.classmate.models.SubjectDataModel;
import com.branevia.classmate.models.TableStudyScheduleDataModel;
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
import java.util.HashMap;

/**
 * StudySchedule.java  class use for add subjects and provide the time for study activity
 */
public class StudySchedule extends BaseActivity implements View.OnClickListener, TextWatcher {

    private static final String TAG = "StudySchedule";
    /**
     * Only read in onBackPressed, where it makes a plain back press return result 1112; nothing in
     * this class sets it to true.
     */
    public boolean isDelete;
    /**
     * True when the schedule is opened read-only. It is also forced to true after the user
     * confirms leaving unsaved edits, so the next onBackPressed call takes the finishing branch.
     */
    public boolean viewVariable;
    public boolean notificationVariable;
    RecyclerView examList;
    private TextView saveReminder;
    private EditText studyTitle;
    private SharedPreferences preferences;
    private String id;
    /**
     * Rows of the schedule being built or edited. The adapter gets this same list, and validation
     * and saving read the first row as the reference entry.
     */
    private ArrayList<TableStudyScheduleDataModel> mDataList;
    private StudyScheduleAdapter adapter;
    private String mUserID;
    private ImageView imageDelete, imgViewProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_schedule);
        Utils.setStatusBarColor(this, R.color.colorSchedulerBG);
        init();
        initActionbar();
        fetchSubjects();
        new UpshotHelper().createScreenViewEvent("Study Scheduler Screen", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        new ProfileImageDownloader(StudySchedule.this,
                imgViewProfile, 70).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                preferences.getUserProfilePic());
    }

    private void init() {
        preferences = SharedPreferences.getInstance(this);
        mUserID = preferences.getProfileId();
        // Bundle.getBoolean returns false for a missing key, so a missing view or notification
        // extra means edit or new mode; a null id means a new schedule.
        Bundle intent = getIntent().getExtras();
        if (intent != null) {
            id = intent.getString("edit_schedule");
            viewVariable = intent.getBoolean("view_schedule");
            notificationVariable = intent.getBoolean("notification_schedule");
        }
    }

    private void initActionbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(R.color.colorAddSchedulerBlue);
        setSupportActionBar(toolbar);

        FontTextView textViewToolTitle = (FontTextView) toolbar.findViewById(R.id.textview_toolbar_title);
        textViewToolTitle.setText(getString(R.string.title_sheduler));
        saveReminder = (TextView) toolbar.findViewById(R.id.textview_toolbar_save);
        saveReminder.setText(getString(R.string.alert_done));
        saveReminder.setAllCaps(true);
        // The save button stays hidden until the title is edited or an existing schedule is
        // loaded.
        saveReminder.setVisibility(View.GONE);
        imgViewProfile = (ImageView) toolbar.findViewById(R.id.imgview_toolbar_profile);
        imgViewProfile.setVisibility(View.VISIBLE);
        imageDelete = (ImageView) toolbar.findViewById(R.id.imageview_toolbar_delete);
        imageDelete.setOnClickListener(this);
        imgViewProfile.setOnClickListener(this);
        saveReminder.setOnClickListener(this);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setLogo(R.drawable.clogo);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorSchedulerBG));

        Utils.getToolbarLogoIcon(toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.navigateToHome(StudySchedule.this);
            }
        });

        // Back goes through onBackPressed, which can ask about unsaved edits; tapping the title
        // below finishes at once without that prompt.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        textViewToolTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Utils.animLeftToRight(StudySchedule.this);
            }
        });
    }

    /**
     * Runs only after fetchSubjects has finished, whether the local table had subjects, the fetch
     * succeeded or the fetch failed. The text listener is added before the DB loaders call
     * setText, so loading a title also fires onTextChanged.
     */
    private void initViews() {
        studyTitle = findViewById(R.id.et_study_name);
        studyTitle.addTextChangedListener(this);
        examList = findViewById(R.id.rv_study_list);
        mDataList = new ArrayList<>();

        // Mode order matters: id with both flags is a notification view, id with only the view
        // flag is a database view, id alone is an edit, and no id is a new schedule.
        if (id != null && viewVariable && notificationVariable) {
            setStudyScheduleView(true);//for viewing study schedule from notification
        } else if (id != null && viewVariable) {
            setStudyScheduleView(false);//for viewing study schedule from database
        } else if (id != null) {
            setStudyScheduleFromDB();//for editing study schedule from database
        } else {
            TableStudyScheduleDataModel dataModel = new TableStudyScheduleDataModel();
            // Casting to int keeps only the low 32 bits of the clock value, so both the row id and
            // the study id are time-derived ints stored as strings.
            dataModel.setId(String.valueOf((int) System.currentTimeMillis()));
            dataModel.setProfileId(mUserID);
            dataModel.setTitle(null);
            dataModel.setStudyId(String.valueOf((int) System.nanoTime()));
            mDataList.add(mDataList.size(), dataModel);
            // A new schedule starts with one blank row, and the adapter is given that row's id as
            // the schedule id.
            adapter = new StudyScheduleAdapter(StudySchedule.this, mDataList, mUserID, mDataList.get(0).getId());
            imageDelete.setVisibility(View.GONE);
        }
        LinearLayoutManager llm = new LinearLayoutManager(this);
        examList.setLayoutManager(llm);
        examList.setAdapter(adapter);

    }

    /**
     * Returns null only before initViews has looked up the title field.
     */
    public String getStudyTitle() {
        if (studyTitle != null)
            return studyTitle.getText().toString();
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgview_toolbar_profile:
                // A stored phone number of -1 sends the user to ProfileChooser; any other value
                // opens the profiles dashboard.
                if (preferences.getPhoneNumber() == -1) {
                    navigateToNextPage(ProfileChooser.class, null, false);
                } else
                    navigateToNextPage(ProfilesDashboardActivity.class, null, false);
                break;
            case R.id.imageview_toolbar_delete:
                Utils.showSchedulerDeleteAlert(StudySchedule.this, new AlertActionCallback() {
                    @Override
                    public void positive() {
                        TableStudySchedule tableStudySchedule = new TableStudySchedule();
                        tableStudySchedule.openDB(StudySchedule.this);
                        // Removes the whole schedule identified by id for the current profile,
                        // then returns 1112 so the caller can refresh.
                        tableStudySchedule.deleteCompleteEvent(id, preferences.getProfileId());
                        tableStudySchedule.closeDB();
                        setResult(1112);
                        finish();
                        Utils.animLeftToRight(StudySchedule.this);
                    }

                    @Override
                    public void negative() {

                    }
                }, getString(R.string.delete_study_schedule));
                break;
            case R.id.textview_toolbar_save:
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "study schedule");
                mFirebaseAnalytics.logEvent("study_schedule_screen", bundle);
                // In view mode the save button only closes the screen; nothing is written.
                if (viewVariable && id != null) {
                    finish();
                    Utils.animLeftToRight(this);
                } else {
                    // Nothing is written, and the screen stays open, until validation passes;
                    // verifyStudyScheduleCreds shows its own toast on failure.
                    if (verifyStudyScheduleCreds()) {

                        TableStudySchedule tableStudySchedule = new TableStudySchedule();
                        tableStudySchedule.openDB(this);
                        if (id != null) {
                            // Every row gets the current title. Alarms are set only when a snooze
                            // time is stored, meaning any value other than -1.
                            for (TableStudyScheduleDataModel dataModel : mDataList) {
                                dataModel.setTitle(studyTitle.getText().toString());
                                if (preferences.getSnoozeTime() != -1) {
                                    setCalenderForAlarm(dataModel);
                                }
                            }
                            // Edits go through insertORUpdate because the rows already exist; a
                            // new schedule uses insertAllValues below.
                            tableStudySchedule.insertORUpdate(mDataList);
                        } else {
                            for (TableStudyScheduleDataModel dataModel : mDataList) {

                                dataModel.setTitle(studyTitle.getText().toString());
                                if (preferences.getSnoozeTime() != -1) {
                                    setCalenderForAlarm(dataModel);
                                }
                            }
                            tableStudySchedule.insertAllValues(mDataList);
                        }
                        tableStudySchedule.closeDB();
                        setResult(1112);
                        finish();
                        Utils.animLeftToRight(this);
                    }
                }
                break;
        }
    }

    /**
     * Turns one row into a notification alarm. The date is split on "/" and read as month, day,
     * year, and the start time is split on ":" as hour and minute. Text that does not fit these
     * shapes makes parseInt or the array index throw.
     */
    private void setCalenderForAlarm(TableStudyScheduleDataModel dataModel) {
        String[] dateStr = dataModel.getDate().split("/");
        // The month is passed zero-based: a first part of 3 becomes 2.
        int month = Integer.parseInt(dateStr[0]) - 1;
        int date = Integer.parseInt(dateStr[1]);
        int year = Integer.parseInt(dateStr[2]);
        String[] timeStr = dataModel.getStartTime().split(":");
        int hour = Integer.parseInt(timeStr[0]);
        int minute = Integer.parseInt(timeStr[1]);
        // The notification text is the study_schedule string, a space and the subject, with "-"
        // and the topic added only when the topic is non-empty. The row's study id, parsed as a
        // long and cast to int, is passed as the alarm's number.
        CreateAlarmNotification.getInstance(this).setMultipleNotificationAlarm(date, month,
                year, hour, minute, false, preferences.getSnoozeTime(), dataModel.getTitle(),
                dataModel.getId(), getString(R.string.study_schedule) + " " + dataModel.getSubject() +
                        ((dataModel.getTopic() != null && !dataModel.getTopic().isEmpty()) ?
                                "-" + dataModel.getTopic() : ""), (int) Long.parseLong(dataModel.getStudyId()), 1089);
    }

    /**
     * Returns true only when the form has some content, the title is non-empty and the adapter
     * accepts every row.
     */
    private boolean verifyStudyScheduleCreds() {
        TableStudyScheduleDataModel dataModel = mDataList.get(0);
        // The form counts as started if the title or any of subject, date, start time or end time
        // in the first row is non-empty. For example, an empty title with subject "Math" passes
        // this test but then fails the title check below with the title toast.
        if ((getStudyTitle() != null && !getStudyTitle().isEmpty()) ||
                (dataModel.getSubject() != null && !"".equals(dataModel.getSubject())) ||
                (dataModel.getDate() != null && !"".equals(dataModel.getDate())) ||
                (dataModel.getStartTime() != null && !"".equals(dataModel.getStartTime())) ||
                (dataModel.getEndTime() != null && !"".equals(dataModel.getEndTime()))) {
            if (TextUtils.isEmpty(studyTitle.getText())) {
                displayToast(getString(R.string.study_title_validation), false);
                return false;
            } else if (mDataList.size() == 0) {
                displayToast(getString(R.string.study_items_validation), false);
                return false;
            } else {
                // Row-level checks are left to the adapter, which holds the same list.
                if (adapter.verifyList()) {
                    return true;
                } else
                    return false;
            }
        } else {
            displayToast(getString(R.string.study_details_validation), false);
            return false;
        }
    }

    //fetch all the subjects
    private void fetchSubjects() {


        // Subjects are read from the local table first; the network is used only when that read
        // gives null or an empty list.
        TableSubjects tableSubjects = new TableSubjects();
        tableSubjects.openDB(this);
        ArrayList<SubjectDataModel.SubjectHolder> subjectList = tableSubjects.getSubjects(mUserID);
        tableSubjects.closeDB();
        if (subjectList == null || (subjectList != null && subjectList.size() == 0)) {
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Accept", "application/json");
            headers.put("Content-Type", "application/json");
            headers.put("Authorization", preferences.getAccessToken());
            // The access token from preferences is sent as the Authorization header with JSON
            // accept and content types.
            WSRequest.getInstance(StudySchedule.this).setCancelable(true);
            final String url = WSConstant.URL_SUBJECTS;
            WSRequest.getInstance(StudySchedule.this).requestWithParam(4, url,
                    0, headers, null, true, new IWSRequest() {
                        @Override
                        public void onSuccessResponse(String response) {
                            try {
                                ParseResponse parseResponse = new ParseResponse(response, url);
                                SubjectDataModel object = (SubjectDataModel) parseResponse.getModel();
                                // If parsing fails or the list is null, the exception is caught
                                // and logged, and the finally block still builds the views.
                                ArrayList<SubjectDataModel.SubjectHolder> subjectList = object.getSubjects();
                                saveIntoTableSubjects(subjectList);
                            } catch (Exception error) {
                                AppLog.errLog(TAG, "Exception------:  [306] " + error.getMessage());
                            } finally {
                                initViews();
                            }
                        }

                        @Override
                        public void onFailureResponse(VolleyError error) {
                            AppLog.errLog(TAG, "Exception------ : VolleyError :[314] " + error);
                            // Only a failure whose message contains the authorization-denied text
                            // shows the verify-profile dialog; any other failure is just logged.
                            if (error != null && error.getMessage() != null && error.getMessage().contains("Authorization has been denied for this request.")) {
                                AppLog.errLog(TAG, "Exception------ : VolleyError :[322] " + error.getMessage());
                                Utils.displayVerifyProfileDialog(StudySchedule.this, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        // The neutral button starts token verification only when a
                                        // phone number is stored, meaning any value other than -1.
                                        if (which == DialogInterface.BUTTON_NEUTRAL) {
                                            if (preferences.getPhoneNumber() != -1) {
                                                Utils.verifyAuthToken(StudySchedule.this, StudySchedule.class);
                                                Utils.animRightToLeft(StudySchedule.this);
                                            }
                                        }
                                    }
                                });
                            }
                            // The views are built even when the fetch fails, so the screen still
                            // opens with whatever subjects are stored.
                            initViews();
                        }
                    });
        } else {
            initViews();
        }

    }


    /**
     * retrieve already added study schedule for editing
     */
    private void setStudyScheduleFromDB() {
        TableStudySchedule tableStudySchedule = new TableStudySchedule();
        tableStudySchedule.openDB(this);
        // Replaces the list created in initViews with the stored rows for this id and user; the
        // false flag marks the non-notification lookup.
        mDataList = tableStudySchedule.getStudyScheduleById(id, mUserID, false);
        // A schedule counts as missing when no rows come back or the first row has no title. The
        // screen then shows the study_deleted toast and closes.
        if (mDataList != null && mDataList.size() != 0 && mDataList.get(0).getTitle() != null) {
            studyTitle.setText(mDataList.get(0).getTitle());
            adapter = new StudyScheduleAdapter(StudySchedule.this, mDataList, mUserID, mDataList.get(0).getId());
            tableStudySchedule.closeDB();
            // In edit mode the save button is shown at once and delete is offered, while the
            // profile icon is hidden.
            saveReminder.setVisibility(View.VISIBLE);
            imgViewProfile.setVisibility(View.GONE);
            imageDelete.setVisibility(View.VISIBLE);
        } else {
            tableStudySchedule.closeDB();
            displayToast(getString(R.string.study_deleted), false);
            finish();
        }
    }

    /**
     * retrieve already added study schedule for viewing only
     */
    private void setStudyScheduleView(boolean b) {
        // Takes b as true when opened from a notification and passes it on to the row lookup.
        TableStudySchedule tableStudySchedule = new TableStudySchedule();
        tableStudySchedule.openDB(this);
        mDataList = tableStudySchedule.getStudyScheduleById(id, mUserID, b);
        if (mDataList != null && mDataList.size() != 0 && mDataList.get(0).getTitle() != null) {
            studyTitle.setText(mDataList.get(0).getTitle());
            // The title field and the list are disabled so the schedule can't be changed; the save
            // button then only closes the screen.
            studyTitle.setEnabled(false);
            adapter = new StudyScheduleAdapter(StudySchedule.this, mDataList, mUserID, mDataList.get(0).getId());
            examList.setEnabled(false);
            saveReminder.setVisibility(View.VISIBLE);
            imgViewProfile.setVisibility(View.GONE);
            imageDelete.setVisibility(View.GONE);
            tableStudySchedule.closeDB();
        } else {
            tableStudySchedule.closeDB();
            displayToast(getString(R.string.study_deleted), false);
            finish();
        }
    }

    /**
     * Copies each fetched subject into a new holder stamped with the current user and period type
     * 0, then inserts them all in one call.
     */
    private void saveIntoTableSubjects(ArrayList<SubjectDataModel.SubjectHolder> dataArray) {
        ArrayList<SubjectDataModel.SubjectHolder> dataModelArrayList = new ArrayList<SubjectDataModel.SubjectHolder>();
        TableSubjects tableSubjects = new TableSubjects();
        tableSubjects.openDB(this);
        for (SubjectDataModel.SubjectHolder dataModel : dataArray) {
            SubjectDataModel.SubjectHolder subjectHolder = new SubjectDataModel.SubjectHolder();
            subjectHolder.setUserId(mUserID);
            subjectHolder.setSubjectID(dataModel.getSubjectID());
            subjectHolder.setSubjectName(dataModel.getSubjectName());
            subjectHolder.setPeriodType(0);
            dataModelArrayList.add(subjectHolder);
        }
        tableSubjects.insertSubjects(dataModelArrayList, this);
        tableSubjects.closeDB();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // i is the start index of the change, so the range toast appears for edits that begin at
        // position 49 or later.
        if (i >= 49) {
            displayToast(getString(R.string.study_title_range_validation), false);
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Any change to the title, including setText during loading, swaps the profile icon for
        // the save button.
        imgViewProfile.setVisibility(View.GONE);
        saveReminder.setVisibility(View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void onBackPressed() {
        // Only edit mode asks before leaving. Confirming sets viewVariable and calls this method
        // again, so the second pass finishes the screen.
        if (!viewVariable && id != null) {
            Utils.showSchedulerUnsavedAlert(this, new AlertActionCallback() {
                @Override
                public void positive() {
                    viewVariable = true;
                    onBackPressed();
                }

                @Override
                public void negative() {

                }
            });
        } else {
            // Result 1112 is returned on back only when isDelete has been set.
            if (isDelete)
                setResult(1112);
            finish();
            Utils.animLeftToRight(this);
        }
    }

    /**
     * The isShort flag is passed through to the app's own Toast helper.
     */
    private void displayToast(String str, boolean isShort) {
        Toast.makeText(str, isShort);
    }


}
