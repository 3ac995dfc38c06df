/*
 * Builds the timetable editing screen for the active profile, one tab per stored weekday. On start
 * it makes sure the local subjects table has rows for the profile, fetching them from the subjects
 * web service when it is empty. It then seeds the day and period tables from string-array
 * resources the first time and builds the tabs. When the profile has no city or school stored, a
 * non-cancelable dialog collects school, city and state (through place autocomplete plus reverse
 * geocoding), board and weekly-off days. Submitting posts these to the server, then saves them to
 * the profile and day tables and opens MyTimetableActivity. The add period and add break actions
 * are forwarded to the selected tab's fragment through the listener stored on that day's row in
 * mTabItems.
 */
package com.branevia.classmate.activities;

import com.branevia.classmate.constants.WSConstant;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.branevia.classmate.R;
import com.branevia.classmate.adapters.ViewPagerAdapter;
import com.branevia.classmate.database.TableDays;
import com.branevia.classmate.database.TablePeriods;
import com.branevia.classmate.database.TableProfiles;
import com.branevia.classmate.database.TableSubjects;
import com.branevia.classmate.database.TableTimeTable;
import com.branevia.classmate.fragments.CreateTimetableFragment;
import com.branevia.classmate.models.ProfileDetailsDataModel;
import com.branevia.classmate.models.SubjectDataModel;
import com.branevia.classmate.models.TableTimeTableDataModel;
import com.branevia.classmate.parser.ParseResponse;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.ProfileImageDownloader;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.Utils;
import com.branevia.classmate.utils.ws_manager.IWSRequest;
import com.branevia.classmate.utils.ws_manager.WSRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One click listener serves the bottom action texts, the toolbar icons, the preview overlay and
 * every view inside the registration dialog; onClick tells them apart by view id, so any new view
 * wired to this must have its own case there.
 */
