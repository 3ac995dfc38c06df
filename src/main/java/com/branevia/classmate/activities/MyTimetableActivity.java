/*
 * Routes to the timetable screens. On creation it counts the current profile's rows in the
 * timetable table and forwards to either the create screen or the view screen, logging Firebase
 * and Upshot screen events only on the view path. It also sets up the toolbar with profile, logo
 * and back actions, and on each start it reloads the profile picture and may refresh the profile
 * id.
 */
package com.branevia.classmate.activities;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.branevia.classmate.R;
import com.branevia.classmate.database.TableTimeTable;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.ProfileImageDownloader;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Utils;

public class MyTimetableActivity extends BaseActivity implements View.OnClickListener
{

    public static final String TAG = MyTimetableActivity.class.getSimpleName();
    private SharedPreferences preferences;
    private String mUserID;
    private ImageView imgViewProfile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout and init must come before initActionbar and the row count, which use the
        // toolbar views and mUserID.
        setContentView(R.layout.activity_my_timetable);
        Utils.setStatusBarColor(MyTimetableActivity.this,R.color.colorTimetableBG);
        init();
        initActionbar();

        // if no timetable is created then create timetable will open else view timetable will open
        TableTimeTable obTableTimeTable= new TableTimeTable();
        obTableTimeTable.openDB(this);
        int nTotalTimetable = obTableTimeTable.getTotalRows(mUserID);
        obTableTimeTable.closeDB();
        if (++nTotalTimetable == 0)
        {
            Bundle bundle = new Bundle();
            // The create screen receives the profile id under key_userid; the view screen gets no
            // bundle.
            bundle.putString("key_userid",mUserID);
            navigateToNextPage(CreateTimetableActivity.class,bundle,true);
        }
        else
        {
            navigateToNextPage(ViewTimetableActivity.class,null,true);
            //firebase for analytics
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle1 = new Bundle();
            bundle1.putString(FirebaseAnalytics.Param.ITEM_NAME, "TimeTable screen");
            mFirebaseAnalytics.logEvent("timetable_screen", bundle1);

            //upshot for analytics
            UpshotHelper mUSHelper = new UpshotHelper();
            mUSHelper.createScreenViewEvent("Time Table Screen",false);
        }

    }

    private void init()
    {
        preferences = SharedPreferences.getInstance(this);
        mUserID = preferences.getProfileId();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Only a switch to landscape does anything here: it fetches the preferences again and
        // logs.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {

            preferences = SharedPreferences.getInstance(this);

            AppLog.log(TAG, "onConfigurationChanged ");
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // imgViewProfile is already set, because initActionbar ran in onCreate, which comes before
        // onStart.
        new ProfileImageDownloader(this,imgViewProfile,70).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,preferences.getUserProfilePic());
        if (preferences.getUserProfilePic() != null)
        {
            // The profile id is refreshed only when a profile picture is stored.
            mUserID = preferences.getProfileId();
        }
    }

    private void initActionbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FontTextView textViewTitle = (FontTextView) toolbar.findViewById(R.id.textview_toolbar_title);
        textViewTitle.setText(getString(R.string.title_my_timetable));
        imgViewProfile = (ImageView) toolbar.findViewById(R.id.imgview_toolbar_profile);
        imgViewProfile.setVisibility(View.VISIBLE);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        imgViewProfile.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no stored phone number (-1) it opens ProfileChooser; otherwise it opens
                // ProfilesDashboardActivity.
                if(SharedPreferences.getInstance(MyTimetableActivity.this).getPhoneNumber()==-1)
                {
                    navigateToNextPage(ProfileChooser.class, null, false);
                }
                else
                {
                    navigateToNextPage(ProfilesDashboardActivity.class, null, false);
                }
            }
        });
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorTimetableBG));
        toolbar.setLogo(R.drawable.clogo);
        Utils.getToolbarLogoIcon(toolbar).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Utils.navigateToHome(MyTimetableActivity.this);
            }
        });
        // The navigation icon goes back through the overridden onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // Only the toolbar id is handled, and it leaves the screen like the back icon.
        switch (v.getId())
        {
            case R.id.toolbar:
                onBackPressed();
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed()    {
        // Finishes directly instead of calling super, then runs the left-to-right transition.
        finish();
        Utils.animLeftToRight(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
