/*
 * Runs one screen in four modes: first sign-up with phone OTP, adding a further profile, editing
 * the current profile, or showing it read-only with edit and delete icons in the host activity's
 * toolbar. The mode comes from a selection string kept in the app's SharedPreferences wrapper, set
 * by manageUserSelection or the toolbar actions. onCreateView binds views, applies image and
 * navigation arguments, and calls manageUserSelection. onActivityCreated then restores values
 * parked in preferences and picks the button handler for that selection. Saving validates the
 * form, posts JSON with a Base64 picture from getBase64Format through WSRequest, and mirrors the
 * result into the local profiles table.
 */
package com.branevia.classmate.fragments;

import com.branevia.classmate.constants.WSConstant;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.branevia.classmate.R;
import com.branevia.classmate.activities.CareerExplorerActivity;
import com.branevia.classmate.activities.DashboardActivity;
import com.branevia.classmate.activities.FunZoneActivity;
import com.branevia.classmate.activities.MyTimetableActivity;
import com.branevia.classmate.activities.SchedulerActivity;
import com.branevia.classmate.activities.SpellbeeAudioActivity;
import com.branevia.classmate.activities.SubjectFundasChooseClassActivity;
import com.branevia.classmate.database.TableClasses;
import com.branevia.classmate.database.TableProfiles;
import com.branevia.classmate.database.TableSubjects;
import com.branevia.classmate.database.TableTimeTable;
import com.branevia.classmate.google_drive.GoogleDriveBackActivity;
import com.branevia.classmate.interfaces.ProfileNotifier;
import com.branevia.classmate.models.ClassesDataModel;
import com.branevia.classmate.models.ProfileDetailsDataModel;
import com.branevia.classmate.models.RoundedTransformation;
import com.branevia.classmate.parser.ParseResponse;
import com.branevia.classmate.selfi.UncoverAnimation;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.ChangeClassAlert;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.GenerateOTPApiUtil;
import com.branevia.classmate.utils.NetworkManager;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.StateBoardDialog;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.Utils;
import com.branevia.classmate.utils.ws_manager.IWSRequest;
import com.branevia.classmate.utils.ws_manager.WSRequest;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up and profile screen: creates, edits, shows and deletes user profiles.
 */
public class FragmentSignUp extends BaseFragment implements View.OnClickListener, GenerateOTPApiUtil.OTPListener, ChangeClassAlert.SelectClassCallback {

    /**
     * the TAG
     */
    private static final String TAG = "FragmentSignUp";

    /**
     * Copied from the ARG_PARAM1 argument in onCreate.
     */
    private String mParam1;

    /**
     * Fragment ArgumentPassing
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * Argument key for the second string given to newInstance; onCreate reads it back into mParam2
     * under the same key.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Interactor Listener
     */
    private OnFragmentInteractionListener mListener;

    /**
     * To append profile name of the current loggedIn user
     */
    private TextView mProfileName;

    /**
     * To append profile date of birth of loggedInUser
     */
    private TextView mProfileDob;
    /**
     * To append phone number of profile
     */
    private TextView mProfilePhone;

    /**
     * email of the current loggedIn user
     */
    private TextView mProfileEmail;

    /**
     * school of the current loggedIn user
     */
    private TextView mProfileSchool;

    /**
     * city of the current loggedIn user
     */
    private TextView mProfileCity;

    /**
     * state of the current loggedIn user
     */
    private TextView mProfileState;

    /**
     * class name of the current loggedIn user
     */
    private TextView mProfileClass;

    /**
     * Read-only label for the board name; viewMyProfileOffline fills and shows it only when the
     * stored profile has a non-empty board.
     */
    private TextView mProfileStateBoard;

    /**
     * Copied from the ARG_PARAM2 argument in onCreate.
     */
    private String mParam2;

    /**
     * Value of the ImageSelectionPosition argument, set only when that key is present.
     */
    private String mReceivedUri;

    /**
     * Name edit text for the user
     */
    private TextInputEditText mTIEProfileName;

    /**
     * City edit text for the user
     */
    private TextInputEditText mTIECity;

    /**
     * State Edit Text for the user
     */
    private TextInputEditText mTIEState;

    /**
     * Class Edit Text for the user
     */
    private TextInputEditText mTIEClass;

    /**
     * Board Edit Text for the user
     */
    private TextInputEditText mTIETStateBoard;

    /**
     * Date of Birth edit text for the user
     */
    private TextInputEditText mTIEDob;

    /**
     * Email edit text for the user
     */
    private TextInputEditText mTIEEmail;

    /**
     * School edit text for the user
     */
    private TextInputEditText mTIESchool;

    /**
     * Phone number text for Mobile for the user
     */
    private TextInputEditText mTIEMobile;

    /**
     * User Image Profile
     */
    private ImageView signupSelectImage;

    /**
     * UserImage Profile
     */
    private String mPhoto;
    /**
     * UserName in the signup screen
     */
    private TextInputLayout mTILProfileName;

    /**
     * Date of Birth in the signUp screen
     */
    private TextInputLayout mTILDob;

    /**
     * Mobile title layout in the signup screen
     */
    private TextInputLayout mTILMobile;

    /**
     * Email in the signUp screen
     */
    private TextInputLayout mTILEmail;

    /**
     * City in the signUp screen
     */
    private TextInputLayout mTILCity;

    /**
     * State in the signUp screen
     */
    private TextInputLayout mTILState;

    /**
     * class in the signUp screen
     */
    private TextInputLayout mTILClass;

    /**
     * Floating-label wrapper for the board field. loadAllView hides it; the ModifyProfile paths
     * show it again, and viewMyProfileOffline hides it when no board is stored.
     */
    private TextInputLayout mTILStateBoard;

    /**
     * Row around the board spinner. onCreateView makes a click anywhere on it open the spinner's
     * dropdown, and loadAllView keeps the row hidden.
     */
    private RelativeLayout boardLayout;

    /**
     * Board picker filled from the array_board resource in onCreateView and set to its first
     * entry; loadAllView hides it along with its row.
     */
    private Spinner boardSpinner;

    /**
     * School in the signup screen
     */
    private TextInputLayout mTILSchool;

    /**
     * Typeface for the profile view texts
     */
    private Typeface mFont;

    /**
     * To Create Profile Details of User.
     */
    private Button mCreateProfile;

    /**
     * Context of the class/Activity from which this fragment is loaded
     */
    private Context mContext;

    /**
     * Profiles table
     */
    private TableProfiles mTableProfiles;

    /**
     * Custom Shared preference
     */
    private SharedPreferences mAppPreferences;

    /**
     * Variable to hold the Toolbar
     */
    private Toolbar mProfileToolbar;

    /**
     * AlertDialog is holding the popUp for deletion
     */
    private AlertDialog mDeleteAlert;

    /**
     * DeletePopUp creation Builder
     */
    private AlertDialog.Builder mDeleteBuilder;

    /**
     * delete icon from Toolbar
     */
    private ImageView imgViewProfileDelete;
    /**
     * Edit and navigate icon from the Toolbar
     */
    private ImageView imgViewProfileEdit;

    /**
     * ImageView PRofile
     */
    private ImageView imgViewProfile;

    /**
     * Static Constant file Request code
     */
    private static final int FILE_REQUEST_CODE = 321;

    /**
     * Bitmap holding Profile Picture
     */
    private Bitmap mProfileBitmap;

    /**
     * Path or URL of the selected image
     */
    private String imagePath = "";
    /**
     * Tag of the screen that opened this one, from the key_state argument. The sign-up button
     * forwards it to OTPFragment, and navigateBackToFromState compares it with activity tags.
     */
    private String mFromState;
    /**
     * Value of the url argument; navigateBackToFromState passes it on under the same key.
     */
    private String mFromStateValue;

    /**
     * Path of the profile image saved to the device
     */
    String strMyImagePath;

    /**
     * Path or URL of the image shown as profile picture
     */
    private String base64Image;

    /**
     * Whether the selected image comes from local storage
     */
    private boolean isStorage = false;

    /**
     * Set when onFailureOTP re-clicks the create button after an authorization error. This limits
     * that error to one automatic retry until onSuccessOTP clears the flag again.
     */
    private boolean mAuthRetried;

    /**
     * Title text view inside the activity's toolbar. Its text is set per mode: sign-up, save
     * profile or my profile.
     */
    private FontTextView mTitle;

    /**
     * Date-of-birth picker, built again on every tap of the DOB field in onClick.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * Initial date for the picker: today moved back two years, read in the Asia/Calcutta time
     * zone, with a 0-based month.
     */
    private int mYear, mMonth, mDay;

    /**
     * Event helper used for screen views and custom events such as DeleteProfile, AddUser and
     * UsersCount. onActivityCreated replaces the one made in onCreateView.
     */
    private UpshotHelper helper;
    /**
     * Request code tying the place picker started by searchPlaceName to its handling in
     * onActivityResult.
     */
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 3939;
    /**
     * Classes offered by ChangeClassAlert. openClassAlert loads them from the classes table, and
     * fetchDataFromWS downloads them when the table is empty.
     */
    private ArrayList<ClassesDataModel.TableClassesDataModel> mArrayListClass;
    /**
     * Empty Constructor.
     */
    public FragmentSignUp() {
    }

