/*
 * Runs a single screen for creating, editing or read-only viewing of a reminder stored through
 * TableReminder, in one of the categories held in a table that is seeded with five defaults when
 * empty. onCreate reads the launch extras, builds the toolbar and views, and then either loads an
 * existing record into editable or disabled fields or keeps a fresh model for a new entry.
 * Choosing a category swaps between three input sections. Date and time picker callbacks write
 * into the shared startDate and endDate strings and into the text views. Saving validates the
 * fields, copies them into the model, inserts or updates the row and schedules an alarm unless the
 * stored snooze setting is -1. Delete removes both the row and its alarm, and both paths finish
 * with result code 1113.
 */
package com.branevia.classmate.activities;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.branevia.classmate.R;
import com.branevia.classmate.adapters.ReminderCategoryAdapter;
import com.branevia.classmate.database.TableReminder;
import com.branevia.classmate.database.TableReminderCategory;
import com.branevia.classmate.fragments.TimePickerFragment;
import com.branevia.classmate.interfaces.AlertActionCallback;
import com.branevia.classmate.interfaces.ITimePickerListner;
import com.branevia.classmate.models.TableReminderCategoryDataModel;
import com.branevia.classmate.models.TableReminderDataModel;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.CreateAlarmNotification;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The activity is its own click, spinner-selection and switch listener, so onClick, onItemSelected
 * and onCheckedChanged branch on the view id or spinner position to tell their sources apart.
 */
