/*
 * Builds the app's home screen: a grid of module cells read from paired title and icon resource
 * arrays, plus a bottom sheet that shows tidbits in two linked pagers, a brief carousel and a full
 * detail pager. Tidbits are first read from the local table in onCreate. A connectivity receiver
 * fetches them again from the server when no fetch time is saved or the date has changed, stores
 * them, then re-reads the table to rebuild both pagers. The view is laid out through posted
 * runnables, and only after the bottom sheet and grid are measured does bindDataWithUI wire the
 * sheet, back key, tidbits and rating prompt and then open any deep link. Cell taps are routed by
 * title string to activities, some gated on login (a stored phone number other than -1) or on
 * connectivity, and the share button builds a dynamic link and shares a screenshot of the current
 * tidbit page.
 */
package com.branevia.classmate.fragments;

import com.branevia.classmate.constants.WSConstant;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.branevia.classmate.R;
import com.branevia.classmate.activities.ActivityClassmateNotebook;
import com.branevia.classmate.activities.ActivityCreateNotebook;
import com.branevia.classmate.activities.ActivityShopNotebook;
import com.branevia.classmate.activities.CareerExplorerActivity;
import com.branevia.classmate.activities.ConverterCategoryActivity;
import com.branevia.classmate.activities.FunZoneActivity;
import com.branevia.classmate.activities.IUnityActivity;
import com.branevia.classmate.activities.MyTimetableActivity;
import com.branevia.classmate.activities.ProfileChooser;
import com.branevia.classmate.activities.QuizCornerActivity;
import com.branevia.classmate.activities.SchedulerActivity;
import com.branevia.classmate.activities.SpellbeeAudioActivity;
import com.branevia.classmate.activities.SubjectFundasChooseClassActivity;
import com.branevia.classmate.adapters.DashboardAdapter;
import com.branevia.classmate.adapters.TidbitCarouserDashboardAdapter;
import com.branevia.classmate.application.MyApplication;
import com.branevia.classmate.database.TableClasses;
import com.branevia.classmate.database.TableTitbits;
import com.branevia.classmate.interfaces.IDynamicLink;
import com.branevia.classmate.models.ClassesDataModel;
import com.branevia.classmate.models.DashboardCellDataHolder;
import com.branevia.classmate.models.TableTitbitsDataModel;
import com.branevia.classmate.parser.ParseResponse;
import com.branevia.classmate.puzzle.PuzzleGridActivity;
import com.branevia.classmate.selfi.UncoverAnimation;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.CirclePageIndicator;
import com.branevia.classmate.utils.ExpandableHeightGridView;
import com.branevia.classmate.utils.MainPagerAdapter;
import com.branevia.classmate.utils.NetworkManager;
import com.branevia.classmate.utils.RateUsAlert;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Utils;
import com.branevia.classmate.utils.ws_manager.IWSRequest;
import com.branevia.classmate.utils.ws_manager.WSRequest;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Dashboard fragment extends {@link BaseFragment};
 * it displays all of the app's modules and the tidbits.
 *
 * @see BaseFragment
 */

public class DashboardFragment extends BaseFragment implements View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener {

    public static final String TAG = "DashboardFragment";
    /**
     * Grid adapter over mArrayListCell; the fragment is passed as its click listener, so cell taps
     * arrive in onClick under rel_dashboard_cell_bg_holder.
     */
    private DashboardAdapter mAdapter;
    /**
     * Stays null until initBottomSheetLayout runs from bindDataWithUI; the close-button branch of
     * onClick checks for null because a tap can come earlier.
     */
    public BottomSheetBehavior<View> behavior;
    private RelativeLayout mRelParentHolder;
    /**
     * Filled by initCell in the same order as the title array, so a cell's index is also its title
     * index.
     */
    private ArrayList<DashboardCellDataHolder> mArrayListCell;
    /**
     * Shared by both pagers, the share action and video clicks; list index, carousel position,
     * detail page position and view tags all refer to the same tidbit. Loaded from the table in
     * init and replaced or extended by fetchTitbits.
     */
    private ArrayList<TableTitbitsDataModel.TidbitHolder> mArrayListTidbits;
    private ExpandableHeightGridView mGridViewCell;
    private ViewPager mViewPagerTidbitsDetails;
    private RelativeLayout mLinTidbitBriefHolder;
    private RelativeLayout mRelTidbitDetailsHolder;
    /**
     * Set true only on STATE_EXPANDED and false on STATE_COLLAPSED; while true, taps on grid cells
     * and carousel rows are ignored.
     */
    private boolean isSheetExpanded;
    /**
     * When true, onSlide does not push the sheet to expanded, so a close request can finish
     * collapsing; it is set by every close path and cleared by onTidbitsClicked.
     */
    private boolean isPressedClose;
    /**
     * Lets onStart check for deep links only after the first binding, because bindDataWithUI
     * handles the deep link itself the first time.
     */
    private boolean isBindDataDone;
    private MainPagerAdapter pagerAdapter;
    /**
     * Last detail page picked through the detail indicator; the share button uses it, and it stays
     * 0 until a page-selected event arrives.
     */
    private int mTitbitsDetailsPageSelectedPosition;
    private ViewPager mViewPagerCarouserTidbits;
    private TidbitCarouserDashboardAdapter mPagerAdapterTidbitsCarouser;
    private View mBottomSheet;
    /**
     * Fragment arguments; a "module_Data" entry holds a tidbit ID that takes precedence over any
     * deep link in the activity intent.
     */
    private Bundle bundleTidbits;
    /**
     * Connectivity receiver owned by this fragment; checkTidbits unregisters the previous one
     * before registering a new one, and onDestroy unregisters the last one.
     */
    private NetworkManager mNetworkManager;
    private UpshotHelper helper;

