/*
 * Shows the unit converter as one tab per measurement category read from the local measurement
 * table, each tab backed by a ConverterSubFragment. On create, and again on a new intent, init
 * builds the toolbar and then either builds the tabs at once or, when the converter-tabs
 * preference flag is unset, shows a blocking progress dialog, installs the static mHandler and
 * starts ConverterDataLoader. A message posted to that handler then builds the tabs and dismisses
 * the dialog. If the table still yields no categories, the three converter tables are reset and
 * the flag is cleared. Selecting a page pushes that category's measurement id into its fragment.
 */
package com.branevia.classmate.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.branevia.classmate.R;
import com.branevia.classmate.adapters.ViewPagerAdapter;
import com.branevia.classmate.database.TableConversionUnits;
import com.branevia.classmate.database.TableMeasurement;
import com.branevia.classmate.database.TableSubMeasurement;
import com.branevia.classmate.fragments.ConverterSubFragment;
import com.branevia.classmate.models.TableMeasurementDataModel;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.ConverterDataLoader;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.ProfileImageDownloader;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Utils;

import java.util.ArrayList;

/**
 * This class shows all the available units to be converted.
 * It contains a ViewPager containing unit categories and subcategories in multiple fragments.
 * The ActionBar contains a button to go back to the main page (back button functionality).
 */
