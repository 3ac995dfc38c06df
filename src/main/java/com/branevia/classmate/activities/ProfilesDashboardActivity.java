/*
 * Shows the profiles stored for this account as a horizontal list, with toolbar actions to edit or
 * delete the selected profile and tiles that open the profile, subjects, timetable and gallery
 * screens. Profiles are read from the local TableProfiles database. When that table is empty, or a
 * restore flag in shared preferences equals 2, they are fetched from the server through WSRequest,
 * sorted by name ignoring case, saved locally, and rebound to a new ProfilesDashboardAdapter. The
 * selected profile ID and picture live in the app's SharedPreferences wrapper, which the edit,
 * delete and toolbar-picture code all read. Deleting a profile asks the server first, then removes
 * the local row and its linked timetable and subject rows; when no profile is left, the user
 * becomes a guest and the screen moves to DashboardActivity.
 */
package com.branevia.classmate.activities;

import com.branevia.classmate.constants.WSConstant;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.branevia.classmate.R;
import com.branevia.classmate.adapters.ProfilesDashboardAdapter;
import com.branevia.classmate.database.TableProfiles;
import com.branevia.classmate.database.TableSubjects;
import com.branevia.classmate.database.TableTimeTable;
import com.branevia.classmate.fragments.FragmentSettings;
import com.branevia.classmate.google_drive.GoogleDriveBackActivity;
import com.branevia.classmate.google_drive.GoogleDriveRestoreImagesActivity;
import com.branevia.classmate.interfaces.ProfileNotifier;
import com.branevia.classmate.models.ProfileDetailsDataModel;
import com.branevia.classmate.parser.ParseResponse;
import com.branevia.classmate.selfi.UncoverAnimation;
import com.branevia.classmate.selfi.gallary.ImageGallary;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.NetworkManager;
import com.branevia.classmate.utils.ProfileImageDownloader;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.Utils;
import com.branevia.classmate.utils.permission_manager.ActivityManagePermission;
import com.branevia.classmate.utils.ws_manager.IWSRequest;
import com.branevia.classmate.utils.ws_manager.WSRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Back navigation is routed to the caller screen named by the "key_state" extra. ProfileNotifier
 * callbacks make the activity rebuild the list from scratch.
 */
public class ProfilesDashboardActivity extends ActivityManagePermission implements View.OnClickListener, ProfileNotifier.ProfileChangeListener {

    /**
     * Starts with a vertical layout manager in onCreate. Each time an adapter is attached, the
     * layout manager is replaced by a horizontal one.
     */
    private RecyclerView recyclerView;
    public static final String TAG = "ProfilesDashboardActivity";
    /**
     * Working copy of the profile rows. getAllProfilesFromTable and a server response both
     * reassign it. Its size decides whether view and edit may navigate, and onStart compares it
     * with the table's row count.
     */
    private ArrayList<ProfileDetailsDataModel.ProfilesDetailsHolder> mProfileDetailsDataModel;
    private Toolbar mProfileDBToolbar;
    private LinearLayout mAddAnotherUser, mMyProfile, mMyTimetable, mMysubjects, mMyGallary;
    /**
     * Opened in onCreate and closed in onDestroy. Every profile read and write on this screen goes
     * through this one instance between those two calls.
     */
    private TableProfiles mTableProfiles;
    /**
     * Stays null until populateDataAndSetAdapter or a server response builds it. stateChanged sets
     * it back to null before rebuilding.
     */
    private ProfilesDashboardAdapter mAdapter;
    /**
     * The edit and delete buttons reuse the toolbar's "done" and "notification" image views;
     * initActionbar gives them new icons. imgViewProfile shows the selected profile's picture.
     */
    private ImageView imgViewProfile, imgViewProfileEdit, imgViewProfileDelete;
    private SharedPreferences mAppPreferences;
    private Context mContext;
    private AlertDialog.Builder mDeleteBuilder;
    private AlertDialog mDeleteAlert;
    private UpshotHelper mUSHelper;
    /**
     * Read from the launching intent's extras. When no extras are passed, mFromState stays null
     * and back navigation falls through to the default behaviour.
     */
    private String mRecievedMsg = null;
    /**
     * mFromState holds the TAG of the screen that opened this one, and mFromStateValue holds its
     * "url" extra. Both are sent back by navigateBackToFromState.
     */
    private String mFromState, mFromStateValue;
    private LinearLayoutManager layoutManager;
    private Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before the layout manager is attached, because it looks up
        // recyclerView. The table must be open before populateDataAndSetAdapter reads from it.
        Utils.setStatusBarColor(this, R.color.colorBlack);
        initView();
        mContext = this;
        mUSHelper = new UpshotHelper();
        mTableProfiles = new TableProfiles();
        mTableProfiles.openDB(mContext);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        populateDataAndSetAdapter();

