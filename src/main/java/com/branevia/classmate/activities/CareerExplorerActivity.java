/*
 * Shows a two-column staggered grid of career explorer entries, filled first from the local
 * TableCareerExplorer cache and then, when the network is up, from a GET to URL_CAREEREXPLORERS. A
 * successful reply is parsed, sorted, written over the cached rows and rebound to the grid. An
 * authorization failure offers a verify-profile dialog. With no network and nothing cached, the
 * screen shows a toast and closes. Tapping a row sends analytics events and opens the detail
 * screen with that entry, and each resume reloads the toolbar profile picture.
 */
package com.branevia.classmate.activities;

import com.branevia.classmate.constants.WSConstant;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.branevia.classmate.R;
import com.branevia.classmate.adapters.CareerExplorerAdapter;
import com.branevia.classmate.database.TableCareerExplorer;
import com.branevia.classmate.models.CareerExplorerDataModel;
import com.branevia.classmate.parser.ParseResponse;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.NetworkManager;
import com.branevia.classmate.utils.ProfileImageDownloader;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.Utils;
import com.branevia.classmate.utils.ws_manager.IWSRequest;
import com.branevia.classmate.utils.ws_manager.WSRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * onClick expects row views with id lin_career_explorer_row whose tag is the Integer position of
 * the entry in mArrayListCareerExplorer.
 */
