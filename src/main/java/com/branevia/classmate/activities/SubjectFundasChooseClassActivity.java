/*
 * Entry screen for Subject Fundas, listing classes and remembering the chosen one per profile.
 * With a "url" extra it forwards to SubjectFundamentalActivity at once and returns before any
 * layout is set. Otherwise it shows classes from TableClasses, downloading them only when that
 * table is empty, sorted and handed to SubjectFundasChooseClassAdapter. A class is chosen either
 * by a row tap or through ChangeClassAlert's callback. Either way chooseClass saves its page URL
 * in TableSharedPref under the profile key, the same key SubjectFundamentalActivity reads, updates
 * the static mSelectedURL the adapter relies on, and opens the page. mSelectedURL is read again on
 * each resume.
 */
package com.branevia.classmate.activities;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.branevia.classmate.R;
import com.branevia.classmate.adapters.SubjectFundasChooseClassAdapter;
import com.branevia.classmate.constants.WSConstant;
import com.branevia.classmate.database.TableClasses;
import com.branevia.classmate.database.TableSharedPref;
import com.branevia.classmate.models.ClassesDataModel;
import com.branevia.classmate.parser.ParseResponse;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.ChangeClassAlert;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.NetworkManager;
import com.branevia.classmate.utils.ProfileImageDownloader;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.Utils;
import com.branevia.classmate.utils.ws_manager.IWSRequest;
import com.branevia.classmate.utils.ws_manager.WSRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Subject Fundas entry: lists the classes and remembers the chosen one per profile, then opens
 * its pages. A "url" extra (deep link or notification) opens that page directly.
 */
