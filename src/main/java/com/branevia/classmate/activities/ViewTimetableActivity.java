/*
 * Shows the current profile's weekly timetable as a stack of grids built from the local database:
 * one header grid of weekdays, then one grid per period row with one cell per day. The table is
 * built in onCreate and rebuilt in onStart only after the activity has been paused, using the
 * isOnCreateCalled flag that onPause clears. Toolbar icons share a screenshot of the table, open
 * the editor or delete the timetable, and deleting it sends the user to CreateTimetableActivity.
 * Back finishes the screen only while isVisible is set, which onResume sets and onPause clears.
 */
package com.branevia.classmate.activities;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.branevia.classmate.R;
import com.branevia.classmate.adapters.MyTimetableDayAdapter;
import com.branevia.classmate.adapters.MyTimetableSubjectAdapter;
import com.branevia.classmate.database.TableDays;
import com.branevia.classmate.database.TableTimeTable;
import com.branevia.classmate.models.TableTimeTableDataModel;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.ExpandableHeightGridView;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.ProfileImageDownloader;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewTimetableActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = ViewTimetableActivity.class.getSimpleName();

    private ImageView imgViewProfile;
    private SharedPreferences preferences;

    private LinearLayout mLinearLayoutTimetable;
    /**
     * True from the end of onCreate until the first onPause; onStart skips its rebuild while this
     * is set, so the first start does not build the table a second time.
     */
    private boolean isOnCreateCalled;
    /**
     * True only between onResume and onPause; onBackPressed ignores back presses while this is
     * false.
     */
    private boolean isVisible;

    /**
     * Profile whose timetable rows are read; set in init and reloaded in onStart before a rebuild.
     */
    private String mUserID;
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_timetable);
        Utils.setStatusBarColor(ViewTimetableActivity.this,R.color.colorTimetableBG);
        // initActionbar must run before onStart, which hands imgViewProfile to the image
        // downloader, and init must run before initView because initTable reads preferences and
        // mUserID.
        initActionbar();
        init();
        initView();
        isOnCreateCalled = true;

    }

    private void init() {

        preferences = SharedPreferences.getInstance(this);
        mUserID = preferences.getProfileId();
        AppLog.log(TAG, "Called init ");
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a change to landscape refreshes the preferences reference; nothing is rebuilt here.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            preferences = SharedPreferences.getInstance(this);
            AppLog.log(TAG, "Called onConfigurationChanged ");

        }
    }


    /**
     * init Default data in Views
     */
    private void initView() {
        AppLog.log(TAG, "Called initView ");
        initTable();

    }


    @Override
    protected void onResume() {
        super.onResume();
        AppLog.log(TAG, "Called onResume ");
        isVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.log(TAG, "Called onPause ");
        isOnCreateCalled = false;
        isVisible = false;
    }

    /**
     * Rebuilds the whole table into lin_my_timetable from the database; each row grid gets
     * days.size() columns so its cells line up under the day header.
     */
    private void initTable() {
        AppLog.log(TAG, "Called initTable ");
        mLinearLayoutTimetable = (LinearLayout) findViewById(R.id.lin_my_timetable);
        // Clearing first lets onStart call this again without stacking a second copy of the grids.
        mLinearLayoutTimetable.removeAllViews();
        TableTimeTable dbAdapter = null;

        //day grid view
        TableDays tableDays = new TableDays();
        tableDays.openDB(ViewTimetableActivity.this);
        ArrayList<TableTimeTableDataModel> days = tableDays.getAllWeekDays(preferences.getProfileId());
        // The days list sets both the header columns and the day id queried for each cell, so it
        // is read once and reused for every row.
        tableDays.closeDB();
        ExpandableHeightGridView dayGridView = new ExpandableHeightGridView(this);
        dayGridView.setGravity(4);
        dayGridView.setSmoothScrollbarEnabled(true);
        dayGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        dayGridView.setAdapter(new MyTimetableDayAdapter(this, days));
        dayGridView.setExpanded(false);
        // One column per weekday, so with five days the header is a single row of five cells.
        dayGridView.setNumColumns(days.size());
        mLinearLayoutTimetable.addView(dayGridView);

        //how much rows
        int no_of_row = 0;
        {
            dbAdapter = new TableTimeTable();
            dbAdapter.openDB(this);
            // The stored row count plus one is the number of period rows drawn; a count of 3 gives
            // rows 0 to 3.
            no_of_row = dbAdapter.getTotalRows(mUserID) + 1;
            AppLog.log(TAG, "no_of_row++++" + no_of_row);
            dbAdapter.closeDB();
        }


        int no_of_columns = days.size();

        // Reached only when getTotalRows returns -1, since one is added above; the user is then
        // sent to create a timetable and nothing more is built.
        if (no_of_row == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("key_userid",mUserID);
            navigateToNextPage(CreateTimetableActivity.class, bundle, true);
            return;
        } else {

            if (no_of_row > 0) {

                // Maps a column index to how many type-0 cells have been seen in that column so
                // far across rows, giving each day its own running period number.
                HashMap<Integer,Integer> mapDay = new HashMap<>();
                for (int i = 0; i < no_of_row; i++) {

                    ExpandableHeightGridView subjectGridView = new ExpandableHeightGridView(this);
                    ArrayList<TableTimeTableDataModel> datamodel = new ArrayList<>();
                    for (int j = 0; j < no_of_columns; j++) {
                        // Each cell opens its own TableTimeTable and closes it after the model is
                        // added; the query takes the profile, the row index i and the day id of
                        // column j.
                        TableTimeTable rowAdapter = new TableTimeTable();
                        rowAdapter.openDB(ViewTimetableActivity.this);
                        TableTimeTableDataModel model = rowAdapter.getViewTimeTable(mUserID, i, days.get(j).getDayID());
                         /**
                         * Add Period number into model
                         */
                        if(model.getPeriodType() == 0) {
                            // The first type-0 cell in this column starts the count at 1.
                            if(mapDay.isEmpty()||mapDay.get(j)==null){
                                mapDay.put(j,1);
                                model.setPeriodCount(mapDay.get(j));
                            }
                            else{
                                // Each later type-0 cell in the same column takes the previous
                                // count plus one.
                                mapDay.put(j,mapDay.get(j)+1);
                                model.setPeriodCount(mapDay.get(j));
                            }
                        }
                        datamodel.add(model);
                        rowAdapter.closeDB();
                    }
                    {
                        // Same column count as the header grid, so each cell sits under its day.
                        subjectGridView.setNumColumns(days.size());
                        subjectGridView.setAdapter(new MyTimetableSubjectAdapter(this, datamodel));
                        subjectGridView.setExpanded(false);
                        // Rows are appended in order of i, so row 0 sits directly under the day
                        // header.
                        mLinearLayoutTimetable.addView(subjectGridView);
                    }
                }

            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        AppLog.log(TAG, "Called onStart ");

        // The profile picture download starts on every start, on the thread-pool executor so it
        // runs alongside other AsyncTasks instead of queuing behind them.
        ProfileImageDownloader timetableUtils = new ProfileImageDownloader(this, imgViewProfile, 70);
        timetableUtils.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, preferences.getUserProfilePic());
        // With a stored picture, the profile id is reloaded and the table rebuilt only when
        // isOnCreateCalled is false, that is, on a start that follows onPause rather than
        // onCreate.
        if (preferences.getUserProfilePic() != null) {
            mUserID=preferences.getProfileId();
            if (!isOnCreateCalled) {
                initTable();
            }
            AppLog.log(TAG, "profileid " + preferences.getProfileId());
        }

    }


    /*
    implements Actionbar
     */
    private void initActionbar() {
        // Reuses the shared toolbar icons: choose-class shows a share icon and notification shows
        // a delete icon; these two and edit go to onClick by view id, while the profile image,
        // logo and navigation icon get their own listeners.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FontTextView tv = (FontTextView) toolbar.findViewById(R.id.textview_toolbar_title);
        ImageView imgViewChooseClass = (ImageView) toolbar.findViewById(R.id.imgview_toolbar_choose_class);
        imgViewChooseClass.setImageResource(R.drawable.tt_share);//replace icon
        ImageView imgViewEdit = (ImageView) toolbar.findViewById(R.id.imgview_toolbar_edit);
        ImageView imgViewNotification = (ImageView) toolbar.findViewById(R.id.imgview_toolbar_notification);
        imgViewProfile = (ImageView) toolbar.findViewById(R.id.imgview_toolbar_profile);
        //replace icon
        imgViewEdit.setImageResource(R.drawable.timetable_edit);
        imgViewNotification.setImageResource(R.drawable.timetable_delete);//replace icon

        imgViewNotification.setVisibility(View.VISIBLE);
        imgViewNotification.setOnClickListener(this);

        tv.setText(getString(R.string.title_my_timetable));

        imgViewChooseClass.setVisibility(View.VISIBLE);
        imgViewEdit.setVisibility(View.VISIBLE);
        imgViewProfile.setVisibility(View.VISIBLE);

        imgViewEdit.setOnClickListener(this);
        imgViewChooseClass.setOnClickListener(this);


        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorTimetableBG));
        imgViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences preferences = SharedPreferences.getInstance(ViewTimetableActivity.this);
                // A phone number of -1 opens ProfileChooser; any other value opens the profiles
                // dashboard with MyTimetableActivity.TAG passed as key_state.
                if (preferences.getPhoneNumber() == -1) {
                    ViewTimetableActivity.this.navigateToNextPage(ProfileChooser.class, null, false);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_state", MyTimetableActivity.TAG);
                    ViewTimetableActivity.this.navigateToNextPage(ProfilesDashboardActivity.class, bundle, false);
                }

            }
        });
        toolbar.setLogo(R.drawable.clogo);
        Utils.getToolbarLogoIcon(toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.navigateToHome(ViewTimetableActivity.this);

            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches the toolbar icons registered in initActionbar by their view id.
        switch (view.getId()) {
            case R.id.toolbar:
                onBackPressed();
                break;
            case R.id.imgview_toolbar_choose_class:
                shareTimetable();
                break;
            case R.id.imgview_toolbar_edit:
                navigateToNextPage(CreateTimetableActivity.class, null, false);
                break;
            case R.id.imgview_toolbar_notification:
                deleteTimeTable(view);
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Back presses that arrive after onPause are ignored; super is not called, so the default
        // back handling never runs.
        if (isVisible) {
            finish();
            Utils.animLeftToRight(this);
            AppLog.log(TAG, "viewTimetable onBackPressed called ");
        }

    }

    protected void onDestroy() {
        super.onDestroy();
    }



    /**
     * Asks in a non-cancelable dialog; Yes deletes every timetable record of the current profile,
     * calls messageAppear with the profile id and false, then opens CreateTimetableActivity with
     * key_userid.
     */
    private void deleteTimeTable(View v) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getContext(), R.style.AlertDialogCustom);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(getString(R.string.msg_delete_table));
        alertDialogBuilder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                TableTimeTable dbAdapter = new TableTimeTable();
                dbAdapter.openDB(ViewTimetableActivity.this);
                dbAdapter.deleteRecordForUser(preferences.getProfileId());
                dbAdapter.closeDB();

                SharedPreferences.getInstance(ViewTimetableActivity.this).messageAppear(preferences.getProfileId(), false);
                dialog.dismiss();

                Bundle bundle = new Bundle();
                bundle.putString("key_userid",mUserID);
                navigateToNextPage(CreateTimetableActivity.class, bundle, true);

            }
        });
        alertDialogBuilder.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        // Returning true consumes every key: back dismisses the dialog and all other keys are
        // swallowed.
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
    }

    private void shareTimetable() {
        // Does nothing until initTable has assigned the layout.
        if (mLinearLayoutTimetable != null) {

            // Posting defers the screenshot to the layout's message queue, so it runs after the
            // current click handling returns; the image is shared with the timetable title and an
            // empty text.
            mLinearLayoutTimetable.post(new Runnable() {
                @Override
                public void run() {
                    Utils.shareBitmap(ViewTimetableActivity.this, Utils.screenShot(mLinearLayoutTimetable),
                            getString(R.string.title_my_timetable),
                            "");

                }
            });

        }
    }


}
