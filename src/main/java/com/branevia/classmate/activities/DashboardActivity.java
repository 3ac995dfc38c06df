/*
 * Runs the home screen: a toolbar with a logo and notification and profile icons, a navigation
 * drawer whose rows swap the fragment shown in one frame holder, and several background syncs.
 * onCreate opens the TableVuDetails database and asks for storage permission; a grant starts the
 * WTC load and the target file download. It then builds the toolbar and drawer before showing the
 * dashboard fragment, because navigateToSelected reads the views that initToolbar looks up. The
 * unread-notification badge is recounted by a CheckNotification task on each resume and on a local
 * broadcast, except while isSettings marks a non-dashboard page. onNewIntent reconciles server
 * profiles into the local profile table by ID and can reopen the dashboard with tidbit extras.
 */
package com.branevia.classmate.activities;

import com.branevia.classmate.constants.WSConstant;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.branevia.classmate.R;
import com.branevia.classmate.adapters.DashboardDrawerAdapter;
import com.branevia.classmate.application.MyApplication;
import com.branevia.classmate.database.TableClasses;
import com.branevia.classmate.database.TableNotification;
import com.branevia.classmate.database.TableProfiles;
import com.branevia.classmate.database.TableVuDetails;
import com.branevia.classmate.fragments.AboutUsFragment;
import com.branevia.classmate.fragments.DashboardFragment;
import com.branevia.classmate.fragments.FeedbackFragment;
import com.branevia.classmate.fragments.FragmentSettings;
import com.branevia.classmate.fragments.HelpandSupport;
import com.branevia.classmate.fragments.MyClassmateAppFragment;
import com.branevia.classmate.fragments.PrivacyPolicy;
import com.branevia.classmate.fragments.TermsAndConditionFragment;
import com.branevia.classmate.interfaces.IUnCoverListner;
import com.branevia.classmate.models.ClassesDataModel;
import com.branevia.classmate.models.NotificationDataMode;
import com.branevia.classmate.models.ProfileDetailsDataModel;
import com.branevia.classmate.models.TableWTCDetailsModel;
import com.branevia.classmate.parser.ParseResponse;
import com.branevia.classmate.selfi.UncoverAnimation;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.NetworkManager;
import com.branevia.classmate.utils.ProfileImageDownloader;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Utils;
import com.branevia.classmate.utils.permission_manager.ActivityManagePermission;
import com.branevia.classmate.utils.permission_manager.PermissionResult;
import com.branevia.classmate.utils.ws_manager.IWSRequest;
import com.branevia.classmate.utils.ws_manager.WSRequest;
import com.branevia.classmate.vuforia.util.VuTargetsModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the permission-managing activity base so askCompactPermissions is available. Toolbar
 * icon clicks and drawer row clicks all arrive in onClick.
 */