    private GoogleApiClient mGoogleApiClient;
    private SharedPreferences preferences;
    /**
     * Compared by reference in receiveDeepLink so the same activity intent is resolved only once,
     * even though onStart calls it again.
     */
    private Intent mLastReadIntent;
    /**
     * Allows one repeat request after an authorization denial; it is reset on any successful
     * response.
     */
    private boolean mAuthRetried;

    /*### Used in generateDynamicLink() to build the dynamic links domain ###*/
    private String APP_CODE = "classmate";

    /*--- Dynamic settings for Deeplink -----------------------------------------------*/
    private String deepLinkBaseUrl = "http://stationery.example/";
    private String defaultFlag = "1";
    private String your_deep_link = "";
    /**
     * Read when the fragment is constructed, so the application singleton must already exist by
     * then.
     */
    private String android_package_name = MyApplication.getInstance().getPackageName();
    private String falling_url = "https://play.google.com/store/apps/details?id=com.example.app&hl=en";
    private int min_version_number = 0;
    /*--------------------------------------------------------------------------------*/

    private String iosBundleId = "com.example.app";

    /*--- iOS Store ----------------------------------------------------------------*/
    private String iosStoreUrl = "https://itunes.apple.com/us/app/example-app/id0000000000?ls=1&mt=8";
    /**
     * Passed with iosBundleId and iosStoreUrl into Utils.getDynamicLink when a share link is
     * built.
     */
    private String iosAppStoreId = "0000000000";
    private int iosMinVersionNumber = 0;
    /*--------------------------------------------------------------------------------*/

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Runs before any view exists, so tidbits from the local table are ready for the first
        // binding even when offline.
        init();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Home");
        mFirebaseAnalytics.logEvent("home_screen", bundle);
        // Kept for bindDataWithUI, which checks it for a "module_Data" tidbit ID once the layout
        // is ready.
        bundleTidbits = getArguments();
    }

    private void init() {
        // Preferences are fetched here because onResume, initView and onClick all read them later.
        preferences = SharedPreferences.getInstance(getContext());
        mArrayListCell = new ArrayList<>();
        TableTitbits mTableTidbit = new TableTitbits();
        // The table is opened, read and closed in one pass; the list it returns becomes the
        // backing list for both tidbit pagers.
        mTableTidbit.openDB(getContext());
        mArrayListTidbits = mTableTidbit.getAllTitbits();
        mTableTidbit.closeDB();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View viewRoot = inflater.inflate(R.layout.fragment_dashboard, container,
                false);

        // The helper is used by navigateTimeTable, the share callback and the bottom sheet
        // callbacks to record events.
        helper = new UpshotHelper();
        return viewRoot;
    }

    private void checkForRating() {

        // The dialog shows only when the user has not rated and the counter is a multiple of 5.
        // Starting from a stored count of 0, the first call shows it, resets to 0 and then
        // increments to 1; calls with counts 1 to 4 skip it, and the call that finds 5 shows it
        // again.
        if (!preferences.getRateUs() && preferences.getRatingCount() % 5 == 0) {
            RateUsAlert rateUsAlert = new RateUsAlert(getActivity());
            rateUsAlert.setCancelable(false);
            rateUsAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            rateUsAlert.show();
            preferences.setRatingCount(0);
        }
        // Runs on every call, including right after the reset, so the next prompt comes five
        // bindings later.
        preferences.setRatingCount(preferences.getRatingCount() + 1);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView uses getView(), which is only non-null after onCreateView has returned, so it
        // cannot move into onCreate.
        initView();
        helper = new UpshotHelper();
    }


    @Override
    public void onResume() {
        super.onResume();
        // A phone number of -1 means no login; logged-out users have their open count reset so no
        // backup alert builds up.
        if (preferences.getPhoneNumber() != -1) {
            // Each alert resets the count to 0, so it appears only when the count reaches exactly
            // 3 (plain backup message) or 4 (message about a changed mobile number).
            if (preferences.getApplicationOpenCount() == 3) {
                preferences.doApplicationOpenCount(0);
                Utils.showBackupAlert(getContext(), getContext().getString(R.string.msg_backup_alert));
            } else if (preferences.getApplicationOpenCount() == 4) {
                preferences.doApplicationOpenCount(0);
                Utils.showBackupAlert(getContext(), getContext().getString(R.string.msg_backup_alert_after_change_mobile_num));
            }
        } else {
            preferences.doApplicationOpenCount(0);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Before the first binding this is skipped, since bindDataWithUI calls receiveDeepLink
        // itself after the layout is measured.
        if (isBindDataDone)
            receiveDeepLink();
    }

    private void initView() {
        mRelParentHolder = getView().findViewById(R.id.rel_dashboard_cell);
        ImageView imageViewShare = getView().findViewById(R.id.imgview_tidbitdetail_share);
        ImageView imageViewClose = getView().findViewById(R.id.imgview_tidbitdetail_cancel);
        mBottomSheet = getView().findViewById(R.id.bottom_sheet);
        mGridViewCell = getView().findViewById(R.id.gridView_dashboard);
        mAdapter = new DashboardAdapter(getContext(), mArrayListCell, this);
        mGridViewCell.setAdapter(mAdapter);
        mGridViewCell.setExpanded(false);
        imageViewShare.setOnClickListener(this);
        imageViewClose.setOnClickListener(this);
        // Posting defers the work until the bottom sheet has been measured; reading its height
        // earlier would return 0.
        mBottomSheet.post(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached before the runnable ran; resources and views
                // would then be unavailable.
                if (!isAdded()) {
                    return;
                }
                // With a measured sheet height H, the cell area is set to H minus the tidbit frame
                // dimension plus 30 px; if H is 0 the layout's own height is kept.
                if (mBottomSheet.getHeight() != 0) {
                    mRelParentHolder.getLayoutParams().height = (int) (mBottomSheet.getHeight() - getResources().getDimension(R.dimen.tidbit_detail_framelayout) + 30f);
                }
                // Cells are filled before the second post so the grid has its items when its
                // minimum height is set.
                initCell();
                // The second post waits for the grid and parent holder to be laid out with the new
                // height before binding data.
                mGridViewCell.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded() || getView() == null) {
                            return;
                        }
                        // Minimum grid height is the parent holder's measured height less the
                        // tidbit frame dimension, the same offset used for the holder.
                        mGridViewCell.setMinimumHeight((int) (mRelParentHolder.getHeight() - getResources().getDimension(R.dimen.tidbit_detail_framelayout)));
                        bindDataWithUI();
                    }
                });
            }
        });

        // The overlay and disclaimer show only on the first dashboard visit; clearing the flag
        // stops them on later visits.
        if (preferences.getKeyFirstvisitDashboardStatus()) {
            Utils.showHelpBannerOverLay(getContext(), R.drawable.overlay_landing);
            Utils.showDisclaimerAlert(getActivity(), getString(R.string.disclaimer_message));
            preferences.setKeyFirstvisitDashboardStatus(false);
        }
    }

    private void bindDataWithUI() {
        // Posted runnables can reach this after detachment; every later step needs both the
        // fragment attached and its view.
        if (!isAdded() || getView() == null) {
            return;
        }

        // The sheet behavior must exist first because handleBackPressed, initTitbits and
        // onTidbitsClicked read it.
        initBottomSheetLayout();
        handleBackPressed();
        initTitbits();
        checkTidbits();
        checkForRating();
        // Set before the deep-link step so onStart may check for links from now on.
        isBindDataDone = true;

        // The rating dialog and the earlier steps run synchronously; the check is repeated before
        // any deep link opens a screen.
        if ((!isAdded()) || (getView() == null)) {
            return;
        }
        // An argument-supplied tidbit ID wins; the activity intent is only examined for a dynamic
        // link when no such ID is present.
        if (bundleTidbits != null && bundleTidbits.containsKey("module_Data")) {
            showDeepLinkedTidbit(bundleTidbits.getString("module_Data"));
        } else {
            receiveDeepLink();
        }
    }

    private void checkTidbits() {

        // Without an activity there is nothing to register the receiver with, so no refresh
        // listener is set up.
        if (getActivity() != null) {
            // Unregistering first stops two receivers from firing for the same connectivity change
            // when this is called again.
            if (mNetworkManager != null) {
                getActivity().unregisterReceiver(mNetworkManager);
            }
            mNetworkManager = new NetworkManager(new NetworkManager.ConnectivityReceiverListener() {
                @Override
                public void onConnectionChanged(boolean isConnected) {
                    if (isConnected && getContext() != null) {
                        long saved_timestamp = SharedPreferences.getInstance(getContext()).getSavedTime();
                        AppLog.log(TAG, "checkTidbits Utils.isDateChanged(saved_timestamp) ++ " + Utils.isDateChanged(saved_timestamp));
                        // A saved time of -1 means no fetch has been stored; either that or a date
                        // change since the saved time triggers a full refresh for this device.
                        if (saved_timestamp == -1 || Utils.isDateChanged(saved_timestamp)) {
                            // The saved time is cleared before fetching; saveIntoDB writes a new
                            // one only when a fetch returns tidbits.
                            SharedPreferences.getInstance(getContext()).removeSavedTime();
                            fetchTitbits(null);
                        }
                    } else if (getContext() != null) {
                    }
                }
            }, null);
            getActivity().registerReceiver(mNetworkManager, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    private void initTidbitsSlider() {
        // A new adapter is created on each call, so each rebuild after a fetch starts with an
        // empty page set.
        pagerAdapter = new MainPagerAdapter();
        mViewPagerTidbitsDetails = getView().findViewById(R.id.pager_tidbits_details);
        mViewPagerTidbitsDetails.setAdapter(pagerAdapter);
        // Adds one page per tidbit before notifyDataSetChanged, so the pager first draws with
        // every page present.
        initTidbitsView();
        pagerAdapter.notifyDataSetChanged();
        CirclePageIndicator mCirclePageIndicator = getView().findViewById(R.id.circlePageIndicator1);

        mCirclePageIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The indicator is attached to the detail pager; page changes are then reported through
        // the listener set on the indicator.
        mCirclePageIndicator.setViewPager(mViewPagerTidbitsDetails);


        mCirclePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                AppLog.log(TAG, "position : " + position);
            }

            @Override
            public void onPageSelected(int position) {
                AppLog.log(TAG, "position : " + position);
                // This index is what the share button passes to generateDynamicLink.
                mTitbitsDetailsPageSelectedPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                AppLog.log(TAG, "position : " + state);
            }
        });


    }

    private void initTidbitsView() {
        // The loop index is both the tidbit's list index and its page position.
        for (int i = 0; i < mArrayListTidbits.size(); i++) {
            addTidbitInPageAdapter(mArrayListTidbits.get(i), i);
        }
    }

    private void addTidbitInPageAdapter(TableTitbitsDataModel.TidbitHolder holder, int position) {
        // Without an activity no layout inflater is available and no page is added for this
        // tidbit.
        if (getActivity() != null) {
            View popupView = getActivity().getLayoutInflater().inflate(R.layout.fragment_tidbitdetail,
                    null);
            // The page is added to the adapter before its fields are filled; the same view is
            // later found by position for the share screenshot.
            pagerAdapter.addView(popupView, position);
            TextView mTvHeading = popupView.findViewById(R.id.textview_tidbitdetail_header);
            TextView mTvDesc = popupView.findViewById(R.id.textview_tidbitdetail_description);

            ImageView mImgContent = popupView.findViewById(R.id.imageview_tidbitsdetails);
            ImageView mImgHolderVideo = popupView.findViewById(R.id.imageview_video_holder);

            mTvHeading.setText(holder.getTitle());
            mTvDesc.setText(holder.getDescription());

            // Both images start hidden, so a tidbit whose media type is neither Image nor Video,
            // or whose URL is empty, shows only text.
            mImgContent.setVisibility(View.GONE);
            mImgHolderVideo.setVisibility(View.GONE);

            // Media type is compared ignoring case; an image is shown only when its URL is
            // non-null and non-empty.
            if (holder.getMediaType() != null && holder.getMediaType().equalsIgnoreCase("Image") && holder.getImageUrl() != null && holder.getImageUrl().length() > 0) {
                Utils.setImage(getContext(), mImgContent, holder.getImageUrl());
                mImgContent.setVisibility(View.VISIBLE);
            } else if (holder.getMediaType() != null && holder.getMediaType().equalsIgnoreCase("Video") && holder.getVideoLink() != null && holder.getVideoLink().length() > 0) {
                mImgContent.setVisibility(View.VISIBLE);
                mImgHolderVideo.setVisibility(View.VISIBLE);
                if (holder.getVideoThumbnailUrl() != null) {
                    Utils.setImage(getContext(), mImgContent, holder.getVideoThumbnailUrl());
                } else {
                    Utils.setImage(getContext(), mImgContent, "https://thethemefoundry.com/wp-content/themes/ttf-reloaded/images/single-theme/video-thumbnail.png");
                }
                // The tag holds the tidbit index that onClick reads back to get the video link;
                // only video pages receive these click listeners.
                mImgContent.setTag(position);
                mImgHolderVideo.setTag(position);
                mImgHolderVideo.setOnClickListener(this);
                mImgContent.setOnClickListener(this);
            }
        }
    }

    private void initCell() {

        // Both an activity and a context are needed to read resources; otherwise the list and grid
        // are left unchanged.
        if (getActivity() != null && getContext() != null) {
            // Cleared first so repeated calls do not duplicate cells.
            mArrayListCell.clear();
            for (int i = 0; i < getResources().getStringArray(R.array.list_dashboard_titles).length; i++) {
                DashboardCellDataHolder mHolderCell = new DashboardCellDataHolder();
                mHolderCell.setName(getResources().getStringArray(R.array.list_dashboard_titles)[i]);
                mHolderCell.setNotification(0);
                // Titles and icons are matched by index, so the two arrays must stay in the same
                // order; i = 2 takes the third title and the third icon. A missing icon gives
                // resource id 0.
                TypedArray icons = getResources().obtainTypedArray(R.array.list_dashboard_icons);
                int imgRes = icons.getResourceId(i, 0);
                // The typed array is recycled on every pass because a new one is obtained each
                // time.
                icons.recycle();
                mHolderCell.setCellImage(imgRes);
                mArrayListCell.add(mHolderCell);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initTidbitsCarouser() {

        mLinTidbitBriefHolder = getView().findViewById(R.id.lin_tidbit_brief_holder);
        mRelTidbitDetailsHolder = getView().findViewById(R.id.rel_tidbit_detail_holder);

        mViewPagerCarouserTidbits = getView().findViewById(R.id.overlap_pager_dashboard_tidbits);
        // The carousel shares the same tidbit list as the detail pager, so their positions line
        // up.
        mPagerAdapterTidbitsCarouser = new TidbitCarouserDashboardAdapter(getContext(), mArrayListTidbits, this);
        mViewPagerCarouserTidbits.setAdapter(mPagerAdapterTidbitsCarouser);
        mViewPagerCarouserTidbits.setCurrentItem(0);
        CirclePageIndicator mCirclePageIndicator = getView().findViewById(R.id.circlePageIndicator);
        mCirclePageIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mCirclePageIndicator.setViewPager(mViewPagerCarouserTidbits);
        // The starting state is brief view shown and detail view hidden, matching a collapsed
        // sheet.
        mLinTidbitBriefHolder.setAlpha(1);
        mRelTidbitDetailsHolder.setAlpha(0);
        mLinTidbitBriefHolder.setVisibility(View.VISIBLE);
        mRelTidbitDetailsHolder.setVisibility(View.INVISIBLE);
        mViewPagerCarouserTidbits.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While the carousel scrolls, the detail pager follows to the same position, so an
                // opened sheet shows the tidbit in view.
                mViewPagerTidbitsDetails.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });
        mViewPagerCarouserTidbits.refreshDrawableState();

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The receiver is registered with the activity, so it is unregistered there as long as the
        // activity is still reachable.
        if (mNetworkManager != null && getActivity() != null) {
            getActivity().unregisterReceiver(mNetworkManager) ;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        // Stays null unless a cell branch creates one; several branches create their own.
        Bundle bundle = null;

        switch (view.getId()) {
            case R.id.imgview_tidbitdetail_cancel:
                // The close button may be tapped before the sheet behavior exists.
                if (behavior != null) {
                    // Setting the flag before collapsing stops onSlide from pushing the sheet back
                    // to expanded during the collapse.
                    isPressedClose = true;
                    mLinTidbitBriefHolder.setVisibility(View.VISIBLE);
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                break;
            case R.id.imgview_tidbitdetail_share:
                // Sharing needs the network to build the link; the message string is passed to the
                // connectivity check when it fails.
                if (NetworkManager.isInternetConnected(getContext(), getString(R.string.msg_share_deep_link))) {
                    // The progress bar is dismissed in the link callback on success and on failure
                    // alike.
                    Utils.showProgressBar(getContext(), true, -1);
                    generateDynamicLink(mTitbitsDetailsPageSelectedPosition);
                }
                break;

            case R.id.rel_dashboard_cell_bg_holder:
                // Cell taps are ignored while tidbit details are expanded.
                if (!isSheetExpanded) {
                    bundle = new Bundle();
                    // The cell's tag is its index into the title array, set by the grid adapter.
                    int dashboardCellArrayIndex = (int) view.getTag();
                    // Routing matches the English title strings exactly; a title that matches no
                    // case does nothing on tap.
                    switch (getResources().getStringArray(R.array.list_dashboard_titles)[dashboardCellArrayIndex].toString()) {

                        case "Subject Fundas":
                            // Both branches open the class chooser; only when no classes are
                            // stored locally does the user have to be online first.
                            TableClasses tableClasses = new TableClasses();
                            tableClasses.openDB(getContext());
                            ArrayList<ClassesDataModel.TableClassesDataModel> list = tableClasses.getAllClasses();
                            tableClasses.closeDB();
                            /*
                             * If classes are stored locally, open the choose-class screen directly;
                             * otherwise check the internet connection first and show the alert message.
                             */
                            if (list.size() == 0) {
                                // if no class info found then we will check internet availability
                                if (NetworkManager.isInternetConnected(getContext(), getString(R.string.msg_no_internet)))
                                    navigateToNextActivity(SubjectFundasChooseClassActivity.class, null, false);
                            } else
                                navigateToNextActivity(SubjectFundasChooseClassActivity.class, null, false);
                            break;

                        case "Converter":
                            navigateToNextActivity(ConverterCategoryActivity.class, null, false);
                            break;

                        case "Career Explorer":
                            navigateToNextActivity(CareerExplorerActivity.class, null, false);
                            break;

                        case "TimeTable":
                            navigateTimeTable();
                            break;

                        case "FunZone":
                            // FunZone needs the network and receives the profile ID under
                            // key_userid.
                            if (NetworkManager.isInternetConnected(getActivity(), getString(R.string.msg_no_internet))) {
                                bundle = new Bundle();
                                bundle.putString("key_userid", preferences.getProfileId());
                                navigateToNextActivity(FunZoneActivity.class, bundle, false);
                            }
                            break;

                        case "QuiZone":
                            bundle = new Bundle();
                            // Logged-in users go to the quiz with their profile ID; others get the
                            // login dialog, with the target activity's TAG under key_state.
                            if (preferences.getPhoneNumber() != -1L) {
                                bundle.putString("key_userid", preferences.getProfileId());
                                navigateToNextActivity(QuizCornerActivity.class, bundle, false);
                            } else {
                                bundle.putString("key_state", QuizCornerActivity.TAG);
                                dialogBoxForLogin(bundle);
                            }
                            break;
                        case "Spelling Challenge":
                            // Uses the Bundle created when the cell branch began, so key_state can
                            // be stored for the login dialog.
                            if (preferences.getPhoneNumber() != -1L) {
                                navigateToNextActivity(SpellbeeAudioActivity.class, null, false);
                            } else {
                                bundle.putString("key_state", SpellbeeAudioActivity.TAG);
                                dialogBoxForLogin(bundle);
                            }
                            break;
                        case "Scheduler":
                            bundle = new Bundle();
                            if (preferences.getPhoneNumber() != -1L) {
                                bundle.putString("key_userid", preferences.getProfileId());
                                navigateToNextActivity(SchedulerActivity.class, bundle, false);
                            } else {
                                bundle.putString("key_state", SchedulerActivity.TAG);
                                dialogBoxForLogin(bundle);
                            }
                            break;

                        case "UnCover":
                            bundle = new Bundle();
                            // The bundle is only used for the login dialog; the logged-in path
                            // starts the screen with no extras.
                            if (preferences.getPhoneNumber() != -1L) {
                                navigateToNextActivity(UncoverAnimation.class, null, false);
                            } else {
                                bundle.putString("key_state", UncoverAnimation.TAG);
                                dialogBoxForLogin(bundle);
                            }
                            break;
                        case "NotebookHome":
                            // The notebook, shop and customize screens each need the network
                            // before they open.
                            if (NetworkManager.isInternetConnected(getActivity(), getString(R.string.msg_no_internet))) {
                                navigateToNextActivity(ActivityClassmateNotebook.class, null, false);
                            }
                            break;
                        case "BuyProduct":
                            if (NetworkManager.isInternetConnected(getActivity(), getString(R.string.msg_no_internet))) {
                                navigateToNextActivity(ActivityShopNotebook.class, null, false);
                            }
                            break;
                        case "Customize Notebook":
                            if (NetworkManager.isInternetConnected(getActivity(), getString(R.string.msg_no_internet))) {
                                navigateToNextActivity(ActivityCreateNotebook.class, null, false);
                            }
                            break;
                        case "3D Coloring":
                            // Both Unity entries open the same activity, told apart only by the
                            // "Unity" extra: "2" here and "1" for Virtual Tracing.
                            Intent iUnity3DColoringActivity = new Intent(getActivity(), IUnityActivity.class);
                            iUnity3DColoringActivity.putExtra("Unity", "2");
                            startActivity(iUnity3DColoringActivity);
                            break;
                        case "Virtual Tracing":

                            Intent iUnityVirtualTraceActivity = new Intent(getActivity(), IUnityActivity.class);
                            iUnityVirtualTraceActivity.putExtra("Unity", "1");
                            startActivity(iUnityVirtualTraceActivity);
                            break;
                        case "Jigsaw":
                            navigateToNextActivity(PuzzleGridActivity.class, null, false);
                            break;
                    }
                }
                break;

            case R.id.rel_tidbit_carouser_row:
                // The row tag is the tidbit index; the detail holder is shown right away so the
                // expanding sheet already has content.
                if (!isSheetExpanded) {
                    onTidbitsClicked((int) view.getTag());
                    mRelTidbitDetailsHolder.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.imageview_tidbitsdetails:
            case R.id.imageview_video_holder:
                // Only video pages set listeners and tags, so the tag is an index into
                // mArrayListTidbits and the video link opens through an ACTION_VIEW intent.
                int position = (int) view.getTag();
                Intent intentVideo = new Intent(Intent.ACTION_VIEW);
                intentVideo.setData(Uri.parse(mArrayListTidbits.get(position).getVideoLink()));
                startActivity(intentVideo);
                break;

            default:
                break;
        }
    }

    public void handleBackPressed() {
        // The root view has to be focusable and focused for its key listener to receive the back
        // key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back collapses an open sheet and consumes the key; when the sheet is already
                    // collapsed, false lets the activity handle back.
                    if (behavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
                        isPressedClose = true;
                        mLinTidbitBriefHolder.setVisibility(View.VISIBLE);
                        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });
    }

    private void fetchTitbits(final String pDeepLinkedTidbitID) {

        HashMap<String, String> params = new HashMap<>();
        String POST_API;

        // A null ID fetches every tidbit for this device; a non-null ID fetches that single
        // tidbit, used for deep links not present locally.
        if (pDeepLinkedTidbitID == null)
            POST_API = WSConstant.URL_GET_TIDBITS_BY_DEVICE_ID + "/" + MyApplication.getInstance().getDeviceID();
        else
            POST_API = WSConstant.URL_GET_TIDBIT_DETAIL_BY_ID + "/" + pDeepLinkedTidbitID;

        params.put("Accept", "application/json");
        params.put("Content-Type", "application/json");
        // The stored access token is sent as the Authorization header; a denial triggers the
        // one-time retry in onFailureResponse.
        params.put("Authorization", SharedPreferences.getInstance(getContext()).getAccessToken());

        WSRequest.getInstance(getContext()).setCancelable(true);
        WSRequest.getInstance(getContext()).requestWithParam(-1, POST_API, Request.Method.GET, params, null, true, new IWSRequest() {
            @Override
            public void onSuccessResponse(String response) {
                AppLog.log(TAG, "onSuccessResponse------ [591] " + response);
                // Any success clears the retry flag so a later denial can be retried once more.
                mAuthRetried = false;
                // Returns before the try block, so a detached fragment skips both parsing and the
                // finally rebuild.
                if (getContext() == null) {
                    return;
                }
                try {
                    if (pDeepLinkedTidbitID == null) {
                        //### Tidbit list fetch ###//
                        ParseResponse mParseResponse = new ParseResponse(response,
                                WSConstant.URL_GET_TIDBITS_BY_DEVICE_ID);
                        // The old list is emptied before the parsed list replaces the field;
                        // adapters still holding the old list see it empty until the finally block
                        // rebuilds them.
                        mArrayListTidbits.clear();
                        mArrayListTidbits = ((TableTitbitsDataModel) mParseResponse.getModel()).getTidbits();
                    } else {
                        //### Tidbit details fetch ###//
                        ParseResponse mParseResponse = new ParseResponse(response,
                                WSConstant.URL_GET_TIDBIT_DETAIL_BY_ID);
                        TableTitbitsDataModel.TidbitHolder deepLinkedTidbitHolder = (TableTitbitsDataModel.TidbitHolder) mParseResponse.getModel();
                        // A single fetched tidbit is appended to the current list rather than
                        // replacing it.
                        mArrayListTidbits.add(deepLinkedTidbitHolder);
                    }
                    // Nothing is stored and no fetch time is saved when the result is empty.
                    if (mArrayListTidbits.size() > 0) {
                        saveIntoDB();
                    }
                } catch (Exception e) {
                    AppLog.errLog(TAG, "Exception------: [612] " + e.getMessage());
                } finally {
                    // Runs even when parsing throws, so the pagers always show what the table
                    // holds after this response.
                    TableTitbits mTableTidbit = new TableTitbits();
                    mTableTidbit.openDB(getContext());
                    mArrayListTidbits = mTableTidbit.getAllTitbits();
                    mTableTidbit.closeDB();
                    initTitbits();
                    // After the rebuild, the requested tidbit is looked up by case-insensitive ID;
                    // if found, the carousel moves to it and the sheet opens there.
                    if (pDeepLinkedTidbitID != null) {
                        for (int i = 0; i < mArrayListTidbits.size(); i++) {
                            if (pDeepLinkedTidbitID.equalsIgnoreCase(mArrayListTidbits.get(i).getID())) {
                                mViewPagerCarouserTidbits.setCurrentItem(i);
                                onTidbitsClicked(i);
                                break;
                            }
                        }

                    }
                }
            }

            @Override
            public void onFailureResponse(VolleyError error) {
                AppLog.errLog(TAG, "Exception------ : VolleyError :[638] " + error);
                // Retries once with the same ID only when the error message contains the
                // authorization denial text. In every other case the cached tidbits are shown.
                if (error != null && error.getMessage() != null)
                    if (error.getMessage().contains("Authorization has been denied for this request.") && !mAuthRetried) {
                        // The flag is set before the retry, so a second denial with the same
                        // message does not send a third request.
                        mAuthRetried = true;
                        fetchTitbits(pDeepLinkedTidbitID);
                    }
                // Runs after every failure, including one that triggered a retry, so the cached
                // tidbits are displayed meanwhile.
                initTitbits();
            }
        });
    }

    private void initTitbits() {
        // Responses and bindings can arrive after detachment, when there is no view to build
        // pagers in.
        if (!isAdded() || getView() == null)
            return;
        // With no tidbits, neither pager is built and the sheet keeps its current visibility and
        // state.
        if (mArrayListTidbits.size() > 0) {
            // The carousel is built before the slider; its scroll listener reads
            // mViewPagerTidbitsDetails only when it fires, by which point the slider exists.
            initTidbitsCarouser();
            initTidbitsSlider();
            if (mBottomSheet != null) {
                mBottomSheet.setVisibility(View.VISIBLE);
            }
            if (behavior != null) {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
    }

    private void saveIntoDB() {

        TableTitbits mTableTidbits = new TableTitbits();
        mTableTidbits.openDB(getContext());
        // Writes the current list, then records the time that checkTidbits compares to decide
        // whether a new day needs a refresh.
        mTableTidbits.insertValue(mArrayListTidbits);
        mTableTidbits.closeDB();
        SharedPreferences.getInstance(getContext()).saveTitbitsTime(System.currentTimeMillis());
    }

    private void receiveDeepLink() {
        // The reference check skips an intent already resolved, so returning to onStart does not
        // reopen the same link.
        if (getActivity() != null && getActivity().getIntent() != mLastReadIntent) {
            mLastReadIntent = getActivity().getIntent();
            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(getActivity().getIntent())
                    .addOnSuccessListener(getActivity(), new OnSuccessListener<PendingDynamicLinkData>() {
                        @Override
                        public void onSuccess(PendingDynamicLinkData data) {
                            // Get deep link from result (may be null if no link is found)
                            Uri deepLink = null;
                            if (data != null) {
                                deepLink = data.getLink();
                                AppLog.log(TAG, "DeepLink Result : deepLink: " + (deepLink != null ? deepLink.getPath() : null));
                                AppLog.log(TAG, "DeepLink Result : deepLink.deepLink: " + deepLink);

                                if (deepLink != null) {

                                    if (deepLink.getPath() != null) {

                                        AppLog.log("DeepLink Result getQueryParameter  ID:  ", deepLink.getQueryParameter("ID"));

                                        // An ID parameter that is missing or only whitespace falls
                                        // through to the subject-fundas checks.
                                        if (deepLink.getQueryParameter("ID") != null && deepLink.getQueryParameter("ID").trim().length() > 0) {
                                            showDeepLinkedTidbit(deepLink.getQueryParameter("ID"));
                                        } else if (deepLink.getQueryParameter("subjectfundas") != null && deepLink.getQueryParameter("subjectfundas").trim().length() > 0) {
                                            AppLog.log(TAG, "DeepLink Result : For TAG_SUBJECTFUNDAS: " + deepLink.getQueryParameter("subjectfundas"));
                                            showDeepLinkedSubjectFundas(deepLink.getQueryParameter("subjectfundas"));
                                        } else {
                                            // A link with neither parameter is passed whole to the
                                            // class chooser as its URL.
                                            showDeepLinkedSubjectFundas(deepLink.toString());
                                        }
                                    }
                                }
                            }
                        }
                    })
                    .addOnFailureListener(getActivity(), new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            AppLog.errLog(TAG, "DeepLink Result : addOnFailureListener DeepLinked Tidbit id is null or blank: " + e.getMessage());
                        }
                    });
        }
    }

    private void showDeepLinkedTidbit(String deepLinkedTidbitID) {
        for (int i = 0; i < mArrayListTidbits.size(); i++) {
            // IDs are compared ignoring case; the first cached match opens the sheet at that
            // index.
            if (mArrayListTidbits.get(i).getID().equalsIgnoreCase(deepLinkedTidbitID)) {
                AppLog.log(TAG, "DeepLink Result : (PRESENT) in tidbit list: posi: " + i);
                AppLog.log(TAG, "DeepLink Result : checkTidbits matched with exist one " + deepLinkedTidbitID);

                onTidbitsClicked(i);
                return;
            }
        }
        AppLog.log(TAG, "DeepLink Result :(NOT PRESENT) in tidbit list then fetch from server");
        AppLog.log(TAG, "DeepLink Result : checkTidbits fetchTitbits for " + deepLinkedTidbitID);
        // Not cached: the single-tidbit fetch appends it, rebuilds the pagers and selects it when
        // the response arrives.
        fetchTitbits(deepLinkedTidbitID);
    }

    private void navigateTimeTable() {

        // Logged-in users get a TimeTable event recorded before navigating; others get the login
        // dialog with the timetable TAG.
        if (preferences.getPhoneNumber() != -1L) {
            HashMap<String, Object> objectMap = new HashMap<>();
            helper.createCustomEvent("TimeTable", objectMap, false);

            navigateToNextActivity(MyTimetableActivity.class, null, false);
        } else {
            final Bundle bundle = new Bundle();
            bundle.putString("key_state", MyTimetableActivity.TAG);
            dialogBoxForLogin(bundle);
        }
    }

    private void showDeepLinkedSubjectFundas(String link) {
        Bundle bundle = new Bundle();
        bundle.putString("url", link);
        // The flag tells the chooser that the url came from a dynamic link or a notification.
        bundle.putBoolean("dynamic_or_notification", true);
        navigateToNextActivity(SubjectFundasChooseClassActivity.class, bundle, false);
    }


    private void generateDynamicLink(final int position) {
        if (getActivity() != null) {
            // The link domain is APP_CODE plus a fixed suffix; with APP_CODE "classmate" it is
            // "classmate.app.goo.gl".
            final String dynamic_links_domain = APP_CODE + ".app.goo.gl";
            // The deep link is the base URL with the tidbit ID as the ID query parameter, which
            // receiveDeepLink reads back; an ID of 42 gives base + "?ID=42".
            your_deep_link = deepLinkBaseUrl + "?ID=" + mArrayListTidbits.get(position).getID();

            Utils.getDynamicLink(getActivity(), dynamic_links_domain,
                    your_deep_link, android_package_name, falling_url,iosBundleId, iosAppStoreId,
                    iosStoreUrl,
                    mArrayListTidbits.get(position).getTitle(), mArrayListTidbits.get(position).getDescription(),
                    mArrayListTidbits.get(position).getThumbnailUrl(), new IDynamicLink() {
                        @Override
                        public void getLink(Uri uri, Task<ShortDynamicLink> mTask) {
                            // A null URI means link creation failed, and the task's exception is
                            // logged instead of sharing.
                            if (uri != null) {

                                HashMap<String, Object> objectMap = new HashMap<>();
                                objectMap.put("Name", mArrayListTidbits.get(position).getTitle());
                                helper.createCustomEvent("ShareTitbits", objectMap, false);

                                // The message is the share text, then the domain and the URI path,
                                // so the shared link uses the fixed domain and ignores the URI's
                                // host.
                                String msg = getString(R.string.msg_share_titbit) + "\n " +
                                        dynamic_links_domain + uri.getPath() + "\n";
                                // The screenshot comes from the detail page view at the same
                                // position, so the image matches the tidbit whose ID is shared.
                                Utils.shareBitmap(getActivity(), Utils.screenShot(pagerAdapter.getView(position).findViewById(R.id.rel_tidbitdetail)), mArrayListTidbits.get(position).getID(), msg);
                            } else {
                                AppLog.errLog(TAG, "Exception------: [844] " + mTask.getException().getMessage());
                            }
                            // Runs on both branches, closing the progress bar opened by the share
                            // click.
                            Utils.dismissProgressBar();
                        }
                    });
        }
    }

    private void initBottomSheetLayout() {

        // The View with the BottomSheetBehavior
        behavior = BottomSheetBehavior.from(mBottomSheet);

        // Starts collapsed so only the brief carousel shows until a tidbit is opened.
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                switch (newState) {
                    // Collapsing restores the brief view and moves the carousel to the detail page
                    // last viewed.
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        isSheetExpanded = false;
                        mLinTidbitBriefHolder.setAlpha(1);
                        mRelTidbitDetailsHolder.setAlpha(0);
                        mLinTidbitBriefHolder.setVisibility(View.VISIBLE);
                        mRelTidbitDetailsHolder.setVisibility(View.INVISIBLE);
                        mViewPagerCarouserTidbits.setCurrentItem(mViewPagerTidbitsDetails.getCurrentItem());
                        System.gc();

                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        // The callback can arrive after detachment; analytics and helper calls
                        // need a context.
                        if (getContext() != null) {
                            isSheetExpanded = true;
                            mRelTidbitDetailsHolder.setAlpha(1);
                            mLinTidbitBriefHolder.setAlpha(0);
                            mLinTidbitBriefHolder.setVisibility(View.INVISIBLE);
                            mRelTidbitDetailsHolder.setVisibility(View.VISIBLE);
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                            Bundle bundle = new Bundle();
                            // The analytics item name is the title of the tidbit on the current
                            // detail page.
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, mArrayListTidbits.get(mViewPagerTidbitsDetails.getCurrentItem()).getTitle());
                            mFirebaseAnalytics.logEvent("titbitsdetails_screen", bundle);
                            HashMap<String, Object> objectMap = new HashMap<>();
                            helper.createCustomEvent("ViewTitbits", objectMap, false);
                            helper.createScreenViewEvent("TitBits Screen", false);
                            helper.showAction(getActivity(),"Titbits");
                        }
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // The two holders cross-fade with the slide offset: at 0.5 each sits at half
                // opacity, at 1 only the detail is visible.
                mLinTidbitBriefHolder.setAlpha(1f - slideOffset);
                mRelTidbitDetailsHolder.setAlpha(slideOffset);
                mLinTidbitBriefHolder.setVisibility(View.VISIBLE);
                mRelTidbitDetailsHolder.setVisibility(View.VISIBLE);
                final float finalSlideOffset = slideOffset;
                // The state change is posted because it cannot be changed from inside the slide
                // callback.
                bottomSheet.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isPressedClose) {
                            // Unless a close is in progress, a drag that reaches three quarters
                            // (an offset of 0.8, say) finishes as a full expand; 0.6 leaves the
                            // sheet where the user lets go.
                            if (finalSlideOffset >= 0.75) {
                                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                            }
                        }
                    }
                });
            }
        });
    }

    public void onTidbitsClicked(final int position) {
        // Only a hidden or collapsed sheet is expanded; an already open sheet just changes page.
        if (behavior.getState() == BottomSheetBehavior.STATE_HIDDEN || behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // Clearing the flag lets onSlide finish the expansion once the drag passes 0.75.
            isPressedClose = false;
            helper.createScreenViewEvent("TitBits Screen", false);
        }
        // The page is set in a post so it applies after the sheet has laid out its expanded size.
        mBottomSheet.post(new Runnable() {
            @Override
            public void run() {
                mBottomSheet.requestLayout();
                mBottomSheet.invalidate();
                mViewPagerTidbitsDetails.setCurrentItem(position);
                mViewPagerTidbitsDetails.requestLayout();
            }
        });


        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        Bundle bundle = new Bundle();
        // Logs a detail view for the tidbit at this index; the same event is logged again when the
        // sheet reaches STATE_EXPANDED.
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, mArrayListTidbits.get(position).getTitle());
        mFirebaseAnalytics.logEvent("titbitsdetails_screen", bundle);
    }

    public void closeTidbitFromActionbar() {
        // Same steps as the close button and the back key, and likewise a no-op when already
        // collapsed.
        if (behavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
            isPressedClose = true;
            mLinTidbitBriefHolder.setVisibility(View.VISIBLE);
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    private void dialogBoxForLogin(final Bundle bundle) {
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(getContext(), R.style.AlertDialogCustom);

        mAlertDialog.setTitle(R.string.title_myclassmate);
        // Not cancelable, so touching outside does not dismiss the dialog; only the buttons or
        // back do.
        mAlertDialog.setCancelable(false);
        mAlertDialog.setMessage(getString(R.string.msg_login_signup));

        //      Setting OK Button
        mAlertDialog.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The bundle carries the target activity's TAG under key_state and is handed to
                // the profile chooser.
                navigateToNextActivity(ProfileChooser.class, bundle, false);
            }
        });

        //      Setting CANCEL Button
        mAlertDialog.setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Back dismisses the dialog; every other key, search included, is consumed with no
                // effect.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return true; // pretend we've processed it
                }
            }
        });

        AlertDialog alert = mAlertDialog.create();

        Window window = alert.getWindow();
        // The window is styled before show so the rounded background appears from the first frame.
        window.setBackgroundDrawableResource(R.drawable.dialog_rounded);
        alert.show();
    }

}