public class CareerExplorerActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "CareerExplorerActivity";

    /**
     * Backing list for the grid; the web reply replaces the reference rather than filling it, so
     * initView must build a new adapter to show the new list.
     */
    private ArrayList<CareerExplorerDataModel.CareerExplorerHolder> mArrayListCareerExplorer;

    /**
     * Created only in initRecyclerView, so it stays null until initView has run once.
     */
    private CareerExplorerAdapter mCareerExplorerAdapter;
    /**
     * Set by initActionbar during onCreate so that onResume can load the user's picture into it.
     */
    private ImageView imgViewProfile;
    private SharedPreferences preferences;
    /**
     * Created in onCreate and reused by onClick to send analytics events.
     */
    private UpshotHelper helper;
    private String mModuleData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_career_explorer);
        //Enable Status bar tint
        Utils.setStatusBarColor(this, R.color.colorCareerExplorerBG);
        // Must be set before init runs, because the failure dialog and onResume read this field.
        preferences = SharedPreferences.getInstance(this);
        init();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle logParams = new Bundle();
        logParams.putString("item_name", "Career Explorer");
        mFirebaseAnalytics.logEvent("career_screen", logParams);

        helper = new UpshotHelper();
        helper.createScreenViewEvent("Career Explorer Screen", false);

        //Upshot Track Action
        helper.showAction(this, "CareerExplorer");
    }

    private void init() {
        initActionbar();

        // Cached rows are read first so the grid can appear at once without waiting for the
        // network.
        TableCareerExplorer tableCareerExplorer = new TableCareerExplorer();
        tableCareerExplorer.openDB(this);
        mArrayListCareerExplorer = tableCareerExplorer.getAllRecords();
        tableCareerExplorer.closeDB();

        // With an empty cache the grid is built only after the web reply, in the finally block of
        // onSuccessResponse.
        if (mArrayListCareerExplorer.size() > 0) {
            initView();
        }

        if (NetworkManager.isConnected(this)) {
            fetchDataFromWS();
        } else {
            // Leaves the screen only when nothing is cached; with cached rows it stays open
            // offline.
            if (mArrayListCareerExplorer.size() == 0) {
                Toast.makeText(getString(R.string.msg_no_internet), true);
                onBackPressed();
            }
        }
    }

    private void fetchDataFromWS() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", SharedPreferences.getInstance(this).getAccessToken());
        WSRequest wsRequest = WSRequest.getInstance(this);
        wsRequest.setCancelable(false);
        // GET with no body; the list is fetched again on every onCreate while connected.
        WSRequest.getInstance(this).requestWithParam(6,
                WSConstant.URL_CAREEREXPLORERS, Request.Method.GET,
                headers, null, true, new IWSRequest() {
                    @Override
                    public void onSuccessResponse(String response) {
                        AppLog.log(TAG, "onSuccessResponse------ : [105] " + response);
                        ParseResponse parseResponse;
                        try {
                            parseResponse = new ParseResponse(response,
                                    WSConstant.URL_CAREEREXPLORERS);
                            // ParseResponse picks the model by the URL constant; any parse or cast
                            // failure is caught below, and the grid is rebuilt from the current
                            // list.
                            CareerExplorerDataModel careerExplorerDataModel = (CareerExplorerDataModel) parseResponse.getModel();

                            mArrayListCareerExplorer.clear();
                            // After this the old adapter still holds the cleared list, so the
                            // finally block builds a new adapter over this reference.
                            mArrayListCareerExplorer = careerExplorerDataModel.getCareerExplorers();
                            // Sorted by the holder's natural ordering before saving, so the cache
                            // keeps the same order the grid shows.
                            Collections.sort(mArrayListCareerExplorer);
                            // reset followed by insert replaces the whole cache, so entries
                            // missing from the reply are dropped locally.
                            saveIntoDB(mArrayListCareerExplorer);
                            mCareerExplorerAdapter.notifyDataSetChanged();

                        } catch (Exception e) {
                            AppLog.errLog("Exception------ : [107] ", e.getMessage());
                        } finally {
                            // Runs on success and on any exception, rebinding the grid to whatever
                            // mArrayListCareerExplorer now refers to.
                            initView();
                        }
                    }

                    @Override
                    public void onFailureResponse(VolleyError error) {
                        AppLog.errLog(TAG, "Exception------ : VolleyError :[115] " + error);
                        // Only a failure whose message contains the authorization-denied text
                        // shows the dialog; other failures are just logged and the cached grid
                        // stays.
                        if (error != null && error.getMessage() != null && error.getMessage().contains("Authorization has been denied for this request.")) {
                            Utils.displayVerifyProfileDialog(CareerExplorerActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The neutral button starts token verification with this
                                    // screen's class, and does nothing for guests whose phone
                                    // number is -1.
                                    if (which == DialogInterface.BUTTON_NEUTRAL) {
                                        if (preferences.getPhoneNumber() != -1) {
                                            Utils.verifyAuthToken(CareerExplorerActivity.this, CareerExplorerActivity.class);
                                            Utils.animRightToLeft(CareerExplorerActivity.this);
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
    }

    private void saveIntoDB(ArrayList<CareerExplorerDataModel.CareerExplorerHolder> arrayListCareerExplorer) {
        TableCareerExplorer tableCareerExplorer = new TableCareerExplorer();
        tableCareerExplorer.openDB(this);
        tableCareerExplorer.reset();
        tableCareerExplorer.insert(arrayListCareerExplorer);
        tableCareerExplorer.closeDB();
    }

    private void initView() {
        initRecyclerView();
    }

    private void initActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FontTextView mTxtViewToolbarTitle = (FontTextView) toolbar.findViewById(R.id.textview_toolbar_title);
        mTxtViewToolbarTitle.setText(getString(R.string.title_career_explorer));

        imgViewProfile = (ImageView) toolbar.findViewById(R.id.imgview_toolbar_profile);
        imgViewProfile.setVisibility(View.VISIBLE);
        imgViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guests (phone number -1) go to the profile chooser and logged-in users to the
                // profiles dashboard; neither call finishes this screen.
                if (SharedPreferences.getInstance(CareerExplorerActivity.this).getPhoneNumber() == -1) {
                    navigateToNextPage(ProfileChooser.class, null, false);
                } else {
                    navigateToNextPage(ProfilesDashboardActivity.class, null, false);
                }
            }
        });

        toolbar.setBackgroundColor(getResources().getColor(R.color.colorCareerExplorerBG));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.setLogo(R.drawable.clogo);
        // Tapping the toolbar logo view returns to home.
        Utils.getToolbarLogoIcon(toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.navigateToHome(CareerExplorerActivity.this);
            }
        });
    }

    private void initRecyclerView() {
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_activity_career_explorer);
        mRecyclerView.setHasFixedSize(true);
        // Two vertical columns; GAP_HANDLING_NONE leaves items where they were laid out instead of
        // moving them to fill gaps.
        StaggeredGridLayoutManager mGridLayoutManager = new StaggeredGridLayoutManager
                (2, StaggeredGridLayoutManager.VERTICAL);
        mGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        // This later call is the one in effect, so the view's size can change with adapter
        // updates.
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setLayoutManager(mGridLayoutManager);

        // A new adapter is made on every call, so each initView binds the list reference held at
        // that moment.
        mCareerExplorerAdapter = new CareerExplorerAdapter(this, mArrayListCareerExplorer);
        mRecyclerView.setAdapter(mCareerExplorerAdapter);

        mCareerExplorerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_career_explorer_row:
                // The tag is unboxed to int and used as an index into the same list the adapter
                // was built from.
                int itemPos = (int) v.getTag();
                Bundle bundle = new Bundle();
                // The whole holder is passed as a Serializable under the key CategoryID.
                bundle.putSerializable("CategoryID", mArrayListCareerExplorer.get(itemPos));

                HashMap<String, Object> upeventItemsURL = new HashMap<String, Object>();
                HashMap<String, Object> upeventItemscareer = new HashMap<String, Object>();
                upeventItemscareer.put("ArticleType", mArrayListCareerExplorer.get(itemPos).getTitle());
                upeventItemsURL.put("ArticleType", mArrayListCareerExplorer.get(itemPos).getTitle());
                upeventItemsURL.put("LinkName", mArrayListCareerExplorer.get(itemPos).getHtmlUrl());
                // Two events are sent: ArticleLinks with the title and HTML URL, and
                // CareerExplorer with the title only.
                helper.createCustomEvent("ArticleLinks", upeventItemsURL, false);
                helper.createCustomEvent("CareerExplorer", upeventItemscareer, false);
                navigateToNextPage(CareerExplorerDetailsActivity.class, bundle, false);
                break;

            default:
                // do nothing
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always finishes with the left-to-right animation, the reverse of the slide that
        // navigateToNextPage applies.
        finish();
        Utils.animLeftToRight(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate has already set imgViewProfile; the picture is loaded again on the shared
        // thread pool at each resume, so a changed picture shows when the user returns.
        new ProfileImageDownloader(this, imgViewProfile, 70).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, preferences.getUserProfilePic());

    }
}