public class SubjectFundasChooseClassActivity extends BaseActivity implements View.OnClickListener,
        ChangeClassAlert.SelectClassCallback {

    public static final String TAG = "SubjectFundasChooseClassActivity";

    /**
     * Class page URL chosen for the current profile; the adapter checks the row that matches it.
     */
    public static String mSelectedURL;

    /**
     * Row positions from the adapter are looked up in this list, so it must keep the order it had
     * when the adapter was built.
     */
    private ArrayList<ClassesDataModel.TableClassesDataModel> mClassList = new ArrayList<>();
    private SubjectFundasChooseClassAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private TextView mTextViewNoClass;
    private ImageView mImgViewProfile;
    private SharedPreferences mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferences = SharedPreferences.getInstance(this);

        Bundle extras = getIntent().getExtras();
        String url = extras != null ? extras.getString("url") : null;
        if (url != null && !url.trim().isEmpty()) {
            // Deep link, notification or return after login: the page is opened straight away.
            openSubjectFundamental(url, true);
            // Returning here skips setContentView, so views and mAdapter stay null for this
            // instance.
            return;
        }

        setContentView(R.layout.activity_subject_fundas_choose_class);
        Utils.setStatusBarColor(this, R.color.colorSubjectFundasActionbar);
        initActionbar();

        mTextViewNoClass = (TextView) findViewById(R.id.textview_no_class_found);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_choose_class);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Read before loadClasses so the first adapter built already knows which row to check.
        mSelectedURL = getSavedClassURL();
        loadClasses();
    }

    private void initActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FontTextView title = (FontTextView) toolbar.findViewById(R.id.textview_toolbar_title);
        title.setText(getString(R.string.title_subject_fundas_choose_class));

        mImgViewProfile = (ImageView) toolbar.findViewById(R.id.imgview_toolbar_profile);
        mImgViewProfile.setVisibility(View.VISIBLE);
        mImgViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPreferences.getPhoneNumber() == -1) {
                    navigateToNextPage(ProfileChooser.class, null, false);
                } else {
                    navigateToNextPage(ProfilesDashboardActivity.class, null, false);
                }
            }
        });

        // The toolbar's choose-class slot opens the compact class picker.
        ImageView imgViewChooseClass = (ImageView) toolbar.findViewById(R.id.imgview_toolbar_choose_class);
        // The picker is shown only once classes are loaded; with an empty list the tap does
        // nothing.
        imgViewChooseClass.setVisibility(View.VISIBLE);
        imgViewChooseClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChangeClassAlert();
            }
        });

        toolbar.setBackgroundColor(getResources().getColor(R.color.colorSubjectFundasActionbar));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setLogo(R.drawable.clogo);
        Utils.getToolbarLogoIcon(toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.navigateToHome(SubjectFundasChooseClassActivity.this);
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Stored classes are shown at once; an empty table is filled from the server.
     */
    private void loadClasses() {
        TableClasses tableClasses = new TableClasses();
        tableClasses.openDB(this);
        mClassList = tableClasses.getAllClasses();
        tableClasses.closeDB();

        // A download is tried only for an empty table; stored classes are never refreshed here.
        if (mClassList.isEmpty()) {
            if (NetworkManager.isInternetConnected(this, getString(R.string.msg_no_internet))) {
                fetchClassesFromWS();
            } else {
                // With no connection the empty list is still shown, which brings up the no-class
                // text.
                showClasses();
            }
        } else {
            showClasses();
        }
    }

    private void fetchClassesFromWS() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", mPreferences.getAccessToken());
        WSRequest.getInstance(this).setCancelable(false);
        WSRequest.getInstance(this).requestWithParam(-1, WSConstant.URL_CLASSES, Request.Method.GET,
                headers, null, true, new IWSRequest() {
                    @Override
                    public void onSuccessResponse(String response) {
                        AppLog.log(TAG, "onSuccessResponse------ : " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A response without the classes key is skipped, and mClassList keeps
                            // its earlier, empty contents.
                            if (jsonObject.has(WSConstant.RES_CLASSES)) {
                                ParseResponse parseResponse = new ParseResponse(response, WSConstant.URL_CLASSES);
                                ClassesDataModel model = (ClassesDataModel) parseResponse.getModel();
                                // A null model or list leaves mClassList unchanged, so showClasses
                                // below gets the old list, not null.
                                if (model != null && model.getClasses() != null) {
                                    mClassList = model.getClasses();
                                    TableClasses tableClasses = new TableClasses();
                                    tableClasses.openDB(SubjectFundasChooseClassActivity.this);
                                    tableClasses.insertClasses(mClassList);
                                    tableClasses.closeDB();
                                }
                            }
                        } catch (JSONException e) {
                            AppLog.errLog(TAG, "Exception------ : JSONException " + e.getMessage());
                        }
                        // Reached after success, a missing key or a JSON error alike, so the
                        // progress bar always closes and a list or the no-class text always
                        // appears.
                        Utils.dismissProgressBar();
                        showClasses();
                    }

                    @Override
                    public void onFailureResponse(VolleyError error) {
                        AppLog.errLog(TAG, "Exception------ : VolleyError " + error);
                        Utils.dismissProgressBar();
                        // The empty state is shown before any verify dialog, so the screen is not
                        // left blank behind it.
                        showClasses();
                        if (error != null && error.getMessage() != null && error.getMessage().contains("Authorization has been denied for this request.")) {
                            Utils.displayVerifyProfileDialog(SubjectFundasChooseClassActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_NEUTRAL) {
                                        if (mPreferences.getPhoneNumber() != -1) {
                                            Utils.verifyAuthToken(SubjectFundasChooseClassActivity.this, SubjectFundasChooseClassActivity.class);
                                            Utils.animRightToLeft(SubjectFundasChooseClassActivity.this);
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
    }

    private void showClasses() {
        // Sorts in place by the model's own compareTo; this is the order the positions in onClick
        // refer to.
        Collections.sort(mClassList);
        if (mClassList.isEmpty()) {
            mTextViewNoClass.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mTextViewNoClass.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        // A new adapter is built on each call, always over this same list.
        mAdapter = new SubjectFundasChooseClassAdapter(this, mClassList);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void showChangeClassAlert() {
        if (mClassList.isEmpty()) {
            return;
        }
        // getSelectedClassName gives "" when no stored class matches the saved URL, so the picker
        // then opens with nothing marked.
        ChangeClassAlert changeClassAlert = new ChangeClassAlert(this, mClassList, getSelectedClassName(), this);
        changeClassAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        changeClassAlert.show();
    }

    /**
     * Row taps from SubjectFundasChooseClassAdapter; the tag is the row position.
     */
    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof Integer) {
            int position = (Integer) tag;
            // A tag outside the current list, for example from a row built on an older list, is
            // ignored.
            if (position >= 0 && position < mClassList.size()) {
                chooseClass(mClassList.get(position));
            }
        }
    }

    /**
     * Called by ChangeClassAlert with the picked class name.
     */
    @Override
    public void changedClass(String className) {
        for (ClassesDataModel.TableClassesDataModel dataModel : mClassList) {
            // Names match ignoring case, and only the first match is used.
            if (dataModel.getName() != null && dataModel.getName().equalsIgnoreCase(className)) {
                // A class without a page was already reported by the dialog.
                if (dataModel.getHtmlUrl() != null && !dataModel.getHtmlUrl().trim().isEmpty()) {
                    chooseClass(dataModel);
                }
                // Returns on the first name match even when that class has no URL, so later
                // classes with the same name are never tried.
                return;
            }
        }
    }

    private void chooseClass(ClassesDataModel.TableClassesDataModel dataModel) {
        String url = dataModel.getHtmlUrl();
        // Blank and null page URLs are both rejected, and nothing is saved for them.
        if (url == null || url.trim().isEmpty()) {
            Toast.makeText(getString(R.string.no_data_avail_for_selected_class), true);
            return;
        }
        TableSharedPref tableSharedPref = new TableSharedPref();
        tableSharedPref.openDB(this);
        // Saved before opening the page so that SubjectFundamentalActivity, started without an
        // extra, finds this class through the same key.
        tableSharedPref.setValue(getPrefKey(), url);
        tableSharedPref.closeDB();
        mSelectedURL = url;
        if (mAdapter != null) {
            // Refreshes the rows so the check mark moves to the class just chosen.
            mAdapter.notifyDataSetChanged();
        }
        openSubjectFundamental(url, false);
    }

    private void openSubjectFundamental(String url, boolean shouldFinish) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // The deep-link path passes true and a class choice passes false, so only the deep-link
        // path asks for this screen not to stay behind.
        navigateToNextPage(SubjectFundamentalActivity.class, bundle, shouldFinish);
    }

    /**
     * The class is kept per profile id; a guest (blank id) uses the key "url".
     */
    private String getPrefKey() {
        String profileId = mPreferences.getProfileId();
        if (profileId == null || profileId.trim().isEmpty()) {
            return "url";
        }
        return profileId;
    }

    private String getSavedClassURL() {
        TableSharedPref tableSharedPref = new TableSharedPref();
        tableSharedPref.openDB(this);
        String value = tableSharedPref.getValue(getPrefKey());
        tableSharedPref.closeDB();
        return value;
    }

    private String getSelectedClassName() {
        for (ClassesDataModel.TableClassesDataModel dataModel : mClassList) {
            // equalsIgnoreCase with a null argument is false, so a class with no URL never counts
            // as selected.
            if (mSelectedURL != null && mSelectedURL.equalsIgnoreCase(dataModel.getHtmlUrl())) {
                return dataModel.getName();
            }
        }
        return "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null when onCreate forwarded a "url" extra and returned before the toolbar was set up.
        if (mImgViewProfile == null) {
            return;
        }
        new ProfileImageDownloader(this, mImgViewProfile, 70)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mPreferences.getUserProfilePic());
        // The profile may have changed elsewhere, so its saved class is read again.
        mSelectedURL = getSavedClassURL();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always leaves this screen; unlike the page screen, there is no history to step
        // through.
        finish();
        Utils.animLeftToRight(this);
    }
}