public class ReminderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener,CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "ReminderActivity";
    private Spinner reminderCategorySpinner;
    private EditText reminderTitle, reminderNote;
    private SwitchCompat allDay;
    private TextView reminderFrom, reminderTo, reminderStart, reminderEnd, saveReminder;
    private ImageView fromButton, toButton, imageDelete;
    private TableReminderDataModel dataModel;
    private TextView timeHeading;
    /**
     * These are three alternative input sections; onItemSelected makes exactly one of them visible
     * for the chosen category and hides the other two.
     */
    private View rem_from_to, rem_ann_bday, rem_submission;
    private FontTextView fontTextView;
    private ImageView bDay;
    private ImageView submission;
    private LinearLayout rem_linear_layout_anv_bday;
    private TextView submissionTime, submissionDate, allDayTV;
    private RelativeLayout rem_rellayout_date_from, rem_rellayout_date_to;

    /**
     * Record id from the launch extras; null means a new reminder. It decides whether save inserts
     * or updates, whether changing category clears the fields, and whether back asks about unsaved
     * changes.
     */
    private String editId;
    /**
     * Id of the chosen spinner item, taken from the adapter's item id in onItemSelected. It stays
     * 0 until a selection with a row view is delivered, and is compared with 2, 3 and 4 for
     * birthday, anniversary and submission handling.
     */
    private int selectedReminderCode = 0;

    private String mUserID;

    /**
     * Dates in month/day/year form without zero padding, built by the date picker or loaded from a
     * record. Validation, save and alarm scheduling read these strings rather than the displayed
     * text, which is reformatted for display.
     */
    private String startDate = "", endDate = "";

    /**
     * viewVariable marks read-only view mode, and notificationVariable makes setViewEvent pass
     * true to the lookup. Both stay false when no extras are present.
     */
    private boolean viewVariable, notificationVariable;


    /**
     * Category rows backing the spinner; onItemSelected reads the name at the selected position
     * from this list.
     */
    private ArrayList<TableReminderCategoryDataModel> mListReminderCategory;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        Utils.setStatusBarColor(this, R.color.colorSchedulerBG);
        // init must run first because it fills editId, the view flags and mUserID, which the later
        // steps and the mode branch below depend on.
        init();
        initActionbar();
        initView();
        // Blank model for a new reminder. It must exist before the all-day switch listener writes
        // to it, and the edit and view loaders replace it with the stored record.
        dataModel = new TableReminderDataModel();
        dataModel.setProfileId(mUserID);


        // Chooses the mode: view with the notification flag, plain view, edit, or a blank new
        // reminder when there is no id. The view flags have no effect when editId is null.
        if(editId!=null && viewVariable && notificationVariable)
            setViewEvent(true);
        else if(editId!=null && viewVariable)
            setViewEvent(false);
        else if (editId != null)
            setEditEvent();

        // UPSHOT analytics
        new UpshotHelper().createScreenViewEvent("Reminder Scheduler Screen",false);
    }

    private void init() {
        Bundle bundle = getIntent().getExtras();
        preferences = SharedPreferences.getInstance(this);
        mUserID = preferences.getProfileId();
        // Without extras, editId stays null and both flags stay false, so the screen opens as a
        // new reminder.
        if (bundle != null) {
            editId = bundle.getString("edit_schedule");
            viewVariable = bundle.getBoolean("view_schedule");
            notificationVariable = bundle.getBoolean("notification_schedule");
        }
    }

    /**
     * Sets up the toolbar with a Done action and a delete icon. Only setEditEvent makes the delete
     * icon visible.
     */
    private void initActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(R.color.colorAddSchedulerBlue);
        setSupportActionBar(toolbar);
        FontTextView fontTextViewTitle = (FontTextView) toolbar.findViewById(R.id.textview_toolbar_title);
        fontTextViewTitle.setText(getString(R.string.title_sheduler));
        saveReminder = (TextView) toolbar.findViewById(R.id.textview_toolbar_save);
        saveReminder.setText(getString(R.string.alert_done));
        saveReminder.setAllCaps(true);
        saveReminder.setVisibility(View.VISIBLE);
        ImageView profile = (ImageView) toolbar.findViewById(R.id.imgview_toolbar_profile);
        profile.setVisibility(View.GONE);
        saveReminder.setOnClickListener(this);
        imageDelete = (ImageView) toolbar.findViewById(R.id.imageview_toolbar_delete);
        imageDelete.setOnClickListener(this);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setLogo(R.drawable.clogo);
        // This colour replaces the background resource set earlier, because both calls set the
        // toolbar background and the later one wins.
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorSchedulerBG));
        View logo = Utils.getToolbarLogoIcon(toolbar);
        // The toolbar logo jumps to the home screen instead of going back one step.
        logo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.navigateToHome(ReminderActivity.this);
            }

        });

        // The back arrow goes through onBackPressed, so edit mode still shows the unsaved-changes
        // alert.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Tapping the title closes the screen directly and skips the unsaved-changes alert that
        // the back arrow shows.
        fontTextViewTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Utils.animLeftToRight(ReminderActivity.this);
            }
        });
    }


    /**
     * Finds every input view, fills the category spinner from the database, and wires the click,
     * text and switch listeners to this activity.
     */
    private void initView() {
        reminderCategorySpinner = (Spinner) findViewById(R.id.sp_reminder_category);
        mListReminderCategory = new ArrayList<>();
        TableReminderCategory reminderCategory = new TableReminderCategory();
        reminderCategory.openDB(this);
        mListReminderCategory = reminderCategory.getAllValue();
        // The default categories are inserted only when the table is empty. The table is then read
        // again so the spinner list always comes from the database.
        if (mListReminderCategory.size() == 0) {
            reminderCategory.insertValue(initReminderCategory());
            mListReminderCategory = reminderCategory.getAllValue();
        }
        // The database is closed before the adapter is built, since the list has already been read
        // into memory.
        reminderCategory.closeDB();
        ReminderCategoryAdapter reminderCategoryAdapter = new ReminderCategoryAdapter(this, mListReminderCategory);
        // The listener is attached before the adapter, so the selection the spinner reports for
        // its first item reaches onItemSelected and sets selectedReminderCode.
        reminderCategorySpinner.setOnItemSelectedListener(this);
        reminderCategorySpinner.setAdapter(reminderCategoryAdapter);
        fromButton = (ImageView) findViewById(R.id.imgbtn_inc_title_date_schedule_from);
        toButton = (ImageView) findViewById(R.id.imgbtn_inc_title_date_schedule_to);
        TextView setPeriod = (TextView) findViewById(R.id.textview_inc_title_date_schedule_set_period);
        setPeriod.setText(getString(R.string.date_caps));
        timeHeading = (TextView) findViewById(R.id.textview_inc_title_time_schedule_set_period);
        reminderFrom = (TextView) findViewById(R.id.textview_inc_title_date_schedule_from_value);
        reminderTo = (TextView) findViewById(R.id.textview_inc_title_date_schedule_to_value);
        reminderStart = (TextView) findViewById(R.id.tv_reminder_start_time);
        reminderStart.setOnClickListener(this);
        reminderEnd = (TextView) findViewById(R.id.tv_reminder_end_time);
        reminderEnd.setOnClickListener(this);
        reminderTitle = (EditText) findViewById(R.id.et_reminder_name);
        reminderTitle.setActivated(false);
        reminderTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // start is the offset where the edit begins, so the warning appears once an edit
                // starts at offset 29 or later, for example when typing the 30th character. The
                // text itself is not shortened here.
                if(start>=29){
                    Toast.makeText(getString(R.string.reminder_name_range_validation),false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        reminderNote = (EditText) findViewById(R.id.et_reminder_note);
        reminderNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Same rule as the title but at offset 99, so the note warning appears from the
                // 100th character onward.
                if(start>=99){
                    Toast.makeText(getString(R.string.reminder_note_range_validation),false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        allDay = (SwitchCompat) findViewById(R.id.sw_reminder_day);
        allDayTV = (TextView) findViewById(R.id.tv_reminder_allday);
        allDay.setOnCheckedChangeListener(this);
        // The whole start and end date rows are clickable and open the date pickers through
        // onClick.
        rem_rellayout_date_from = (RelativeLayout) findViewById(R.id.rem_rellayout_date_from);
        rem_rellayout_date_to = (RelativeLayout) findViewById(R.id.rem_rellayout_date_to);
        rem_rellayout_date_from.setOnClickListener(this);
        rem_rellayout_date_to.setOnClickListener(this);
        rem_from_to = findViewById(R.id.rem_from_to);
        rem_ann_bday = findViewById(R.id.rem_ann_bday);
        rem_submission = findViewById(R.id.rem_submission);
        fontTextView = (FontTextView) findViewById(R.id.textview_inc_title_date_schedule_from_value_bday);
        rem_linear_layout_anv_bday = (LinearLayout) findViewById(R.id.rem_linear_layout_anv_bday);
        bDay = (ImageView) findViewById(R.id.imgbtn_inc_title_date_schedule_from_bday);
        submission = (ImageView) findViewById(R.id.imgbtn_inc_submission_date);
        submission.setOnClickListener(this);
        submissionTime = (TextView) findViewById(R.id.textview_inc_submission_time);
        submissionTime.setOnClickListener(this);
        submissionDate = (TextView) findViewById(R.id.textview_inc_submission_date);
        submissionDate.setOnClickListener(this);
    }

    /**
     * Default categories with ids 1 to 5 in spinner order. setEditEvent and setViewEvent rely on
     * id minus one being the spinner position, and onItemSelected tests positions 1 to 3 to match.
     */
    private ArrayList<TableReminderCategoryDataModel> initReminderCategory() {
        ArrayList<TableReminderCategoryDataModel> reminderCategoryList = new ArrayList<>();
        reminderCategoryList.add(new TableReminderCategoryDataModel(1, "Events"));
        reminderCategoryList.add(new TableReminderCategoryDataModel(2, "Birthdays"));
        reminderCategoryList.add(new TableReminderCategoryDataModel(3, "Anniversaries"));
        reminderCategoryList.add(new TableReminderCategoryDataModel(4, "Submissions"));
        reminderCategoryList.add(new TableReminderCategoryDataModel(5, "Others"));
        return reminderCategoryList;
    }

    /**
     * Loads the record for editId into the fields for its category and shows the delete icon. If
     * the lookup returns null, the screen reports the reminder as deleted and closes before
     * touching any field.
     */
    private void setEditEvent() {
        imageDelete.setVisibility(View.VISIBLE);
        TableReminder reminder = new TableReminder();
        reminder.openDB(this);
        // Replaces the blank model from onCreate, so a later save updates this loaded object and
        // keeps its id.
        dataModel = reminder.getReminderById(editId, mUserID,false);
        if (dataModel == null) {
            reminder.closeDB();
            Toast.makeText(getString(R.string.reminder_deleted), false);
            finish();
            return;
        }
        reminderTitle.setText(dataModel.getTitle());
        // Category id 1 maps to position 0, which matches the seeded order.
        reminderCategorySpinner.setSelection(dataModel.getReminderCategoryId() - 1);
        reminderNote.setText(dataModel.getNote());

        // Submission (4) keeps one date and one time. Birthday and anniversary (2, 3) keep only a
        // date. Every other category shows the date range plus either the all-day switch or both
        // times.
        if (dataModel.getReminderCategoryId() == 4) {
            startDate = dataModel.getStartDate();
            endDate = dataModel.getEndDate();
            submissionTime.setText(Utils.get12HourFormatDate(dataModel.getStartTime()));
            submissionDate.setText(Utils.formatDateInDMY(startDate));
        } else if (dataModel.getReminderCategoryId() == 2 || dataModel.getReminderCategoryId() == 3) {
            startDate = dataModel.getStartDate();
            endDate = dataModel.getEndDate();
            fontTextView.setText(Utils.formatDateInDMY(startDate));
        } else {
            startDate = dataModel.getStartDate();
            reminderFrom.setText(Utils.formatDateInDMY(startDate));
            endDate = dataModel.getEndDate();
            reminderTo.setText(Utils.formatDateInDMY(endDate));
            // Checking the switch here also fires onCheckedChanged, which sets the model's all-day
            // flag to 1 and hides the same time views.
            if (dataModel.getAllDay() == 1) {
                allDay.setChecked(true);
                timeHeading.setVisibility(View.GONE);
                reminderEnd.setVisibility(View.INVISIBLE);
                reminderStart.setVisibility(View.INVISIBLE);
            } else {
                allDay.setChecked(false);
                reminderStart.setText(Utils.get12HourFormatDate(dataModel.getStartTime()));
                reminderEnd.setText(Utils.get12HourFormatDate(dataModel.getEndTime()));
            }
        }

        reminder.closeDB();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_toolbar_delete:
                // The row and its alarm are removed only when the dialog's positive action runs.
                // 1023 is the same request code passed when setReminderDate schedules the alarm.
                Utils.showSchedulerDeleteAlert(this, new AlertActionCallback() {
                    @Override
                    public void positive() {
                        TableReminder tableReminder = new TableReminder();
                        tableReminder.openDB(ReminderActivity.this);
                        tableReminder.deleteRecord(dataModel);
                        CreateAlarmNotification.getInstance(ReminderActivity.this)
                                .removeAlarm(ReminderActivity.this, dataModel.getId(), 1023);
                        tableReminder.closeDB();
                        // 1113 is also the result after a save, so the caller receives one code
                        // for both kinds of change.
                        setResult(1113);
                        finish();
                        Utils.animLeftToRight(ReminderActivity.this);
                    }

                    @Override
                    public void negative() {

                    }
                }, getString(R.string.delete_reminder));
                break;
            case R.id.textview_toolbar_save:

                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Reminder screen");
                mFirebaseAnalytics.logEvent("Reminder_screen", bundle);


                // In view mode with a record, Done only closes the screen; nothing is validated or
                // saved.
                if(viewVariable==true&& editId!=null) {
                    finish();
                    Utils.animLeftToRight(this);
                }else{
                    if (validateReminderField())
                        createReminder();
                }
                break;
            case R.id.tv_reminder_start_time:

                // The start time needs both dates first, because getTimeFromPicker compares the
                // two displayed dates to detect a same-day reminder.
                if (TextUtils.isEmpty(reminderFrom.getText())) {
                    Toast.makeText(getString(R.string.reminder_start_date_validation), false);
                } else if (TextUtils.isEmpty(reminderTo.getText())) {
                    Toast.makeText(getString(R.string.reminder_end_date_validation), true);
                } else {
                    getTimeFromPicker(reminderStart, null);
                }
                break;
            case R.id.tv_reminder_end_time:
                // The end time requires a start time, so the same-day order check in
                // getTimeFromPicker has a value to compare against.
                if (TextUtils.isEmpty(reminderStart.getText())) {
                    Toast.makeText(getString(R.string.msg_start_time_input_validation), false);
                } else {
                    getTimeFromPicker(reminderEnd, null);
                }
                break;
            case R.id.rem_rellayout_date_from:
            case R.id.imgbtn_inc_title_date_schedule_from:
                // where 0 marks the start date; that picker branch then rechecks any end date
                // already chosen.
                getDateFromPicker(reminderFrom, 0);
                break;
            case R.id.rem_rellayout_date_to:
            case R.id.imgbtn_inc_title_date_schedule_to:
                // The end date needs a start date first, because its range check uses startDate.
                if (TextUtils.isEmpty(reminderFrom.getText())) {
                    Toast.makeText(getString(R.string.msg_start_date_input_validation), false);
                } else {
                    getDateFromPicker(reminderTo, 1);
                }
                break;
            case R.id.imgbtn_inc_submission_date:
            case R.id.textview_inc_submission_date:
                // where 4 sets startDate and endDate to the same chosen day for a submission.
                getDateFromPicker(submissionDate, 4);
                break;
            case R.id.textview_inc_submission_time:
                // The other time fields pass null, but this one passes the model's stored start
                // time to the picker fragment.
                getTimeFromPicker(submissionTime, dataModel.getStartTime());
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when the fields needed by the selected category are filled; otherwise it shows
     * the first failing message and returns false. Checks run in order, so only the first missing
     * item is reported.
     */
    private boolean validateReminderField() {
        // A form left completely untouched, with no category id yet, gets one combined message
        // instead of the title message.
        if (TextUtils.isEmpty(reminderTitle.getText()) && selectedReminderCode == 0 && startDate.equalsIgnoreCase("") && TextUtils.isEmpty(reminderStart.getText()) && allDay.isChecked() == false) {
            Toast.makeText(getString(R.string.reminder_details_validation), true);
            return false;
        } else if (selectedReminderCode == 2 || selectedReminderCode == 3) {
            if (TextUtils.isEmpty(reminderTitle.getText())) {
                Toast.makeText(getString(R.string.reminder_name_validation), true);
                return false;
            } else if (selectedReminderCode == 0) {
                Toast.makeText(getString(R.string.reminder_category_validation), true);
                return false;
            } else if (TextUtils.isEmpty(fontTextView.getText())) {
                Toast.makeText(getString(R.string.enterdate), true);
                return false;
            }
        } else if (selectedReminderCode == 4) {
            if (TextUtils.isEmpty(reminderTitle.getText())) {
                Toast.makeText(getString(R.string.reminder_name_validation), true);
                return false;
            } else if (TextUtils.isEmpty(submissionDate.getText())) {
                Toast.makeText(getString(R.string.enterdate), true);
                return false;
            } else if (TextUtils.isEmpty(submissionTime.getText())) {
                Toast.makeText(getString(R.string.entertime), true);
                return false;
            } else if (selectedReminderCode == 0) {
                Toast.makeText(getString(R.string.reminder_category_validation), true);
                return false;
            }
        } else {
            if (TextUtils.isEmpty(reminderTitle.getText())) {
                Toast.makeText(getString(R.string.reminder_name_validation), true);
                return false;
            } else if (selectedReminderCode == 0) {
                Toast.makeText(getString(R.string.reminder_category_validation), true);
                return false;
            } else if (TextUtils.isEmpty(reminderFrom.getText())) {
                Toast.makeText(getString(R.string.reminder_start_date_validation), true);
                return false;
            } else if (TextUtils.isEmpty(reminderTo.getText())) {
                Toast.makeText(getString(R.string.reminder_end_date_validation), true);
                return false;
            } else if (Utils.findDayValidForEvent(startDate, endDate) < 0) {
                Toast.makeText(getString(R.string.date_validation_msg), false);
                return false;
            } else if (TextUtils.isEmpty(reminderStart.getText()) && allDay.isChecked() == false) {
                Toast.makeText(getString(R.string.reminder_start_time_validation), true);
                return false;
            } else if (TextUtils.isEmpty(reminderEnd.getText()) && allDay.isChecked() == false) {
                Toast.makeText(getString(R.string.reminder_end_time_validation), true);
                return false;
            } else if (allDay.isChecked() == false && startDate.equals(endDate) && Utils.getTimeDifference(Utils.get24HourFormatDate((reminderStart.getText()).toString()),
                    Utils.get24HourFormatDate(reminderEnd.getText().toString())) >= 0) {
                Toast.makeText(getString(R.string.msg_end_time_validation), false);
                return false;
            }

        }
        return true;
    }

    /**
     * Uses the position i to choose the visible section, and the item id l to set
     * selectedReminderCode.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // Positions 1 and 2 (birthday and anniversary) show the single-date row and switch off and
        // hide all-day. A new MyListener is attached to the row and to its icon on each such
        // selection.
        if (i == 1 || i == 2) {

            rem_from_to.setVisibility(View.GONE);
            rem_submission.setVisibility(View.GONE);
            rem_ann_bday.setVisibility(View.VISIBLE);
            rem_linear_layout_anv_bday.setOnClickListener(new MyListener());
            fontTextView.setHint(getString(R.string.enterdate));

            allDay.setChecked(false);
            allDay.setVisibility(View.GONE);
            allDayTV.setVisibility(View.GONE);

            bDay.setOnClickListener(new MyListener());


        } else if (i == 3) {



            rem_from_to.setVisibility(View.GONE);
            rem_submission.setVisibility(View.VISIBLE);
            rem_ann_bday.setVisibility(View.GONE);

            allDay.setChecked(false);
            allDay.setVisibility(View.GONE);
            allDayTV.setVisibility(View.GONE);

        } else {

            rem_ann_bday.setVisibility(View.GONE);

            rem_submission.setVisibility(View.GONE);
            rem_from_to.setVisibility(View.VISIBLE);
            allDay.setVisibility(View.VISIBLE);
            allDayTV.setVisibility(View.VISIBLE);
        }


        // For a new reminder, switching category clears all dates, times and texts, because
        // createReminder reads startDate and endDate whatever the category. When editing, the
        // loaded values are kept.
        if (editId == null) {
            startDate = "";
            endDate = "";
            reminderStart.setText("");
            reminderEnd.setText("");
            submissionTime.setText("");
            allDay.setChecked(false);
            submissionDate.setText("");
            reminderFrom.setText("");
            reminderTo.setText("");
            fontTextView.setText("");

        }

        // view can be null. The label and selectedReminderCode update only when a row view is
        // supplied; otherwise the code keeps its previous value.
        TextView textView = (TextView) view;
        if (textView != null) {
            textView.setText(mListReminderCategory.get(i).getCategoryName());
            selectedReminderCode = (int) l;
            textView.setTextColor(ContextCompat.getColor(this, R.color.colorBlack));
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    /**
     * Opens a date dialog that starts at today. where tells the callback which field it fills: 0
     * for the start date, 1 for the end date, 2 or 3 for a single date, 4 for a submission date.
     * The month is shifted from zero-based, so month index 2 and day 7 give "3/7/" followed by the
     * year.
     */
    private void getDateFromPicker(final TextView tv_date, final int where) {
        Utils.hideDefaultKeyboard(this);
        final Calendar mCalendar = Calendar.getInstance();
        int mYear = mCalendar.get(Calendar.YEAR);
        int mMonth = mCalendar.get(Calendar.MONTH);
        int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(ReminderActivity.this,
                android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                // Single-date categories store the same day as both start and end.
                if (where == 2 || where == 3) {
                    startDate = (month + 1) + "/" + day + "/" + year;
                    endDate = startDate;
                    tv_date.setText(Utils.formatDateInDMY((month + 1) + "/" + day + "/" + year));
                } else if (where == 4) {
                    startDate = (month + 1) + "/" + day + "/" + year;
                    endDate = startDate;
                    tv_date.setText(Utils.formatDateInDMY(startDate));
                } else if (where == 0) {
                    startDate = (month + 1) + "/" + day + "/" + year;
                    tv_date.setText(Utils.formatDateInDMY(startDate));

                    // A new start date that puts an existing end date before it clears the end
                    // date. A range value of 20 or more also clears it, with its own message.
                    if (endDate != null && !endDate.equals("") && Utils.findDayValidForEvent(startDate, endDate) < 0) {
                        endDate = "";
                        reminderTo.setText(endDate);
                        Toast.makeText(getString(R.string.date_validation_msg), false);

                    } else if (endDate != null && Utils.findDayValidForEvent(startDate, endDate) >= 20) {
                        endDate = "";
                        reminderTo.setText(endDate);
                        Toast.makeText(getString(R.string.date_validation_reminder_max_msg), false);
                    }
                    // Both times are cleared because they were checked against the old dates.
                    reminderStart.setText("");
                    reminderEnd.setText("");
                } else {
                    // End date: the text is shown only when the value for the pair is from 0 to
                    // 19. Otherwise the field is blanked, which makes validation report a missing
                    // end date.
                    endDate = (month + 1) + "/" + day + "/" + year;
                    if (Utils.findDayValidForEvent(startDate, endDate) >= 0 && Utils.findDayValidForEvent(startDate, endDate) < 20) {
                        tv_date.setText(Utils.formatDateInDMY(endDate));
                    } else if(Utils.findDayValidForEvent(startDate, endDate) >= 20){
                        tv_date.setText("");
                        Toast.makeText(getString(R.string.date_validation_reminder_max_msg), false);
                    } else {
                        tv_date.setText("");
                        Toast.makeText(getString(R.string.date_validation_msg), false);

                    }
                    // Any change to the end date clears both times, so they must be picked again
                    // against the new range.
                    reminderStart.setText("");
                    reminderEnd.setText("");
                }

            }
        }, mYear, mMonth, mDay);
        datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Days before today cannot be picked; the minimum is the current instant minus one second.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        // Blocks focus on the picker's inner fields, so the date can be changed only by scrolling
        // and no soft keyboard opens.
        datePickerDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        datePickerDialog.show();
    }

    /**
     * Click handler for the birthday and anniversary date row and icon; both open the picker in
     * single-date mode (where 2) and write into fontTextView.
     */
    private class MyListener implements View.OnClickListener {


        public MyListener() {
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imgbtn_inc_title_date_schedule_from_bday:
                case R.id.rem_linear_layout_anv_bday:

                    getDateFromPicker(fontTextView, 2);
                    break;

            }

        }
    }

    /**
     * Shows TimePickerFragment, builds the chosen time as zero-padded 24-hour text, and writes it
     * into tv_time in 12-hour form through Utils.
     */
    private void getTimeFromPicker(final TextView tv_time, final String startTime) {
        Utils.hideDefaultKeyboard(this);
        TimePickerFragment newFragment = new TimePickerFragment(startTime, new ITimePickerListner() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {

                timePicker.setIs24HourView(true);


                // hourOfDay / 10 is 0 for single digits, which then get a leading zero: hour 9 and
                // minute 5 give "09:05", while 14 and 30 give "14:30".
                CharSequence time = "" + ((hourOfDay / 10) == 0 ? "0" + hourOfDay : hourOfDay) + ":" + ((minute / 10) == 0 ? "0" + minute : minute);
                // Birthday and anniversary ignore the picked time, and submission accepts any
                // time. Other categories check the order of the times when both displayed dates
                // are equal.
                switch (selectedReminderCode) {
                    case 2:
                    case 3:
                        break;
                    case 4:
                        tv_time.setText(Utils.get12HourFormatDate(time.toString()));
                        break;
                    default:
                        // When the end time is picked on a single-day reminder and is not after
                        // the start, the toast shows and the field keeps its old value.
                        if (reminderFrom.getText().toString().equals(reminderTo.getText().toString()) && !TextUtils.isEmpty(reminderStart.getText())
                                && Utils.getTimeDifference(Utils.get24HourFormatDate((reminderStart.getText()).toString()),
                                time.toString()) >= 0 && tv_time.getId() != reminderStart.getId()) {
                            Toast.makeText(getString(R.string.msg_end_time_validation), false);
                        } else if(reminderFrom.getText().toString().equals(reminderTo.getText().toString())&& tv_time.getId() != reminderEnd.getId() && !TextUtils.isEmpty(reminderEnd.getText())
                                && Utils.getTimeDifference(time.toString(),Utils.get24HourFormatDate(reminderEnd.getText().toString()))>=0){
                            Toast.makeText(getString(R.string.msg_start_time_validation_rem), false);
                            tv_time.setText(Utils.get12HourFormatDate(time.toString()));
                            reminderEnd.setText("");
                        } else {
                            tv_time.setText(Utils.get12HourFormatDate(time.toString()));
                        }
                        break;
                }
            }

        });
        newFragment.show(getSupportFragmentManager(), "timePicker");

    }

    /**
     * Hides the time row for all-day reminders and records the flag in dataModel immediately.
     * INVISIBLE keeps the two time views' space in the layout, while GONE removes the heading.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (compoundButton.getId() == R.id.sw_reminder_day) {
            if (b) {
                timeHeading.setVisibility(View.GONE);
                reminderEnd.setVisibility(View.INVISIBLE);
                reminderStart.setVisibility(View.INVISIBLE);
                dataModel.setAllDay(1);
            } else {
                timeHeading.setVisibility(View.VISIBLE);
                reminderEnd.setVisibility(View.VISIBLE);
                reminderStart.setVisibility(View.VISIBLE);
                dataModel.setAllDay(0);
            }
        }
    }

    /**
     * Copies the form into dataModel, inserts or updates it, schedules its alarm, and then closes
     * with result 1113. It is called only after validateReminderField returns true.
     */
    private void createReminder() {
        // A new reminder gets an id from the current millisecond clock narrowed to int and written
        // as text. An edit keeps the loaded id, so updateReminder and the alarm target the same
        // record.
        if(editId==null)
        dataModel.setId("" + (int) System.currentTimeMillis());
        dataModel.setProfileId(mUserID);
        dataModel.setTitle(reminderTitle.getText().toString());
        dataModel.setReminderCategoryId(selectedReminderCode);
        dataModel.setStartDate(startDate);
        // Each end of the range is stored both as the raw date string and as a value encoded by
        // Utils.
        dataModel.setStartDateValue(Utils.encodeDateFormat(startDate));
        dataModel.setEndDate(endDate);
        dataModel.setEndDateValue(Utils.encodeDateFormat(endDate));
        // With all-day on, no times are written, so the model keeps whatever times it already
        // held. A submission uses its single time for both start and end.
        if (allDay.isChecked() == false) {
            if (selectedReminderCode != 4) {
                dataModel.setStartTime(Utils.get24HourFormatDate((reminderStart.getText()).toString()));
                dataModel.setEndTime(Utils.get24HourFormatDate((reminderEnd.getText()).toString()));
            } else {
                dataModel.setStartTime(Utils.get24HourFormatDate((submissionTime.getText()).toString()));
                dataModel.setEndTime(Utils.get24HourFormatDate((submissionTime.getText()).toString()));
            }
        }
        dataModel.setNote(reminderNote.getText().toString());
        TableReminder reminder = new TableReminder();
        reminder.openDB(this);
        if (editId != null) {
            reminder.updateReminder(mUserID, editId, dataModel);
        } else {
            reminder.insertValue(dataModel);
        }
        // A stored snooze time of -1 means no alarm is scheduled; the record has still been saved
        // above.
        if(preferences.getSnoozeTime()!=-1) {
            setReminderDate(dataModel);
        }
        reminder.closeDB();
        setResult(1113);
        finish();
        Utils.animLeftToRight(ReminderActivity.this);
    }

    /**
     * Splits the month/day/year start date into numbers with a zero-based month, and for timed
     * reminders splits the "HH:mm" start time. For example, "3/7/" plus a year with "14:30" gives
     * month 2, day 7, hour 14 and minute 30.
     */
    private void setReminderDate(TableReminderDataModel dataModel) {
        String date = dataModel.getStartDate();
        String[] splitDate = date.split("/");
        int month = Integer.parseInt(splitDate[0]) - 1;
        int day = Integer.parseInt(splitDate[1]);
        int year = Integer.parseInt(splitDate[2]);
        int hour = 0, minute = 0;
        boolean allDay;
        // Birthdays and anniversaries are always scheduled as all-day, even when their stored
        // all-day flag is 0; hour and minute then stay 0.
        if (dataModel.getAllDay() == 0 && dataModel.getReminderCategoryId() != 2 && dataModel.getReminderCategoryId() != 3) {
            String startTime = dataModel.getStartTime();
            String[] splitTime = startTime.split(":");
            hour = Integer.parseInt(splitTime[0]);
            minute = Integer.parseInt(splitTime[1]);
            allDay = false;

        } else allDay = true;
        // 1023 is the same request code that the delete action passes to removeAlarm.
        CreateAlarmNotification.getInstance(ReminderActivity.this)
                .setNotificationAlarm(day, month, year, hour, minute, allDay,
                        preferences.getSnoozeTime(), dataModel.getTitle(),
                        dataModel.getId(), dataModel.getNote(),
                        1023);
    }

    /**
     * Loads the record like setEditEvent but disables every input. A model whose id and profile id
     * are both null is treated the same as a missing record.
     */
    private void setViewEvent(boolean flagToView) {
        TableReminder reminder = new TableReminder();
        reminder.openDB(this);
        dataModel = reminder.getReminderById(editId, mUserID,flagToView);
        if(dataModel == null || (dataModel.getId() == null && dataModel.getProfileId() == null)) {
            reminder.closeDB();
            Toast.makeText(getString(R.string.reminder_deleted), false);
            finish();
            return;
        }
        reminderTitle.setText(dataModel.getTitle());
        reminderTitle.setEnabled(false);

        reminderNote.setText(dataModel.getNote());
        reminderNote.setEnabled(false);

        // Category id minus one gives the spinner position, as in setEditEvent.
        reminderCategorySpinner.setSelection(dataModel.getReminderCategoryId() - 1);
        reminderCategorySpinner.setEnabled(false);


        if (dataModel.getReminderCategoryId() == 4) {
            startDate = dataModel.getStartDate();
            endDate = dataModel.getEndDate();
            submissionTime.setText(Utils.get12HourFormatDate(dataModel.getStartTime()));
            submissionDate.setText(Utils.formatDateInDMY(startDate));

            submissionTime.setEnabled(false);
            submissionDate.setEnabled(false);
            // The submission icon is disabled too, so neither the date picker nor the time picker
            // can open.
            submission.setEnabled(false);
        } else if (dataModel.getReminderCategoryId() == 2 || dataModel.getReminderCategoryId() == 3) {
            startDate = dataModel.getStartDate();
            endDate = dataModel.getEndDate();
            fontTextView.setText(Utils.formatDateInDMY(startDate));

            fontTextView.setEnabled(false);
            rem_linear_layout_anv_bday.setEnabled(false);
        } else {
            //Events and Others
            startDate = dataModel.getStartDate();
            reminderFrom.setText(Utils.formatDateInDMY(startDate));
            reminderFrom.setEnabled(false);

            endDate = dataModel.getEndDate();
            reminderTo.setText(Utils.formatDateInDMY(endDate));
            reminderTo.setEnabled(false);
            if (dataModel.getAllDay() == 1) {
                allDay.setChecked(true);
                allDay.setEnabled(false);
                timeHeading.setVisibility(View.GONE);
                reminderEnd.setVisibility(View.INVISIBLE);
                reminderEnd.setEnabled(false);
                reminderStart.setVisibility(View.INVISIBLE);
                reminderStart.setEnabled(false);
            } else {
                allDay.setChecked(false);
                allDay.setEnabled(false);
                reminderStart.setText(Utils.get12HourFormatDate(dataModel.getStartTime()));
                reminderStart.setEnabled(false);
                reminderEnd.setText(Utils.get12HourFormatDate(dataModel.getEndTime()));
                reminderEnd.setEnabled(false);
            }
        }


        // The row containers are disabled separately, because their own clicks open the date
        // pickers in onClick.
        rem_rellayout_date_from.setEnabled(false);
        rem_rellayout_date_to.setEnabled(false);
        bDay.setEnabled(false);


        reminder.closeDB();
    }

    /**
     * In edit mode, back first asks about unsaved changes. The positive choice sets viewVariable
     * so the repeated call takes the closing branch; the negative choice leaves the screen open.
     * New reminders and view mode close directly.
     */
    @Override
    public void onBackPressed() {

            if (viewVariable == false && editId != null) {
                Utils.showSchedulerUnsavedAlert(ReminderActivity.this, new AlertActionCallback() {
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
                finish();
                Utils.animLeftToRight(ReminderActivity.this);
            }

    }

}
