/*
 * Lets the user add, view, edit or delete a holiday with a name, a from-to date range and a note,
 * stored through TableHolidays. Intent extras read in init decide the mode in onCreate: a new
 * empty model, an editable copy loaded by id, or a read-only copy with its inputs disabled. Dates
 * are picked in dialogs and kept as month/day/year strings in startDate and endDate, which both
 * the picker and validateHoliday check with findDayValidForEvent against 0 and 90. Saving writes
 * the model, may schedule a start-day reminder under code 1045, sets result 1114 and closes;
 * deleting removes the row and that alarm.
 */
package com.branevia.classmate.activities;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.branevia.classmate.R;
import com.branevia.classmate.database.TableHolidays;
import com.branevia.classmate.interfaces.AlertActionCallback;
import com.branevia.classmate.models.TableHolidaysDataModel;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.CreateAlarmNotification;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.Utils;

import java.util.Calendar;

/**
 * The activity is its own click listener for the toolbar Done and delete buttons and the two date
 * rows, and onClick tells them apart by view id.
 */
public class HolidaysActivity extends BaseActivity implements View.OnClickListener {

    /**
     *  TextView Initialization
     */
    private TextView holidayFrom, holidayTo,saveHoliday;


    /**
     *  ImageView Initialization
     */
    private ImageView fromButton, toButton, imageDelete;

    /**
     *  Edittext Initialization
     */
    private EditText holidayName, holidayNote;

    /**
     * Pending Intent Initialization
     */
    private PendingIntent sender;

    /**
     *  String Initialization
     */
    private String  mUserID, startDate, endDate,editId;

    /**
     *  TAG for debugging
     */
    private static final String TAG = "HolidaysActivity";

    /**
     * Alarm Manager Initialization
     */
    private AlarmManager mAlarmManager;

    /**
     *  Boolean Initialization
     */
    private boolean  viewVariable,notificationVariable;

    /**
     *  Shared Preferences Initialization
     */
    private SharedPreferences preferences;

    /**
     *  Linear layout Initialization
     */
    LinearLayout holidayDate;

    /**
     *  Relative layout Initialization
     */
    private RelativeLayout schdl_rellayout_date_from, schdl_rellayout_date_to;

    /**
     *  TableHolidaysDataModel Initialization
     */
    private TableHolidaysDataModel dataModel;


    /**
     *  On Create Method of HolidaysActivity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holidays);
        Utils.setStatusBarColor(this,R.color.colorSchedulerBG);
        // init must run first because it sets editId and the view flags tested below, and
        // initActionbar and initView must finish before the set*Event methods write into the
        // views.
        init();
        initActionbar();
        initView();
        // An id with both flags opens read-only and passes the notification flag to the lookup; an
        // id with only the view flag opens read-only; an id alone opens for editing; no id starts
        // a fresh model, which createHolidayEntry fills on save.
        if(editId!=null && viewVariable && notificationVariable)
            setViewEvent(true);
        else if(editId!=null && viewVariable)
            setViewEvent(false);
        else if(editId!=null)
            setEditEvent();
        else
            dataModel=new TableHolidaysDataModel();
        // This runs even when a set*Event method has just called finish for a missing holiday,
        // since finish does not stop onCreate.
        new UpshotHelper().createScreenViewEvent("Holiday Scheduler Screen",false);
        //create screen view event for Upshot(Holiday Scheduler Screen)
    }

    /**
     *  Method to Initialize the Global Variable of the HolidaysActivity
     */
    private void init() {
        // For a new holiday the extras may be absent, so editId stays null and both flags keep
        // their default of false.
        Bundle mBundle = getIntent().getExtras();
        // mUserID scopes each holiday lookup, update and new record to the current profile.
        preferences = SharedPreferences.getInstance(this);
        mUserID = preferences.getProfileId();
        if(mBundle!=null) {
            editId = mBundle.getString("edit_schedule");
            viewVariable=mBundle.getBoolean("view_schedule");
            notificationVariable=mBundle.getBoolean("notification_schedule");
        }
        mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
    }