public class CreateTimetableActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Also sent as the "key_state" value to ProfilesDashboardActivity once registration is done,
	 * so changing it changes what that screen receives.
	 */
	public static final String TAG = "CreateTimetableActivity";
	private ImageView imgViewProfile;
	private Dialog mDialog;
	private TextView mCityName;
	private TextView mStateName;
	private EditText mSchoolName;
	/**
	 * Day rows loaded each time the registration dialog opens; the weekday chips flip their week
	 * type in place, and updateDaysIntoTableDays writes this same list back on a successful
	 * submit.
	 */
	private ArrayList<TableTimeTableDataModel> mListDays;
	/**
	 * Set of day IDs currently marked as weekly off, with key and value always equal; rebuilt from
	 * mListDays when the dialog opens, and an empty map blocks submit.
	 */
	private HashMap<Integer, Integer> mWeeklyOffHashMap;
	private Spinner mSpinnerBoard;
	private ImageView mShowTimeTablePreview;
	private String mUserID;
	private RelativeLayout mRel_timetable_preview;
	public ViewPager mViewPager;
	private SharedPreferences preferences;
	/**
	 * Index into mTabItems of the visible tab. It starts at 0 and changes only in onPageSelected,
	 * so add period and add break target the first tab until the user changes page.
	 */
	private int mSelectedPagePosition;
	/**
	 * Weekday rows of the profile, in tab order; initTabs stores each tab's fragment on its row as
	 * the listener that later receives add period and add break.
	 */
	public ArrayList<TableTimeTableDataModel> mTabItems;
	/**
	 * Matches the autocomplete result in onActivityResult to the launch in searchPlaceName.
	 */
	private int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1223;
	private boolean validateTimetable;
	/**
	 * The toolbar's done icon, used here to reopen the registration dialog so city, school, board
	 * and weekly offs can be edited later.
	 */
	private ImageView mUpdateCityShoolNWeeklyOff;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_timetable);
		Utils.setStatusBarColor(CreateTimetableActivity.this,
				R.color.colorTimetableBG);
		// init must run before fetchSubjects, because fetchSubjects reads preferences and mUserID,
		// which init sets.
		initActionbar();
		init();
		initView();
		fetchSubjects();
	}

	/**
	 * mUserID is the profile ID the screen was last built for; onResume compares it with the
	 * stored profile to spot a profile switch.
	 */
	private void init() {
		preferences = SharedPreferences.getInstance(this);
		mUserID = preferences.getProfileId();
		mWeeklyOffHashMap = new HashMap<Integer, Integer>();
	}

	/**
	 * The preview overlay is its own click target, so a tap anywhere on it hides it again through
	 * onClick.
	 */
	private void initView() {
		TextView textview_add_period = (TextView) findViewById(R.id.textview_add_period);
		TextView textview_add_break = (TextView) findViewById(R.id.textview_add_break);
		TextView textview_view_timetable = (TextView) findViewById(R.id.textview_view_timetable);
		mRel_timetable_preview = (RelativeLayout) findViewById(R.id.rel_timetable_preview);

		textview_add_period.setOnClickListener(this);
		textview_add_break.setOnClickListener(this);
		textview_view_timetable.setOnClickListener(this);
		mRel_timetable_preview.setOnClickListener(CreateTimetableActivity.this);

	}

	/**
	 * Ensures the subjects table has rows for mUserID before the tabs are built. Every path ends
	 * in initCreateTimeTable: straight away when subjects are already stored, in the finally block
	 * after a successful response, and after logging on a failed one. On a network round trip the
	 * tabs therefore appear only when the response arrives.
	 */
	private void fetchSubjects() {
		TableSubjects tableSubjects = new TableSubjects();
		tableSubjects.openDB(CreateTimetableActivity.this);
		ArrayList<SubjectDataModel.SubjectHolder> list = tableSubjects.getSubjects(mUserID);
		tableSubjects.closeDB();

		AppLog.log(TAG, "fetchSubjects++++ " + list.size());
		// Only an empty local list triggers the network request; a profile with at least one
		// stored subject never refetches here.
		if (list == null || (list != null && list.size() == 0)) {
			// Fetch Subjects
			HashMap<String, String> headers = new HashMap<>();
			headers.put("Accept", "application/json");
			headers.put("Content-Type", "application/json");
			headers.put("Authorization", preferences.getAccessToken());

			// The WSRequest object is shared, so each request sets its own cancelable flag; the
			// save request further down sets it to false.
			WSRequest.getInstance(CreateTimetableActivity.this).setCancelable(
					true);
			WSRequest.getInstance(CreateTimetableActivity.this)
					.requestWithParam(
							7,
							WSConstant.URL_SUBJECTS,
							0,
							headers,
							null,
							true,
							new IWSRequest() {

								@Override
								public void onSuccessResponse(String response) {
									// Any parse or insert failure is logged and swallowed, and the
									// finally block still builds the tabs from whatever is stored.
									try {
										ParseResponse parseResponse = new ParseResponse(
												response,
												WSConstant.URL_SUBJECTS);
										SubjectDataModel model = (SubjectDataModel) parseResponse
												.getModel();
										saveIntoTableSubjects(model
												.getSubjects());
									} catch (Exception e) {
										AppLog.errLog(
												"Exception------ : [149] ",
												e.getMessage());
									}finally{
										initCreateTimeTable();
									}
								}

								@Override
								public void onFailureResponse(VolleyError error) {

									AppLog.errLog(TAG,
											"Exception------ : VolleyError :[157] "
													+ error);
									// Only a message that contains the authorization-denied text
									// opens the verify-profile dialog; its neutral button
									// re-verifies the token and comes back to this activity, but
									// only when a phone number is stored, that is, not -1.
									if (error != null
											&& error.getMessage() != null
											&& error.getMessage()
													.contains(
															"Authorization has been denied for this request.")) {
										AppLog.errLog(
												TAG,
												"Exception------ : VolleyError :[165] "
														+ error.getMessage());
										Utils.displayVerifyProfileDialog(
												CreateTimetableActivity.this,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														if (which == DialogInterface.BUTTON_NEUTRAL
																&& preferences
																		.getPhoneNumber() != -1) {
															Utils.verifyAuthToken(
																	CreateTimetableActivity.this,
																	CreateTimetableActivity.class);

															Utils.animRightToLeft(CreateTimetableActivity.this);
														}

													}
												});
									}
									// The tabs are still built after a failed fetch, so the screen
									// works with any subjects already in the table.
									initCreateTimeTable();
							
								}
								
								
							});
		}else{
			 initCreateTimeTable();
		}
		
	}

	

	/**
	 * The order matters: the days are seeded and mTabItems filled before initTabs reads it.
	 * isRegistrationDone(true) then opens the registration dialog if city or school is missing,
	 * and the help overlay appears only while the first-visit flag is still set, which is cleared
	 * right after showing it.
	 */
	private void initCreateTimeTable() {

		enterDaysIntoTableDays();
		enterPeriodIntoTablePeriods();
		initTabs();
		if (isRegistrationDone(true)) {
			// show overlay only first time
			if (preferences.getKeyFirstvisitTimetableStatus()) {
				Utils.showHelpBannerOverLay(
						CreateTimetableActivity.this, R.drawable.overlay_timetable);
				preferences.setKeyFirstvisitTimetableStatus(false);
			}
		}
	}
	
	
	/**
	 * Copies only the ID and name of each server subject into a new holder tagged with the current
	 * profile and period type 0, then inserts the whole list in one call; a null list throws
	 * inside the caller's try and is logged there.
	 */
	private void saveIntoTableSubjects(ArrayList<SubjectDataModel.SubjectHolder> arrSubjects) {
		ArrayList<SubjectDataModel.SubjectHolder> listSubjects = new ArrayList<>();
		TableSubjects tableSubjects = new TableSubjects();
		tableSubjects.openDB(CreateTimetableActivity.this);

		for (SubjectDataModel.SubjectHolder holder : arrSubjects) {
			SubjectDataModel.SubjectHolder subjectHolder = new SubjectDataModel.SubjectHolder();
			subjectHolder.setUserId(mUserID);
			subjectHolder.setSubjectID(holder.getSubjectID());
			subjectHolder.setSubjectName(holder.getSubjectName());
			subjectHolder.setPeriodType(0);
			listSubjects.add(subjectHolder);
		}
		tableSubjects.insertSubjects(listSubjects, CreateTimetableActivity.this);
		tableSubjects.closeDB();
	}

	/**
	 * Fills mTabItems from getAllWeekDays. When getAllDays finds no rows at all for the profile,
	 * it inserts one row per array_days entry, using the entry's index as the day ID and week type
	 * 0, so nothing starts as a weekly off. It then reloads mTabItems so the new rows become tabs.
	 * The dialog code maps day IDs 0 to 6 to the Mon to Sun chips, so the array order decides
	 * which chip each row drives.
	 */
	private void enterDaysIntoTableDays() {
		TableDays tableDays = new TableDays();
		tableDays.openDB(CreateTimetableActivity.this);
		mTabItems = tableDays.getAllWeekDays(preferences
				.getProfileId());
		ArrayList<TableTimeTableDataModel> listDays = tableDays
				.getAllDays(preferences.getProfileId());
		if (listDays.size() == 0) {

			ArrayList<TableTimeTableDataModel> listTimeTableDataList = new ArrayList<>();
			String[] arrDays = getResources().getStringArray(R.array.array_days);
			AppLog.log(TAG, "days.length: " + arrDays.length);
			for (int i = 0; i < arrDays.length; i++) {
				TableTimeTableDataModel timeTableDataModel = new TableTimeTableDataModel();
				timeTableDataModel.setDayID(i);
				timeTableDataModel.setUserId(preferences.getProfileId());
				timeTableDataModel.setDayName(arrDays[i]);
				timeTableDataModel.setWeekType(0);
				listTimeTableDataList.add(timeTableDataModel);
				AppLog.log(TAG,
						"ADDED to list : " + timeTableDataModel.getDayName());
			}
			tableDays.insertDays(listTimeTableDataList);
			AppLog.log(TAG,
					"insertDays list: " + listTimeTableDataList.size());
			 mTabItems = tableDays.getAllWeekDays(preferences
					.getProfileId());
			AppLog.log(TAG, "insertDays "
					+ mTabItems.size());
		}
		AppLog.log(TAG, "mTabItems "
				+ mTabItems.size());
		tableDays.closeDB();
	}

	/**
	 * Period rows are read and seeded without a profile ID, so they are inserted only once for all
	 * profiles. Each array_periods entry gets its index as the period type; rows validate as
	 * subjects for type 0 and as breaks for type 1, matching the codes that addPeriod and addBreak
	 * send.
	 */
	private void enterPeriodIntoTablePeriods() {
		TablePeriods tablePeriods = new TablePeriods();
		tablePeriods.openDB(CreateTimetableActivity.this);
		ArrayList<TableTimeTableDataModel> listPeriods = tablePeriods
				.getAllPeriods();
		if (listPeriods.size() == 0) {
			ArrayList<TableTimeTableDataModel> listPeriodsDataList = new ArrayList<>();
			String[] arrPeriods = getResources().getStringArray(
					R.array.array_periods);
			for (int i = 0; i < arrPeriods.length; i++) {
				TableTimeTableDataModel timeTableDataModel = new TableTimeTableDataModel();
				timeTableDataModel.setPeriodType(i);
				timeTableDataModel.setPeriodName(arrPeriods[i]);
				listPeriodsDataList.add(timeTableDataModel);
			}
			tablePeriods.insertPeriod(listPeriodsDataList);
		}
		tablePeriods.closeDB();
	}

	private void initActionbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		FontTextView textview_toolbar_title = (FontTextView) toolbar
				.findViewById(R.id.textview_toolbar_title);
		textview_toolbar_title.setText(getString(R.string.title_my_timetable));
		imgViewProfile = (ImageView) toolbar
				.findViewById(R.id.imgview_toolbar_profile);
		imgViewProfile.setVisibility(View.VISIBLE);
		toolbar.setBackgroundColor(getResources().getColor(
				R.color.colorTimetableBG));
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
		imgViewProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A phone number of -1 is treated as no stored phone and sends the user to
				// ProfileChooser. Otherwise the dashboard is opened with this screen's TAG when
				// registration is complete, or MyTimetableActivity.TAG when it is not; passing
				// false keeps the check from opening the dialog.
				if (SharedPreferences.getInstance(CreateTimetableActivity.this)
						.getPhoneNumber() == -1) {
					navigateToNextPage(ProfileChooser.class, null, false);
				} else {
					Bundle bundle = new Bundle();
					if (isRegistrationDone(false)) {
						bundle.putString("key_state", TAG);
					} else {
						bundle.putString("key_state", MyTimetableActivity.TAG);
					}
					navigateToNextPage(ProfilesDashboardActivity.class, bundle,
							false);
				}

			}
		});

		// Despite its id, this icon shows the help image and opens the preview overlay.
		mShowTimeTablePreview = (ImageView) findViewById(R.id.imgview_toolbar_edit);
		mShowTimeTablePreview.setVisibility(View.VISIBLE);
		mShowTimeTablePreview.setImageResource(R.drawable.help);
		mShowTimeTablePreview.setOnClickListener(this);
		mUpdateCityShoolNWeeklyOff = (ImageView) findViewById(R.id.imgview_toolbar_done);
		mUpdateCityShoolNWeeklyOff.setVisibility(View.VISIBLE);
		mUpdateCityShoolNWeeklyOff.setImageResource(R.drawable.weekly_edit);
		mUpdateCityShoolNWeeklyOff.setOnClickListener(this);
	
		toolbar.setLogo(R.drawable.clogo);
		Utils.getToolbarLogoIcon(toolbar).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Utils.navigateToHome(CreateTimetableActivity.this);
					}
				});
		
		// Both the navigation icon and the title run onBackPressed, so they go through the same
		// dialog and overlay checks as the hardware back key.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		textview_toolbar_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Builds one CreateTimetableFragment per entry of mTabItems, each given the profile ID as
	 * "key_userid", and sets that fragment as the row's listener. The page limit equals the tab
	 * count, so the ViewPager keeps every page alive and each row's listener stays on a live
	 * fragment. Each call creates a fresh adapter, so the rebuild that follows a profile switch
	 * replaces the old tabs.
	 */
	private void initTabs() {
		final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs_timetable);
		tabLayout.setVisibility(View.VISIBLE);
		mViewPager = (ViewPager) findViewById(R.id.viewpager_timetable);
		final ViewPagerAdapter adapter = new ViewPagerAdapter(
				getSupportFragmentManager());

		for (int i = 0; i < mTabItems.size(); i++) {
			CreateTimetableFragment mCreateTimetableFragment = new CreateTimetableFragment();
			Bundle bundle = new Bundle();
			bundle.putString("key_userid", mUserID);
			mCreateTimetableFragment.setArguments(bundle);

			// This link is how addPeriod, addBreak and isvalidateTimetable reach the right
			// fragment later; a tab without it is skipped by the add actions.
			mTabItems.get(i).setListener(mCreateTimetableFragment);
			adapter.addFrag(mCreateTimetableFragment, "" + i);
		}

		mViewPager.setAdapter(adapter);
		mViewPager.setOffscreenPageLimit(mTabItems.size());
		tabLayout.setupWithViewPager(mViewPager);
		createTabView(tabLayout);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

				AppLog.log(TAG, "onPageScrolled position " + position);
			}

			@Override
			public void onPageSelected(int position) {
				AppLog.log(TAG, "onPageSelected position " + position);
				Utils.hideDefaultKeyboard(CreateTimetableActivity.this);
				((CreateTimetableFragment) adapter.getItem(position))
						.update(mTabItems.get(position).getDayID());
				mSelectedPagePosition = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				AppLog.log(TAG, "onPageScrollStateChanged position " + state);
			}

		});
	}

	/**
	 * setupWithViewPager has already made one tab per adapter page, the same count as mTabItems,
	 * so getTabAt(i) exists for every index; the custom view replaces the placeholder index titles
	 * with day names.
	 */
	private void createTabView(TabLayout tabLayout) {
		if (mTabItems != null) {
			for (int i = 0; i < mTabItems.size(); i++) {
				View inflate = LayoutInflater.from(this).inflate(
						R.layout.custom_timetable_tab, null);
				TextView tab = (TextView) inflate
						.findViewById(R.id.textview_cust_tab);
				tab.setText(mTabItems.get(i).getDayName());
				tabLayout.getTabAt(i).setCustomView(inflate);

			}
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing first means the dialog's window is not left attached to a finished activity.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * While the registration dialog is showing, back only closes it if registration is already
	 * stored; otherwise the user cannot stay on this screen without it and is sent to
	 * DashboardActivity with the stack above it cleared. With no dialog, back first hides an open
	 * preview overlay, and only then leaves with the slide animation.
	 */
	@Override
	public void onBackPressed() {
		if (mDialog != null && mDialog.isShowing()) {
			if (isRegistrationDone(false)) {
				mDialog.dismiss();
			} else {
				navigateToNextPage(DashboardActivity.class, null, true,
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
		} else if (mRel_timetable_preview.getVisibility() == View.VISIBLE) {
			mRel_timetable_preview.setVisibility(View.GONE);
		} else {

			super.onBackPressed();
			Utils.animLeftToRight(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The profile picture is reloaded at size 70 on every resume, off the main thread, so an
		// image changed elsewhere shows when the user returns.
		new ProfileImageDownloader(CreateTimetableActivity.this,
				imgViewProfile, 70)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						preferences.getUserProfilePic());
		AppLog.log(TAG, "profileid " + preferences.getProfileId());

		// If another profile became active while this screen was in the background, the screen
		// adopts it and reruns fetchSubjects, which rebuilds the tabs for that profile.
		if (!preferences.getProfileId().equals(mUserID)) {
			mUserID = preferences.getProfileId();
			fetchSubjects();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		Utils.hideDefaultKeyboard(CreateTimetableActivity.this);
	}

	/**
	 * Returns false when the stored city ID or school name is null or empty, and with flag true
	 * also opens the registration dialog in its first-time mode. Submit stores the city's name as
	 * the city ID, so a profile saved with city "Pune" and a school name counts as registered.
	 */
	public boolean isRegistrationDone(boolean flag) {
		TableProfiles tableProfiles = new TableProfiles();
		tableProfiles.openDB(CreateTimetableActivity.this);
		ProfileDetailsDataModel.ProfilesDetailsHolder holder = tableProfiles
				.getCityNSchoolName(preferences.getProfileId());
		tableProfiles.closeDB();
		AppLog.log(TAG, "holder.getCityID() " + holder.getCityID());
		AppLog.log(TAG, "holder.getSchoolName() " + holder.getSchoolName());
		if (holder == null || (holder != null && holder.getCityID() == null)
				|| (holder != null && holder.getCityID() != null && holder
						.getCityID().isEmpty())
				|| (holder != null && holder.getSchoolName() == null)
				|| (holder != null && holder.getSchoolName() != null && holder
						.getSchoolName().isEmpty())) {
			if (flag) {
				showDialogForRegisterCitySchoolNWeeklyOff(false);
			}
			return false;
		}
		return true;
	}

	
	
	/**
	 * The guard keeps a second dialog from stacking over one that is showing. isFromDashboard is
	 * true only when opened from the toolbar; then the hardware back key just closes the dialog,
	 * while in first-time mode it goes through onBackPressed, which leaves the screen if
	 * registration is still missing.
	 */
	private void showDialogForRegisterCitySchoolNWeeklyOff(
			final boolean isFromDashboard) {
		if (mDialog == null || (mDialog != null && !mDialog.isShowing())) {
			mDialog = new Dialog(CreateTimetableActivity.this,
					R.style.AlertDialogOverlay);
			mDialog.setCancelable(false);
			mDialog.getWindow().setBackgroundDrawableResource(
					R.color.colorTransparent5);
			mDialog.setContentView(R.layout.activity_register_city_school);
			ImageView mImgViewCross = (ImageView) mDialog
					.findViewById(R.id.imgview_cross);

			mSchoolName = (EditText) mDialog.findViewById(R.id.edittext_schoolname);
			mCityName = (TextView) mDialog.findViewById(R.id.textview_city);
			mStateName = (TextView) mDialog.findViewById(R.id.textview_state);

			RelativeLayout rel_board = (RelativeLayout) mDialog.findViewById(R.id.rel_board);
			mSpinnerBoard = (Spinner) mDialog.findViewById(R.id.spinner_board);

	        ArrayAdapter<CharSequence> branchAdapter = ArrayAdapter.createFromResource(CreateTimetableActivity.this, R.array.array_board, R.layout.spinner_item);
	        branchAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
	        mSpinnerBoard.setAdapter(branchAdapter);
	        // Position 0 is the placeholder entry; isValidateRegistration rejects it, so a board
	        // has to be picked.
	        mSpinnerBoard.setSelection(0);
	        
	        rel_board.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mSpinnerBoard.performClick();
				}
			});
			
	        RelativeLayout rel_school = (RelativeLayout) mDialog.findViewById(R.id.rel_school);
			RelativeLayout rel_city = (RelativeLayout) mDialog.findViewById(R.id.rel_city);
			RelativeLayout rel_state = (RelativeLayout) mDialog.findViewById(R.id.rel_state);
			Button btn_submit = (Button) mDialog.findViewById(R.id.btn_submit);
			TextView textview_mon = (TextView) mDialog
					.findViewById(R.id.textview_mon);
			TextView textview_tue = (TextView) mDialog
					.findViewById(R.id.textview_tue);
			TextView textview_wed = (TextView) mDialog
					.findViewById(R.id.textview_wed);
			TextView textview_thu = (TextView) mDialog
					.findViewById(R.id.textview_thu);
			TextView textview_fri = (TextView) mDialog
					.findViewById(R.id.textview_fri);
			TextView textview_sat = (TextView) mDialog
					.findViewById(R.id.textview_sat);
			TextView textview_sun = (TextView) mDialog
					.findViewById(R.id.textview_sun);

			btn_submit.setOnClickListener(this);
			mCityName.setOnClickListener(this);
			rel_state.setOnClickListener(this);
			rel_city.setOnClickListener(this);
			rel_school.setOnClickListener(this);

			TableProfiles tableProfiles = new TableProfiles();
			tableProfiles.openDB(CreateTimetableActivity.this);
			ProfileDetailsDataModel.ProfilesDetailsHolder holder = tableProfiles
					.getCityNSchoolName(preferences.getProfileId());
			tableProfiles.closeDB();
			if (holder != null) {
				mSchoolName.setText(holder.getSchoolName());
				if (holder.getSchoolName() != null) {
					// The cursor goes to the end of the trimmed name; the text itself is set
					// untrimmed, so with trailing spaces the cursor sits just before them, never
					// past the end.
					mSchoolName.setSelection(holder.getSchoolName().trim().length());
				}
				mCityName.setText(holder.getCityID());
				mStateName.setText(holder.getStateName());
				// getIndex falls back to 0, the placeholder, when the stored board is null or not
				// in the list.
				mSpinnerBoard.setSelection(getIndex(holder.getBoardName()));
			}

			TableDays tableDays = new TableDays();
			tableDays.openDB(CreateTimetableActivity.this);
			// Reloaded on every opening, so weekday toggles from an earlier opening that was never
			// submitted are dropped.
			mListDays = tableDays.getAllDays(preferences.getProfileId());
			tableDays.closeDB();
			// Cleared before rebuilding so off-days from the previous profile or opening do not
			// carry over.
			mWeeklyOffHashMap.clear();
			for (TableTimeTableDataModel timeTableDataModel : mListDays) {
				if (timeTableDataModel.getWeekType() == 1) {

					mWeeklyOffHashMap.put(timeTableDataModel.getDayID(),
							timeTableDataModel.getDayID());
				}
			}

			// Paints each chip from its row: day ID 0 is Monday through 6 for Sunday, and week
			// type 1 gets the selected background; rows with other IDs are ignored.
			for (TableTimeTableDataModel timeTableDataModel : mListDays) {
				switch (timeTableDataModel.getDayID()) {
				case 0:
					if (timeTableDataModel.getWeekType() == 1) {
						textview_mon.setBackgroundResource(R.drawable.select_week_off);
					} else {
						textview_mon
								.setBackgroundResource(R.color.colorTransparent);
					}
					break;
				case 1:
					if (timeTableDataModel.getWeekType() == 1) {
						textview_tue.setBackgroundResource(R.drawable.select_week_off);
					} else {
						textview_tue
								.setBackgroundResource(R.color.colorTransparent);
					}
					break;

				case 2:
					if (timeTableDataModel.getWeekType() == 1) {
						textview_wed.setBackgroundResource(R.drawable.select_week_off);
					} else {
						textview_wed
								.setBackgroundResource(R.color.colorTransparent);
					}
					break;

				case 3:
					if (timeTableDataModel.getWeekType() == 1) {
						textview_thu.setBackgroundResource(R.drawable.select_week_off);
					} else {
						textview_thu
								.setBackgroundResource(R.color.colorTransparent);
					}
					break;
				case 4:
					if (timeTableDataModel.getWeekType() == 1) {
						textview_fri.setBackgroundResource(R.drawable.select_week_off);
					} else {
						textview_fri
								.setBackgroundResource(R.color.colorTransparent);
					}

					break;
				case 5:

					if (timeTableDataModel.getWeekType() == 1) {
						textview_sat.setBackgroundResource(R.drawable.select_week_off);
					} else {
						textview_sat
								.setBackgroundResource(R.color.colorTransparent);
					}
					break;
				case 6:

					if (timeTableDataModel.getWeekType() == 1) {
						textview_sun.setBackgroundResource(R.drawable.select_week_off);
					} else {
						textview_sun
								.setBackgroundResource(R.color.colorTransparent);
					}
					break;

				}

			}

			// The cross always goes through the activity's back handling, so in first-time mode it
			// leaves the screen instead of just closing.
			mImgViewCross.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CreateTimetableActivity.this.onBackPressed();
				}
			});

			mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (isFromDashboard) {
							mDialog.dismiss();
						} else {
							CreateTimetableActivity.this.onBackPressed();
						}

					}
					// Returning true for every key means the dialog's own back handling never runs
					// and this listener alone decides what back does.
					return true;
				}
			});

			textview_mon.setOnClickListener(CreateTimetableActivity.this);
			textview_tue.setOnClickListener(CreateTimetableActivity.this);
			textview_wed.setOnClickListener(CreateTimetableActivity.this);
			textview_thu.setOnClickListener(CreateTimetableActivity.this);
			textview_fri.setOnClickListener(CreateTimetableActivity.this);
			textview_sat.setOnClickListener(CreateTimetableActivity.this);
			textview_sun.setOnClickListener(CreateTimetableActivity.this);
			mDialog.show();
		}
	}

	@Override
	public void onClick(View view) {
	     // The keyboard is hidden before any click is handled, including the weekday and city taps
	     // inside the dialog.
	     Utils.hideDefaultKeyboard(CreateTimetableActivity.this);
		switch (view.getId()) {

		// Each weekday case toggles one day. For Wednesday, ID 2, that is not yet off: get(2) is
		// null, so the chip gets the selected background, the map gains 2 and the row's week type
		// becomes 1; a second tap removes 2 and sets it back to 0. view.findViewById with its own
		// id returns the view itself.
		case R.id.textview_mon:
			for (TableTimeTableDataModel model : mListDays) {
				if (model.getDayID() == 0) {
					if (mWeeklyOffHashMap.get(0) == null) {
						((TextView) view.findViewById(view.getId()))
								.setBackgroundResource(R.drawable.select_week_off);
						mWeeklyOffHashMap.put(0, 0);
						model.setWeekType(1);
					} else {
						((TextView) view.findViewById(view.getId()))
								.setBackgroundResource(R.color.colorTransparent);
						mWeeklyOffHashMap.remove(0);
						model.setWeekType(0);
					}
					break;
				}
			}
			break;
		case R.id.textview_tue:
			for (TableTimeTableDataModel model : mListDays) {
				if (model.getDayID() == 1) {
					if (mWeeklyOffHashMap.get(1) == null) {
						((TextView) view.findViewById(view.getId()))
								.setBackgroundResource(R.drawable.select_week_off);
						mWeeklyOffHashMap.put(1, 1);
						model.setWeekType(1);
					} else {
						((TextView) view.findViewById(view.getId()))
								.setBackgroundResource(R.color.colorTransparent);
						mWeeklyOffHashMap.remove(1);
						model.setWeekType(0);
					}
					break;
				}
			}
			break;

		case R.id.textview_wed:
			for (TableTimeTableDataModel model : mListDays) {
				if (model.getDayID() == 2) {
					if (mWeeklyOffHashMap.get(2) == null) {
						((TextView) view.findViewById(view.getId()))
								.setBackgroundResource(R.drawable.select_week_off);
						mWeeklyOffHashMap.put(2, 2);
						model.setWeekType(1);
					} else {
						((TextView) view.findViewById(view.getId()))
								.setBackgroundResource(R.color.colorTransparent);
						mWeeklyOffHashMap.remove(2);
						model.setWeekType(0);
					}
					break;
				}
			}
			break;

		case R.id.textview_thu:
			for (TableTimeTableDataModel model : mListDays) {
				if (model.getDayID() == 3) {
					if (mWeeklyOffHashMap.get(3) == null) {
						((TextView) view.findViewById(view.getId()))
								.setBackgroundResource(R.drawable.select_week_off);
						mWeeklyOffHashMap.put(3, 3);
						model.setWeekType(1);
					} else {
						((TextView) view.findViewById(view.getId()))
								.setBackgroundResource(R.color.colorTransparent);
						mWeeklyOffHashMap.remove(3);
						model.setWeekType(0);
					}
					break;
				}
			}
			break;
		case R.id.textview_fri:
			for (TableTimeTableDataModel model : mListDays) {
				if (model.getDayID() == 4) {
					if (mWeeklyOffHashMap.get(4) == null) {
						((TextView) view.findViewById(view.getId()))
								.setBackgroundResource(R.drawable.select_week_off);
						mWeeklyOffHashMap.put(4, 4);
						model.setWeekType(1);
					} else {
						((TextView) view.findViewById(view.getId()))
								.setBackgroundResource(R.color.colorTransparent);
						mWeeklyOffHashMap.remove(4);
						model.setWeekType(0);
					}
					break;
				}
			}
			break;

		case R.id.textview_sat:
			for (TableTimeTableDataModel model : mListDays) {
				if (model.getDayID() == 5) {
					if (mWeeklyOffHashMap.get(5) == null) {
						((TextView) view.findViewById(view.getId()))
								.setBackgroundResource(R.drawable.select_week_off);
						mWeeklyOffHashMap.put(5, 5);
						model.setWeekType(1);
					} else {
						((TextView) view.findViewById(view.getId()))
								.setBackgroundResource(R.color.colorTransparent);
						mWeeklyOffHashMap.remove(5);
						model.setWeekType(0);
					}
					break;
				}
			}
			break;

		case R.id.textview_sun:
			for (TableTimeTableDataModel model : mListDays) {
				if (model.getDayID() == 6) {
					if (mWeeklyOffHashMap.get(6) == null) {
						((TextView) view.findViewById(view.getId()))
								.setBackgroundResource(R.drawable.select_week_off);
						mWeeklyOffHashMap.put(6, 6);
						model.setWeekType(1);
					} else {
						((TextView) view.findViewById(view.getId()))
								.setBackgroundResource(R.color.colorTransparent);
						mWeeklyOffHashMap.remove(6);
						model.setWeekType(0);
					}
					break;
				}
			}
			break;
		case R.id.textview_view_timetable:
			showTimeTable();
			break;
		// A period or break is added only after every row already on the current tab passes
		// validation; the first failing row shows its own message.
		case R.id.textview_add_period:
			if(isvalidateTimetable()){
				addPeriod();
			}
			break;
		case R.id.textview_add_break:
			if(isvalidateTimetable()){
				addBreak();
			}
			break;

		case R.id.imgview_toolbar_done:
			showDialogForRegisterCitySchoolNWeeklyOff(true);
			break;
		case R.id.imgview_toolbar_edit:
			showTimeTablePreview();
			break;
			 case R.id.toolbar:
				 onBackPressed();
				 break;
		case R.id.rel_timetable_preview:
			mRel_timetable_preview.setVisibility(View.GONE);
			break;

		case R.id.btn_submit:
			onSubmit(view);
			break;

		// The city text, its row and the state row all open the same place search, because the
		// state is filled from the same lookup.
		case R.id.textview_city:
		case R.id.rel_city:
		case R.id.rel_state:
			searchPlaceName();
			break;
		case R.id.rel_school:
			requestFocus(mSchoolName,CreateTimetableActivity.this);
			break;
		}

	}

	/**
	 * The progress bar shown here stays up until the result comes back; it is dismissed on both
	 * Play Services errors here, on any non-OK result, or after the place is resolved. The search
	 * is limited to country code IN.
	 */
	private void searchPlaceName() {
		try {
			// The progress bar shown here is dismissed in GetCitiNStateNameAsync.onPostExecute,
			// or earlier when no place is picked.
			Utils.showProgressBar(CreateTimetableActivity.this, false, 7);
			AutocompleteFilter filter = new AutocompleteFilter.Builder()
					.setCountry("IN")
					.setTypeFilter(5)
					.build();
			Intent intent = new PlaceAutocomplete.IntentBuilder(
					PlaceAutocomplete.MODE_FULLSCREEN).setFilter(filter).build(
					CreateTimetableActivity.this);

			startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
		} catch (GooglePlayServicesRepairableException e) {
			AppLog.errLog(TAG,
					"Exception------ : GooglePlayServicesRepairableException [777] "
							+ e.getMessage());
			Utils.dismissProgressBar();

		} catch (GooglePlayServicesNotAvailableException e) {
			AppLog.errLog(TAG,
					"Exception------ : GooglePlayServicesNotAvailableException [779] "
							+ e.getMessage());
			Utils.dismissProgressBar();
		}
	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
			// Any non-OK result, including cancel, closes the progress bar; an error result also
			// shows the status message.
			if (resultCode != RESULT_OK) {
				Utils.dismissProgressBar();
			}
			if (resultCode == RESULT_OK) {
				try{
					// An exception while starting the task is logged and the progress bar closed,
					// since onPostExecute will not run to close it.
					new GetCitiNStateNameAsync(data).execute();
				}catch(Exception e){
					AppLog.errLog(TAG, "Exception------: [799] "+e.getMessage());
					Utils.dismissProgressBar();
				}
			} else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
				com.google.android.gms.common.api.Status status = PlaceAutocomplete.getStatus(this, data);
				AppLog.log(TAG, status.getStatusMessage());
				Toast.makeText(status.getStatusMessage(),true);
			}
		}
	}
	
	// Resolves the picked place into "city#state"
	private class GetCitiNStateNameAsync extends AsyncTask<String, Void, String>{
        /**
         * The autocomplete result Intent, read in the background to get the picked place.
         */
        private Intent data;

		public GetCitiNStateNameAsync(Intent data) {
			this.data = data;
		}

		/**
		 * Runs off the main thread because the Geocoder lookup can block. Returns the place name
		 * alone, or "name#adminArea" when reverse geocoding its coordinates finds an admin area,
		 * for example "Pune#Maharashtra". An IOException or a missing admin area leaves just the
		 * name.
		 */
		@Override
		protected String doInBackground(String... arg0) {
			Place place = PlaceAutocomplete.getPlace(CreateTimetableActivity.this, this.data);
			AppLog.log(TAG, "Place: " + place.getName());
			AppLog.log(TAG, "getAddress: " +  place.getAddress());
			AppLog.log(TAG, "getAttributions: " +  place.getAttributions());
			String mLocName = place.getName().toString();
			if (place.getLatLng() != null) {
				Geocoder geocoder = new Geocoder(CreateTimetableActivity.this);

				try {
					List<Address> addresses = geocoder.getFromLocation(
							place.getLatLng().latitude,
							place.getLatLng().longitude, 1);
					if (addresses != null && addresses.size() > 0) {
						if (addresses.get(0).getAdminArea() != null) {
							mLocName = mLocName + "#"
									+ addresses.get(0).getAdminArea();

							AppLog.log(
									TAG,
									"state: "
											+ addresses.get(0)
													.getAdminArea());
						}
					}

				} catch (IOException e) {
					AppLog.errLog(TAG, "Exception------ :IOException [1089] " + e.getMessage());
				}
			}
			return mLocName;
		}
		
		 /**
		  * Splits on '#': the first part becomes the city text and the second, when present, the
		  * state text. With no second part the state view keeps whatever it showed before.
		  */
		 @Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			 AppLog.log(TAG, "auto google string:: " + result);
				String strPlaceName = "";
				String strState = "";
				String[] arrLoc = result.split("#");
			     if(arrLoc != null && arrLoc.length > 0){
			    	 strPlaceName = arrLoc[0];
			    	 mCityName.setText(strPlaceName);
						
						
				     }
			     	
					
				if(arrLoc != null && arrLoc.length > 1){
					 strState = arrLoc[1];
					 strState = strState.replace("#", "").trim();
					 mStateName.setText(strState);
					}
				
				Utils.dismissProgressBar();

		}
	}

	/**
	 * Reads the current dialog fields and the board's shown text; nothing is sent unless every
	 * check in isValidateRegistration passes.
	 */
	private void onSubmit(View view) {

		if (isValidateRegistration(mSchoolName.getText().toString(),mCityName.getText().toString(),
				mListDays,mSpinnerBoard)) {
			callWSToSaveCityNSchoolName(mSchoolName
					.getText().toString(),mCityName.getText().toString(),
					mStateName.getText().toString(),mSpinnerBoard.getSelectedItem().toString());
		}
	}

	/**
	 * Checks in this order and toasts only the first failure: empty school, school rejected by
	 * Utils.isTextProper returning true, empty city, placeholder board. It then needs at least one
	 * working day (week type 0) and at least one weekly off.
	 */
	private boolean isValidateRegistration(String schoolName, String strCity,
			ArrayList<TableTimeTableDataModel> pListWeekDays, Spinner spinner_board) {
		boolean flag = false;
		if (schoolName.isEmpty()) {
			Toast.makeText(getString(R.string.msg_validate_school), false);
		} else if (Utils.isTextProper(schoolName)) {
			Toast.makeText(getString(R.string.msg_enter_valid_school_name), false);
		} else if (strCity.isEmpty()) {
			Toast.makeText(getString(R.string.msg_validate_city), false);
		}else if (spinner_board.getSelectedItemPosition() == 0) {
			Toast.makeText(getString(R.string.msg_validate_board), false);
		} else {
			// All seven days marked off leaves flag false, which gives the weekday message; an
			// empty list also stays false. With no day marked, flag is true but the map is empty,
			// so the weekend message shows.
			for (TableTimeTableDataModel timeTableDataModel : pListWeekDays) {
				if (timeTableDataModel.getWeekType() == 0) {
					flag = true;
					break;
				} else {
					flag = false;
				}
			}

			if (!flag) {
				Toast.makeText(getString(R.string.msg_validate_weekday), false);
			} else if (mWeeklyOffHashMap != null
					&& mWeeklyOffHashMap.size() == 0) {
				Toast.makeText(getString(R.string.msg_validate_weekend), false);
				flag = false;
			} else {
				flag = true;
			}

		}
		return flag;
	}

	/**
	 * Posts the profile's school, city, state and board as JSON with the stored access token; the
	 * city name goes into both CityID and CityName. Local saving and navigation happen only after
	 * a success response that parses as JSON, so a failure leaves the dialog open for another try.
	 */
	private void callWSToSaveCityNSchoolName(final String pSchoolName,
			final String pCityName, final String pStateName, final String pBoardName) {
		try {
			HashMap<String, String> headers = new HashMap<>();
			headers.put("Accept", "application/json");
			headers.put("Content-Type", "application/json");
			headers.put("Authorization", preferences.getAccessToken());

			WSRequest.getInstance(CreateTimetableActivity.this).setCancelable(
					false);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ProfileID", preferences.getProfileId());
			jsonObject.put("SchoolName", pSchoolName);
			jsonObject.put("CityID", pCityName);
			jsonObject.put("CityName", pCityName);
			jsonObject.put("StateName", pStateName);
			jsonObject.put("BoardName", pBoardName);
			WSRequest.getInstance(CreateTimetableActivity.this).requestWithParam(
					7,
					WSConstant.URL_SAVEUSERSCHOOLCITY,
					1, headers, jsonObject.toString(),
					true, new IWSRequest() {

						@Override
						public void onSuccessResponse(String response) {
							AppLog.log(TAG, "onSuccessResponse------: [892] "+response);
							try {
								JSONObject jobj = new JSONObject(response);
								String ID =jobj.optString("ID");
								// optString returns an empty string for a missing ID, so the
								// analytics event is logged only when the server echoes an ID; the
								// local save below runs either way.
								if(ID != null && !"".equals(ID)){
									UpshotHelper upshotHelper = new UpshotHelper();
									Bundle bundle = new Bundle();
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("SchoolName", pSchoolName);
									map.put("Board", pBoardName);
									map.put("City", pCityName);
									map.put("State", pStateName);
									upshotHelper.logOtherEvents(bundle, map);
								}
								saveIntoProfileDB(pCityName, pSchoolName,pStateName, pBoardName);
							} catch (JSONException e) {
								AppLog.errLog(TAG, "Exception------: [878] "+e.getMessage());
							}

						}

						@Override
						public void onFailureResponse(VolleyError error) {
							AppLog.errLog(TAG,
									"Exception------ : VolleyError :[898] "
											+ error);
							// As in fetchSubjects, only an authorization-denied message gets the
							// verify-profile dialog; other failures are just logged and the dialog
							// stays open.
							if (error != null
									&& error.getMessage() != null
									&& error.getMessage().contains(
											"Authorization has been denied for this request.")) {
								AppLog.errLog(
										TAG,
										"Exception------ : VolleyError :[903] "
												+ error.getMessage());
								Utils.displayVerifyProfileDialog(
										CreateTimetableActivity.this,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												if (which == DialogInterface.BUTTON_NEUTRAL
														&& preferences
																.getPhoneNumber() != -1) {
													Utils.verifyAuthToken(
															CreateTimetableActivity.this,
															CreateTimetableActivity.class);

													Utils.animRightToLeft(CreateTimetableActivity.this);
												}

											}
										});
							}
						}
					});

		} catch (Exception e) {
			// Catches JSON building errors and any failure while queuing the request; nothing is
			// shown to the user.
			AppLog.log(TAG, "Exception------: [888] "+e.getMessage());
		}
	}

	/**
	 * Stores city, school, state and board on the profile row and writes the weekday week types
	 * edited in the dialog. It then closes the dialog and moves on to MyTimetableActivity, so the
	 * city check in isRegistrationDone passes on later visits.
	 */
	private void saveIntoProfileDB(String pCityName, String pSchoolName, String pStateName,
			String pBoardName) {
		TableProfiles tableProfiles = new TableProfiles();
		tableProfiles.openDB(CreateTimetableActivity.this);
		ProfileDetailsDataModel.ProfilesDetailsHolder holder = new ProfileDetailsDataModel.ProfilesDetailsHolder();
		holder.setCityID(pCityName);
		holder.setSchoolName(pSchoolName);
		holder.setStateName(pStateName);
		holder.setBoardName(pBoardName);
		tableProfiles.updateCityNSchoolName(preferences.getProfileId(),
				pCityName, pSchoolName,pStateName, pBoardName);
		updateDaysIntoTableDays(mListDays);
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		navigateToNextPage(MyTimetableActivity.class, null, true);

	}

	/**
	 * Writes the in-memory rows, including the week types the chips changed, back to the days
	 * table.
	 */
	private void updateDaysIntoTableDays(ArrayList<TableTimeTableDataModel> listDays) {
		TableDays tableDays = new TableDays();
		tableDays.openDB(CreateTimetableActivity.this);
		tableDays.updateDays(listDays);
		tableDays.closeDB();
	}

	private void showTimeTablePreview() {

		mRel_timetable_preview.setVisibility(View.VISIBLE);

	}

	/**
	 * Opens MyTimetableActivity whenever getTotalRows returns anything other than -1; -1 is
	 * treated as no timetable yet and shows a message instead. The row count is queried twice,
	 * once for the log.
	 */
	private void showTimeTable() {
		int count = -1;
		TableTimeTable tableTimeTable = new TableTimeTable();
		tableTimeTable.openDB(CreateTimetableActivity.this);
		count = tableTimeTable.getTotalRows(preferences.getProfileId());
		AppLog.log(TAG,
				"total row+++ "
						+ tableTimeTable.getTotalRows(preferences
								.getProfileId()));
		tableTimeTable.closeDB();
		if (count != -1) {
			navigateToNextPage(MyTimetableActivity.class, null, true);
		} else {
			Toast.makeText(getString(R.string.msg_timetable_not_created_yet), true);
		}
	}

	/**
	 * Forwards code 0, a period, to the selected tab's fragment; the bounds check keeps a stale
	 * position from indexing past a shorter list after the tabs are rebuilt, and any exception is
	 * logged.
	 */
	private void addPeriod() {
		try {
			if (mTabItems != null && !mTabItems.isEmpty() && mSelectedPagePosition < mTabItems.size()) {
				if (mTabItems.get(mSelectedPagePosition).getListener() != null){
					mTabItems.get(mSelectedPagePosition).getListener()
													.onClicked(0);
				}
			}	
		} catch (Exception e) {
			AppLog.errLog(TAG, "Exception------: [948] "+e.getMessage());
		}
	}

	/**
	 * Same routing as addPeriod, with code 1 for a break.
	 */
	private void addBreak() {
		try {
			if (mTabItems != null && !mTabItems.isEmpty() && mSelectedPagePosition < mTabItems.size()){
				if (mTabItems.get(mSelectedPagePosition).getListener() != null){
					mTabItems.get(mSelectedPagePosition).getListener()
													.onClicked(1);
				}
			}
		} catch (Exception e) {
			AppLog.errLog(TAG, "Exception------ : [960] "+e.getMessage());
		}
      
	}

	/**
	 * Shows a non-cancelable message with an OK button; the back key also closes it, and every key
	 * is consumed.
	 */
	private void showDialogForTimeTable(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
		builder.setCancelable(false);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.btn_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
				}
				return true;
			}
		});
		builder.create().show();
	}

	/**
	 * Walks the row list held by the selected tab's fragment and stops at the first invalid row,
	 * which has already shown its message. An empty tab list or an out-of-range position counts as
	 * valid.
	 */
	public boolean isvalidateTimetable() {
		if (mTabItems != null
				&& !mTabItems.isEmpty()
				&& mSelectedPagePosition < mTabItems.size()) {

			for (TableTimeTableDataModel model : mTabItems.get(mSelectedPagePosition).getListener().mTimeTableDataList) {
				if (!isValidateTimeTableRow(model)) {
					return false;
				}
			}
		}
		return true;
	}

	private boolean isValidateTimeTableRow(TableTimeTableDataModel row) {
		boolean flag = true;
		// A row whose name still equals its hint text, compared ignoring case, counts as empty, as
		// does a blank one. Type 0 rows are checked against the subject hint and type 1 against
		// the break hint; rows of any other type skip the name check. Start time is checked before
		// end time, and only the first failing field shows a message.
		if (row.getPeriodType() == 0
				&& (row.getSubjectName() == null
						|| row.getSubjectName().trim().length() == 0 || row
						.getSubjectName().equalsIgnoreCase(
								getString(R.string.enter_subject_name)))) {
			Toast.makeText(getString(R.string.msg_fill_subject), true);
			flag = false;
		} else if (row.getPeriodType() == 1
				&& (row.getSubjectName() == null
						|| row.getSubjectName().trim().length() == 0 || row
						.getSubjectName().equalsIgnoreCase(
								getString(R.string.enter_break_name)))) {
			Toast.makeText(getString(R.string.msg_fill_break), true);
			flag = false;
		} else if (row.getStartTime() == null || row.getStartTime().isEmpty()
				|| row.getStartTime().equalsIgnoreCase(getString(R.string.start_time))) {
			Toast.makeText(getString(R.string.msg_fill_start_time), true);
			flag = false;
		} else if (row.getEndTime() == null || row.getEndTime().isEmpty()
				|| row.getEndTime().equalsIgnoreCase(getString(R.string.end_time))) {
			Toast.makeText(getString(R.string.msg_fill_end_time), true);
			flag = false;
		}
		return flag;
	}
	/**
	 * Focuses the school field, asks for the soft keyboard and sets the window's soft input state
	 * to visible; any failure is only logged.
	 */
	private void requestFocus(EditText v, Activity activity) {
		try {
			 v.requestFocus();
		      InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		      imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
		      activity.getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		} catch (Exception e) {
			AppLog.errLog(TAG, "Exception------ : [1045] "+e.getMessage());
		}
	   
	}
	
	/**
	 * Returns the case-insensitive position of the stored board name in array_board, or 0, the
	 * placeholder, when the name is null or not found; equalsIgnoreCase returns false for null, so
	 * no exception is thrown.
	 */
	private int getIndex(String boardName) {
		List<String> listConditions = Arrays.asList(getResources().getStringArray(R.array.array_board));

		for (int i=0; i<listConditions.size(); i++) {
			if (listConditions.get(i).equalsIgnoreCase(boardName)) {
				return i;
			}
		}
		return 0;
	}

}