        // initActionbar looks up the toolbar image views, so it must run before
        // displayDefaultMenuProfile loads the picture into imgViewProfile.
        initActionbar();

        // Registers this activity with the ProfileNotifier singleton, so that its stateChanged
        // callback rebuilds the list.
        ProfileNotifier.getInstance().setListener(this);


        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        Bundle localExtra = getIntent().getExtras();

        // All three extras are optional. A missing "url" leaves mFromStateValue at null, and null
        // is then put into the back-navigation bundle.
        if (localExtra != null) {
            mRecievedMsg = localExtra.getString("Message");
            mFromState = localExtra.getString("key_state");
            if (localExtra.getString("url") != null) {
                mFromStateValue = localExtra.getString("url");
            }
        }
        // When local rows already filled the adapter, any progress bar left showing is dismissed
        // here. A server fetch in getAllProfiles shows and dismisses its own.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            Utils.dismissProgressBar();
        }

        displayDefaultMenuProfile();

        mUSHelper.createScreenViewEvent("Profile Screen", false);
    }

    @Override
    protected void onStart() {
        // Sends the current profile count as an analytics event. It then reloads the list only
        // when the cached row count differs from the table, for example after another screen added
        // or removed a profile while this one was in the background.
        super.onStart();
        HashMap<String, Object> userProperty = new HashMap<>();
        userProperty.put("UsersCount", (mTableProfiles.getAllProfilesData() != null) ? mTableProfiles.getAllProfilesData().size() : 0);
        mUSHelper.createCustomEvent("UsersCount", userProperty, false);
        displayDefaultMenuProfile();

        if (mProfileDetailsDataModel.size() != mTableProfiles.getAllProfilesData().size()) {
            mAdapter.refreshAdapter(mTableProfiles.getAllProfilesData());
            displayDefaultMenuProfile();
        }
    }

    /**
     * Inflates the layout and resets the working list to empty. It wires every tile to this
     * activity's onClick, where the view ID picks the action.
     */
    private void initView() {
        setContentView(R.layout.activity_profiles_dashboard_layout);
        mAppPreferences = SharedPreferences.getInstance(mContext);
        mProfileDetailsDataModel = new ArrayList<>();
        recyclerView = findViewById(R.id.profiles_dashboard_recycler);
        recyclerView.setHasFixedSize(true);
        mAddAnotherUser = findViewById(R.id.layout_add_another_user);
        mMyProfile = findViewById(R.id.layout_my_profile);
        mMysubjects = findViewById(R.id.layout_my_subjects);
        mAddAnotherUser.setOnClickListener(this);
        mMyProfile.setOnClickListener(this);
        mMyTimetable = findViewById(R.id.layout_my_timetable);
        mMyTimetable.setOnClickListener(this);
        mMyGallary = findViewById(R.id.layout_my_gallary);
        mMyGallary.setOnClickListener(this);
        mMysubjects.setOnClickListener(this);
    }

    /**
     * Builds the delete confirmation. "Yes" deletes the profile whose ID is stored in preferences
     * at the moment of the tap, not when the dialog was built, so a selection changed in between
     * is the one deleted.
     */
    private void displayConfirmationDialog(String title, String msg) {

        mDeleteBuilder = new AlertDialog.Builder(mContext);
        mDeleteBuilder.setTitle(title);
        mDeleteBuilder.setMessage(msg);

        mDeleteBuilder.setPositiveButton(getString(R.string.btn_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteProfileId(mAppPreferences.getProfileId());
                    }
                });

        mDeleteBuilder.setNegativeButton(getString(R.string.btn_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // "No" only closes the dialog; nothing is deleted or changed.
                        dialog.cancel();
                    }
                });

        mDeleteAlert = mDeleteBuilder.create();
        // The window exists only after create(), so the rounded background is set between create()
        // and show().
        mDeleteAlert.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
        mDeleteAlert.show();
    }

    /**
     * Sets up the toolbar: the title, the picture, edit and delete buttons, the close icon that
     * goes back, and the logo that goes home.
     */
    private void initActionbar() {
        mProfileDBToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mProfileDBToolbar);

        FontTextView toolbarTitle = mProfileDBToolbar.findViewById(R.id.textview_toolbar_title);
        toolbarTitle.setText(getString(R.string.title_profile_dashboard));

        imgViewProfile = mProfileDBToolbar.findViewById(R.id.imgview_toolbar_profile);
        imgViewProfileEdit = mProfileDBToolbar.findViewById(R.id.imgview_toolbar_done);
        imgViewProfileDelete = mProfileDBToolbar.findViewById(R.id.imgview_toolbar_notification);
        imgViewProfileEdit.setImageResource(R.drawable.profile_edit_icon);
        imgViewProfileDelete.setImageResource(R.drawable.profile_delete_icon);

        imgViewProfileEdit.setVisibility(View.VISIBLE);
        imgViewProfileDelete.setVisibility(View.VISIBLE);


        imgViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        // Editing needs a connection. The selected profile's name, DOB and email are copied into
        // preferences along with the selection mode "ModifyProfile", and SignUpActivity opens only
        // when at least one profile is listed.
        imgViewProfileEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NetworkManager is given the no-internet message for the offline case. Offline,
                // both icons are simply kept visible.
                if (NetworkManager.isInternetConnected(mContext, getResources().getString(R.string.msg_no_internet))) {
                    ProfileDetailsDataModel.ProfilesDetailsHolder profilesDetailsHolder = mTableProfiles.getIndividualProfile(mAppPreferences.getProfileId());
                    Bundle bundle = new Bundle();
                    bundle.putString("key_userid", mAppPreferences.getProfileId());
                    bundle.putString("NavigationEvent", "ModifyProfile");
                    mAppPreferences.setUserName(profilesDetailsHolder.getProfileName());
                    mAppPreferences.setUserDOB(profilesDetailsHolder.getDOB());
                    mAppPreferences.setUserEmail(profilesDetailsHolder.getEmail());
                    mAppPreferences.setSelection("ModifyProfile");
                    if (mProfileDetailsDataModel.size() > 0) {
                        mUSHelper.createScreenViewEvent("Edit Profile Screen", false);
                        navigateToNextPage(SignUpActivity.class, bundle, false);
                        // After the edit screen is launched, the adapter's selection index is
                        // reset and both toolbar icons stay visible.
                        mAdapter.resetSelectionIndex();
                        imgViewProfileEdit.setVisibility(View.VISIBLE);
                        imgViewProfileDelete.setVisibility(View.VISIBLE);
                    }
                } else {
                    imgViewProfileEdit.setVisibility(View.VISIBLE);
                    imgViewProfileDelete.setVisibility(View.VISIBLE);
                }
            }
        });


        // The DeleteProfile event is logged before the connectivity check, so it is recorded even
        // when the device is offline and no dialog appears.
        imgViewProfileDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, Object> userProperty = new HashMap<>();
                mUSHelper.createCustomEvent("DeleteProfile", userProperty, false);

                if (NetworkManager.isInternetConnected(mContext, getResources().getString(R.string.msg_no_internet))) {
                    displayConfirmationDialog(getResources().getString(R.string.title_delet_profile), getResources()
                            .getString(R.string.profile_delete_confirmation));
                }
            }

        });

        // The close icon goes through onBackPressed, so the routing by caller state also applies
        // to it.
        mProfileDBToolbar.setNavigationIcon(R.drawable.profile_account_close);
        mProfileDBToolbar.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        mProfileDBToolbar.setLogo(R.drawable.clogo);


        // The logo goes to the home screen as a new task, whatever mFromState holds.
        Utils.getToolbarLogoIcon(mProfileDBToolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.navigateToHomeNewTask(ProfilesDashboardActivity.this);
            }
        });
        mProfileDBToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Dispatches taps on the dashboard tiles by view ID. Only adding a user checks connectivity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_add_another_user:
                if (NetworkManager.isInternetConnected(mContext, getResources().getString(R.string.msg_no_internet))) {
                    // Adding is allowed only while the list holds fewer than 100 rows. At 100 the
                    // tap does nothing and shows no message.
                    if (mAdapter.getItemCount() < 100) {
                        Bundle bundle = new Bundle();
                        bundle.putString("key_userid", mAppPreferences.getProfileId());
                        bundle.putString("NavigationEvent", "AddUser");
                        mAppPreferences.setSelection("AddUser");
                        // The staged name, DOB and email are blanked so no earlier profile's
                        // values remain for the add flow, which is marked "AddUser".
                        mAppPreferences.setUserName("");
                        mAppPreferences.setUserDOB("");
                        mAppPreferences.setUserEmail("");
                        mUSHelper.createScreenViewEvent("Add User Screen", false);
                        navigateToNextPage(SignUpActivity.class, bundle, false);
                    }
                }
                break;

            // Viewing the profile needs no connection. The selection mode is set to "ViewProfile"
            // even when the list is empty, although navigation happens only with at least one row.
            case R.id.layout_my_profile:
                Bundle bundle1 = new Bundle();
                bundle1.putString("key_userid", mAppPreferences.getProfileId());
                bundle1.putString("NavigationEvent", "ViewProfile");
                mAppPreferences.setSelection("ViewProfile");
                if (mProfileDetailsDataModel.size() > 0) {
                    mUSHelper.createScreenViewEvent("My Profile Screen", false);
                    navigateToNextPage(SignUpActivity.class, bundle1, false);
                }
                break;

            case R.id.layout_my_gallary:
                Utils.navigateToGallary(this, ImageGallary.class);
                break;

            case R.id.layout_my_subjects:
                navigateToNextPage(MySubjectActivity.class, null, false);
                break;

            case R.id.layout_my_timetable:
                navigateToNextPage(MyTimetableActivity.class, null, false);
                break;
        }
    }

    /**
     * POSTs the mobile number, with the stored access token as the Authorization header, to the
     * profiles endpoint behind a non-cancelable progress bar. On success it sorts and saves the
     * server rows, then rebuilds the adapter from the local table rather than from the response.
     */
    private void getAllProfiles(long mobileNumber, final boolean isFromRestore) {

        HashMap<String, String> header = new HashMap<>();
        header.put("Accept", "application/json");
        header.put("Content-Type", "application/json");
        header.put("Authorization", mAppPreferences.getAccessToken());

        JSONObject jsonObject = new JSONObject();
        try {
            // If put throws, the error is only logged and the request is still sent with whatever
            // the object holds.
            jsonObject.put("MobileNumber", mobileNumber);
        } catch (JSONException e) {
            AppLog.errLog(TAG, "Exception------ : JSONException :[499] " + e.getMessage());
        }

        Utils.showProgressBarAsync(mContext, false, -1);
        WSRequest.getInstance(ProfilesDashboardActivity.this).setCancelable(false);
        WSRequest.getInstance(ProfilesDashboardActivity.this).requestWithParam(-1, WSConstant.URL_PROFILES, Request.Method.POST, header, jsonObject.toString(), false, new IWSRequest() {
            @Override
            public void onSuccessResponse(String result) {

                AppLog.log(TAG, " : onSuccessResponse------ [464] " + result);

                ParseResponse mParser = new ParseResponse(result, WSConstant.URL_PROFILES);
                ProfileDetailsDataModel profilesModel = (ProfileDetailsDataModel) mParser.getModel();
                // The server list replaces the working list. An empty or null list skips sorting
                // and saving, so the table is left as it was.
                mProfileDetailsDataModel = profilesModel.getProfileDetails();

                //sort based on username
                if (mProfileDetailsDataModel != null && mProfileDetailsDataModel.size() > 0) {
                    Collections.sort(mProfileDetailsDataModel, new Comparator<ProfileDetailsDataModel.ProfilesDetailsHolder>() {
                        @Override
                        public int compare(ProfileDetailsDataModel.ProfilesDetailsHolder holder1, ProfileDetailsDataModel.ProfilesDetailsHolder holder2) {
                            if (holder1.getProfileName() != null && holder2.getProfileName() != null) {
                                return holder1.getProfileName().compareToIgnoreCase(holder2.getProfileName());
                            }
                            return 0;
                        }
                    });
                    // isFromRestore picks between merging with the local rows and replacing them
                    // entirely.
                    saveAllProfileToDB(mProfileDetailsDataModel, isFromRestore);
                }

                // getAllProfilesFromTable runs as the adapter's argument, so the adapter shows the
                // table after saving, including any school name and city ID carried over during a
                // restore.
                mAdapter = new ProfilesDashboardAdapter(mContext, new ProfilesDashboardAdapter.ProfileClickListener() {
                    @Override
                    public void onRowClicked(int position, String profileID, String profilePic) {
                        // A row tap makes that profile the current selection in preferences and
                        // reloads the toolbar picture from the stored picture value.
                        mAppPreferences.setProfileId(profileID);
                        mAppPreferences.setUserProfilePic(profilePic);
                        imgViewProfileEdit.setVisibility(View.VISIBLE);
                        imgViewProfileDelete.setVisibility(View.VISIBLE);
                        displayDefaultMenuProfile();
                        imgViewProfile.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onRowLongClicked(int position, String profileID, String profilePic) {
                        // A long press vibrates for 100 ms, stores the selection and hides the
                        // toolbar picture, while edit and delete stay visible.
                        vibrator.vibrate(100);
                        mAppPreferences.setProfileId(profileID);
                        mAppPreferences.setUserProfilePic(profilePic);
                        imgViewProfile.setVisibility(View.GONE);

                        imgViewProfileEdit.setVisibility(View.VISIBLE);
                        imgViewProfileDelete.setVisibility(View.VISIBLE);
                        if (mAdapter.getItemCount() == -1) {
                            imgViewProfileDelete.setVisibility(View.GONE);
                        }
                    }
                }, getAllProfilesFromTable());
                LinearLayoutManager horizontalLayoutManager
                        = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(horizontalLayoutManager);
                recyclerView.setAdapter(mAdapter);
                // Selects the first row, then scrolls to the saved position. The scroll is posted
                // again 200 ms later through a Handler on the current thread.
                mAdapter.applySingleSelection(0);
                recyclerView.getLayoutManager().scrollToPosition(mAppPreferences.getScrollPosition());

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(mAppPreferences.getScrollPosition());
                    }
                }, 200);

                Utils.dismissProgressBarAsync();
            }

            @Override
            public void onFailureResponse(VolleyError error) {
                Utils.dismissProgressBarAsync();
                AppLog.errLog(TAG, "Exception------ : VolleyError :[397] " + error);
                if (error != null && error.getMessage() != null && error.getMessage().contains("Authorization has been denied for this request.")) {
                    AppLog.errLog(TAG, "Exception------ : VolleyError :[402] " + error.getMessage());
                    Utils.displayVerifyProfileDialog(ProfilesDashboardActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // -3 is the value of DialogInterface.BUTTON_NEUTRAL. Token
                            // verification starts only when the stored phone number is not -1, the
                            // guest marker set after the last profile is deleted.
                            if (which == -3 && mAppPreferences.getPhoneNumber() != -1) {
                                Utils.verifyAuthToken(ProfilesDashboardActivity.this, ProfilesDashboardActivity.class);
                                Utils.animRightToLeft(ProfilesDashboardActivity.this);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Store all profiles to SQlite db
     *
     * @param profileDetailsDataModel list of profiles
     */
    private void saveAllProfileToDB(ArrayList<ProfileDetailsDataModel.ProfilesDetailsHolder> profileDetailsDataModel, boolean isFromRestore) {

        // Restore mode matches local and server rows by ID, wherever they sit in either list. For
        // example, local [A, B, C] against server [A, X] keeps and re-saves A, deletes B and C, and
        // the second loop then inserts X.
        if (isFromRestore && profileDetailsDataModel != null && profileDetailsDataModel.size() > 0) {
            ArrayList<ProfileDetailsDataModel.ProfilesDetailsHolder> dbProfiles = mTableProfiles.getAllProfilesData();
            for (int index = 0; dbProfiles != null && index < dbProfiles.size(); index++) {
                // A local row survives only when a server row has the same ID (case-insensitive).
                // When present, its stored school name and city ID are carried into the record
                // written back by updateProfileAfterBackup.
                int match = 0;
                while (match < profileDetailsDataModel.size() && !dbProfiles.get(index).getID().equalsIgnoreCase(profileDetailsDataModel.get(match).getID())) {
                    match++;
                }
                if (match < profileDetailsDataModel.size()) {
                    ProfileDetailsDataModel.ProfilesDetailsHolder updatedProfileDetails = profileDetailsDataModel.get(match);
                    if (dbProfiles.get(index).getSchoolName() != null) {
                        updatedProfileDetails.setSchoolName(dbProfiles.get(index).getSchoolName());
                    }
                    if (dbProfiles.get(index).getCityID() != null) {
                        updatedProfileDetails.setCityID(dbProfiles.get(index).getCityID());
                    }
                    mTableProfiles.updateProfileAfterBackup(dbProfiles.get(index).getID(), updatedProfileDetails);
                } else {
                    mTableProfiles.deleteProfileRecord(dbProfiles.get(index).getID());
                }
            }

            ArrayList<ProfileDetailsDataModel.ProfilesDetailsHolder> profileNewData = new ArrayList<>();
            // Any server row whose ID no local row has is treated as new and inserted.
            for (int index2 = 0; profileDetailsDataModel != null && index2 < profileDetailsDataModel.size(); index2++) {
                // isExists is checked after the first loop has updated the matched rows, so server
                // rows that matched a local ID are not inserted twice.
                if (!mTableProfiles.isExists(profileDetailsDataModel.get(index2)))
                    profileNewData.add(profileDetailsDataModel.get(index2));
            }
            if (profileNewData.size() > 0)
                mTableProfiles.insertAllProfileDetails(profileNewData);
        } else {
            // Outside restore mode, null is passed to deleteProfileRecord and then the whole
            // server list is inserted.
            mTableProfiles.deleteProfileRecord(null);
            mTableProfiles.insertAllProfileDetails(profileDetailsDataModel);
            // The working list is cleared after saving. The caller refills it from the table
            // through getAllProfilesFromTable when it builds the adapter.
            mProfileDetailsDataModel.clear();
        }
    }

    /**
     * Method to delete the profile
     */
    private void deleteProfileId(final String profileId) {

        HashMap<String, String> header = new HashMap<>();
        header.put("Accept", "application/json");
        header.put("Content-Type", "application/json");
        header.put("Authorization", mAppPreferences.getAccessToken());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ID", profileId);
        } catch (JSONException e) {
            AppLog.errLog(TAG, "Exception------ : JSONException :[579] " + e.getMessage());
        }

        WSRequest.getInstance(mContext).setCancelable(false);
        WSRequest.getInstance(mContext).requestWithParam(-1, WSConstant.URL_DELETE_PROFILE, Request.Method.POST, header, jsonObject.toString(), true, new IWSRequest() {
            @Override
            public void onSuccessResponse(String result) {
                AppLog.log(TAG, "onSuccessResponse------ DeleteProfile [621] : " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A response without "Message" throws JSONException, which is caught below;
                    // nothing is deleted and no toast is shown.
                    String hasDeleted = jsonObject.getString("Message");
                    if (hasDeleted.equalsIgnoreCase("True")) {
                        // The profile row goes first, then its timetable and subject rows, so the
                        // count check below already excludes it.
                        mTableProfiles.deleteProfileRecord(profileId);
                        deleteAllLinkedInfoFrmDB(profileId);
                        if (mTableProfiles.getAllProfilesData().size() == 0) { // start activity only if there is no profile in the DB to select.
                            HashMap<String, Object> userProperty = new HashMap<>();
                            userProperty.put("UsersCount", 0);
                            mUSHelper.createCustomEvent("UsersCount", userProperty, false);

                            HashMap<String, Object> userProperty2 = new HashMap<>();
                            userProperty2.put("UserType", "Guest");
                            mUSHelper.createCustomEvent("UserType", userProperty2, false);

                            HashMap<String, Object> userProperty3 = new HashMap<>();
                            mUSHelper.createCustomEvent("DeleteAccount", userProperty3, false);

                            // With no profile left, every staged profile value in preferences is
                            // cleared and the selection is set to empty before DashboardActivity
                            // opens and this screen finishes.
                            mAppPreferences.setPhoneNumber(-1); // make this field empty so that the user is a guest now.
                            mAppPreferences.setUserName(null);
                            mAppPreferences.setUserProfilePic(null);
                            mAppPreferences.setProfileId(null);
                            mAppPreferences.setUserDOB(null);
                            mAppPreferences.setUserEmail(null);
                            mAppPreferences.setSelection("");
                            imgViewProfileEdit.setVisibility(View.GONE);
                            imgViewProfileDelete.setVisibility(View.GONE);
                            // FLAG_ACTIVITY_CLEAR_TOP brings an existing DashboardActivity
                            // instance forward when one is in the back stack, clearing the
                            // activities above it.
                            Intent intent = new Intent(mContext, DashboardActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            Utils.animLeftToRight(ProfilesDashboardActivity.this);
                        } else if (mTableProfiles.getAllProfilesData().size() > 0) {
                            HashMap<String, Object> userProperty = new HashMap<>();
                            userProperty.put("UsersCount", (mTableProfiles.getAllProfilesData() != null) ? mTableProfiles.getAllProfilesData().size() : 0);
                            mUSHelper.createCustomEvent("UsersCount", userProperty, false);

                            // With profiles remaining, the adapter reloads from the table and the
                            // list scrolls to the first row, then again after 200 ms.
                            mAdapter.refreshAdapter(mTableProfiles.getAllProfilesData());
                            displayDefaultMenuProfile();
                            imgViewProfileEdit.setVisibility(View.VISIBLE);
                            imgViewProfileDelete.setVisibility(View.VISIBLE);
                            recyclerView.getLayoutManager().scrollToPosition(0);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.scrollToPosition(0);
                                }
                            }, 200);
                        }
                        // The deleted-profile toast is shown in both branches, but only after the
                        // server confirmed with "True".
                        Toast.makeText(mContext, getResources().getString(R.string.profile_deleted_msg), 0).show();
                    }
                } catch (JSONException e) {
                    AppLog.errLog(TAG, "Exception------ : JSONException :[626] " + e.getMessage());
                }
            }

            @Override
            public void onFailureResponse(VolleyError error) {
                // Authorization failures are handled as in getAllProfiles; other failures are only
                // logged, and the local data is left untouched.
                AppLog.errLog(TAG, "Exception------ : VolleyError :[536] " + error);
                if (error != null && error.getMessage() != null && error.getMessage().contains("Authorization has been denied for this request.")) {
                    AppLog.errLog(TAG, "Exception------ : VolleyError :[541] " + error.getMessage());
                    Utils.displayVerifyProfileDialog(ProfilesDashboardActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == -3 && mAppPreferences.getPhoneNumber() != -1) {
                                Utils.verifyAuthToken(ProfilesDashboardActivity.this, ProfilesDashboardActivity.class);
                                Utils.animRightToLeft(ProfilesDashboardActivity.this);
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * Retrive all profiles from SQlite database
     */
    private ArrayList<ProfileDetailsDataModel.ProfilesDetailsHolder> getAllProfilesFromTable() {
        mProfileDetailsDataModel = mTableProfiles.getAllProfilesData();
        //sort based on username
        Collections.sort(mProfileDetailsDataModel, new Comparator<ProfileDetailsDataModel.ProfilesDetailsHolder>() {
            @Override
            public int compare(ProfileDetailsDataModel.ProfilesDetailsHolder holder1, ProfileDetailsDataModel.ProfilesDetailsHolder holder2) {
                // A null name on either side compares as equal. Collections.sort is stable, so
                // such rows keep their relative order from the table.
                if (holder1.getProfileName() != null && holder2.getProfileName() != null) {
                    return holder1.getProfileName().compareToIgnoreCase(holder2.getProfileName());
                }
                return 0;
            }
        });
        return mProfileDetailsDataModel;
    }


    /**
     * Shows a non-cancelable "please wait" dialog, waits two seconds on a background thread, then
     * dismisses the dialog.
     */
    private class LoadProfiles extends AsyncTask<Void, Void, Void> {
        private ProgressDialog pDialog;
        boolean isCancelable;

        public LoadProfiles(boolean isCancelable) {
            this.isCancelable = isCancelable;
            pDialog = new ProgressDialog(mContext);
        }

        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog.setMessage(getResources().getString(R.string.msg_please_wait));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * Waits briefly in the background
         */
        protected Void doInBackground(Void... args) {
            try {
                // 2000 ms. If the thread is interrupted, the trace is printed and the task still
                // finishes normally.
                Thread.sleep(2000);
            } catch (
                    InterruptedException e)

            {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        protected void onPostExecute(Void file_url) {
            super.onPostExecute(file_url);
            // Dismisses the dialog only when it is still showing. Clearing the reference
            // afterwards keeps a second call from dismissing it again.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
                pDialog = null;
            }
        }
    }


    /**
     * Delete all linked info from other DBs if any on delete of a profile.
     *
     * @param profileId userID of the profile
     */
    private void deleteAllLinkedInfoFrmDB(String profileId) {
        TableTimeTable tableTimeTable = new TableTimeTable();
        tableTimeTable.deleteRecordForUser(profileId);
        TableSubjects tableSubjects = new TableSubjects();
        tableSubjects.deleteRecordForUser(profileId);
    }


    @Override
    public void stateChanged() {
        mAdapter = null;
        populateDataAndSetAdapter();
    }

    @Override
    public void onBackPressed() {

        if (mFromState != null) {
            navigateBackToFromState();
        } else {
            super.onBackPressed();
        }
        Utils.animLeftToRight(this);
    }

    /**
     * Returns to the screen whose TAG equals mFromState, ignoring case, and passes the current
     * profile ID and the saved "url". For a guest (phone number -1), nothing navigates, so back
     * only plays the animation.
     */
    private void navigateBackToFromState() {
        Bundle bundle = new Bundle();
        bundle.putString("key_userid", mAppPreferences.getProfileId());
        bundle.putString("url", mFromStateValue);
        if (mAppPreferences.getPhoneNumber() != -1) {
            if (mFromState.equalsIgnoreCase(MyTimetableActivity.TAG)) {
                Utils.dismissProgressBar();
                navigateToNextPage(MyTimetableActivity.class, bundle, true);

            } else if (mFromState.equalsIgnoreCase(CareerExplorerActivity.TAG)) {
                Utils.dismissProgressBar();
                navigateToNextPage(CareerExplorerActivity.class, bundle, true);

            } else if (mFromState.equalsIgnoreCase(UncoverAnimation.TAG)) {
                Utils.dismissProgressBar();
                navigateToNextPage(UncoverAnimation.class, bundle, true);

            } else if (mFromState.equalsIgnoreCase(SubjectFundasChooseClassActivity.TAG)) {
                Utils.dismissProgressBar();
                navigateToNextPage(SubjectFundasChooseClassActivity.class, bundle, true);

            } else if (mFromState.equalsIgnoreCase(SchedulerActivity.TAG)) {
                Utils.dismissProgressBar();
                navigateToNextPage(SchedulerActivity.class, bundle, true);

            } else if (mFromState.equalsIgnoreCase(FunZoneActivity.TAG)) {
                Utils.dismissProgressBar();
                navigateToNextPage(FunZoneActivity.class, bundle, true);

            } else if (mFromState.equalsIgnoreCase(QuizCornerActivity.TAG)) {
                Utils.dismissProgressBar();
                navigateToNextPage(QuizCornerActivity.class, bundle, true);

            } else if (mFromState.equalsIgnoreCase(ChangePhoneNumber.TAG)) {
                Utils.dismissProgressBar();
                navigateToNextPage(ChangePhoneNumber.class, bundle, true);

            } else if (mFromState.equalsIgnoreCase(CreateTimetableActivity.TAG)) {
                Utils.dismissProgressBar();
                navigateToNextPage(CreateTimetableActivity.class, bundle, true);

            } else if (mFromState.equalsIgnoreCase(FragmentSettings.TAG)) {
                Utils.dismissProgressBar();
                navigateToNextPage(GoogleDriveBackActivity.class, bundle, true);
            } else {
                // An unrecognised caller TAG restarts this activity as a fresh instance and
                // finishes the current one.
                Intent intent = new Intent(mContext, ProfilesDashboardActivity.class);
                Utils.dismissProgressBar();
                startActivity(intent);
                finish();
                Utils.animRightToLeft(this);
            }
        }

    }


    /**
     * Picks one of three loads. When the restore flag equals 2, it fetches in restore mode and
     * opens the image restore screen. When local rows exist, it builds the adapter from them. When
     * the table is empty, it fetches normally. Every branch schedules a scroll to the saved
     * position after 200 ms.
     */
    private void populateDataAndSetAdapter() {
        android.content.SharedPreferences preferences = getSharedPreferences("tag_restart", Context.MODE_PRIVATE);
        mProfileDetailsDataModel = getAllProfilesFromTable();
        // The flag is reset to -1 with commit(), which writes synchronously, before the fetch
        // starts. This way a later onCreate or stateChanged does not run the restore a second
        // time.
        if (preferences != null && preferences.getInt("tag_restart", -1) == 2) {
            android.content.SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("tag_restart", -1);
            editor.commit();
            getAllProfiles(mAppPreferences.getPhoneNumber(), true);
            // The restore-done toast and the image restore activity start right away, without
            // waiting for the fetch started just above to answer.
            Toast.makeText(getString(R.string.msg_restore_done), false);
            startActivity(new Intent(this, GoogleDriveRestoreImagesActivity.class));
        } else if (mProfileDetailsDataModel != null && mProfileDetailsDataModel.size() > 0) {
            Collections.sort(mProfileDetailsDataModel, new Comparator<ProfileDetailsDataModel.ProfilesDetailsHolder>() {
                @Override
                public int compare(ProfileDetailsDataModel.ProfilesDetailsHolder holder1, ProfileDetailsDataModel.ProfilesDetailsHolder holder2) {
                    if (holder1.getProfileName() != null && holder2.getProfileName() != null) {
                        return holder1.getProfileName().compareToIgnoreCase(holder2.getProfileName());
                    }
                    return 0;
                }
            });

            // Same row-click behaviour as the adapter built in getAllProfiles: a tap selects and
            // shows the picture, and a long press selects, vibrates and hides it.
            mAdapter = new ProfilesDashboardAdapter(mContext, new ProfilesDashboardAdapter.ProfileClickListener() {
                @Override
                public void onRowClicked(int position, String profileID, String profilePic) {
                    mAppPreferences.setProfileId(profileID);
                    mAppPreferences.setUserProfilePic(profilePic);
                    imgViewProfileEdit.setVisibility(View.VISIBLE);
                    imgViewProfileDelete.setVisibility(View.VISIBLE);
                    displayDefaultMenuProfile();
                    imgViewProfile.setVisibility(View.VISIBLE);
                }

                @Override
                public void onRowLongClicked(int position, String profileID, String profilePic) {
                    vibrator.vibrate(100);
                    mAppPreferences.setProfileId(profileID);
                    mAppPreferences.setUserProfilePic(profilePic);
                    imgViewProfile.setVisibility(View.GONE);

                    imgViewProfileEdit.setVisibility(View.VISIBLE);
                    imgViewProfileDelete.setVisibility(View.VISIBLE);
                    if (mAdapter.getItemCount() == -1) {
                        imgViewProfileDelete.setVisibility(View.GONE);
                    }
                }
            }, mProfileDetailsDataModel);
            LinearLayoutManager horizontalLayoutManager
                    = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(horizontalLayoutManager);
            recyclerView.setAdapter(mAdapter);
        } else {
            getAllProfiles(mAppPreferences.getPhoneNumber(), false);
        }

        // Runs in all three branches. When a server fetch is still pending, recyclerView may have
        // no adapter yet when this fires.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(mAppPreferences.getScrollPosition());
            }
        }, 200);
    }


    /**
     * Loads the stored profile picture into the toolbar on the shared thread pool, so several
     * loads can run at once instead of queueing on the serial AsyncTask executor.
     */
    private void displayDefaultMenuProfile() {
        ProfileImageDownloader imageDownloader;
        imageDownloader = new ProfileImageDownloader(mContext, imgViewProfile, 70);
        imageDownloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mAppPreferences.getUserProfilePic());
        imgViewProfile.setVisibility(View.VISIBLE);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTableProfiles.closeDB();
    }
}