public class DashboardActivity extends ActivityManagePermission implements View.OnClickListener,
		GoogleApiClient.OnConnectionFailedListener {

	private final String TAG = DashboardActivity.class.getSimpleName();
	protected FontTextView mTitle;
	protected ImageView mImgViewNotification, mImgViewProfile;
	protected NavigationView mNavigationView;

	/**
	 * Request code handed to the Play Services error dialog in checkFCMNotification. Nothing in
	 * this class reads it back.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	/**
	 * Toolbar logo view, found in initToolbar. Because the field is static, every instance of this
	 * activity shares it. Each page switch replaces its click listener: on the dashboard it closes
	 * a tidbit, and on the other pages it goes back.
	 */
	private static View mView;
	private Context mContext;
	private SharedPreferences preferences;
	private TableVuDetails tableVuDetails;
	private VuTargetsModel.VuTargetHolder vuTargetHolders;
	private ActionBarDrawerToggle mDrawerToggle;

	private BroadcastReceiver mNotificationCountRceiver;
	private IntentFilter mNotificationCountFilter;
	private DrawerLayout mDrawerLayout;
	private Toolbar mToolbar;
	/**
	 * Guards setToolbarForDetailPage so the toolbar navigation click listener is attached only
	 * once, however many detail pages set the toolbar.
	 */
	private boolean mToolBarNavigationListenerIsRegistered;
	private DashboardFragment mDashboardFragment;
	private TextView notificationCountLayout;
	/**
	 * True while a page other than the dashboard is shown. While it is set, both the broadcast
	 * receiver and onResume skip the unread-count refresh. The hidden badge therefore is not
	 * updated from those two paths.
	 */
	private boolean isSettings = false;
	private int notificationCount;
	private UpshotHelper helper;
	/**
	 * Class list from the last successful getHtmlUrls response. It is passed straight to
	 * saveIntoDB.
	 */
	private ArrayList<ClassesDataModel.TableClassesDataModel> mHtmlUrlClass;

	/**
	 * Set by updateHtmlUrl when any stored class lacks an HTML URL. It is cleared only after a
	 * fetch has been started.
	 */
	private boolean isHtmlUrlRequired = false;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_dashboard);

		mContext = this;
		// The table opened here stays open for the activity's life and is closed in onDestroy,
		// after super.onDestroy.
		tableVuDetails = new TableVuDetails();
		tableVuDetails.openDB(mContext);
		preferences = SharedPreferences.getInstance(this);
		// The permission request comes before the toolbar is built. Its callbacks only start
		// background loads and touch no views.
		checkStoragePermissionForWTC();
		Utils.setStatusBarColor(this, R.color.colorBlack);

		initToolbar();
		init();

		// Must follow initToolbar. Item 1 calls initView, which needs mView, and it also uses
		// mTitle, mToolbar and notificationCountLayout. Any of those still null would throw here.
		navigateToSelected(1);
		helper = new UpshotHelper();
		helper.createScreenViewEvent("HomeScreen", false);

		long mobileNum = preferences.getPhoneNumber();

		// A stored phone number of -1 means no registered number. That user is reported as a
		// Guest, and the profile icon leads to ProfileChooser instead of the profiles dashboard.
		if (mobileNum == -1) {
			HashMap<String, Object> eventMap = new HashMap<>();
			eventMap.put("UserType", "Guest");

			helper.createCustomEvent("UserType", eventMap, false);
		}

		helper.showAction(this, "Home");

		AppLog.log(TAG, "onSuccessResponse---- : DeviceToken [127] "+ FirebaseInstanceId.getInstance().getToken());
		// Registered last, and unregistered and nulled in onDestroy. A broadcast can only reach a
		// fully built screen.
		initBroadcastReceiver();
	}

	private void initBroadcastReceiver() {
		mNotificationCountFilter = new IntentFilter();
		mNotificationCountFilter.addAction("update_notification_notifier");

		mNotificationCountRceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				// Only intents that carry update_notification_count=true recount the badge. A
				// missing extra defaults to false and is ignored, as is any broadcast arriving
				// while a non-dashboard page is open.
				if ((intent != null) && intent.getBooleanExtra("update_notification_count", false)) {
					if (!isSettings) {
						new CheckNotification().execute();
					}
				}
			}
		};

		//register Broadcast Reciever
		LocalBroadcastManager.getInstance(this).registerReceiver(mNotificationCountRceiver, mNotificationCountFilter);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Called from onCreate after the toolbar exists. Its only step so far is the Play Services
	 * check that gates FCM registration.
	 */
	protected void init() {
		checkFCMNotification();
	}

	private void checkFCMNotification() {
		// FCM check to initiate registration
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
		// Three availability codes show the Play Services resolution dialog, and only when the
		// user can fix them. Every other result goes to default: success and any other error code
		// alike. Default sends the stored FCM registration to the server.
		switch (resultCode) {
			case ConnectionResult.SERVICE_DISABLED:
			case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
			case ConnectionResult.SERVICE_MISSING:
				if (apiAvailability.isUserResolvableError(resultCode)) {
					apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
				}
				break;
			default:
				Utils.sendRegistrationToServer(preferences.getFCMRegistration(), true);
				break;
		}
	}

	/**
	 * Used to restore the state of Application, if killed from background using `Don't Keep Activity`
	 */
	private void checkRestore() {
		// Reads the private preferences file tag_restart, which is separate from the app's
		// SharedPreferences wrapper. A stored 2 reopens ProfilesDashboardActivity. A missing key
		// yields -1, and any value other than 2 does nothing. onResume runs this check every time.
		android.content.SharedPreferences shared = getSharedPreferences("tag_restart",
				MODE_PRIVATE);
		if (shared != null && shared.getInt("tag_restart", -1) == 2) {
			navigateToNextPage(ProfilesDashboardActivity.class, null, false);
		}
	}

	/**
	 * Does nothing while mView is null. It always creates a fresh DashboardFragment. The fragment
	 * gets the launch intent's extras only when they hold a tit_bits key, so a plain launch shows
	 * the dashboard with no arguments.
	 */
	protected void initView() {
		try {
			if (mView != null) {
				mDashboardFragment = null;
				mDashboardFragment = new DashboardFragment();

				Bundle mBundle = getIntent().getExtras();

				if (mBundle != null && mBundle.containsKey("tit_bits")) {
					mDashboardFragment.setArguments(mBundle);
				}

				Utils.navigateFragmentMenu(R.id.framelayout_holder, getSupportFragmentManager(),
						mDashboardFragment, DashboardFragment.TAG);

				// On the dashboard, a logo tap closes an open tidbit. This replaces the back
				// action set in initToolbar.
				mView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mDashboardFragment != null) {
							mDashboardFragment.closeTidbitFromActionbar();
						}
					}
				});
			}
		} catch (Exception e) {
			// Any failure while building the dashboard is only logged. The frame holder may then
			// keep its previous fragment.
			AppLog.errLog(TAG, "Exception------: [186] " + e.getMessage());
		}

	}

	// Use Toolbar instead of action bar
	void initToolbar() {
		// Looks up every toolbar view that later methods use without null checks, so it must run
		// before navigateToSelected. The logo is built by merging two drawables with a
		// dimension-based gap.
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		// Set Toolbar as Action bar
		setSupportActionBar(mToolbar);

		mTitle = (FontTextView) mToolbar.findViewById(R.id.textview_toolbar_title);
		mImgViewNotification = (ImageView) mToolbar.findViewById(R.id.imgview_toolbar_notification);
		mImgViewNotification.setImageResource(R.drawable.ic_asset_notification);
		mImgViewProfile = (ImageView) mToolbar.findViewById(R.id.imgview_toolbar_profile);

		mToolbar.setLogo(Utils.getMergeBitmap(this, R.drawable.clogo, R.drawable.classmate_logo,
				(int) getResources().getDimension(R.dimen.gap_btn_logo)));

		// Taken after setLogo, so it is the view showing the merged logo. Other methods replace
		// its listener many times.
		mView = Utils.getToolbarLogoIcon(mToolbar);
		mView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View logoView) {
				// With zero or one back stack entry a logo tap does nothing. This keeps it from
				// finishing the activity through onBackPressed.
				if (getSupportFragmentManager().getBackStackEntryCount() > 1)
					onBackPressed();
			}
		});
		mImgViewNotification.setOnClickListener(this);
		mImgViewProfile.setOnClickListener(this);

		// Navigation Drawer
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close) {

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				// Dismisses any open soft keyboard as the drawer slides in, so it does not cover
				// the drawer list.
				Utils.hideDefaultKeyboard(DashboardActivity.this);
			}
		};

		mDrawerLayout.addDrawerListener(mDrawerToggle);
		mDrawerToggle.syncState();

		RecyclerView mDrawerRecyclerView = (RecyclerView) findViewById(R.id.drawer_RecyclerView);
		mDrawerRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		// Each drawer row comes from one string in drawer_item_list. onClick treats a click on a
		// view with id drawer_item_parent as a drawer row and reads the item number from its tag.
		String mListTitles[] = getResources().getStringArray(R.array.drawer_item_list); //names of all rows
		DashboardDrawerAdapter mDashboardDrawerAdapter = new DashboardDrawerAdapter(this, mListTitles);
		mDrawerRecyclerView.setAdapter(mDashboardDrawerAdapter);

		// Badge text view for the unread count. An empty text means no badge, and the visibility
		// checks elsewhere depend on that.
		notificationCountLayout = (TextView) findViewById(R.id.txtview_toolbar_notification);

		// Shows the notification and profile icons and clears isSettings before the first page is
		// shown.
		handleNotificationAndProfileIcons(1);
	}

	/**
	 * Returns silently if any toolbar view is still null, as it is before initToolbar has run.
	 * Otherwise it locks the drawer closed and swaps the hamburger for an up arrow that calls
	 * onBackPressed. Nothing in this class unlocks the drawer or restores the hamburger
	 * afterwards.
	 */
	public void setToolbarForDetailPage(String title) {

		if (mTitle == null || mDrawerToggle == null || mToolbar == null || mDrawerLayout == null)
			return;

		mTitle.setText(title);

		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		mDrawerToggle.setDrawerIndicatorEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		if (mToolBarNavigationListenerIsRegistered == false) {
			mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});

			// Mark the toggleNavigationClickListener registered
			mToolBarNavigationListenerIsRegistered = true;
		}
	}

	public void setToolbarTitle(String title) {
		if (mTitle != null)
			mTitle.setText(title);
	}

	/**
	 * Locks the drawer closed and removes the toolbar from layout with GONE. No method in this
	 * class makes the toolbar visible again.
	 */
	public void hideToolbar() {
		if (mToolbar == null || mDrawerLayout == null)
			return;

		// Remove hamburger
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		// Hide Actionbar
		mToolbar.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View view) {
		// The profile icon checks the stored phone number on each click. -1 opens ProfileChooser.
		// Any other value shows a progress bar and opens ProfilesDashboardActivity.
		switch (view.getId()) {
			case R.id.imgview_toolbar_notification:
				navigateToNextPage(NotificationActivity.class, null, false);
				break;
			case R.id.imgview_toolbar_profile:
				if (preferences.getPhoneNumber() == -1) {
					navigateToNextPage(ProfileChooser.class, null, false);
				} else {
					Utils.showProgressBar(DashboardActivity.this, false, -1);
					navigateToNextPage(ProfilesDashboardActivity.class, null, false);
				}
				break;
			case R.id.drawer_item_parent:
				// The tag must be an Integer item number from 1 to 10. A null tag or one of
				// another type throws while casting.
				navigateToSelected((int) view.getTag());
				break;
		}


	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AppLog.log(TAG, "onSuccessResponse------ : onNewIntent was called");
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// -2 is used as the default because -1 already means a guest number. -2 therefore
			// means the extra is absent. Profiles are refetched only when the extra is present and
			// the device is online.
			long phoneNumberModified = extras.getLong("PhoneNumModified", -2);
			if (NetworkManager.isInternetConnected(this, null)) {
				if (phoneNumberModified != -2) {
					getUpdatedProfiles(phoneNumberModified);
				}
			}
		}

		// A tit_bits extra rebuilds the dashboard fragment from these new extras and routes logo
		// taps to closing the tidbit, the same as initView.
		if (extras != null && extras.containsKey("tit_bits")) {
			mDashboardFragment = null;
			mDashboardFragment = new DashboardFragment();
			mDashboardFragment.setArguments(extras);
			AppLog.log(TAG, "onNewIntent tidbit Id " + extras.get("module_Data"));
			Utils.navigateFragmentMenu(R.id.framelayout_holder, getSupportFragmentManager(),
					mDashboardFragment, DashboardFragment.TAG);

			mView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mDashboardFragment != null) {
						mDashboardFragment.closeTidbitFromActionbar();
					}
				}
			});
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the profile picture on every resume. It uses the thread pool executor, so it
		// runs beside the CheckNotification task instead of queueing behind it on the serial
		// executor.
		new ProfileImageDownloader(this, mImgViewProfile, 70).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				preferences.getUserProfilePic());

		if (!isSettings) {
			new CheckNotification().execute();
		}

		// Runs after the badge refresh has started, so the restart check may open another activity
		// while that refresh is still running.
		checkRestore();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The null check plus the reset makes the unregister run at most once for this receiver.
		if (mNotificationCountRceiver != null) {
			//Unregister Broadcast Reciever
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotificationCountRceiver);
			mNotificationCountRceiver = null;
		}
		super.onDestroy();
		tableVuDetails.closeDB();
	}

	/**
	 * Item numbers match the drawer rows. Item 1 is the dashboard, 2 opens notebook creation, 7
	 * shares the app, and 3 to 6 and 8 to 10 each show a page fragment. Any other number only
	 * changes the soft input mode and closes the drawer. Example: tapping row 4 shows
	 * FragmentSettings, titles it from menu_settings, shows the plain logo, hides both icons and
	 * the badge, sets isSettings and makes a logo tap go back.
	 */
	private void navigateToSelected(int navItem) {
		// ADJUST_NOTHING stops the soft keyboard from resizing or panning the layout on whichever
		// page is chosen next.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		switch (navItem) {
			case 1:
				initView();
				mTitle.setText("");
				handleNotificationAndProfileIcons(1);
				// The badge reappears only if an earlier count left text in it. The text is
				// cleared whenever the count is zero.
				if (!TextUtils.isEmpty(notificationCountLayout.getText())) {
					notificationCountLayout.setVisibility(View.VISIBLE);
				}
				// Clearing isSettings here lets the broadcast receiver and onResume recount the
				// badge again.
				isSettings = false;
				mToolbar.setLogo(Utils.getMergeBitmap(this, R.drawable.clogo, R.drawable.classmate_logo,
						(int) getResources().getDimension(R.dimen.gap_btn_logo)));
				break;
			case 2:
				// Offline, the helper is passed the no-internet message to show, and the current
				// page stays.
				if (NetworkManager.isInternetConnected(this, getString(R.string.msg_no_internet))) {
					Intent intent = new Intent(this, ActivityCreateNotebook.class);
					startActivity(intent);
				}
				break;
			case 3:

				// This page's logo tap also resets the soft input mode before going back, which
				// the other pages do not do.
				mView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
						DashboardActivity.this.onBackPressed();
					}
				});

				FeedbackFragment feedbackFragment = new FeedbackFragment();
				Utils.navigateFragmentMenu(R.id.framelayout_holder, getSupportFragmentManager(), feedbackFragment, FeedbackFragment.TAG);
				setToolbarTitle(getResources().getString(R.string.menu_feedback));
				mToolbar.setLogo(R.drawable.clogo);
				handleNotificationAndProfileIcons(0);
				notificationCountLayout.setVisibility(View.INVISIBLE);
				isSettings = true;
				break;
			case 4:
				FragmentSettings fragmentSettings = new FragmentSettings();
				Utils.navigateFragmentMenu(R.id.framelayout_holder, getSupportFragmentManager(), fragmentSettings, FragmentSettings.TAG);
				setToolbarTitle(getResources().getString(R.string.menu_settings));
				mToolbar.setLogo(R.drawable.clogo);
				handleNotificationAndProfileIcons(0);
				notificationCountLayout.setVisibility(View.INVISIBLE);
				isSettings = true;
				mView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DashboardActivity.this.onBackPressed();
					}
				});
				break;
			case 5:
				MyClassmateAppFragment classmateAppFragment = new MyClassmateAppFragment();
				Utils.navigateFragmentMenu(R.id.framelayout_holder, getSupportFragmentManager(), classmateAppFragment, MyClassmateAppFragment.TAG);
				setToolbarTitle(getResources().getString(R.string.my_classmate_app));
				mToolbar.setLogo(R.drawable.clogo);
				handleNotificationAndProfileIcons(0);
				notificationCountLayout.setVisibility(View.INVISIBLE);
				isSettings = true;
				mView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DashboardActivity.this.onBackPressed();
					}
				});
				break;
			case 6:
				HelpandSupport fragmentHelpAndSupport = new HelpandSupport();
				Utils.navigateFragmentMenu(R.id.framelayout_holder, getSupportFragmentManager(), fragmentHelpAndSupport, HelpandSupport.TAG);
				setToolbarTitle(getResources().getString(R.string.menu_help_and_support));
				mToolbar.setLogo(R.drawable.clogo);
				handleNotificationAndProfileIcons(0);
				notificationCountLayout.setVisibility(View.INVISIBLE);
				isSettings = true;
				mView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DashboardActivity.this.onBackPressed();
					}
				});
				break;
			case 7:

				// The ShareApp event carries an empty attribute map, so only the event name is
				// recorded.
				HashMap<String, Object> eventMap = new HashMap<>();

				helper.createCustomEvent("ShareApp", eventMap, false);

				// The share goes out before the analytics event is logged. The current fragment
				// and toolbar stay unchanged.
				Utils.shareAnApp(this);
				//Firebase Analytics Event
				FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Share");
				mFirebaseAnalytics.logEvent("share_screen", bundle);
				break;
			case 8:
				mView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DashboardActivity.this.onBackPressed();
					}
				});

				TermsAndConditionFragment termsAndConditionFragment = new TermsAndConditionFragment();
				Utils.navigateFragmentMenu(R.id.framelayout_holder, getSupportFragmentManager(), termsAndConditionFragment, TermsAndConditionFragment.TAG);
				setToolbarTitle(getResources().getString(R.string.menu_terms_and_conditions));
				mToolbar.setLogo(R.drawable.clogo);
				handleNotificationAndProfileIcons(0);
				notificationCountLayout.setVisibility(View.INVISIBLE);
				isSettings = true;

				break;
			case 9:
				mView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DashboardActivity.this.onBackPressed();
					}
				});

				PrivacyPolicy privacyPolicy = new PrivacyPolicy();
				Utils.navigateFragmentMenu(R.id.framelayout_holder, getSupportFragmentManager(), privacyPolicy, PrivacyPolicy.TAG);
				setToolbarTitle(getResources().getString(R.string.menu_privacy_policy));
				mToolbar.setLogo(R.drawable.clogo);
				handleNotificationAndProfileIcons(0);
				notificationCountLayout.setVisibility(View.INVISIBLE);
				isSettings = true;

				break;
			case 10:
				AboutUsFragment aboutUsFragment = new AboutUsFragment();
				Utils.navigateFragmentMenu(R.id.framelayout_holder, getSupportFragmentManager(), aboutUsFragment,
						AboutUsFragment.TAG);
				setToolbarTitle(getResources().getString(R.string.menu_about_us));
				mToolbar.setLogo(R.drawable.clogo);
				handleNotificationAndProfileIcons(0);
				notificationCountLayout.setVisibility(View.INVISIBLE);
				isSettings = true;
				mView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DashboardActivity.this.onBackPressed();
					}
				});
				break;
		}

		// Close the navigation drawer
		if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
			mDrawerLayout.closeDrawer(Gravity.START);
		}
	}

	/**
	 * An open drawer is just closed. If the top back-stack entry is named after DashboardFragment,
	 * the activity finishes. Otherwise, if there is more than one entry, the whole back stack is
	 * popped, the dashboard is shown again, and the dashboard title and merged logo are restored.
	 */
	@Override
	public void onBackPressed() {
		// Needs at least one back stack entry when the drawer is closed. With zero entries,
		// getBackStackEntryAt(-1) throws.
		DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
			mDrawerLayout.closeDrawer(Gravity.START);
		} else if (getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager()
				.getBackStackEntryCount() - 1).getName().toString().equalsIgnoreCase(DashboardFragment.class.getSimpleName())) {
			finish();
		} else {
			// With exactly one non-dashboard entry nothing is popped. navigateToSelected(1) then
			// puts the dashboard in place of that page.
			if (getSupportFragmentManager().getBackStackEntryCount() > 1)
				getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			navigateToSelected(1);
			mTitle.setText("");
			mToolbar.setLogo(Utils.getMergeBitmap(this, R.drawable.clogo, R.drawable.classmate_logo,
					(int) getResources().getDimension(R.dimen.gap_btn_logo)));
		}
	}

	/**
	 * Any non-zero argument shows both icons and clears isSettings. The badge is shown only if its
	 * text is neither empty nor "0". Zero hides both icons with INVISIBLE, so their space stays in
	 * the toolbar. The badge and isSettings are left for the caller to set.
	 */
	private void handleNotificationAndProfileIcons(int icons) {
		if (icons != 0) {
			mImgViewNotification.setVisibility(View.VISIBLE);
			mImgViewProfile.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(notificationCountLayout.getText()) &&
					!"0".equalsIgnoreCase(notificationCountLayout.getText().toString()))
				notificationCountLayout.setVisibility(View.VISIBLE);
			isSettings = false;
		} else {
			mImgViewNotification.setVisibility(View.INVISIBLE);
			mImgViewProfile.setVisibility(View.INVISIBLE);
		}
	}


	/**
	 * Posts the device ID with NotificationId "0". It stores any returned notifications, then
	 * recounts unread items from the local table instead of the response. Example: the response
	 * has 2 new notifications and the table already held 1 unread, so the badge shows "3".
	 */
	private void fetchNotificationFromServer() {

		HashMap<String, String> headerMap = new HashMap<>();
		headerMap.put("Accept", "application/json");
		headerMap.put("Content-Type", "application/json");
		headerMap.put("Authorization", preferences.getAccessToken());
		// Marks the shared request helper cancelable before this request is queued.
		WSRequest.getInstance(this).setCancelable(true);
		JSONObject requestObj = new JSONObject();
		try {
			requestObj.put("DeviceToken", MyApplication.getInstance().getDeviceID());
			requestObj.put("NotificationId", "0");
		} catch (JSONException e) {
			AppLog.errLog(TAG, "Exception------: JSONException [753] " + e.getMessage());
		}
		WSRequest.getInstance(this).requestWithParam(-1, WSConstant.URL_PUSH_NOTIFICATION_FETCH,
				1, headerMap, requestObj.toString(), false,
				new IWSRequest() {
					@Override
					public void onSuccessResponse(String response) {
						AppLog.log(TAG, "onSuccessResponse------: [755] " + response);
						try {
							JSONObject responseObj = new JSONObject(response);
							// A response without a Data key changes nothing, so the fetch-required
							// flag stays set and the next CheckNotification fetches again.
							if (responseObj.has("Data")) {
								ParseResponse parserResponse = new ParseResponse(responseObj.get("Data").toString(),
										WSConstant.URL_PUSH_NOTIFICATION_FETCH);
								NotificationDataMode dataModel = (NotificationDataMode) parserResponse.getModel();
								TableNotification tableNotification = new TableNotification();
								tableNotification.openDB(DashboardActivity.this);
								// The notification list must be non-null. An empty list skips the
								// insert, but the badge is still recounted.
								if (dataModel.getNotifications().size() > 0) {
									tableNotification.insertAllNotification(dataModel.getNotifications(), 0);
								}
								int notificationUnread = tableNotification.getUnreadNotificationCount();
								tableNotification.closeDB();
								if (notificationUnread > 0) {
									notificationCountLayout.setText("" + notificationUnread);
									notificationCountLayout.setVisibility(View.VISIBLE);
								} else {
									notificationCountLayout.setText("");
									notificationCountLayout.setVisibility(View.GONE);
								}
								// Clearing the flag stops later CheckNotification runs from
								// calling the server, until something sets it again.
								preferences.setRequiredNotificatonFetch(false);
							}
						} catch (JSONException e) {
							AppLog.errLog(TAG, "Exception------: JSONException [783] " + e.getMessage());
						}

					}

					@Override
					public void onFailureResponse(VolleyError error) {
						AppLog.errLog(TAG, "Exception------: VolleyError [790] " + error);
						// On an authorization-denied message, profile verification is offered, but
						// only for a user with a stored phone number (not -1).
						if (error != null && error.getMessage() != null && error.getMessage().contains(
								"Authorization has been denied for this request.")) {
							AppLog.errLog(TAG, "Exception------ : VolleyError :[795] " + error.getMessage());
							if (preferences.getPhoneNumber() != -1) {
								Utils.displayVerifyProfileDialog(DashboardActivity.this, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (which == DialogInterface.BUTTON_NEUTRAL) {
											//We need to update token
											Utils.verifyAuthToken(DashboardActivity.this, DashboardActivity.class);
											Utils.animRightToLeft(DashboardActivity.this);
										}
									}
								});
							}
						}
					}
				});
	}

	/**
	 * Posts the changed mobile number and reconciles the returned profiles into the local table.
	 * Failures are only logged, so the stored profiles stay as they were.
	 */
	private void getUpdatedProfiles(long phoneNumber) {

		HashMap<String, String> headerMap = new HashMap<>();
		headerMap.put("Accept", "application/json");
		headerMap.put("Content-Type", "application/json");
		headerMap.put("Authorization", preferences.getAccessToken());

		JSONObject object = new JSONObject();
		try {
			object.put("MobileNumber", phoneNumber);
		} catch (JSONException e) {
			AppLog.errLog(TAG, "Exception------ : JSONException :[808] " + e.getMessage());
		}
		WSRequest.getInstance(this).requestWithParam(-1, WSConstant.URL_PROFILES,
				1, headerMap, object.toString(), false,
				new IWSRequest() {
					@Override
					public void onSuccessResponse(String response) {
						AppLog.log(TAG, "onSuccessResponse------ [814] " + response);
						try {
							JSONObject jsonObject = new JSONObject(response);

							// The whole response, not only the Profiles value, goes to the parser
							// keyed by URL_PROFILES.
							if (jsonObject.has("Profiles")) {
								ParseResponse parser = new ParseResponse(response, WSConstant.URL_PROFILES);
								ProfileDetailsDataModel model = (ProfileDetailsDataModel) parser.getModel();
								ArrayList<ProfileDetailsDataModel.ProfilesDetailsHolder> allProfiles = model
										.getProfileDetails();

								handleDBOperation(allProfiles);

							}
						} catch (JSONException e) {
							AppLog.errLog(TAG, "Exception------ : JSONException :[824] " + e.getMessage());
						}
					}

					@Override
					public void onFailureResponse(VolleyError error) {
						AppLog.errLog(TAG, "Exception------ : VolleyError :[832] " + error);
					}
				});

	}

	/**
	 * Reconciles stored profiles with the server list by ID. Example: stored [A, B, C] and fetched
	 * (sorted) [A, C]. A and C are updated and keep their stored school name and city ID, B is
	 * deleted, and nothing is inserted. An empty or null server list leaves the stored profiles
	 * untouched.
	 */
	private void handleDBOperation(ArrayList<ProfileDetailsDataModel.ProfilesDetailsHolder> allProfiles) {
		// The index of the insert loop below.
		int j = 0;

		TableProfiles tableProfiles = new TableProfiles();
		tableProfiles.openDB(this);
		if (allProfiles != null && allProfiles.size() > 0) {

			// Sorts case-insensitively by profile name, the order in which new profiles are
			// inserted below. A null name on either side compares as equal.
			Collections.sort(allProfiles, new Comparator<ProfileDetailsDataModel.ProfilesDetailsHolder>() {
				@Override
				public int compare(ProfileDetailsDataModel.ProfilesDetailsHolder profilesDetailsHolder, ProfileDetailsDataModel.ProfilesDetailsHolder t1) {
					if (profilesDetailsHolder.getProfileName() != null && t1.getProfileName() != null)
						return profilesDetailsHolder.getProfileName().compareToIgnoreCase(t1.getProfileName());
					else
						return 0;
				}
			});

			// This snapshot is taken before any deletes. The insert loop below checks the table
			// itself, after the first loop has kept or deleted each stored record.
			ArrayList<ProfileDetailsDataModel.ProfilesDetailsHolder> oldProfileDataList = tableProfiles.getAllProfilesData();
			for (int i = 0; oldProfileDataList != null && i < oldProfileDataList.size(); i++) {
				// A stored record whose ID is in the fetched list is kept and refreshed, wherever
				// it sits in either list. Any other stored record is deleted.
				int match = 0;
				// IDs are compared ignoring case, and a stored record's ID must be non-null. This
				// is a linear scan, so each stored record costs up to one pass over the fetched
				// list.
				while (match < allProfiles.size() && !oldProfileDataList.get(i).getID().equalsIgnoreCase(allProfiles.get(match).getID())) {
					match++;
				}
				if (match < allProfiles.size()) {
					ProfileDetailsDataModel.ProfilesDetailsHolder dataModel = allProfiles.get(match);
					// Keep the stored school name
					if (oldProfileDataList.get(i).getSchoolName() != null) {
						dataModel.setSchoolName(oldProfileDataList.get(i).getSchoolName());
					}

					// Keep the stored city ID
					if (oldProfileDataList.get(i).getCityID() != null) {
						dataModel.setCityID(oldProfileDataList.get(i).getCityID());
					}
					// The update is keyed by the stored ID. The fetched model it writes now
					// carries the stored school name and city ID wherever those were non-null.
					tableProfiles.updateProfileAfterBackup(oldProfileDataList.get(i).getID(), dataModel);
				} else {
					tableProfiles.deleteProfileRecord(oldProfileDataList.get(i).getID());
				}
			}
			ArrayList<ProfileDetailsDataModel.ProfilesDetailsHolder> addingprofiles = new ArrayList<>();

			// A fetched profile is queued for insert when no stored record has its ID.
			for (; allProfiles != null && j < allProfiles.size(); j++) {

				if (!tableProfiles.isExists(allProfiles.get(j))) {
					addingprofiles.add(allProfiles.get(j));
				}
			}

			if (addingprofiles.size() > 0) {
				tableProfiles.insertAllProfileDetails(addingprofiles);
			}
		}
		// Closed on every path, including an empty or null server list that touched nothing.
		tableProfiles.closeDB();
	}

	private void checkStoragePermissionForWTC() {
		// Asks for both storage permissions at once. Only a grant starts the WTC load and the
		// target file download. A denial, even a permanent one, is only logged, and neither load
		// runs.
		askCompactPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
				new PermissionResult() {
					@Override
					public void permissionGranted() {
						AppLog.log("NETWORK", "init permissionGranted");
						loadWTC();
						Utils.downloadVuTargetFiles(mContext, preferences);
					}

					@Override
					public void permissionDenied() {
						AppLog.log("NETWORK", "init permissionDenied");
					}

					@Override
					public void permissionForeverDenied() {
						AppLog.log("NETWORK", "init permissionForeverDenied");

					}
				});

	}

	/**
	 * Required by GoogleApiClient.OnConnectionFailedListener.
	 */
	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
		// no need to implement
	}

	private void loadWTC() {

		// The done flag is cleared before loading starts. Only the loadExample and exit callbacks
		// set it again, so a request failure leaves it false.
		SharedPreferences.getInstance(this).isLoadWTCProcessDone(false);

		Utils.loadWTC(new IWSRequest() {
			@Override
			public void onSuccessResponse(String response) {
				AppLog.log(TAG, "onSuccessResponse------ : [927] " + response);
			}

			@Override
			public void onFailureResponse(VolleyError error) {
				AppLog.errLog(TAG, "Exception------ : VolleyError :[929] " + error);
				// Unlike the notification fetch, the dialog appears for every user. The stored
				// phone number is checked only after the neutral button is pressed, and a guest's
				// tap does nothing.
				if (error != null && error.getMessage() != null && error.getMessage().contains("Authorization has been denied for this request.")) {
					AppLog.errLog(TAG, "Exception------ : VolleyError :[934] "+error.getMessage());
					Utils.displayVerifyProfileDialog(DashboardActivity.this, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_NEUTRAL) {
								if (SharedPreferences.getInstance(MyApplication.getInstance()).getPhoneNumber() != -1) {
									//We need to update token
									Utils.verifyAuthToken(DashboardActivity.this, DashboardActivity.class);
									Utils.animRightToLeft(DashboardActivity.this);
								}
							}
						}
					});
				}
			}
		}, new IUnCoverListner() {
			@Override
			public void downloadWTCFile(TableWTCDetailsModel.TargetHolder targetResult) {
				// Each target result from the load is written to a file as it arrives.
				Utils.saveWTCFile(targetResult);

			}

			@Override
			public void loadExample() {
				SharedPreferences.getInstance(DashboardActivity.this).isLoadWTCProcessDone(true);

				// Notify the uncover screen, if it is waiting
				if (UncoverAnimation.mHandler != null) {
					Message message = Message.obtain();
					message.obj = "true";
					message.setTarget(UncoverAnimation.mHandler);
					message.sendToTarget();
					Message.obtain(UncoverAnimation.mHandler);
				}
			}

			@Override
			public void exit(String message) {
				SharedPreferences.getInstance(DashboardActivity.this).isLoadWTCProcessDone(true);
			}
		});

	}

	/**
	 * Scans all stored classes. Any class with a null or empty HTML URL sets the flag. Example:
	 * three classes, one with an empty URL, while online, leads to one getHtmlUrls call and a
	 * cleared flag. Offline the flag stays true.
	 */
	private void updateHtmlUrl() {
		//check in DB where Html URl is empty
		//Hit Api call to fetch HTML URL and save into DB
		TableClasses tableClasses = new TableClasses();
		tableClasses.openDB(getApplicationContext());
		// The table is closed right after reading, because the list in memory is all the check
		// needs.
		ArrayList<ClassesDataModel.TableClassesDataModel> allClasses = tableClasses.getAllClasses();
		tableClasses.closeDB();
		for (int i = 0; allClasses != null && i < allClasses.size(); i++) {
			if (allClasses.get(i) != null && (allClasses.get(i).getHtmlUrl() == null ||
					(allClasses.get(i).getHtmlUrl() != null && allClasses.get(i).getHtmlUrl().isEmpty()))) {
				isHtmlUrlRequired = true;
			}
		}
		if (isHtmlUrlRequired && NetworkManager.isConnected(getApplicationContext())) {
			getHtmlUrls();
			isHtmlUrlRequired = false;
		}
	}

	/**
	 * Requests the full class list with a null body. This reuses the notification fetch's auth
	 * headers and its cancelable setting on the shared request helper.
	 */
	private void getHtmlUrls() {
		HashMap<String, String> headerMap = new HashMap<>();
		headerMap.put("Accept", "application/json");
		headerMap.put("Content-Type", "application/json");
		headerMap.put("Authorization", preferences.getAccessToken());
		// Making WebService call for fetching list of classes
		WSRequest.getInstance(this).setCancelable(true);

		WSRequest.getInstance(this).requestWithParam(-1, WSConstant.URL_CLASSES,
				0, headerMap, null, false,
				new IWSRequest() {

					@Override
					public void onSuccessResponse(String response) {
						AppLog.log(TAG, "onSuccessResponse------: " + " [1060] " + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Only a response with a Classes key is saved. Either way the progress
							// bar is dismissed afterwards, as it is on failure too.
							if (jsonObject.has("Classes")) {
								ParseResponse parser = new ParseResponse(response, WSConstant.URL_CLASSES);
								ClassesDataModel model = (ClassesDataModel) parser.getModel();
								mHtmlUrlClass = model.getClasses();
								saveIntoDB(mHtmlUrlClass);
							}

						} catch (JSONException e) {
							AppLog.errLog(TAG, "Exception------ : JSONException [2155] " + e.getMessage());
						}
						Utils.dismissProgressBar();

					}

					@Override
					public void onFailureResponse(VolleyError error) {
						Utils.dismissProgressBar();
						AppLog.errLog(TAG, "Exception------ : VolleyError :[2285] " + error);
						if (error != null && error.getMessage() != null && error.getMessage().contains("Authorization has been denied for this request.")) {
							Utils.displayVerifyProfileDialog(DashboardActivity.this, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (which == DialogInterface.BUTTON_NEUTRAL) {
										// A guest still sees the dialog. Pressing the neutral
										// button does nothing while the stored number is -1.
										if (preferences.getPhoneNumber() != -1) {
											//We need to update token
											Utils.verifyAuthToken(DashboardActivity.this, DashboardActivity.class);
											Utils.animRightToLeft(DashboardActivity.this);
										}
									}
								}
							});
						}
					}
				});
	}

	/**
	 * Writes the whole fetched list in one insertClasses call, inside its own open and close of
	 * the classes table.
	 */
	private void saveIntoDB(ArrayList<ClassesDataModel.TableClassesDataModel> classesList) {
		TableClasses tableClasses = new TableClasses();
		tableClasses.openDB(getApplicationContext());
		tableClasses.insertClasses(classesList);
		tableClasses.closeDB();
	}

	/**
	 * onPreExecute runs on the main thread and may start the asynchronous server fetch.
	 * doInBackground then reads the local unread count off the main thread. The count shown here
	 * can come before the server reply, and the fetch's success handler then updates the badge a
	 * second time.
	 */
	private class CheckNotification extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (preferences.getRequiredNotificatonFetch())
				fetchNotificationFromServer();
		}

		@Override
		protected Integer doInBackground(Void... voids) {
			int notificationUnread = 0;

			TableNotification tableNotification = new TableNotification();
			tableNotification.openDB(DashboardActivity.this);
			notificationUnread = tableNotification.getUnreadNotificationCount();

			return notificationUnread;
		}

		@Override
		protected void onPostExecute(Integer unreadCount) {
			super.onPostExecute(unreadCount);
			// Example: 4 unread shows "4" and makes the badge visible. 0 clears the text and uses
			// GONE, and the empty text keeps handleNotificationAndProfileIcons and
			// navigateToSelected from showing it again.
			if (unreadCount > 0) {
				notificationCountLayout.setText("" + unreadCount);
				notificationCountLayout.setVisibility(View.VISIBLE);
			} else {
				notificationCountLayout.setText("");
				notificationCountLayout.setVisibility(View.GONE);
			}
		}
	}

}