    /**
     * To initialize the instance of the Class
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentSignUp.
     */
    public static FragmentSignUp newInstance(String param1, String param2) {
        // Both strings travel in the arguments bundle, so the values survive the system recreating
        // the fragment. onCreate reads them back under the same keys.
        FragmentSignUp fragment = new FragmentSignUp();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies construction arguments into fields. Each optional key is copied only when present, so
     * a missing key leaves its field at its previous value, which is null for a fresh instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // ImageSelectionPosition and Image are optional; other screens add them when they open
            // this one with extra data.
            if (getArguments().getString("ImageSelectionPosition") != null) {
                mReceivedUri = getArguments().getString("ImageSelectionPosition");
            }

            if (getArguments().getString("Image") != null) {
                mPhoto = null;
                mPhoto = getArguments().getString("Image");
            }
            // key_state and url describe where the user came from; see mFromState and
            // mFromStateValue.
            if (getArguments().getString("key_state") != null) {
                mFromState = getArguments().getString("key_state");
            }
            if (getArguments().getString("url") != null) {
                mFromStateValue = getArguments().getString("url");
            }
        }
    }

    /**
     * using the View from the Layout
     * @param view represents the view of the Layout
     */
    private void loadAllView(View view) {
        // Editable inputs from the fragment_sign_up layout inflated in onCreateView. Setting an
        // error on one of them is what later blocks saving.
        mTIEProfileName = (TextInputEditText) view.findViewById(R.id.tiet_frag_signup_name);
        mTIEDob = (TextInputEditText) view.findViewById(R.id.tiet_frag_signup_dob);
        mTIEMobile = (TextInputEditText) view.findViewById(R.id.tiet_frag_signup_phone);
        mTIEEmail = (TextInputEditText) view.findViewById(R.id.tiet_frag_signup_email);
        mTIESchool = (TextInputEditText) view.findViewById(R.id.tiet_frag_signup_school);
        mTIECity = (TextInputEditText) view.findViewById(R.id.tiet_frag_signup_city);
        mTIEState = (TextInputEditText) view.findViewById(R.id.tiet_frag_signup_state);
        mTIEClass = (TextInputEditText) view.findViewById(R.id.tiet_frag_signup_class);
        mTIETStateBoard = (TextInputEditText) view.findViewById(R.id.tiet_state_board);

        // Floating-label wrappers. Their visibility is switched together with the inner fields, so
        // a hidden field leaves no empty label behind.
        mTILProfileName = (TextInputLayout) view.findViewById(R.id.til_frag_signup_name);
        mTILDob = (TextInputLayout) view.findViewById(R.id.til_frag_signup_dob);
        mTILMobile = (TextInputLayout) view.findViewById(R.id.til_frag_signup_phone);
        mTILEmail = (TextInputLayout) view.findViewById(R.id.til_frag_signup_email);
        mTILSchool = (TextInputLayout) view.findViewById(R.id.til_frag_signup_school);
        mTILCity = (TextInputLayout) view.findViewById(R.id.til_frag_signup_city);
        mTILState = (TextInputLayout) view.findViewById(R.id.til_frag_signup_state);
        mTILStateBoard = view.findViewById(R.id.til_state_board);
        mTILClass = (TextInputLayout) view.findViewById(R.id.til_frag_signup_class);
        boardLayout = view.findViewById(R.id.rl_frag_signup_board);
        boardSpinner = view.findViewById(R.id.spinner_board);


        // Read-only labels that viewMyProfileOffline fills and shows in place of the inputs when a
        // profile is only viewed.
        mProfileName = (TextView) view.findViewById(R.id.txt_name);
        mProfileDob = (TextView) view.findViewById(R.id.txt_dob);
        mProfilePhone = (TextView) view.findViewById(R.id.txt_phn);
        mProfileEmail = (TextView) view.findViewById(R.id.txt_eml);
        mProfileSchool = (TextView) view.findViewById(R.id.txt_school);
        mProfileCity = (TextView) view.findViewById(R.id.txt_city);
        mProfileState = (TextView) view.findViewById(R.id.txt_state);
        mProfileClass = (TextView) view.findViewById(R.id.txt_class);
        mProfileStateBoard = (TextView) view.findViewById(R.id.txt_state_board);

        // The profile picture; tapping it opens FragmentAddImage through onClick, except in view
        // mode, where viewMyProfileOffline makes it inert.
        signupSelectImage = (ImageView) view.findViewById(R.id.signup_select_image);
        mCreateProfile = (Button) view.findViewById(R.id.btn_profile);
        // The toolbar belongs to the host activity, not to this fragment's layout, so it is found
        // through getActivity(). That means onCreateView must run while the activity's view
        // hierarchy exists.
        mProfileToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        mTitle = mProfileToolbar.findViewById(R.id.textview_toolbar_title);
        imgViewProfileEdit = (ImageView) mProfileToolbar.findViewById(R.id.imgview_toolbar_done);
        imgViewProfileDelete = (ImageView) mProfileToolbar.findViewById(R.id.imgview_toolbar_notification);

        // School, city, state, class and board start hidden. A new sign-up therefore asks only for
        // name, date of birth, phone and email. Only the ModifyProfile paths make these inputs
        // visible again.
        mTIESchool.setVisibility(View.GONE);
        mTIECity.setVisibility(View.GONE);
        mTIEState.setVisibility(View.GONE);
        mTIEClass.setVisibility(View.GONE);
        mTIETStateBoard.setVisibility(View.GONE);

        mTILSchool.setVisibility(View.GONE);
        mTILCity.setVisibility(View.GONE);
        mTILState.setVisibility(View.GONE);
        mTILStateBoard.setVisibility(View.GONE);
        mTILClass.setVisibility(View.GONE);
        boardSpinner.setVisibility(View.GONE);
        boardLayout.setVisibility(View.GONE);

    }

    /**
     * Inflates the layout, wires the inputs and applies the image
     * and navigation arguments.
     *
     * @param inflater           reference of LayoutInflater
     * @param container          reference of ViewGroup
     * @param savedInstanceState reference of Bundle
     * @return view of the layout
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_sign_up, container, false);
        mContext = getActivity();
        // The helper and the profiles table created here are both replaced in onActivityCreated,
        // which runs after this method.
        helper = new UpshotHelper();
        mAppPreferences = SharedPreferences.getInstance(getContext());
        loadAllView(rootView);
        mTableProfiles = new TableProfiles();
        // Closed again in onActivityCreated, which opens its own.
        mTableProfiles.openDB(getActivity());
        // City and state both open the place picker, while class and board open their own dialogs.
        // See onClick for the routing.
        mTIECity.setOnClickListener(this);
        mTIEState.setOnClickListener(this);
        mTIEClass.setOnClickListener(this);
        mTIETStateBoard.setOnClickListener(this);

        //data input for dob in the signup screen
        mTIEDob.setOnClickListener(this);
        // The picture tap saves the typed values in preferences before leaving, so they can be
        // restored when the user returns.
        signupSelectImage.setOnClickListener(this);
        // Fills the board spinner from array_board with a custom row and dropdown layout. It
        // selects index 0, the same first entry that openStateBoardAlert leaves out of its own
        // list.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getActivity(),
                R.array.array_board,
                R.layout.spinner_profile_board);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        boardSpinner.setAdapter(adapter);
        boardSpinner.setSelection(0);
        // The whole row forwards its click to the spinner, so tapping anywhere in it opens the
        // dropdown rather than only the arrow.
        boardLayout.setOnClickListener(
                new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boardSpinner.performClick();
            }
        });
        // The close icon replaces the toolbar's navigation icon for every mode of this screen.
        mProfileToolbar.setNavigationIcon(R.drawable.ic_close_white);
        // -1 in preferences means no phone number is stored. When one is stored, it is shown and
        // the field is disabled here. The default branch of onActivityCreated enables the field
        // again.
        if (mAppPreferences.getPhoneNumber() != -1) {
            mTIEMobile.setText(mAppPreferences.getPhoneNumber() + "");
            mTIEMobile.setEnabled(false);
        }
        // LoadImageFromStorage carries a local file path and LoadImageFromServer a URL. Each sets
        // isStorage and imagePath, which getBase64Format later reads, and shows the picture
        // through initView. When both keys are given, the server one wins because it runs last.
        if (getArguments().getString("LoadImageFromStorage") != null) {
            isStorage = true;
            imagePath = getArguments().getString("LoadImageFromStorage");
            initView(true, getArguments().getString("LoadImageFromStorage"));
        }

        if (getArguments().getString("LoadImageFromServer") != null) {
            isStorage = false;
            imagePath = getArguments().getString("LoadImageFromServer");
            initView(false, getArguments().getString("LoadImageFromServer"));
        }

        // NavigationEvent selects the AddUser, ModifyProfile or ViewProfile setup for the current
        // profile id. manageUserSelection also stores that selection, which onActivityCreated
        // switches on right after this method returns.
        if (getArguments().getString("NavigationEvent") != null) {
            manageUserSelection(mAppPreferences.getProfileId(), getArguments().getString("NavigationEvent"));

        }
        // Icons are set here, but their visibility is decided later by the mode: shown for
        // ViewProfile, hidden while editing.
        imgViewProfileEdit.setImageResource(R.drawable.profile_edit_icon);
        imgViewProfileDelete.setImageResource(R.drawable.profile_delete_icon);
        return rootView;
    }

    /**
     * Valid Name Using Regular Expression.
     *
     * @param name represents the value of the object String
     * @return whether the name is 4 to 31 letters, digits or spaces, starting with a letter or digit
     */
    public boolean isValidName(String name) {
        // One letter or digit, then 3 to 30 letters, digits or whitespace characters. matches()
        // needs the whole string to fit, so a name is 4 to 31 characters long. Example: Anna
        // passes, Ann is too short, and " Anna" fails on its leading space.
        String expression = "[A-Za-z0-9][\\sA-Za-z0-9]{3,30}";
        return name.matches(expression);
    }

    /**
     * Valid Email ID Using Regular Expression.
     *
     * @param email the address to check
     * @return whether it is a valid e-mail address
     */
    private boolean isValidMail(String email) {
        // matches() tests the whole string against the platform's address pattern, so extra text
        // before or after an address makes it fail.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Mobile Regular Expression using
     * android.util.Patterns to check the
     * validation of the Mobile number.
     *
     * @param mobile the number to check
     * @return whether it is a non-empty phone number
     */
    private boolean isValidMobile(String mobile) {

        return !TextUtils.isEmpty(mobile) && Patterns.PHONE.matcher(mobile).matches();
    }

    /**
     * Regular Expression to validate mobile number.
     *
     * @param IndianNumber the number to check
     * @return whether it is only digits and does not start with 0
     */
    private boolean isValidIndianNumber(String IndianNumber) {
        // Digits only, with a first digit from 1 to 9. Length is not checked here; both validators
        // also require exactly 10 characters. Example: 9876543210 passes, while 0876543210 and
        // 98765-4321 fail.
        String regEx = "^[1-9][0-9]*$";
        return Pattern.matches(regEx, IndianNumber);
    }


    /**
     * Method which perform onclick action on the views
     *
     * @param view represents the view of the Layout
     */
    @Override
    public void onClick(View view) {
        // Handles taps from the views registered in onCreateView. The board row and the save
        // button use their own listeners instead.
        switch (view.getId()) {
            // Before switching to FragmentAddImage, every typed value is parked in preferences.
            // onActivityCreated reads back school, city, state, class and board and clears them.
            // Its mode branches restore name, date of birth and email.
            case R.id.signup_select_image: {
                // With any selection set, the phone text is parsed and stored. Long.parseLong
                // throws NumberFormatException when the field is empty or not numeric.
                if (!mAppPreferences.getSelection().equalsIgnoreCase("")) {
                    String s = mTIEMobile.getText().toString();
                    long asLong = Long.parseLong(s);
                    mAppPreferences.setPhoneNumber(asLong);
                }
                mAppPreferences.setUserName(mTIEProfileName.getText().toString());
                mAppPreferences.setUserDOB(mTIEDob.getText().toString());
                mAppPreferences.setUserEmail(mTIEEmail.getText().toString());
                mAppPreferences.setSchoolName(mTIESchool.getText().toString());
                mAppPreferences.setCityName(mTIECity.getText().toString());
                mAppPreferences.setStateName(mTIEState.getText().toString());
                mAppPreferences.setClassStd(mTIEClass.getText().toString());
                mAppPreferences.setBoardType(mTIETStateBoard.getText().toString());

                // A second store only happens while no number is kept (-1). This covers first
                // sign-up, where the selection is empty and the block above is skipped, without
                // overwriting a number already saved.
                if (mTIEMobile.getText().toString() != null) {
                    if (mTIEMobile.getText().toString().length() > 0) {
                        String s = mTIEMobile.getText().toString();
                        long mob = Long.parseLong(s);
                        if (mAppPreferences.getPhoneNumber() == -1) {
                            mAppPreferences.setPhoneNumber(mob);
                        }
                    }
                }
                Utils.addFragmentToNextPage(getActivity().getSupportFragmentManager(), R.id.myframe_container, new FragmentAddImage(), false);
            }
            break;
            case R.id.tiet_frag_signup_dob: {

                // The latest selectable date is today minus two years, so a birth date within the
                // last two years cannot be chosen. The earliest, set below, is today minus 100
                // years.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
                calendar.add(Calendar.YEAR, -2);
                mYear = (calendar.get(Calendar.YEAR));
                mMonth = (calendar.get(Calendar.MONTH));
                mDay = (calendar.get(Calendar.DAY_OF_MONTH));

                // Holo light dialog theme with the picker opened at mYear/mMonth/mDay, the same
                // two-years-back date that becomes the maximum.
                datePickerDialog = new DatePickerDialog(getContext(), android.R.style.Theme_Holo_Light_Dialog,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // Writes dd/MM/yyyy with zero padding; monthOfYear is 0-based,
                                // hence the +1. Example: the picker reports (2012, 2, 5) for 5
                                // March 2012, and the field becomes 05/03/2012.
                                mTIEDob.setText(String.format("%02d", dayOfMonth) + "/" + String.format("%02d", monthOfYear + 1) + "/" + year);
                                // The caret is moved to the end of the date before focus passes on
                                // to the name field.
                                mTIEDob.requestFocus();
                                int pos = mTIEDob.getText().length();
                                mTIEDob.setSelection(pos);
                                mTIEDob.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
                                mTIEProfileName.requestFocus();
                            }
                        }, mYear, mMonth, mDay);
                // Lower bound: 100 years before today, in the same time zone.
                Calendar cal = Calendar.getInstance();
                cal.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
                cal.add(Calendar.YEAR, -100);
                datePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());
                datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
                // A transparent window background lets only the Holo content show. Blocking
                // descendant focus keeps the picker's number fields from taking focus, so the
                // keyboard does not open over them.
                datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                datePickerDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                datePickerDialog.show();
            }
            break;
            // City and state share one picker because a chosen place fills both fields through
            // GetCitiNStateNameAsync.
            case R.id.tiet_frag_signup_city:
            case R.id.tiet_frag_signup_state:
                searchPlaceName();
                break;
            // Class opens ChangeClassAlert, from the cached table or after a network fetch; see
            // openClassAlert.
            case R.id.tiet_frag_signup_class:
                openClassAlert();
                break;
            case R.id.tiet_state_board:
                openStateBoardAlert();
                break;
            default:
                break;

        }
    }

    /**
     * return the bitmap for the drawable object
     *
     * @param drawable represents the bitmap of the drawable
     * @return the bitmap of the drawable
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable already holds a bitmap, which is returned directly without drawing a
        // copy.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are drawn onto a new ARGB_8888 bitmap sized by their bounds, or by their
        // intrinsic size when the bounds are empty. Sizes of 0 or -1 become 1 because
        // Bitmap.createBitmap rejects non-positive sizes. Example: a ColorDrawable with no bounds
        // reports -1 and gives a 1x1 bitmap.
        int width = !(drawable.getBounds().isEmpty()) ? drawable.getBounds().width() : drawable.getIntrinsicWidth();

        width = width > 0 ? width : 1;
        int height = !(drawable.getBounds().isEmpty()) ? drawable.getBounds().height() : drawable.getIntrinsicHeight();

        height = height > 0 ? height : 1;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // setBounds resizes the caller's drawable to the canvas, so its bounds stay changed after
        // this call.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * calculate InSampleSize
     * @param options decoded bounds of the image
     * @param reqWidth requested width
     * @param reqHeight requested height
     * @return the sample size to decode with
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Returns 1, meaning no subsampling, when the image already fits. Otherwise the first
        // guess is the rounded ratio of the shorter side to its requested size. Example: 4000x3000
        // with a 612x459 target is wider than tall, so 3000 / 459 = 6.54 rounds to 7.
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }

            // Increase the sample size until the decoded image has at most
            // twice the requested number of pixels.
            final float totalPixels = width * height;
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // Grows the sample size one step at a time while the sampled pixel count exceeds twice
            // the requested pixels. The square is used because sampling shrinks both sides. In the
            // example, 12,000,000 / 49 = 244,898 is below the 561,816 cap, so 7 stays.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * Scales the image to at most 612x816, applies its EXIF rotation
     * and returns it as a Base64 encoded JPEG.
     * @param imageUri path of the image file
     * @return the Base64 encoded image
     */
    public String compressImage(String imageUri) {
        String filePath = imageUri;
        Bitmap scaledBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
//      Setting this to true allows us to determine the height and width of the bitmap without having to allocate
//      storage for the actual bitmap, which in turn avoids OOM exception
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and returns
        // null, so bmp holds nothing until the second decode.
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        // Fits the size into 612x816 keeping the aspect ratio; 0.75 is 612/816. An image narrower
        // than that ratio is limited by height, a wider one by width, and exactly 0.75 takes
        // 612x816. Example: 4000x3000 (ratio 1.33) becomes 612 wide and 3000 * 0.153 = 459 high.
        float imgRatio = (float) actualWidth / actualHeight;
        float maxHeight = 816.0f;
        float maxWidth = 612.0f;
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < 0.75f) {
                // Height-limited example: 2000x4000 (ratio 0.5) scales by 816/4000 = 0.204, giving
                // 408x816.
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > 0.75f) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;
            }
        }