@SuppressWarnings("ConstantConditions")
public class ConverterCategoryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Public and static so code outside this class can post to it. It holds a handler only while
     * this screen waits for first-time converter data, and is cleared in onDestroy.
     */
    private static final String TAG = ConverterCategoryActivity.class.getCanonicalName();
    public static Handler mHandler;

    /**
     * Categories read by initTabs. Element i drives both tab i's label and the id given to
     * fragment i, so this list's order is the tab order. It is null until initTabs runs.
     */
    private ArrayList<TableMeasurementDataModel> mMajorCategoryItems;

    private ImageView mUserImage;
    private String result;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setStatusBarColor(ConverterCategoryActivity.this, R.color.colorCovertorBG);
        init();

        // Logs a screen view to Firebase Analytics and to Upshot on each creation; onNewIntent
        // reruns init but not these events.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Converter");
        mFirebaseAnalytics.logEvent("converter_screen", bundle);
        UpshotHelper helper = new UpshotHelper();
        helper.createScreenViewEvent("Converter Screen",false);
    }

    private void init() {
        preferences = SharedPreferences.getInstance(ConverterCategoryActivity.this);
        // The help overlay appears only on the first visit, because the flag is cleared right
        // after showing it.
        if (preferences.getKeyFirstvisitConverterStatus()) {
            Utils.showHelpBannerOverLay(ConverterCategoryActivity.this, R.drawable.overlay_converter);
            preferences.setKeyFirstvisitConverterStatus(false);
        }
        // The layout is set on every init, including from onNewIntent, so the toolbar and tabs
        // below are rebuilt on fresh views each time.
        setContentView(R.layout.activity_converter_category);
        initActionbar();
        /** Show progress bar if data is never fetched before or database is reset. */
        if (!preferences.getInitConverterTabsLog()) {
            // The key listener consumes every key. Back dismisses the dialog and closes the
            // screen, so the user can leave while the loader is still running.
            Utils.showProgressBar(ConverterCategoryActivity.this, false, -1, new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        onBackPressed();
                    }
                    return true;
                }
            });
            if (mHandler != null) {
                mHandler = null;
            }
            // The message content is ignored: any message builds the tabs from the now-filled
            // tables and hides the dialog. The Handler is created during onCreate on the main
            // thread, so handleMessage runs there and may touch views.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    initView();
                    Utils.dismissProgressBar();
                }
            };
            // Runs on the shared parallel pool rather than the default serial executor.
            new ConverterDataLoader(ConverterCategoryActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            /** Else show the available units directly */
            initView();
        }
    }

    /** Initialise view variables*/
    private void initView() {
        // Order matters: initTabs fills mMajorCategoryItems, which checkUnitsAreLoaded then
        // inspects.
        initTabs();
        checkUnitsAreLoaded();
    }

    /** Checks if the unit or subunit get fetched from the origin or not. */
    private void checkUnitsAreLoaded() {
        TextView tv_error = (TextView) findViewById(R.id.textview_error);
        // No categories means no usable converter data. Besides showing the error text, the
        // measurement, sub-measurement and conversion tables are wiped and the flag is cleared, so
        // the next init takes the progress-and-load path again.
        if (mMajorCategoryItems == null || mMajorCategoryItems.size() == 0) {
            tv_error.setText(R.string.msg_no_converter_data_found);
            tv_error.setVisibility(View.VISIBLE);
            TableMeasurement measurement = new TableMeasurement();
            measurement.openDB(ConverterCategoryActivity.this);
            measurement.reset();
            measurement.closeDB();

            TableSubMeasurement subMeasurement = new TableSubMeasurement();

            subMeasurement.openDB(ConverterCategoryActivity.this);
            subMeasurement.reset();
            subMeasurement.closeDB();

            TableConversionUnits convertedUnits = new TableConversionUnits();
            convertedUnits.openDB(ConverterCategoryActivity.this);
            convertedUnits.reset();
            convertedUnits.closeDB();

            preferences.saveInitConverterTabsLog(false);
        }
    }

    /** Initialise tool bar view variables*/
    private void initActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FontTextView tvHeader = (FontTextView) toolbar.findViewById(R.id.textview_toolbar_title);
        tvHeader.setText(getString(R.string.title_converter_activity));

        mUserImage = (ImageView) toolbar.findViewById(R.id.imgview_toolbar_profile);
        mUserImage.setVisibility(View.VISIBLE);
        mUserImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreferences.getInstance(ConverterCategoryActivity.this).getPhoneNumber() == -1) {
                    navigateToNextPage(ProfileChooser.class, null, false);
                } else {
                    navigateToNextPage(ProfilesDashboardActivity.class, null, false);
                }
            }
        });
        toolbar.setBackgroundResource(R.color.colorCovertorBG);
        // This click is handled by the activity's own onClick, which opens ConverterLayout.
        toolbar.findViewById(R.id.imgview_converter_knowledge).setOnClickListener(this);

        /** Set logo in action bar */
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_back));
        toolbar.setLogo(R.drawable.clogo);

        /** For back operation first set navigation icon then perform operation on it */
        Utils.getToolbarLogoIcon(toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.navigateToHome(ConverterCategoryActivity.this);
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title navigates to this same activity. If that reuses this instance,
                // onNewIntent below reruns init.
                navigateToNextPage(ConverterCategoryActivity.class, null, false);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reruns the whole setup, including the first-load check, on the reused instance.
        init();
    }

    /** Initialise tab layout in action bar */
    private void initTabs() {
        TabLayout tl_category = (TabLayout) findViewById(R.id.tabs_categories);
        final ViewPager vpCategory = (ViewPager) findViewById(R.id.viewpager_category);

         // Declared final so the page listener below can look fragments up by position.
         final ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        TableMeasurement measurement = new TableMeasurement();
        measurement.openDB(ConverterCategoryActivity.this);
        // One fragment is added per row. The index-only titles are never seen, because
        // createTabView replaces each tab with a custom view.
        mMajorCategoryItems = measurement.getAllValue();
        measurement.closeDB();

        for (int i = 0; i < mMajorCategoryItems.size(); i++) {
            adapter.addFrag(new ConverterSubFragment(), "" + i);

            AppLog.log(TAG, "mTabItems " +
                    "" + i);
        }

        vpCategory.setAdapter(adapter);
        // Keeps one page on each side of the current one alive; farther fragments may lose their
        // views.
        vpCategory.setOffscreenPageLimit(1);
        tl_category.setupWithViewPager(vpCategory);
        // This must follow setupWithViewPager, which creates the tabs that createTabView fetches
        // by index.
        createTabView(tl_category);

        vpCategory.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                AppLog.log(TAG, "onPageSelected------ [213] " + position);
                try {
                    if (adapter != null && mMajorCategoryItems != null) {
                        Utils.hideDefaultKeyboard(ConverterCategoryActivity.this);
                        // Position indexes both the adapter and mMajorCategoryItems, which were
                        // filled in the same loop order. For example, page 2 gets the third
                        // category's measurement id.
                        ConverterSubFragment fragment = (ConverterSubFragment) adapter.getItem(position);
                        fragment.update(mMajorCategoryItems.get(position).getMeasurementId());
                    }
                } catch (Exception e) {
                    AppLog.errLog(TAG, "Exception------ : [218] " + e.getMessage());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }



    /** Use custom tabs in action bar */
    private void createTabView(TabLayout tl_category) {
        // Each custom tab shows the category name at the same index.
        for (int i = 0; i < mMajorCategoryItems.size(); i++) {
            View view = LayoutInflater.from(ConverterCategoryActivity.this).inflate(R.layout.converter_tab_item, null);
            TextView textView = (TextView) view.findViewById(R.id.textview_converter_tab_item);
            textView.setText(mMajorCategoryItems.get(i).getMeasurementName());
            tl_category.getTabAt(i).setCustomView(view);
        }
    }

    /** Download user's profile image */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the toolbar picture also updates after returning from another
        // screen.
        new ProfileImageDownloader(this, mUserImage, 70).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, preferences.getUserProfilePic());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference to this screen. It is kept while the screen is only stopped,
        // so data that arrives meanwhile still builds the tabs.
        mHandler = null;
    }

    @Override
    public void onBackPressed() {
        // The screen finishes first, then the left-to-right exit transition is applied.
        finish();
        Utils.animLeftToRight(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home item behaves exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Only the knowledge icon is registered with this listener; it opens ConverterLayout.
        if (v.getId() == R.id.imgview_converter_knowledge) {
            navigateToNextPage(ConverterLayout.class, null, false);
        }
    }
}