    /**
     *  Method to Initialize the ActionBar of the HolidaysActivity
     */
    private void initActionbar() {
        Toolbar mProfileDBToolbar = (Toolbar) findViewById(R.id.toolbar);
        mProfileDBToolbar.setBackgroundResource(R.color.colorAddSchedulerBlue);
        setSupportActionBar(mProfileDBToolbar);
        FontTextView mTvToolbarTitle = (FontTextView) mProfileDBToolbar.findViewById(R.id.textview_toolbar_title);
        mTvToolbarTitle.setText(getString(R.string.title_sheduler));
        // The toolbar save text serves as the Done button; in read-only mode onClick uses it only
        // to close.
        saveHoliday = (TextView) mProfileDBToolbar.findViewById(R.id.textview_toolbar_save);
        saveHoliday.setText(getString(R.string.alert_done));
        saveHoliday.setAllCaps(true);
        saveHoliday.setVisibility(View.VISIBLE);
        ImageView mImgViewToolbarProfile = (ImageView) mProfileDBToolbar.findViewById(R.id.imgview_toolbar_profile);
        mImgViewToolbarProfile.setVisibility(View.GONE);
        // This overrides the background resource set at the start of this method, so
        // colorSchedulerBG is what shows.
        mProfileDBToolbar.setBackgroundColor(getResources().getColor(R.color.colorSchedulerBG));
        saveHoliday.setOnClickListener(this);
        // Only setEditEvent in this class makes the delete icon visible, so new and read-only
        // holidays are not offered delete from here.
        imageDelete = (ImageView) mProfileDBToolbar.findViewById(R.id.imageview_toolbar_delete);
        imageDelete.setOnClickListener(this);
        mProfileDBToolbar.setNavigationIcon(R.drawable.ic_back);
        mProfileDBToolbar.setLogo(R.drawable.clogo);
        Utils.getToolbarLogoIcon(mProfileDBToolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.navigateToHome(HolidaysActivity.this);
            }
        });
        // The back arrow goes through onBackPressed so the unsaved-changes prompt still applies
        // while editing.
        mProfileDBToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Tapping the title closes directly and skips that prompt.
        mTvToolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Utils.animLeftToRight(HolidaysActivity.this);
            }
        });
    }

    /**
     *  Method to Initialize the View of the HolidaysActivity
     */
    private void initView() {

        /**
         *  EditText for enter the Holiday_Name
         */
        holidayName = (EditText) findViewById(R.id.et_holiday_name);

        /**
         *  Text Watcher that warns when the Holiday_Name reaches its character limit
         */
        holidayName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // start is the offset where the coming edit begins, so the warning fires once the
                // edit point reaches index 29, e.g. typing a 30th character onto a 29-character
                // name; it only warns and does not block input.
                if(start>=29){
                    Toast.makeText(getString(R.string.holiday_name_range_validation), false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /**
         *  TextView for showing the "Date"Caps
         */
        TextView textView = (TextView) findViewById(R.id.textview_inc_title_date_schedule_set_period);
        textView.setText(getString(R.string.date_caps));

        /**
         *  TextView showing the From Date Value
         */
        holidayFrom = (TextView) findViewById(R.id.textview_inc_title_date_schedule_from_value);

        /**
         *  TextView showing the To Date Value
         */
        holidayTo = (TextView) findViewById(R.id.textview_inc_title_date_schedule_to_value);

        /**
         *  EditText for enter the Holiday_Note
         */
        holidayNote = (EditText) findViewById(R.id.et_holiday_note);

        /**
         *  Text Watcher that warns when the Holiday_Note reaches its character limit
         */
        holidayNote.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Same check for the note at index 99, so from the 100th character on.
                if(start>=99){
                    Toast.makeText(getString(R.string.holiday_note_range_validation), false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /**
         *  Linear Layout of the Holiday_Date
         */
        holidayDate = (LinearLayout)findViewById(R.id.lin_scheduler_holiday_date);

        /**
         *  RelativeLayout of the Schedule_Date_layout From to get the From_Date
         */
        schdl_rellayout_date_from= (RelativeLayout)findViewById(R.id.schdl_rellayout_date_from);
        schdl_rellayout_date_from.setOnClickListener(this);

        /**
         *  RelativeLayout of the Schedule_Date_layout To to get the To_Date
         */
        schdl_rellayout_date_to= (RelativeLayout)findViewById(R.id.schdl_rellayout_date_to);
        // A tap here is refused in onClick until a from date has been chosen.
        schdl_rellayout_date_to.setOnClickListener(this);

    }

    /**
     *  Method to set Values for Editing Holiday in HolidaysActivity
     */
    private void setEditEvent() {
        // Delete is offered only in edit mode, where dataModel comes from the database and carries
        // the id that deleteRecord and removeAlarm need.
        imageDelete.setVisibility(View.VISIBLE);
        TableHolidays db=new TableHolidays();
        db.openDB(this);
        // The false argument is the notification flag that setViewEvent instead passes through
        // from the intent.
        dataModel=db.getHolidayById(editId,mUserID,false);
        // A null result, or a model with neither id nor profile id, is treated as a holiday
        // already deleted: the user is told and the activity closes without filling the form.
        if(dataModel == null || (dataModel.getId()==null && dataModel.getProfileId()==null)) {
            db.closeDB();
            Toast.makeText(getString(R.string.holiday_deleted),false);
            finish();
        } else {
            holidayName.setText(dataModel.getTitle());
            // startDate and endDate keep the stored month/day/year strings so later picker checks
            // and saves use them; only the labels get the formatted text.
            startDate= dataModel.getStartDate();
            holidayFrom.setText(Utils.formatDateInDMY(startDate));
            endDate = dataModel.getEndDate();
            holidayTo.setText(Utils.formatDateInDMY(endDate));
            holidayNote.setText(dataModel.getNote());
            // The database is closed in both branches once the model has been read.
            db.closeDB();
        }
    }

    /**
     * Method Used to set values for viewing of holiday in HolidaysActivity
     */
    private void setViewEvent(boolean notificationVariable) {
        TableHolidays db=new TableHolidays();
        db.openDB(this);
        // The parameter shadows the field of the same name and selects the lookup variant for the
        // mode chosen in onCreate.
        dataModel=db.getHolidayById(editId,mUserID,notificationVariable);
        if(dataModel == null || (dataModel.getId()==null && dataModel.getProfileId()==null)) {
            db.closeDB();
            Toast.makeText(getString(R.string.holiday_deleted),false);
            finish();
        } else {
            holidayName.setText(dataModel.getTitle());
            // Disabling the name, note, both date rows and the date container makes the screen
            // read-only; Done then only closes.
            holidayName.setEnabled(false);
            startDate= dataModel.getStartDate();
            holidayFrom.setText(Utils.formatDateInDMY(startDate));
            endDate = dataModel.getEndDate();
            holidayTo.setText(Utils.formatDateInDMY(endDate));
            schdl_rellayout_date_to.setEnabled(false);
            schdl_rellayout_date_from.setEnabled(false);
            holidayNote.setText(dataModel.getNote());
            holidayNote.setEnabled(false);
            holidayDate.setEnabled(false);
            db.closeDB();
        }
    }

    /**
     *  Click Listener for View of the HolidaysActivity
     *
     * @param v - View
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_inc_title_date_schedule_from:
            case R.id.schdl_rellayout_date_from:
                // where 0 marks the from date in getDateFromPicker.
                getDateFromPicker(holidayFrom, 0);
                break;
            case R.id.imgbtn_inc_title_date_schedule_to:
            case R.id.schdl_rellayout_date_to:
                // Requiring a from date first guarantees startDate is set before the to picker
                // compares against it.
                if(TextUtils.isEmpty(holidayFrom.getText())){
                    Toast.makeText(this.getString(R.string.holiday_from_validation),false);
                }
                else {
                    getDateFromPicker(holidayTo, 1);
                }
                break;
            case R.id.textview_toolbar_save:
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "holidays screen");
                mFirebaseAnalytics.logEvent("holidays_screen", bundle);
                // Saving happens for new holidays and in edit mode; only a loaded holiday in
                // read-only mode makes Done just close.
                if (!viewVariable || editId == null) {
                    if (validateHoliday())
                        createHolidayEntry();
                }
                else {
                    finish();
                    Utils.animLeftToRight(this);
                }
                break;
            case R.id.imageview_toolbar_delete:
                // On confirmation the stored row and its reminder are removed; 1045 matches the
                // code setReminderDate schedules with, and result 1114 is the same one a save
                // sets.
                Utils.showSchedulerDeleteAlert(this, new AlertActionCallback() {
                    @Override
                    public void positive() {
                        TableHolidays db=new TableHolidays();
                        db.openDB(HolidaysActivity.this);
                        db.deleteRecord(dataModel);
                        CreateAlarmNotification.getInstance(HolidaysActivity.this).removeAlarm(HolidaysActivity.this,dataModel.getId(), 1045);
                        db.closeDB();
                        setResult(1114);
                        finish();
                        Utils.animLeftToRight(HolidaysActivity.this);
                    }

                    @Override
                    public void negative() {
                    }
                }, getString(R.string.delete_holiday));
                break;
        }
    }

    /**
     *  Method to Get the Date from the Calendar
     * @param tv_date - TextView that shows the picked date
     * @param where - 0 for the From date, otherwise the To date
     */
    private void getDateFromPicker(final TextView tv_date, int where){
        // The keyboard is hidden so it does not stay open over the dialog.
        Utils.hideDefaultKeyboard(this);
        final int where_data=where;
        // The dialog opens on today's date, not on a date picked earlier.
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                android.R.style.Theme_Holo_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so it is raised by one, and nothing is
                        // zero-padded, e.g. month index 0 and day 7 give the prefix "1/7/";
                        // setReminderDate splits this same format on "/".
                        String date_from_picker = (monthOfYear + 1) + "/" + dayOfMonth
                                + "/" + year;
                        if(where_data == 0){
                            // A new from date is checked only when a to date exists: a negative
                            // result means it falls after the to date, a result above 90 means the
                            // range grows past the limit; with no to date any from date is
                            // accepted.
                            if(endDate!= null && !endDate.equals("") && Utils.findDayValidForEvent(date_from_picker,endDate)<0){
                                Toast.makeText(getString(R.string.date_from_validation_msg),false);
                            }
                            else if(endDate!= null && !endDate.equals("") && Utils.findDayValidForEvent(date_from_picker,endDate)>90){
                                Toast.makeText(getString(R.string.date_validation_max_msg),false);
                            }
                            else {
                                startDate=date_from_picker;
                                tv_date.setText(Utils.formatDateInDMY(startDate));
                            }
                   }
                        else{
                                // For the to date, the result from startDate must be between 0 and
                                // 90 inclusive; above 90 and below 0 show different messages and
                                // leave endDate unchanged.
                                if(Utils.findDayValidForEvent(startDate, date_from_picker)>=0 && Utils.findDayValidForEvent(startDate,date_from_picker)<=90){
                                    endDate=date_from_picker;
                                    tv_date.setText(Utils.formatDateInDMY(endDate));
                                }
                                else if(Utils.findDayValidForEvent(startDate,date_from_picker)>90)
                                    Toast.makeText(getString(R.string.date_validation_max_msg),false);
                                else
                                    Toast.makeText(getString(R.string.date_validation_msg),false);

                        }
                    }
                }, mYear, mMonth, mDay);
        // The dialog window's own background is cleared, so only the themed picker content is
        // drawn.
        datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Earlier days cannot be picked, as the minimum is one second before the current moment.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        // Blocking focus on the picker's inner fields means dates change only through the picker
        // controls and cannot be typed.
        datePickerDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        datePickerDialog.show();
    }

    /**
     * On Validate Click to Check whether all the fields will filled or not
     * @return true when all fields are filled and the date range is valid
     */
    private boolean validateHoliday(){

        // Emptiness is judged from the name field and the date labels, while the range checks use
        // startDate and endDate, which are set together with those labels.
        if(TextUtils.isEmpty(holidayName.getText()) && TextUtils.isEmpty(holidayFrom.getText()) && TextUtils.isEmpty(holidayTo.getText())) {
            Toast.makeText(getString(R.string.holiday_details_validation),true);
            return false;
        }
        else if(TextUtils.isEmpty(holidayName.getText())){
            Toast.makeText(getString(R.string.holiday_name_validation),true);
            return false;
        }
        else if(TextUtils.isEmpty(holidayFrom.getText())){
            Toast.makeText(getString(R.string.holiday_from_validation),true);
            return false;
        }
        else if(TextUtils.isEmpty(holidayTo.getText())){
            Toast.makeText(getString(R.string.holiday_to_validation),true);
            return false;
        }
        else if(Utils.findDayValidForEvent(startDate,endDate)<0){
             Toast.makeText(getString(R.string.date_validation_msg),false);
             return false;
        }
        else if(Utils.findDayValidForEvent(startDate,endDate)>90){
            Toast.makeText(getString(R.string.date_validation_max_msg),false);
            return false;
        }
        return true;
    }

    /**
     *  Method to create the entry of the Holiday
     */
    private void createHolidayEntry(){
        TableHolidays db=new TableHolidays();
        db.openDB(HolidaysActivity.this);
        // Create Holiday
        if(editId==null)
           dataModel.setId(""+(int) System.currentTimeMillis());
        dataModel.setProfileId(mUserID);
        dataModel.setTitle(holidayName.getText().toString());
        dataModel.setStartDate(startDate);
        dataModel.setStartDateValue(Utils.encodeDateFormat(startDate));
        dataModel.setEndDate(endDate);
        dataModel.setEndDateValue(Utils.encodeDateFormat(endDate));
        dataModel.setNote(holidayNote.getText().toString());
        // The alarm flag is stored as 0 on every save, whether or not a reminder is scheduled
        // below.
        dataModel.setIsAlarmActive(0);
        // Edit mode updates the row matched by id and profile; otherwise a new row is inserted.
        if (editId!=null)
            db.updateHoliday(editId,mUserID,dataModel);
        else
            db.insertValue(dataModel);
        // A snooze time of -1 skips the reminder; any other value is passed on to
        // setNotificationAlarm.
        if(preferences.getSnoozeTime()!=-1L)
            setReminderDate(dataModel);
        db.closeDB();
        // Result 1114 is set after every save and every delete.
        setResult(1114);
        finish();
        Utils.animLeftToRight(HolidaysActivity.this);
    }


    /**
     * OnBack Press method for Holiday Scheduler Activity; asks for confirmation first while editing
     */

    @Override
    public void onBackPressed() {

        // Only edit mode asks for confirmation; new and read-only screens close at once.
        if(!viewVariable && editId!=null)
        {
            Utils.showSchedulerUnsavedAlert(this, new AlertActionCallback() {
                @Override
                public void positive() {
                    // Setting viewVariable and calling back in takes the else branch, so
                    // confirming closes the screen without saving.
                    viewVariable=true;
                    onBackPressed();
                }

                @Override
                public void negative() {
                }
            });
        }
        else {
            finish();
            Utils.animLeftToRight(this);
        }
    }
    /**
     * Method to set the reminder for the Holiday
     * @param dataModel - holiday to remind about
     */
    private void setReminderDate(TableHolidaysDataModel dataModel) {
        String Date = dataModel.getStartDate();
        // The first field minus one gives Calendar's zero-based month, e.g. a first field of 3
        // becomes month 2.
        String[] arrDate = Date.split("/");
        int month = Integer.parseInt(arrDate[0])-1;
        int day = Integer.parseInt(arrDate[1]);
        int year = Integer.parseInt(arrDate[2]);
        boolean dateValidate = false;
        // dateValidate is true only for multi-day holidays, where the start and end strings
        // differ.
        if(!dataModel.getStartDate().equals(dataModel.getEndDate())){
            dateValidate = true;
        }
        // The reminder is set for hour 0, minute 0 of the start day under code 1045, keyed by the
        // holiday id so delete can remove it.
        CreateAlarmNotification.getInstance(this).setNotificationAlarm(day, month, year, 00, 00, dateValidate,preferences.getSnoozeTime(),dataModel.getTitle(),dataModel.getId(),dataModel.getNote(),1045);
    }
}