//      setting inSampleSize value allows to load a scaled down version of the original image
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
//      inJustDecodeBounds set to false to load the actual bitmap
        options.inJustDecodeBounds = false;
        //      this options allow android to claim the bitmap memory if it runs low on memory
        options.inPurgeable = true;
        options.inInputShareable = true;
        // A 16 KB scratch buffer handed to the decoder.
        options.inTempStorage = new byte[16 * 1024];
        // An OutOfMemoryError on the full decode is printed and swallowed, so bmp keeps the null
        // from the bounds-only decode.
        try {
            //      load the bitmap from its path
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }
        // The target canvas has exactly the size computed above; an OutOfMemoryError here is
        // printed and scaledBitmap stays null.
        try {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }
        // After the second decode, outWidth and outHeight hold the sampled bitmap's size, so
        // ratioX and ratioY take it the rest of the way to the target. Scaling about the centre
        // and drawing the bitmap centred on that point makes it fill the canvas.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;
                Matrix scaleMatrix = new Matrix();
                scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
                Canvas canvas = new Canvas(scaledBitmap);
                canvas.setMatrix(scaleMatrix);
                // FILTER_BITMAP_FLAG turns on bilinear filtering, so the scaled result is smoother
                // than nearest-pixel sampling.
                canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
//      check the rotation of the image and display it properly
                ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);
            // EXIF orientation values 6, 3 and 8 mean the stored pixels need turning by 90, 180
            // and 270 degrees. Any other value, including the default 0 for a missing tag, leaves
            // the matrix as identity. A file that cannot be read for EXIF skips the rotation.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);
            }
            // A 90 or 270 degree turn swaps the sides, so a 612x459 result comes out 459x612.
            // filter true smooths the rotated pixels.
            scaledBitmap = Bitmap.createBitmap(
                    scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 100, then Base64.DEFAULT, which breaks the output into lines of 76
        // characters.
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] byteArrayImage = baos.toByteArray();
        String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
        return encodedImage;

    }


    /**
     * Method for encoding the profile image to Base64
     * @param imagePath path of the selected image
     * @param drawable the drawable currently shown
     */
    private String getBase64Format(String imagePath, Drawable drawable) {
        AppLog.log(TAG, "onSuccessResponse------:  [640] " + imagePath + " -- " + base64Image + " -- " + this.imagePath);
        // base64Image holds the path or URL last passed to initView. Without one, null is
        // returned. modifyUserProfile then calls json.put("Image", null), which removes the key,
        // so no picture is sent.
        if (base64Image == null)
            return null;

        // An image saved to PickResult keeps the stored profile image
        if (base64Image.contains("PickResult")) {
            // saveBitmapFile writes PickResult/temp.jpg from the profile's stored image. In that
            // case the stored Base64 from the profiles row is returned unchanged instead of
            // re-encoding the file as JPEG.
            String image = mTableProfiles.getIndividualProfile(mAppPreferences.getProfileId()).getImage();
            return image;
        }

        /**To check the profile image is from the server*/
        if (!(base64Image == null) && base64Image.endsWith("png") || base64Image.endsWith("jpg")) {
            // The drawable that Picasso already loaded into the image view is re-encoded as JPEG.
            // The server therefore receives image data, not the URL text.
            Bitmap bm = drawableToBitmap(drawable);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] byteArrayImage = baos.toByteArray();
            String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
            return encodedImage;
        }

        // A path under the device's emulated external storage is treated as a local photo.
        // compressImage scales it down to at most 612x816 and applies its rotation.
        if (imagePath != null && imagePath.contains("emulated")) {
            return compressImage(imagePath);
        }

        if (imagePath != null && imagePath.contains("emulated")) {
            Bitmap bitmap;
            BitmapFactory.Options options = new BitmapFactory.Options();
//         only decode image size
            options.inJustDecodeBounds = true;
          // Setting this to true allows us to determine the height and width
          // of the bitmap without having to allocate storage for the actual bitmap,
          // which in turn avoids OOM exception
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                options.inMutable = true;
            }
            bitmap = BitmapFactory.decodeFile(imagePath, options);
            options.inSampleSize = calculateInSampleSize(options, 500, 500);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(imagePath, options);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
            return encoded;
        }

        // Last resort: encode what the image view shows. If it still shows the add_profile_image
        // placeholder, the default_menu_profile_icon is encoded instead, as PNG, which keeps any
        // transparency.
        if (drawable != null) {
            Drawable defaultDir1 = ContextCompat.getDrawable(getActivity(), R.drawable.default_menu_profile_icon);
            Drawable defaultDir2 = ContextCompat.getDrawable(getActivity(), R.drawable.add_profile_image);
            // Drawables loaded from the same resource share one ConstantState, so equals() finds
            // the placeholder without comparing pixels.
            if (defaultDir2.getConstantState().equals(signupSelectImage.getDrawable().getConstantState())) {
                drawable = defaultDir1;
            }

            Bitmap bm = drawableToBitmap(drawable);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] byteArrayImage = baos.toByteArray();
            String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
            return encodedImage;
        }
        return null;
    }

    /**
     * Encodes the selected image in Base64: the file contents when it is
     * stored locally, otherwise the path itself.
     * @return the Base64 string, or an empty string on failure
     */
    private String getImagePath() {

        String picturePath = "";
        if (isStorage) {
            File file = new File(imagePath);
            Bitmap bm = BitmapFactory.decodeFile(file.getPath());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] byteArrayImage = baos.toByteArray();

            String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
            return encodedImage;
        } else {
            try {
                byte[] data = imagePath.getBytes("UTF-8");
                String base64 = Base64.encodeToString(data, Base64.DEFAULT);
                return base64;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
        return picturePath;
    }

    /**
     * method implemented for the interactor.
     */
    public void onButtonPressed(Uri uri) {
        // Forwards only while a host is attached; onDetach sets the listener back to null.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    /**
     * Called when the activity has
     * finished onCreate(Bundle)
     * called. Set the instance values.
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        helper = new UpshotHelper();
        // From here on, every query and the close in onDetach use this second table instance.
        mTableProfiles.closeDB();
        mTableProfiles = new TableProfiles();
        mTableProfiles.openDB(getActivity());
        // Each value parked in preferences by the picture tap (see onClick) is put back once and
        // then cleared, so a later visit starts empty. A null value means nothing was parked.
        if (mAppPreferences.getSchoolName() != null) {
            mTIESchool.setText(mAppPreferences.getSchoolName());
            mAppPreferences.setSchoolName(null);
        }

        if (mAppPreferences.getCityName() != null) {
            mTIECity.setText(mAppPreferences.getCityName());
            mAppPreferences.setCityName(null);
        }

        if (mAppPreferences.getStateName() != null) {
            mTIEState.setText(mAppPreferences.getStateName());
            mAppPreferences.setStateName(null);
        }
        if (mAppPreferences.getClassStd() != null) {
            mTIEClass.setText(mAppPreferences.getClassStd());
            mAppPreferences.setClassStd(null);
        }

        if (mAppPreferences.getBoardType() != null) {
            mTIETStateBoard.setText(mAppPreferences.getBoardType());
            mAppPreferences.setBoardType(null);
        }

        // The selection comes from manageUserSelection, the toolbar edit action or the delete
        // flow. An empty or unknown value falls through to the default first sign-up branch.
        switch (mAppPreferences.getSelection()) {
            case "ModifyProfile":
                // Runs after manageUserSelection has set the field visibility. This branch shows
                // every optional field even when it is empty, overriding the GONE set for empty
                // values, so the user can fill them in.
                ProfileDetailsDataModel.ProfilesDetailsHolder individualProfile = mTableProfiles.getIndividualProfile(mAppPreferences.getProfileId());
                mCreateProfile.setOnClickListener(new SaveProfileListener(individualProfile));
                mTitle.setText(getResources().getString(R.string.title_save_profile));
                mCreateProfile.setText(getActivity().getResources().getString(R.string.signup_save_button));
                mTIEProfileName.setText(mAppPreferences.getUserName());
                // Only the first 10 characters of a stored DOB longer than 8 are formatted by
                // Utils.setDOBForProfile; shorter values leave the field untouched.
                if (individualProfile.getDOB() != null) {
                    if (individualProfile.getDOB().length() > 8)
                        mTIEDob.setText(Utils.setDOBForProfile(individualProfile.getDOB().substring(0, 10)));
                }
                mTIEEmail.setText(mAppPreferences.getUserEmail());

                // The city input shows the stored CityID. modifyUserProfile later sends that same
                // text as both CityID and CityName.
                if (individualProfile.getCityID() != null && !"".equals(individualProfile.getCityID())) {
                    mTIECity.setVisibility(View.VISIBLE);
                    mTILCity.setVisibility(View.VISIBLE);
                    mTIECity.setText(individualProfile.getCityID());
                } else {
                    mTIECity.setVisibility(View.VISIBLE);
                    mTILCity.setVisibility(View.VISIBLE);
                }

                if (individualProfile.getStateName() != null && !"".equals(individualProfile.getStateName())) {
                    mTIEState.setVisibility(View.VISIBLE);
                    mTILState.setVisibility(View.VISIBLE);
                    mTIEState.setText(individualProfile.getStateName());
                } else {
                    mTIEState.setVisibility(View.VISIBLE);
                    mTILState.setVisibility(View.VISIBLE);
                }
                if (individualProfile.getBoardName() != null && !"".equals(individualProfile.getBoardName())) {
                    mTIETStateBoard.setVisibility(View.VISIBLE);
                    mTILStateBoard.setVisibility(View.VISIBLE);
                    mTIETStateBoard.setText(individualProfile.getBoardName());
                } else {
                    mTIETStateBoard.setVisibility(View.VISIBLE);
                    mTILStateBoard.setVisibility(View.VISIBLE);
                }
                if (individualProfile.getSchoolName() != null && !"".equals(individualProfile.getSchoolName())) {
                    mTIESchool.setVisibility(View.VISIBLE);
                    mTILSchool.setVisibility(View.VISIBLE);
                    mTIESchool.setText(individualProfile.getSchoolName());
                } else {
                    mTIESchool.setVisibility(View.VISIBLE);
                    mTILSchool.setVisibility(View.VISIBLE);
                }
                if (individualProfile.getClassStd() != null && !"".equals(individualProfile.getClassStd())) {
                    mTILClass.setVisibility(View.VISIBLE);
                    mTIEClass.setVisibility(View.VISIBLE);
                    mTIEClass.setText(individualProfile.getClassStd());
                } else {
                    mTILClass.setVisibility(View.VISIBLE);
                    mTIEClass.setVisibility(View.VISIBLE);
                }
                break;
            // AddUser: name, date of birth and email come from preferences, parked there by
            // onClick or by the toolbar edit action. The button creates a new profile through
            // SaveProfileListener(null), with the create label replacing the save label set by
            // manageUserSelection.
            case "AddUser":
                mTIEProfileName.setText(mAppPreferences.getUserName());
                mTIEDob.setText(mAppPreferences.getUserDOB());
                mTIEEmail.setText(mAppPreferences.getUserEmail());
                mTitle.setText(getResources().getString(R.string.profile_sign_up));
                mCreateProfile.setText(getActivity().getResources().getString(R.string.signup_create_button));
                mCreateProfile.setOnClickListener(new SaveProfileListener(null));
                break;
            // ViewProfile only adjusts the toolbar here. The labels were already filled by
            // viewMyProfileOffline, called from manageUserSelection.
            case "ViewProfile":
                imgViewProfileEdit.setVisibility(View.VISIBLE);
                imgViewProfileDelete.setVisibility(View.VISIBLE);
                mTitle.setText(getResources().getString(R.string.my_profile_title));
                break;

            // Default, first sign-up: fields are restored from preferences, then the parked phone,
            // name, DOB and email are cleared, the phone reset to -1, so each is used once. The
            // phone field is enabled again even if onCreateView disabled it.
            default:
                mTIEProfileName.setText(mAppPreferences.getUserName());
                mTIEDob.setText(mAppPreferences.getUserDOB());
                if (TextUtils.isEmpty(mTIEMobile.getText())) {
                    mTIEMobile.setText("");
                }
                mTIEEmail.setText(mAppPreferences.getUserEmail());
                if (mAppPreferences.getPhoneNumber() != -1) {
                    mTIEMobile.setText(mAppPreferences.getPhoneNumber() + "");
                }
                mTIEMobile.setEnabled(true);
                mAppPreferences.setPhoneNumber(-1);
                mAppPreferences.setUserName(null);
                mAppPreferences.setUserDOB(null);
                mAppPreferences.setUserEmail(null);
                mCreateProfile.setText(getActivity().getResources().getString(R.string.signup_create_button));
                mCreateProfile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Nothing happens without a connection; otherwise each field is checked in
                        // turn and an error is left on every bad one.
                        if (NetworkManager.isInternetConnected(getContext(), getString(R.string.msg_no_internet))) {
                            String error = null;
                            // The name must be non-blank after trimming. isValidName then runs on
                            // the untrimmed text, so a leading space fails the check.
                            if (mTIEProfileName.getText() != null
                                    && mTIEProfileName.getText().toString().trim().length() > 0) {
                                if (isValidName(mTIEProfileName.getText().toString())) {
                                    mTIEProfileName.setError(null);
                                } else {
                                    error = getActivity().getResources().getString(R.string.validate_name_required);
                                    mTIEProfileName.setError(error);
                                }
                            } else {
                                error = getActivity().getResources().getString(R.string.validate_name_required);
                                mTIEProfileName.setError(error);
                            }

                            // Any date text longer than 6 characters passes; the picker always
                            // writes 10 characters, dd/MM/yyyy.
                            if (mTIEDob.getText() != null && mTIEDob.getText().toString().length() > 6) {
                                mTIEDob.setError(null);
                            } else {
                                error = getActivity().getResources().getString(R.string.validate_dob_required);
                                mTIEDob.setError(error);
                            }
                            // Email is optional; only a non-empty value is checked against the
                            // address pattern.
                            if (mTIEEmail.getText() != null) {
                                if (mTIEEmail.getText().toString().length() > 0) {
                                    if (isValidMail(mTIEEmail.getText().toString())) {
                                        mTIEEmail.setError(null);
                                    } else {
                                        error = getActivity().getResources().getString(R.string.validate_invalid_email);
                                        mTIEEmail.setError(error);
                                    }
                                    if (mTIEEmail.getText().toString().length() == 0) {
                                        mTIEEmail.setError(null);
                                    }
                                }
                            }

                            // The phone must be exactly 10 characters that pass
                            // isValidIndianNumber. Example: 9876543210 passes, while 987654321 (9
                            // digits) and 0876543210 (leading 0) fail.
                            if (mTIEMobile.getText().toString().length() != 10 || !isValidIndianNumber(mTIEMobile.getText().toString())) {
                                error = getActivity().getResources().getString(R.string.validate_phone_number);
                                mTIEMobile.setError(error);
                            } else {
                                if (isValidIndianNumber(mTIEMobile.getText().toString())) {
                                    mTIEMobile.setError(null);
                                } else {
                                    error = getActivity().getResources().getString(R.string.validate_phone_number);
                                    mTIEMobile.setError(error);
                                }
                            }

                            // Errors are read back from the views rather than from the local error
                            // string, so any field that failed blocks the next step.
                            CharSequence name = mTIEProfileName.getError();
                            CharSequence dob = mTIEDob.getError();
                            CharSequence phone = mTIEMobile.getError();
                            CharSequence email = mTIEEmail.getError();
                            if (name == null && dob == null && phone == null && email == null) {
                                OTPFragment otpFragment = new OTPFragment();
                                String phoneNumber = mTIEMobile.getText().toString().trim();
                                // Validation allowed only 10 digits with a non-zero lead, at most
                                // 9,999,999,999, which fits easily in a long, so parseLong gets a
                                // number here.
                                long phoneNo = Long.parseLong(phoneNumber);
                                Bundle bundle = new Bundle();
                                // The picture is encoded from whatever the image view shows at
                                // this moment. OTPFragment receives it together with the name, the
                                // converted DOB, the phone, the email and the origin tag.
                                bundle.putString("ProfilePic", getBase64Format(imagePath, signupSelectImage.getDrawable()));
                                bundle.putString("ProfileName", mTIEProfileName.getText().toString());
                                bundle.putString("DOB", Utils.getDOBForProfile(mTIEDob.getText().toString()));
                                bundle.putLong("Mobile", phoneNo);
                                bundle.putString("Email", mTIEEmail.getText().toString());
                                bundle.putString("key_state", mFromState);
                                otpFragment.setArguments(bundle);
                                // The OTP request goes out before the screen changes. Its result
                                // comes back to this fragment's onSuccessOTP or onFailureOTP, not
                                // to OTPFragment, so this fragment stays attached on the back stack.
                                GenerateOTPApiUtil.getOtpApi(getActivity(), phoneNo, FragmentSignUp.this);
                                Utils.replaceFragmentToNextPage(getActivity().getSupportFragmentManager(), R.id.myframe_container, otpFragment, true);
                            }
                        }
                    }
                });
                break;
        }


    }

    /**
     * Keeps the attached context as listener, or
     * throws a RuntimeException when it does not
     * implement OnFragmentInteractionListener.
     *
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // onAttach runs before onCreateView, so preferences are available from the earliest
        // lifecycle step. onCreateView fetches them again.
        mAppPreferences = SharedPreferences.getInstance(getContext());
    }

    /**
     * Initialising the Context to null
     * when its detached from the Activity
     * or Service.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener keeps onButtonPressed from calling into an activity this fragment
        // has left.
        mListener = null;
        // Closes the profiles table opened in onActivityCreated.
        mTableProfiles.closeDB();
    }

    /**
     * Implemented by the hosting activity
     * to receive interactions from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Method which perform the Conversion
     * of the fileInputStream to ByteArray
     *
     * @param file
     */
    private byte[] loadFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);

        long length = file.length();
        if (length > Integer.MAX_VALUE) {
            throw new IOException("File is too large " + file.getName());
        }
        byte[] bytes = new byte[(int) length];

        int offset = 0;
        int numRead = 0;
        while (offset < bytes.length
                && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
            offset += numRead;
        }

        if (offset < bytes.length) {
            throw new IOException("Could not completely read file " + file.getName());
        }

        is.close();
        return bytes;
    }


    /**
     * Resolves a content URI to the file path
     * stored in its data column.
     *
     * @param contentUri the content URI
     * @return the file path, or null when the query is empty
     */
    public String getPathFromURI(Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(proj[0]);
            res = cursor.getString(column_index);
        }
        cursor.close();
        return res;
    }

    /**
     * Invoked the onSuccessOTP method to
     * trigger the Toast message on your device
     */
    @Override
    public void onSuccessOTP() {
        Toast.makeText(getString(R.string.otp_send), false);
        UpshotHelper upshotHelper = new UpshotHelper();
        upshotHelper.createScreenViewEvent("OTPScreen",false);
        AppLog.log(TAG, "onSuccessResponse------: onSuccessOTP [1008] ");
        // Clearing the flag allows one new automatic retry if a later OTP request fails
        // authorization.
        mAuthRetried = false;
    }

    /**
     * Handles a failed OTP request: shows the message and leaves
     * the screen, or retries on authorization errors.
     */
    @Override
    public void onFailureOTP(String error) {
        AppLog.errLog(TAG, "onSuccessResponse------: onFailureOTP [1062] " + error);
        // Errors are compared with exact texts, ignoring case. The server-not-found message
        // finishes the host activity; the timeout message goes back one step.
        if (error != null)
            if (error.equalsIgnoreCase("The server could not be found. Please try again after some time!!")) {
                Toast.makeText(getActivity(), error, 1).show();
                getActivity().finish();
                Utils.animLeftToRight(getActivity());
            }

        if (error != null)
            if (error.equalsIgnoreCase("Connection TimeOut!. Please check your internet connection.")) {
                Toast.makeText(getActivity(), error, 1).show();
                Utils.animLeftToRight(getActivity());
                getActivity().onBackPressed();
            }

        // An authorization error re-runs the create button's click handler once. That handler
        // validates again, requests a new OTP and opens OTPFragment again. mAuthRetried stops a
        // second automatic retry.
        if (error != null)
            if (error.contains("Authorization has been denied for this request.") && !mAuthRetried) {
                mAuthRetried = true;
                mCreateProfile.performClick();
            }

        // Errors may also be JSON with StatusCode and Message; for 320 and 323 the message is
        // shown and the screen goes back. Plain-text errors fail to parse and are only logged.
        try {
            JSONObject jsonObject = new JSONObject(error);
            if (jsonObject.has("StatusCode")) {
                int statusCode = jsonObject.optInt("StatusCode");
                String message = jsonObject.getString("Message");
                switch (statusCode) {
                    case 320:
                    case 323:
                        Toast.makeText(message, true);
                        Utils.animLeftToRight(getActivity());
                        getActivity().onBackPressed();
                        break;
                }
            }
        } catch (JSONException e) {
            AppLog.errLog(TAG, "Exception------: JSONException------ : [1047] " + error);
        }
    }

    /**
     * Shows the given image in the profile image view.
     *
     * @param isStorage   whether the image is a local path rather than a URL
     * @param base64Image path or URL of the image
     */
    public void initView(boolean isStorage, String base64Image) {
        // With no selection set, meaning first sign-up, the title shows the sign-up text.
        if (mAppPreferences.getSelection().equalsIgnoreCase("")) {
            mTitle.setText(getString(R.string.profile_sign_up));
        }


        // Storing the path or URL lets getBase64Format decide later how to encode the picture for
        // the server.
        this.base64Image = base64Image;
        // A URL goes straight to Picasso, rounded and centre-cropped. Local paths are loaded only
        // when they contain "classmate", parsed as a URI, or "emulated", loaded as a File. Caches
        // are skipped for local paths, so a file rewritten under the same name shows its new
        // content.
        if (!(base64Image == null) && !isStorage) {
            Picasso.with(getActivity()).load(base64Image)
                    .transform(new RoundedTransformation(200, 0)).noPlaceholder()
                    .centerCrop().fit()
                    .into(signupSelectImage);
        } else {
            File uri1 = new File(base64Image);
            if (base64Image.contains("classmate")) {
                Uri uri = Uri.parse(base64Image);
                Picasso.with(getActivity()).load(uri).memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .transform(new RoundedTransformation(200, 0)).noPlaceholder().centerCrop().fit().into(signupSelectImage);
            }
            if (base64Image.contains("emulated")) {
                Picasso.with(getActivity()).load(uri1).memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .transform(new RoundedTransformation(200, 0)).noPlaceholder().centerCrop().fit().into(signupSelectImage);

            }
        }
    }

    /**
     * Sets the screen up for adding, modifying or viewing a profile.
     *
     * @param profileId     the current profile id
     * @param userSelection the navigation event
     */
    private void manageUserSelection(String profileId, String userSelection) {

        // Called from onCreateView before onActivityCreated. Each case stores its own name as the
        // selection, so onActivityCreated switches on the same mode.
        switch (userSelection) {
            // The save label set here is replaced by the create label in onActivityCreated's
            // AddUser branch.
            case "AddUser":
                mCreateProfile.setText(getActivity().getResources().getString(R.string.signup_save_button));
                mCreateProfile.setOnClickListener(new SaveProfileListener(null));
                mAppPreferences.setSelection("AddUser");
                break;
            case "ModifyProfile":
                // Fills the form from the stored row and shows only the optional fields that hold
                // a value. onActivityCreated then shows all of them.
                ProfileDetailsDataModel.ProfilesDetailsHolder individualProfile = mTableProfiles.getIndividualProfile(mAppPreferences.getProfileId());
                mCreateProfile.setText(getActivity().getResources().getString(R.string.signup_save_button));
                mTIEProfileName.setText(individualProfile.getProfileName());
                mTIEDob.setText(Utils.setDOBForProfile(individualProfile.getDOB()));
                mTIEEmail.setText(individualProfile.getEmail());
                if (individualProfile.getCityID() != null && !"".equals(individualProfile.getCityID())) {
                    mTIECity.setVisibility(View.VISIBLE);
                    mTILCity.setVisibility(View.VISIBLE);
                    mTIECity.setText(individualProfile.getCityID());
                } else {
                    mTIECity.setVisibility(View.GONE);
                    mTILCity.setVisibility(View.GONE);
                }

                if (individualProfile.getStateName() != null && !"".equals(individualProfile.getStateName())) {
                    mTIEState.setVisibility(View.VISIBLE);
                    mTILState.setVisibility(View.VISIBLE);
                    mTIEState.setText(individualProfile.getStateName());
                } else {
                    mTIEState.setVisibility(View.GONE);
                    mTILState.setVisibility(View.GONE);
                }
                if (individualProfile.getBoardName() != null && !"".equals(individualProfile.getBoardName())) {
                    mTIETStateBoard.setVisibility(View.VISIBLE);
                    mTILStateBoard.setVisibility(View.VISIBLE);
                    mTIETStateBoard.setText(individualProfile.getBoardName());
                } else {
                    mTIETStateBoard.setVisibility(View.GONE);
                    mTILStateBoard.setVisibility(View.GONE);
                }
                if (individualProfile.getSchoolName() != null && !"".equals(individualProfile.getSchoolName())) {
                    mTIESchool.setVisibility(View.VISIBLE);
                    mTILSchool.setVisibility(View.VISIBLE);
                    mTIESchool.setText(individualProfile.getSchoolName());
                } else {
                    mTIESchool.setVisibility(View.GONE);
                    mTILSchool.setVisibility(View.GONE);
                }
                if (individualProfile.getClassStd() != null && !"".equals(individualProfile.getClassStd())) {
                    mTILClass.setVisibility(View.VISIBLE);
                    mTIEClass.setVisibility(View.VISIBLE);
                    mTIEClass.setText(individualProfile.getClassStd());
                } else {
                    mTILClass.setVisibility(View.GONE);
                    mTIEClass.setVisibility(View.GONE);
                }
                // A stored image is decoded off the main thread by DecodingImage; otherwise the
                // add-image placeholder is shown. The selection checked here is still the previous
                // value, because it is stored only at the end of this case. The toolbar edit
                // action sets it to ModifyProfile beforehand.
                if (individualProfile.getImage() != null && !"".equals(individualProfile.getImage())) {
                    new DecodingImage().execute(individualProfile.getImage());
                } else {
                    if (mAppPreferences.getSelection().equalsIgnoreCase("ViewProfile")) {
                        Picasso.with(getActivity()).load(R.drawable.add_profile_image)
                                .transform(new RoundedTransformation(200, 0)).noPlaceholder()
                                .centerCrop().fit()
                                .into(signupSelectImage);
                    }

                    if (mAppPreferences.getSelection().equalsIgnoreCase("ModifyProfile")) {
                        Picasso.with(getActivity()).load(R.drawable.add_profile_image)
                                .transform(new RoundedTransformation(200, 0)).noPlaceholder()
                                .centerCrop().fit()
                                .into(signupSelectImage);
                    }
                }
                mCreateProfile.setOnClickListener(new SaveProfileListener(individualProfile));
                mAppPreferences.setSelection("ModifyProfile");
                // The toolbar icons are looked up again and hidden, so while editing only the save
                // button acts on the profile.
                mProfileToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
                imgViewProfileEdit = (ImageView) mProfileToolbar.findViewById(R.id.imgview_toolbar_done);
                imgViewProfileDelete = (ImageView) mProfileToolbar.findViewById(R.id.imgview_toolbar_notification);
                imgViewProfile = (ImageView) mProfileToolbar.findViewById(R.id.imgview_toolbar_profile);
                imgViewProfile.setVisibility(View.GONE);
                imgViewProfileEdit.setVisibility(View.GONE);
                imgViewProfileDelete.setVisibility(View.GONE);
                break;
            // The inputs are made INVISIBLE, which keeps their layout space. viewMyProfileOffline
            // then sets most of them to GONE and shows filled read-only labels instead.
            case "ViewProfile":
                mTIEProfileName.setVisibility(View.INVISIBLE);
                mTIEDob.setVisibility(View.INVISIBLE);
                mTIEMobile.setVisibility(View.INVISIBLE);
                mTIEEmail.setVisibility(View.INVISIBLE);
                mTIESchool.setVisibility(View.INVISIBLE);
                mTIEState.setVisibility(View.INVISIBLE);
                mTIEClass.setVisibility(View.INVISIBLE);
                mTIETStateBoard.setVisibility(View.INVISIBLE);
                boardLayout.setVisibility(View.GONE);
                mTIECity.setVisibility(View.INVISIBLE);

                mTILSchool.setVisibility(View.INVISIBLE);
                mTILClass.setVisibility(View.INVISIBLE);
                mTILState.setVisibility(View.INVISIBLE);
                mTILCity.setVisibility(View.INVISIBLE);
                mTILStateBoard.setVisibility(View.INVISIBLE);
                mCreateProfile.setVisibility(View.INVISIBLE);
                viewMyProfileOffline(profileId);
                mAppPreferences.setSelection("ViewProfile");
                break;
        }


    }

    private int getIndex(String board) {
        String[] array = getResources().getStringArray(R.array.array_board);
        List<String> stringList = Arrays.asList(array);
        for (int i = 0; i < stringList.size(); i++) {
            if (stringList.get(i).equalsIgnoreCase(board)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Method which allow the user to view
     * the Profile of the Current Loggedin
     * user from the Internal Database.
     *
     * @param profileId
     */
    private void viewMyProfileOffline(String profileId) {
        // Shows the stored profile read-only. Each present value goes into its label and hides the
        // matching input. Values that are null, empty or contain the text "null" leave the field
        // hidden entirely.
        ProfileDetailsDataModel.ProfilesDetailsHolder individualProfile = mTableProfiles.getIndividualProfile(profileId);
        helper.showAction(getActivity(), "Userprofile");
        // The picture is made inert, so in view mode a tap does not open the image picker.
        signupSelectImage.setClickable(false);
        signupSelectImage.setOnClickListener(null);
        signupSelectImage.setEnabled(false);

        mProfileName.setText(individualProfile.getProfileName());
        mProfileName.setTypeface(mFont);
        mTIEProfileName.setVisibility(View.GONE);
        mProfileName.setVisibility(View.VISIBLE);
        // contains("null") also hides a DOB stored as the text "null", not only a Java null.
        if (individualProfile.getDOB() != null && !individualProfile.getDOB().contains("null")) {
            mProfileDob.setText(individualProfile.getDOB());
            if (individualProfile.getDOB() != null) {
                if (individualProfile.getDOB().length() > 8)
                    mProfileDob.setText(Utils.setDOBForProfile(individualProfile.getDOB().substring(0, 10)));
            }
            mProfileDob.setTypeface(mFont);
            mTIEDob.setVisibility(View.GONE);
            mProfileDob.setVisibility(View.VISIBLE);

        }

        // The phone label shows the number kept in preferences, not the one in the profile row.
        mProfilePhone.setText(mAppPreferences.getPhoneNumber() + "");
        mProfilePhone.setTypeface(mFont);
        mTIEMobile.setVisibility(View.GONE);
        mProfilePhone.setVisibility(View.VISIBLE);

        // Email is the only optional field whose wrapper, mTILEmail, is also hidden when there is
        // no value.
        if (individualProfile.getEmail() != null && !individualProfile.getEmail().contains("null") && individualProfile.getEmail().length() > 0) {
            mProfileEmail.setText(individualProfile.getEmail());
            mProfileEmail.setTypeface(mFont);
            mTIEEmail.setVisibility(View.GONE);
            mProfileEmail.setVisibility(View.VISIBLE);
        } else {
            mTIEEmail.setVisibility(View.GONE);
            mProfileEmail.setVisibility(View.GONE);
            mTILEmail.setVisibility(View.GONE);
        }

        // Same image handling as the ModifyProfile setup: decode the stored Base64 in
        // DecodingImage, or show the placeholder.
        if (individualProfile.getImage() != null && !individualProfile.getImage().contains("null")
                && !"".equals(individualProfile.getImage())) {
            new DecodingImage().execute(individualProfile.getImage());
        } else {
            if (mAppPreferences.getSelection().equalsIgnoreCase("ViewProfile")) {
                Picasso.with(getActivity()).load(R.drawable.add_profile_image)
                        .transform(new RoundedTransformation(200, 0)).noPlaceholder()
                        .centerCrop().fit()
                        .into(signupSelectImage);
            }

            if (mAppPreferences.getSelection().equalsIgnoreCase("ModifyProfile")) {
                Picasso.with(getActivity()).load(R.drawable.add_profile_image)
                        .transform(new RoundedTransformation(200, 0)).noPlaceholder()
                        .centerCrop().fit()
                        .into(signupSelectImage);
            }

        }

        // School, city, state, board and class follow one pattern: the label when the value is
        // present, and the wrapper and input hidden otherwise.
        if (individualProfile.getSchoolName() != null && !individualProfile.getSchoolName().contains("null")
                && individualProfile.getSchoolName().length() > 0) {
            mProfileSchool.setText(individualProfile.getSchoolName());
            mProfileSchool.setTypeface(mFont);
            mTIESchool.setVisibility(View.GONE);
            mProfileSchool.setVisibility(View.VISIBLE);
        } else {
            mTILSchool.setVisibility(View.GONE);
            mTIESchool.setVisibility(View.GONE);
        }

        if (individualProfile.getCityID() != null && !individualProfile.getCityID().contains("null")
                && individualProfile.getCityID().length() > 0) {
            mProfileCity.setText(individualProfile.getCityID());
            mProfileCity.setTypeface(mFont);
            mTIECity.setVisibility(View.GONE);
            mProfileCity.setVisibility(View.VISIBLE);
        } else {
            mTILCity.setVisibility(View.GONE);
            mTIECity.setVisibility(View.GONE);
        }

        if (individualProfile.getStateName() != null && !individualProfile.getStateName().contains("null")
                && individualProfile.getStateName().length() > 0) {
            mProfileState.setText(individualProfile.getStateName());
            mProfileState.setTypeface(mFont);
            mTIEState.setVisibility(View.GONE);
            mProfileState.setVisibility(View.VISIBLE);
        } else {
            mTILState.setVisibility(View.GONE);
            mTIEState.setVisibility(View.GONE);
        }

        if (individualProfile.getBoardName() != null && !individualProfile.getBoardName().contains("null")
                && individualProfile.getBoardName().length() > 0) {
            mProfileStateBoard.setText(individualProfile.getBoardName());
            mProfileStateBoard.setTypeface(mFont);
            mTIETStateBoard.setVisibility(View.GONE);
            mProfileStateBoard.setVisibility(View.VISIBLE);
        } else {
            mTILStateBoard.setVisibility(View.GONE);
            mTIETStateBoard.setVisibility(View.GONE);
        }

        if (individualProfile.getClassStd() != null && !individualProfile.getClassStd().contains("null")
                && individualProfile.getClassStd().length() > 0) {
            mProfileClass.setText(individualProfile.getClassStd());
            mProfileClass.setTypeface(mFont);
            mTIEClass.setVisibility(View.GONE);
            mProfileClass.setVisibility(View.VISIBLE);
        } else {
            mTILClass.setVisibility(View.GONE);
            mTIEClass.setVisibility(View.GONE);
        }

        // Toolbar views are looked up again, and the edit and delete icons get new listeners each
        // time this method runs.
        mProfileToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        mTitle = mProfileToolbar.findViewById(R.id.textview_toolbar_title);

        imgViewProfileEdit = (ImageView) mProfileToolbar.findViewById(R.id.imgview_toolbar_done);
        imgViewProfileDelete = (ImageView) mProfileToolbar.findViewById(R.id.imgview_toolbar_notification);
        imgViewProfile = (ImageView) mProfileToolbar.findViewById(R.id.imgview_toolbar_profile);
        imgViewProfile.setVisibility(View.GONE);
        imgViewProfileEdit.setImageResource(R.drawable.profile_edit_icon);
        imgViewProfileDelete.setImageResource(R.drawable.profile_delete_icon);
        imgViewProfileEdit.setVisibility(View.VISIBLE);
        imgViewProfileDelete.setVisibility(View.VISIBLE);
        // Delete records a DeleteProfile event first, then opens the confirmation dialog only when
        // a connection is available.
        imgViewProfileDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                HashMap<String, Object> map = new HashMap<>();


                helper.createCustomEvent("DeleteProfile", map,false);

                if (NetworkManager.isInternetConnected(getActivity(), getResources().getString(R.string.msg_no_internet))) {
                    displayConfirmationDialog(getResources().getString(R.string.title_delet_profile)
                            , getResources().getString(R.string.profile_delete_confirmation));
                }
            }
        });

        // Edit opens a new instance of this fragment with NavigationEvent ModifyProfile. Name, DOB
        // and email are parked in preferences and the selection is set before the switch, because
        // the new instance's onActivityCreated reads the name and email in its ModifyProfile
        // branch.
        imgViewProfileEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkManager.isInternetConnected(getContext(), getString(R.string.msg_no_internet))) {
                    ProfileDetailsDataModel.ProfilesDetailsHolder individualProfile = mTableProfiles.getIndividualProfile(mAppPreferences.getProfileId());
                    FragmentSignUp fragmentSignUp = new FragmentSignUp();
                    Bundle bundle = new Bundle();
                    bundle.putString("key_userid", mAppPreferences.getProfileId());
                    bundle.putString("NavigationEvent", "ModifyProfile");
                    mAppPreferences.setUserName(individualProfile.getProfileName());
                    mAppPreferences.setUserDOB(individualProfile.getDOB());
                    mAppPreferences.setUserEmail(individualProfile.getEmail());
                    mAppPreferences.setSelection("ModifyProfile");
                    fragmentSignUp.setArguments(bundle);
                    UpshotHelper upshotHelper = new UpshotHelper();
                    upshotHelper.createScreenViewEvent("Edit Profile Screen",false);
                    Utils.replaceFragmentToNextPage(getActivity().getSupportFragmentManager(), R.id.myframe_container, fragmentSignUp, true);

                }
            }
        });

        mTitle.setText(getResources().getString(R.string.my_profile_title));
        mProfileToolbar.setNavigationIcon(R.drawable.ic_close_white);
    }


    /**
     * Service URL for saving a profile.
     */
    private static final String PROFILE_URI = WSConstant.URL_SAVE_PROFILE;


    /**
     * Converts a drawable to a bitmap using its intrinsic size.
     */
    public Bitmap getBitmap(Drawable drawable) {
        // Like drawableToBitmap, but always sized by the intrinsic size, ignoring any current
        // bounds; 1 stands in for a missing size.
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = drawable.getIntrinsicWidth();
            width = width > 0 ? width : 1;
            int height = drawable.getIntrinsicHeight();
            height = height > 0 ? height : 1;
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        return bitmap;
    }

    /**
     * Cheap check first: the same ConstantState means the same resource. Otherwise both drawables
     * are rendered and compared with Bitmap.sameAs, which needs equal dimensions, config and
     * pixels. DecodingImage uses this to spot a stored copy of the default icon.
     */
    public boolean areDrawablesIdentical(Drawable drawableA, Drawable drawableB) {
        Drawable.ConstantState stateA = drawableA.getConstantState();
        Drawable.ConstantState stateB = drawableB.getConstantState();
        // If the constant state is identical, they are using the same drawable resource.
        return (stateA != null && stateB != null && stateA.equals(stateB))
                || getBitmap(drawableA).sameAs(getBitmap(drawableB));
    }

    /**
     * Requests the storage write permission
     */
    private void checkPermission() {
        // The answer arrives in onRequestPermissionsResult under FILE_REQUEST_CODE, which then
        // saves the image or asks again.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, FILE_REQUEST_CODE);
    }

    /**
     * Saves mProfileBitmap to PickResult/temp.jpg
     * on external storage and shows it.
     */
    private void saveBitmapFile() {

        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(directory, "uncover_classmate_raw");
        file.mkdirs();
        File sdCard = Environment.getExternalStorageDirectory();

        // The picture goes to PickResult/temp.jpg at the root of external storage, replacing the
        // previous file each time. getBase64Format recognises the PickResult path and sends the
        // stored Base64 instead of this file.
        String dirPath = (sdCard + "/PickResult");
        File fileDir = new File(dirPath);

        if (!fileDir.exists()) {
            fileDir.mkdir();
        }

        File filename = new File(fileDir.getAbsolutePath(), "temp.jpg");
        strMyImagePath = filename.getAbsolutePath();

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(filename);
            // mProfileBitmap must already be set, normally by DecodingImage; it is written as JPEG
            // at quality 100.
            mProfileBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            // The stream is closed here and again in finally; closing a FileOutputStream a second
            // time has no effect.
            outputStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            AppLog.errLog(TAG, "Exception------ : FileNotFoundException [1510] " + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            AppLog.errLog(TAG, "Exception------ : IOException [1513] " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.errLog(TAG, "Exception------ :  [1516] " + e.getMessage());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Shown through initView as a local file, which also stores this path in base64Image.
        initView(true, strMyImagePath);
    }

    /**
     * Copies a file byte by byte.
     *
     * @param sourceFile the file to read
     * @param destFile   the file to write
     * @return true when the copy succeeded
     * @throws IOException
     */
    public boolean copyAndMoveFiles(File sourceFile, File destFile) throws IOException {
        try {
            FileInputStream fileInputStream = new FileInputStream(sourceFile);
            FileOutputStream fileOutputStream = new FileOutputStream(destFile);
            int data = fileInputStream.read();
            while (data != -1) {
                fileOutputStream.write(data);
                data = fileInputStream.read();
            }
            fileInputStream.close();
            fileOutputStream.close();
            return true;
        } catch (IOException e) {
            AppLog.errLog(TAG, "Exception------ : IOException [1537] " + e.getMessage());
            return false;
        }

    }

    // Outcome of the storage permission request
    boolean allGranted = false;
    boolean neverAskSelected = false;

    /**
     * Saves the image when the permission is granted, otherwise
     * points to the app settings or asks again.
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == FILE_REQUEST_CODE) {
            // allGranted ends true only when every result is granted, because the first denial
            // breaks the loop. An empty result array, as after an interrupted request, leaves both
            // flags at their earlier values.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    // A denial with no rationale to show is taken as "do not ask again", which
                    // leads to the settings dialog below.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        neverAskSelected = true;
                    }
                    break;
                } else {
                    allGranted = true;
                }
            }

            // Granted: the decoded bitmap is written and shown. Denied for good: a dialog offers
            // the app's settings page. Any other denial asks for the permission again straight
            // away.
            if (allGranted) {
                //Call the IO task
                saveBitmapFile();
            } else if (neverAskSelected) {
                new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom)
                        .setTitle(getString(R.string.permission))
                        .setMessage(getString(R.string._provide_permission))
                        .setNeutralButton(getString(R.string.action_settings), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens this app's details page in system settings. NEW_TASK,
                                // NO_HISTORY and EXCLUDE_FROM_RECENTS keep that screen out of the
                                // back stack and the recent apps list.
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                getActivity().startActivity(intent);
                            }
                        })
                        .show();

            } else {
                checkPermission();
            }
        }
    }

    /**
     * Method to add/modify profile details of the
     * current loggedIn user
     * Send a POST request on the server with all the updates values.
     * Registers the Response Listeners.
     */
    private void modifyUserProfile(final String existingProfileID,
                                   final ProfileDetailsDataModel.ProfilesDetailsHolder holder, boolean b) {
        // Headers for WSRequest; Authorization carries the stored access token as it is.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Accept", "application/json");
        params.put("Content-Type", "application/json");
        params.put("Authorization", mAppPreferences.getAccessToken());
        JSONObject json = new JSONObject();
        // The picture is encoded once. The same string goes into the request body and, after
        // success, into the local row and preferences, so all three match.
        final String userPic = getBase64Format(imagePath, signupSelectImage.getDrawable());

        try {
            // b is true when adding: only name, DOB, phone, email and image are sent. When false,
            // the ID and the optional school, city, state, board and class are added, each only
            // when non-empty.
            if (b) {
                // Upper-cases the first letter and trims the result. Example: "anna smith" is sent
                // as "Anna smith".
                String name = mTIEProfileName.getText().toString().substring(0, 1).toUpperCase() + mTIEProfileName.getText().toString().substring(1);
                json.put("ProfileName", name.trim());
                json.put("DOB", Utils.getDOBForProfile(mTIEDob.getText().toString()));
                json.put("MobileNumber", mAppPreferences.getPhoneNumber());
                if (!TextUtils.isEmpty(mTIEEmail.getText())) {
                    json.put("Email", mTIEEmail.getText().toString());
                }
                json.put("Image", userPic);

            } else {
                String name = mTIEProfileName.getText().toString().trim().substring(0, 1).toUpperCase() + mTIEProfileName.getText().toString().substring(1);
                json.put("ID", existingProfileID);
                json.put("ProfileName", name.trim());
                json.put("DOB", Utils.getDOBForProfile(mTIEDob.getText().toString()));
                json.put("MobileNumber", mAppPreferences.getPhoneNumber());
                if (!TextUtils.isEmpty(mTIEEmail.getText())) {
                    json.put("Email", mTIEEmail.getText().toString());
                }
                json.put("Image", userPic);
                if (!TextUtils.isEmpty(mTIESchool.getText())) {
                    json.put("SchoolName", mTIESchool.getText().toString().trim());
                }
                if (!TextUtils.isEmpty(mTIECity.getText())) {
                    json.put("CityID", mTIECity.getText().toString().trim());
                    json.put("CityName", mTIECity.getText().toString().trim());
                }

                if (!TextUtils.isEmpty(mTIEState.getText())) {
                    json.put("StateName", mTIEState.getText().toString().trim());
                }

                if (!TextUtils.isEmpty(mTIETStateBoard.getText())) {
                    json.put("BoardName", mTIETStateBoard.getText().toString().trim());
                }
                if (!TextUtils.isEmpty(mTIEClass.getText())) {
                    json.put("Class", mTIEClass.getText().toString().trim());
                }
            }
        } catch (JSONException e) {
            AppLog.errLog(TAG, "Exception------ : JSONException : [1245] " + e.getMessage());
        }
        WSRequest.getInstance(getActivity()).setCancelable(false);
        // POSTs the JSON text to PROFILE_URI. The result comes back in the IWSRequest callbacks
        // below, which dismiss the progress bar on their paths.
        WSRequest.getInstance(getActivity()).requestWithParam(-1, PROFILE_URI, Request.Method.POST, params, json.toString(), true, new IWSRequest() {
            @Override
            public void onSuccessResponse(String response) {
                AppLog.log(TAG, "onSuccessResponse------ modifyUserProfile [1609] : " + response);
                if (response != null) {
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        // StatusCode 330 shows the message and stays on the screen; 331 shows it
                        // and goes back. Other codes fall through to the ID check below.
                        if (jsonResponse.has("StatusCode")) {
                            int statusCode = jsonResponse.optInt("StatusCode");
                            String message = jsonResponse.optString("Message");

                            switch (statusCode) {
                                case 330:
                                    Toast.makeText(getActivity(), message, 1).show();
                                    Utils.dismissProgressBar();
                                    break;
                                case 331:
                                    Toast.makeText(getActivity(), message, 1).show();
                                    Utils.dismissProgressBar();
                                    getActivity().onBackPressed();
                                    break;

                            }
                        }
                        // A response with ID counts as a successful save. The current selection
                        // decides whether a new local row is inserted or the existing one is
                        // updated.
                        if (jsonResponse.has("ID")) {
                            // AddUser: the row is built from the form values plus the server's ID,
                            // inserted, and that ID becomes the current profile in preferences. An
                            // AddUser event records name, email and DOB.
                            if (mAppPreferences.getSelection().equalsIgnoreCase("AddUser")) {
                                ArrayList<ProfileDetailsDataModel.ProfilesDetailsHolder> profileArrayList = new ArrayList<ProfileDetailsDataModel.ProfilesDetailsHolder>();
                                ProfileDetailsDataModel.ProfilesDetailsHolder profileDetailsDataModel = new ProfileDetailsDataModel.ProfilesDetailsHolder();

                                profileDetailsDataModel.setID(jsonResponse.get("ID").toString());
                                profileDetailsDataModel.setDOB(Utils.getDOBForProfile(mTIEDob.getText().toString()));
                                String name = mTIEProfileName.getText().toString().substring(0, 1).toUpperCase() + mTIEProfileName.getText().toString().substring(1);

                                profileDetailsDataModel.setProfileName(name.trim());
                                profileDetailsDataModel.setEmail(mTIEEmail.getText().toString());
                                profileDetailsDataModel.setMobileNumber(mAppPreferences.getPhoneNumber());
                                profileDetailsDataModel.setImage(userPic);

                                profileArrayList.add(profileDetailsDataModel);
                                mTableProfiles.insertAllProfileDetails(profileArrayList);
                                mAppPreferences.setUserProfilePic(userPic);
                                mAppPreferences.setProfileId(jsonResponse.get("ID").toString());
                                HashMap<String, Object> hashMap = new HashMap<>();
                                hashMap.put("userName", profileDetailsDataModel.getProfileName());
                                hashMap.put("email", profileDetailsDataModel.getEmail());
                                hashMap.put("DateOfBirth", profileDetailsDataModel.getDOB());

                                helper.createCustomEvent("AddUser", hashMap,false);
                            }

                            // ModifyProfile: the row is updated under the ID the server returned,
                            // but only while the fragment is attached. Preferences keep
                            // existingProfileID as the current profile.
                            if (mAppPreferences.getSelection().equalsIgnoreCase("ModifyProfile")) {

                                ProfileDetailsDataModel.ProfilesDetailsHolder profileDetailsDataModel = new ProfileDetailsDataModel.ProfilesDetailsHolder();
                                profileDetailsDataModel.setID(existingProfileID);
                                profileDetailsDataModel.setDOB(Utils.getDOBForProfile(mTIEDob.getText().toString()));
                                String name = mTIEProfileName.getText().toString().substring(0, 1).toUpperCase() + mTIEProfileName.getText().toString().substring(1);
                                profileDetailsDataModel.setProfileName(name.trim());
                                profileDetailsDataModel.setEmail(mTIEEmail.getText().toString());
                                profileDetailsDataModel.setMobileNumber(mAppPreferences.getPhoneNumber());


                                profileDetailsDataModel.setImage(userPic);
                                profileDetailsDataModel.setSchoolName(mTIESchool.getText().toString().trim());
                                profileDetailsDataModel.setCityID(mTIECity.getText().toString().trim());
                                profileDetailsDataModel.setClassStd(mTIEClass.getText().toString().trim());
                                profileDetailsDataModel.setStateName(mTIEState.getText().toString().trim());
                                profileDetailsDataModel.setBoardName(mTIETStateBoard.getText().toString().trim());
                                if (getActivity() != null) {
                                    mTableProfiles.updateProfile(jsonResponse.getString("ID").toString(), profileDetailsDataModel);
                                }
                                mAppPreferences.setUserProfilePic(userPic);
                                mAppPreferences.setProfileId(existingProfileID);
                                Toast.makeText(getString(R.string.profile_update_successfully), false);
                                HashMap<String, Object> hashMap = new HashMap<>();
                                hashMap.put("userName", profileDetailsDataModel.getProfileName());
                                hashMap.put("email", profileDetailsDataModel.getEmail());
                                hashMap.put("DateOfBirth", profileDetailsDataModel.getDOB());
                                helper.createCustomEvent("AddUser", hashMap,false);

                            }
                            // Tells ProfileNotifier listeners of the change with the arguments
                            // true and 10, then leaves the screen if still attached.
                            ProfileNotifier.getInstance().changeState(true, 10);
                            if (getActivity() != null) {
                                Utils.dismissProgressBar();
                                getActivity().onBackPressed();
                            }
                            Utils.dismissProgressBar();
                        } else {
                            Utils.dismissProgressBar();
                        }
                    } catch (JSONException e) {
                        AppLog.errLog(TAG, "Exception------ : JSONException : [1677] " + e.getMessage());
                        Utils.dismissProgressBar();
                    }
                }
            }

            @Override
            public void onFailureResponse(VolleyError error) {
                Utils.dismissProgressBar();
                AppLog.errLog(TAG, "Exception------ : VolleyError :[1839] " + error);
                // An authorization failure offers a verify dialog. Its neutral button starts token
                // verification for this activity's class, but only when a phone number is stored.
                // Other failures are only logged.
                if (error != null && error.getMessage() != null) {
                    if (error.getMessage().contains("Authorization has been denied for this request.")) {
                        AppLog.errLog(TAG, "Exception------ : VolleyError :[1845] " + error.getMessage());
                        // need to show dialog and verify based upon internet success.
                        Utils.displayVerifyProfileDialog(getActivity(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_NEUTRAL) {
                                    if (mAppPreferences.getPhoneNumber() != -1) {//Need to verify particular token.
                                        Utils.verifyAuthToken(getActivity(), getActivity().getClass());
                                        Utils.animRightToLeft(getActivity());

                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * List of all profiles from the database
     *
     * @param profilesData
     * @return the list, or an empty list for null
     */
    private List<ProfileDetailsDataModel.ProfilesDetailsHolder> nullCheck(List<ProfileDetailsDataModel.ProfilesDetailsHolder> profilesData) {
        return profilesData == null ? Collections.EMPTY_LIST : profilesData;
    }

    /**
     * ArrayList holding the List of all the profiles
     * from the database, sorted by name.
     *
     * @return the sorted profiles
     */
    private ArrayList<ProfileDetailsDataModel.ProfilesDetailsHolder> getAllProfilesFromTable() {
        ArrayList<ProfileDetailsDataModel.ProfilesDetailsHolder> profilesDataModel = mTableProfiles.getAllProfilesData();
        // Sorts the list returned by the table in place, ignoring case. A null name compares as
        // equal.
        Collections.sort(profilesDataModel, new Comparator<ProfileDetailsDataModel.ProfilesDetailsHolder>() {
            @Override
            public int compare(ProfileDetailsDataModel.ProfilesDetailsHolder o1, ProfileDetailsDataModel.ProfilesDetailsHolder o2) {
                if (o1.getProfileName() == null || o2.getProfileName() == null)
                    return 0;
                return (o1.getProfileName().compareToIgnoreCase(o2.getProfileName()));
            }
        });
        return profilesDataModel;
    }


    /**
     * Starts the Places autocomplete screen for city search; the chosen place fills both city and
     * state.
     */
    private void searchPlaceName() {
        try {
            // The progress bar shown here is dismissed in onActivityResult for
            // PLACE_AUTOCOMPLETE_REQUEST_CODE, or at once when the picker cannot be built.
            Utils.showProgressBar(getActivity(), false, -1);
            // Suggestions are limited to cities in India, country code IN.
            AutocompleteFilter autocompleteFilter = new AutocompleteFilter.Builder()
                    .setCountry("IN")
                    .setTypeFilter(AutocompleteFilter.TYPE_FILTER_CITIES)
                    .build();
            // Full-screen mode; the choice returns to onActivityResult under
            // PLACE_AUTOCOMPLETE_REQUEST_CODE.
            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                    .setFilter(autocompleteFilter)
                    .build(getActivity());
            startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
        } catch (GooglePlayServicesRepairableException e) {
            AppLog.errLog(TAG,"Exception------ : GooglePlayServicesRepairableException [1914] "+e.getMessage());
            Utils.dismissProgressBar();
        } catch (GooglePlayServicesNotAvailableException e) {
            AppLog.errLog(TAG,"Exception------ : GooglePlayServicesNotAvailableException [1916] "+e.getMessage());
            Utils.dismissProgressBar();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the place picker's request code is handled. The progress bar from searchPlaceName
        // is closed whatever the outcome.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            Utils.dismissProgressBar();
            // A picked place is resolved in the background by GetCitiNStateNameAsync, which fills
            // city and state when done.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    GetCitiNStateNameAsync getCitiNStateNameAsync = new GetCitiNStateNameAsync(data);
                    getCitiNStateNameAsync.execute();
                } catch (Exception e) {
                    AppLog.errLog(TAG,"Exception------ : [1931] "+e.getMessage());
                }
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(getActivity(), data);

                AppLog.log(TAG, status.getStatusMessage());
                Toast.makeText(status.getStatusMessage(), true);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText("Unable to find place", true);

            }
        }
    }

    /**
     * Confirms deletion of the profile that is current in preferences, not one passed in.
     */
    private void displayConfirmationDialog(String title, String msg) {
        // Yes deletes the current profile through deleteProfileId; No only cancels the dialog.
        mDeleteBuilder = new AlertDialog.Builder(getActivity());
        mDeleteBuilder.setTitle(title);
        mDeleteBuilder.setMessage(msg);
        mDeleteBuilder.setPositiveButton(getString(R.string.btn_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteProfileId(mAppPreferences.getProfileId());
            }
        });
        mDeleteBuilder.setNegativeButton(getString(R.string.btn_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        mDeleteAlert = mDeleteBuilder.create();
        // The transparent background is replaced at once by the dialog_rounded resource, so the
        // rounded background is the one shown.
        mDeleteAlert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDeleteAlert.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
        mDeleteAlert.show();
    }

    /**
     * Deletes the profile on the server and, on success,
     * removes it and its linked data from the local database.
     */
    private void deleteProfileId(final String profileId) {
        // Posts {"ID": profileId} to the delete URL, with the same headers as modifyUserProfile.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Accept", "application/json");
        params.put("Content-Type", "application/json");
        params.put("Authorization", mAppPreferences.getAccessToken());
        JSONObject json = new JSONObject();
        try {
            json.put("ID", profileId);
        } catch (JSONException e) {
            AppLog.errLog(TAG,"Exception------ : JSONException :[579] "+e.getMessage());
        }
        WSRequest.getInstance(getActivity()).setCancelable(false);
        WSRequest.getInstance(getActivity()).requestWithParam(-1, WSConstant.URL_DELETE_PROFILE, Request.Method.POST, params, json.toString(), true, new IWSRequest() {
            @Override
            public void onSuccessResponse(String response) {
                AppLog.log(TAG, "onSuccessResponse------: [2132] " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("Message");
                    // Success is signalled by a Message of "true" in any case. Any other message
                    // is shown to the user, and a response without Message throws JSONException,
                    // which is only logged.
                    if (message.equalsIgnoreCase(Boolean.TRUE.toString())) {
                        // Linked timetable and subject rows go first, then the profile row. The
                        // remaining profiles decide what happens next.
                        deleteAllLinkedInfoFrmDB(profileId);
                        mTableProfiles.deleteProfileRecord(profileId);
                        ArrayList<ProfileDetailsDataModel.ProfilesDetailsHolder> profilesDetailsHolders;
                        profilesDetailsHolders = new ArrayList<>();
                        profilesDetailsHolders.addAll(mTableProfiles.getAllProfilesData());
                        // No profiles left: events record a zero user count and a Guest user type.
                        // Every stored user field is cleared, the selection reset to empty and the
                        // phone to -1. The dashboard then starts with CLEAR_TOP before this
                        // activity finishes.
                        if (profilesDetailsHolders.size() == 0) {

                            HashMap<String, Object> map = new HashMap<>();
                            map.put("UsersCount", 0);

                            helper.createCustomEvent("UsersCount", map,false);


                            HashMap<String, Object> hashMap2 = new HashMap<>();
                            hashMap2.put("UserType", "Guest");
                            helper.createCustomEvent("UserType", hashMap2,false);

                            HashMap<String, Object> hashMap = new HashMap<>();

                            helper.createCustomEvent("DeleteAccount", hashMap,false);


                            mAppPreferences.setPhoneNumber(-1);
                            mAppPreferences.setUserName(null);
                            mAppPreferences.setUserProfilePic(null);
                            mAppPreferences.setProfileId(null);
                            mAppPreferences.setUserDOB(null);
                            mAppPreferences.setUserEmail(null);
                            mAppPreferences.setSchoolName(null);
                            mAppPreferences.setCityName(null);
                            mAppPreferences.setStateName(null);
                            mAppPreferences.setClassStd(null);
                            mAppPreferences.setBoardType(null);
                            mAppPreferences.setSelection("");
                            imgViewProfileEdit.setVisibility(View.GONE);
                            imgViewProfileDelete.setVisibility(View.GONE);
                            Intent intent = new Intent(getActivity(), DashboardActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Utils.dismissProgressBar();
                            startActivity(intent);
                            getActivity().finish();
                            Utils.animLeftToRight(getActivity());
                        } else {

                            // Profiles remain: the first one the table returns becomes current,
                            // with its picture, and the activity finishes. The UsersCount event
                            // counts the rows left.
                            mAppPreferences.setProfileId(profilesDetailsHolders.get(0).getID());
                            mAppPreferences.setUserProfilePic(profilesDetailsHolders.get(0).getImage());

                            Utils.dismissProgressBar();
                            getActivity().finish();
                            Utils.animLeftToRight(getActivity());


                            HashMap<String, Object> map = new HashMap<>();
                            map.put("UsersCount", mTableProfiles.getAllProfilesData() != null ? mTableProfiles.getAllProfilesData().size() : 0);

                            helper.createCustomEvent("UsersCount", map,false);
                        }
                        Toast.makeText(getActivity(), getResources().getString(R.string.profile_deleted_msg), 0).show();
                        Utils.dismissProgressBar();
                    } else {
                        Utils.dismissProgressBar();
                        Toast.makeText(getActivity(), message, 1).show();
                    }
                } catch (JSONException e) {
                    AppLog.errLog(TAG, "Exception------ : JSONException :[626] " + e.getMessage());
                    Utils.dismissProgressBar();
                }
            }

            @Override
            public void onFailureResponse(VolleyError error) {
                Utils.dismissProgressBar();
                AppLog.errLog(TAG, "Exception------ : VolleyError :[2152] " + error);
                if (error != null && error.getMessage() != null) {
                    if (error.getMessage().contains("Authorization has been denied for this request.")) {
                        AppLog.errLog(TAG, "Exception------ : VolleyError :[2157] " + error.getMessage());
                        // need to show dialog and verify based upon internet success.
                        Utils.displayVerifyProfileDialog(getActivity(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_NEUTRAL) {
                                    if (mAppPreferences.getPhoneNumber() != -1) {//Need to verify particular token.
                                        Utils.verifyAuthToken(getActivity(), getActivity().getClass());
                                        Utils.animRightToLeft(getActivity());

                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Deletes the timetable and subject
     * records linked to the user.
     *
     * @param profileId
     */
    private void deleteAllLinkedInfoFrmDB(String profileId) {
        // Removes rows keyed to profileId from the timetable and subjects tables; the caller
        // deletes the profile row itself.
        new TableTimeTable().deleteRecordForUser(profileId);
        new TableSubjects().deleteRecordForUser(profileId);
    }

    /**
     * Navigate the user to the next activity
     * according to the From call State.
     */
    private void navigateBackToFromState() {
        Bundle bundle = new Bundle();
        bundle.putString("key_userid", mAppPreferences.getProfileId());
        bundle.putString("url", mFromStateValue);
        if (mAppPreferences.getPhoneNumber() != -1) {
            if (mFromState.equalsIgnoreCase(MyTimetableActivity.TAG)) {
                navigateToNextActivity(MyTimetableActivity.class, bundle, true);
            } else if (mFromState.equalsIgnoreCase(CareerExplorerActivity.TAG)) {
                navigateToNextActivity(CareerExplorerActivity.class, bundle, true);
            } else if (mFromState.equalsIgnoreCase(UncoverAnimation.TAG)) {
                navigateToNextActivity(UncoverAnimation.class, bundle, true);
            } else if (mFromState.equalsIgnoreCase(SubjectFundasChooseClassActivity.TAG)) {
                navigateToNextActivity(SubjectFundasChooseClassActivity.class, bundle, true);
            } else if (mFromState.equalsIgnoreCase(SchedulerActivity.TAG)) {
                navigateToNextActivity(SchedulerActivity.class, bundle, true);
            } else if (mFromState.equalsIgnoreCase(FunZoneActivity.TAG)) {
                navigateToNextActivity(FunZoneActivity.class, bundle, true);
            } else if (mFromState.equalsIgnoreCase(SpellbeeAudioActivity.TAG)) {
                navigateToNextActivity(SpellbeeAudioActivity.class, bundle, true);
            }else if (mFromState.equalsIgnoreCase(FragmentSettings.TAG)) {
                navigateToNextActivity(GoogleDriveBackActivity.class,bundle,true);
            }
        }
    }

    /**
     * Validates the form and saves a new or modified profile.
     */
    private class SaveProfileListener implements View.OnClickListener {

        private ProfileDetailsDataModel.ProfilesDetailsHolder holder;

        public SaveProfileListener(ProfileDetailsDataModel.ProfilesDetailsHolder individualProfile) {
            this.holder = individualProfile;
        }

        @Override
        public void onClick(@NonNull View v) {
            // Reads the selection when tapped, not when built. One listener therefore saves as a
            // modify or an add depending on preferences at click time, and any other value does
            // nothing.
            switch (mAppPreferences.getSelection()) {
                case "ModifyProfile": {
                    if (NetworkManager.isInternetConnected(getContext(), getString(R.string.msg_no_internet))) {
                        String error = null;
                        // Modify checks the untrimmed name for emptiness, so a name made only of
                        // spaces reaches isValidName and fails there.
                        if (mTIEProfileName.getText() != null && mTIEProfileName.getText().toString().length() > 0) {
                            if (isValidName(mTIEProfileName.getText().toString())) {
                                mTIEProfileName.setError(null);
                            } else {
                                error = getActivity().getResources().getString(R.string.validate_name_required);
                                mTIEProfileName.setError(error);
                            }
                        } else {
                            error = getActivity().getResources().getString(R.string.validate_name_required);
                            mTIEProfileName.setError(error);
                        }

                        if (mTIEDob.getText() != null && mTIEDob.getText().toString().length() > 6) {
                            mTIEDob.setError(null);
                        } else {
                            error = getActivity().getResources().getString(R.string.validate_dob_required);
                            mTIEDob.setError(error);
                        }
                        if (mTIEEmail.getText() != null) {
                            if (mTIEEmail.getText().toString().length() > 0) {
                                if (isValidMail(mTIEEmail.getText().toString())) {
                                    mTIEEmail.setError(null);

                                } else {
                                    error = getActivity().getResources().getString(R.string.validate_invalid_email);
                                    mTIEEmail.setError(error);
                                }

                                if (mTIEEmail.getText().toString().length() == 0) {
                                    mTIEEmail.setError(null);
                                }
                            }
                        }

                        // Same phone rule as sign-up: exactly 10 characters, digits only, first
                        // digit not 0.
                        if (mTIEMobile.getText().toString().length() != 10 || !isValidIndianNumber(mTIEMobile.getText().toString())) {
                            error = getActivity().getResources().getString(R.string.validate_phone_number);
                            mTIEMobile.setError(error);

                        } else {
                            if (isValidIndianNumber(mTIEMobile.getText().toString())) {
                                mTIEMobile.setError(null);
                            } else {
                                error = getActivity().getResources().getString(R.string.validate_phone_number);
                                mTIEMobile.setError(error);
                            }
                        }
                        // A school once saved may not be cleared
                        ProfileDetailsDataModel.ProfilesDetailsHolder individualProfile = mTableProfiles.getIndividualProfile(mAppPreferences.getProfileId());
                        // The stored row is read again rather than holder, so the school rule
                        // follows the current database state. Example: a saved school with an
                        // empty field sets msg_validate_school and blocks the save.
                        if (individualProfile.getSchoolName() != null && individualProfile.getSchoolName().length() > 0) {
                            if (TextUtils.isEmpty(mTIESchool.getText())) {
                                mTIESchool.setError(getString(R.string.msg_validate_school));
                            } else {
                                mTIESchool.setError(null);
                            }
                        } else {
                            mTIESchool.setError(null);
                        }
                        CharSequence name = mTIEProfileName.getError();
                        CharSequence dob = mTIEDob.getError();
                        CharSequence phone = mTIEMobile.getError();
                        CharSequence email = mTIEEmail.getError();
                        CharSequence school = mTIESchool.getError();

                        // All five checks must pass; modify then sends the current profile id with
                        // b false.
                        if (name == null && dob == null && phone == null && email == null && school == null) {
                            modifyUserProfile(mAppPreferences.getProfileId(), holder, false);
                        }
                    }
                }
                break;
                // Add mode validates the trimmed name and has no school rule. The profile id
                // passed on is not put into the request, because the add branch of
                // modifyUserProfile sends no ID.
                case "AddUser":
                    if (NetworkManager.isInternetConnected(getContext(), getString(R.string.msg_no_internet))) {
                        String err = null;
                        if (mTIEProfileName.getText() != null
                                && mTIEProfileName.getText().toString().trim().length() > 0) {
                            if (isValidName(mTIEProfileName.getText().toString().trim())) {
                                mTIEProfileName.setError(null);
                            } else {
                                err = getActivity().getResources().getString(R.string.validate_name_required);
                                mTIEProfileName.setError(err);
                            }
                        } else {
                            err = getActivity().getResources().getString(R.string.validate_name_required);
                            mTIEProfileName.setError(err);
                        }

                        if (mTIEDob.getText() != null && mTIEDob.getText().toString().length() > 6) {
                            mTIEDob.setError(null);
                        } else {
                            err = getActivity().getResources().getString(R.string.validate_dob_required);
                            mTIEDob.setError(err);
                        }

                        if (mTIEEmail.getText() != null) {
                            if (mTIEEmail.getText().toString().length() > 0) {
                                if (isValidMail(mTIEEmail.getText().toString())) {
                                    mTIEEmail.setError(null);
                                } else {
                                    err = getActivity().getResources().getString(R.string.validate_invalid_email);
                                    mTIEEmail.setError(err);
                                }
                                if (mTIEEmail.getText().toString().length() == 0) {
                                    mTIEEmail.setError(null);
                                }
                            }
                        }

                        if (mTIEMobile.getText().toString().length() != 10 || !isValidIndianNumber(mTIEMobile.getText().toString())) {
                            err = getActivity().getResources().getString(R.string.validate_phone_number);
                            mTIEMobile.setError(err);
                        } else {
                            if (isValidIndianNumber(mTIEMobile.getText().toString())) {
                                mTIEMobile.setError(null);
                            } else {
                                err = getActivity().getResources().getString(R.string.validate_phone_number);
                                mTIEMobile.setError(err);
                            }
                        }
                        CharSequence name = mTIEProfileName.getError();
                        CharSequence dob = mTIEDob.getError();
                        CharSequence phone = mTIEMobile.getError();
                        CharSequence email = mTIEEmail.getError();
                        // Four checks here; a valid form posts a new profile with b true.
                        if (name == null && dob == null && phone == null && email == null) {
                            modifyUserProfile(mAppPreferences.getProfileId(), holder, true);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Decodes a Base64 profile image: a URL is loaded directly,
     * a bitmap is saved to storage and shown.
     */
    private class DecodingImage extends AsyncTask<String, Void, byte[]> {

        @Override
        protected byte[] doInBackground(String... strings) {
            // The stored image string is Base64 text and is decoded off the main thread. Base64
            // text is ASCII, so the platform charset does not change its bytes.
            byte[] bytes = strings[0].getBytes();
            byte[] decode = Base64.decode(bytes, Base64.DEFAULT);
            return decode;
        }

        @Override
        protected void onPostExecute(byte[] s) {
            super.onPostExecute(s);
            // All work is skipped when the fragment's view is gone, since the task may finish
            // after the screen has closed.
            if (getView() != null) {
                Drawable defaultImage = ContextCompat.getDrawable(getActivity(), R.drawable.default_menu_profile_icon);
                // The bytes are read two ways: as a bitmap to compare with the default icon, and
                // as text to test whether the stored value is a Base64-encoded URL rather than
                // image data.
                Drawable currentImage = new BitmapDrawable(getResources(),BitmapFactory.decodeByteArray(s, 0, s.length));
                String string = new String(s);

                // A URL is loaded by initView as a remote image. Otherwise the bitmap must be
                // written to storage first, which needs write permission on Android 6.0 (M) and
                // later. When it is denied, the permission result handler saves it once granted.
                if (Patterns.WEB_URL.matcher(string).matches()) {
                    initView(false, string);
                } else {
                    mProfileBitmap = BitmapFactory.decodeByteArray(s, 0, s.length);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                            ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_DENIED) {
                        checkPermission();
                    } else {
                        // A stored copy of the default icon is not written: view mode shows the
                        // add-image placeholder. Any other picture is saved and shown by
                        // saveBitmapFile.
                        if (areDrawablesIdentical(defaultImage, currentImage)) {
                            if (mAppPreferences.getSelection().equalsIgnoreCase("ViewProfile")) {
                                Picasso.with(getActivity()).load(R.drawable.add_profile_image)
                                        .transform(new RoundedTransformation(200, 0)).noPlaceholder()
                                        .centerCrop().fit()
                                        .into(signupSelectImage);
                            }
                        } else {
                            saveBitmapFile();
                        }
                    }
                }
            }
        }
    }

    /**
     * Called when a class is picked in the class dialog.
     *
     * @param holdersArrayListClass the picked class
     */
    @Override
    public void changedClass(String holdersArrayListClass) {
        // ChangeClassAlert calls back here; the chosen class name replaces the field's text.
        mTIEClass.setText(holdersArrayListClass);
    }

    /**
     * Fetches the class list from the server,
     * stores it and shows the class dialog.
     */
    private void fetchDataFromWS() {
        // GET of the class list with the usual headers and no body.
        HashMap<String, String> mapOfHeaders = new HashMap<>();
        mapOfHeaders.put("Accept", "application/json");
        mapOfHeaders.put("Content-Type", "application/json");
        mapOfHeaders.put("Authorization", mAppPreferences.getAccessToken());
        WSRequest.getInstance(getActivity()).setCancelable(false);
        WSRequest.getInstance(getActivity()).requestWithParam(-1, WSConstant.URL_CLASSES, Request.Method.GET, mapOfHeaders, null, true, new IWSRequest() {
            @Override
            public void onSuccessResponse(String response) {
                AppLog.log(TAG, "onSuccessResponse------:  [2146] " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A response with Classes is parsed by ParseResponse and cached in the classes
                    // table, so openClassAlert finds it next time. It is then shown in
                    // ChangeClassAlert with the current class text.
                    if (jsonObject.has("Classes")) {
                        ParseResponse parseResponse = new ParseResponse(response, WSConstant.URL_CLASSES);
                        mArrayListClass = ((ClassesDataModel) parseResponse.getModel()).getClasses();
                        saveIntoDB(mArrayListClass);
                        Utils.dismissProgressBar();
                        ChangeClassAlert changeSubjectAlert = new ChangeClassAlert(getActivity(), mArrayListClass, mTIEClass.getText().toString(), FragmentSignUp.this);
                        changeSubjectAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        changeSubjectAlert.show();
                    } else {
                        Utils.dismissProgressBar();
                    }

                } catch (JSONException e) {
                    AppLog.errLog(TAG,"Exception------ : JSONException [2155] "+e.getMessage());
                    Utils.dismissProgressBar();
                }
            }

            @Override
            public void onFailureResponse(VolleyError error) {
                Utils.dismissProgressBar();
                AppLog.errLog(TAG, "Exception------ : VolleyError :[2285] " + error);
                if (error != null && error.getMessage() != null) {
                    if (error.getMessage().contains("Authorization has been denied for this request.")) {
                        AppLog.errLog(TAG, "Exception------ : VolleyError :[2290] " + error.getMessage());
                        // need to show dialog and verify based upon internet success.
                        Utils.displayVerifyProfileDialog(getActivity(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_NEUTRAL) {
                                    if (mAppPreferences.getPhoneNumber() != -1) {//Need to verify particular token.
                                        Utils.verifyAuthToken(getActivity(), getActivity().getClass());
                                        Utils.animRightToLeft(getActivity());

                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Inserts the classes into the classes table.
     *
     * @param arrayListClass
     */
    private void saveIntoDB(ArrayList<ClassesDataModel.TableClassesDataModel> arrayListClass) {
        // Opens and closes its own table helper around the single insert.
        TableClasses tableStates = new TableClasses();
        tableStates.openDB(getActivity());
        tableStates.insertClasses(arrayListClass);
        tableStates.closeDB();
    }

    /**
     * Shows the class dialog from the cached classes table, fetching the list from the server
     * first when that table is empty.
     */
    private void openClassAlert() {
        mArrayListClass = new ArrayList<>();
        TableClasses tableSubjects = new TableClasses();
        tableSubjects.openDB(getActivity());
        mArrayListClass.addAll(tableSubjects.getAllClasses());
        tableSubjects.closeDB();
        // An empty table starts fetchDataFromWS, which shows the dialog only after a successful
        // download, so each tap shows the dialog at most once.
        if (mArrayListClass.size() == 0) {
            fetchDataFromWS();
        } else {
            ChangeClassAlert changeSubjectAlert = new ChangeClassAlert(getActivity(), mArrayListClass, mTIEClass.getText().toString(), FragmentSignUp.this);
            changeSubjectAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            changeSubjectAlert.show();
        }
    }

    /**
     * Resolves the picked place to its name and state
     * ("city#state") and fills the city and state fields.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetCitiNStateNameAsync extends AsyncTask<String, Void, String> {

        private Intent data;

        public GetCitiNStateNameAsync(Intent data) {

            this.data = data;
        }

        @Override
        protected String doInBackground(String... strings) {
            // getPlace and the Geocoder lookup run off the main thread because
            // Geocoder.getFromLocation blocks while it resolves the address.
            Place place = PlaceAutocomplete.getPlace(getActivity(), data);
            AppLog.log(TAG, "Place: " + place.getName());
            AppLog.log(TAG, "getAddress: " + place.getAddress());
            AppLog.log(TAG, "getAttributions: " + place.getAttributions());
            // The result is the place name, plus "#" and the address's administrative area when
            // the geocoder finds one. Example: a place named Pune whose admin area is Maharashtra
            // gives "Pune#Maharashtra".
            String autoCompleteText = place.getName().toString();
            if (place.getLatLng() != null) {
                Double latitude = place.getLatLng().latitude;
                Double longitude = place.getLatLng().longitude;
                Geocoder geocoder = new Geocoder(getActivity());
                try {
                    List<Address> addresses = geocoder.getFromLocation(
                            latitude,
                            longitude, 1);
                    if (addresses != null && addresses.size() > 0) {
                        String addressOne = addresses.get(0).getAdminArea();
                        if (addressOne != null) {
                            autoCompleteText = autoCompleteText + "#" + addresses.get(0).getAdminArea();
                            AppLog.log(TAG, "state: " + addresses.get(0).getAdminArea());
                        }
                    }
                } catch (IOException e) {
                    // A geocoder IOException leaves only the place name, so only the city field
                    // gets filled.
                    AppLog.errLog(TAG,"Exception------ : IOException [2303] : ");
                }
            }
            return autoCompleteText;
        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            AppLog.log(TAG, "auto google string:: " + string);
            // Example: "Pune#Maharashtra" fills city with Pune and state with Maharashtra. A
            // result without "#" sets only the city and leaves the state text as it was.
            String[] strings = string.split("#");
            if (strings != null) {
                if (strings.length > 0) {
                    mTIECity.setText(strings[0]);
                }
                if (strings.length > 1) {
                    mTIEState.setText(strings[1].replace("#", "").trim());
                }
            }
            // Dismisses the progress bar again; onActivityResult already closed the one that
            // searchPlaceName showed.
            Utils.dismissProgressBar();
        }


    }

    /**
     * Offers the boards from array_board in StateBoardDialog and writes the chosen one into the
     * board field.
     */
    private void openStateBoardAlert() {
            String[] array = getActivity().getResources().getStringArray(R.array.array_board);
            // Drops the first entry of array_board, the one the spinner starts on, and offers the
            // rest. The dialog receives the current board text, and a chosen value replaces the
            // field's text.
            String[] boardArray = Arrays.copyOfRange(array, 1, array.length);
            StateBoardDialog stateAlert = new StateBoardDialog(getActivity(), boardArray, mTIETStateBoard.getText().toString(), new StateBoardDialog.SelectionBoardListener() {
                @Override
                public void onBoardSelected(String value) {
                    mTIETStateBoard.setText(value);
                }
            });
            stateAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            stateAlert.show();

    }
}
