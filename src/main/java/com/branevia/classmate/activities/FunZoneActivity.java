/*
 * Lists fun-zone videos fetched from the server and plays a chosen one in an embedded YouTube
 * fragment. onCreate wires the toolbar and RecyclerView and requests the list. If the screen was
 * launched with a fun_zone_video_url extra, it plays that link at once. The response refills the
 * dIYVideos list handed to the adapter, sorts it and notifies the adapter. The static
 * UserInfo.isViewingVideo flag ties the video box to navigation: while it is set, back and the
 * title close the video instead of leaving the screen.
 */
package com.branevia.classmate.activities;

import com.branevia.classmate.constants.WSConstant;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.branevia.classmate.R;
import com.branevia.classmate.adapters.FunZoneAdapter;
import com.branevia.classmate.models.DIYVideosModel;
import com.branevia.classmate.models.FunZoneModel;
import com.branevia.classmate.parser.ParseResponse;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.ProfileImageDownloader;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.UserInfo;
import com.branevia.classmate.utils.Utils;
import com.branevia.classmate.utils.VideoFragment;
import com.branevia.classmate.utils.ws_manager.IWSRequest;
import com.branevia.classmate.utils.ws_manager.WSRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class FunZoneActivity extends BaseActivity implements FunZoneAdapter.ClickAdapterListener, YouTubePlayer.OnFullscreenListener, View.OnClickListener {
    public static final String TAG = "FunZoneActivity";
    private ImageView userImage;
    private SharedPreferences preferences;
    private FunZoneAdapter fzAdapter;
    private ArrayList<DIYVideosModel> dIYVideos = new ArrayList<>();
    /**
     * Appended to the list URL as a path segment. Nothing here changes it, so every request ends
     * in /0.
     */
    private String CategoryID = "0";
    private VideoFragment videoFragment;
    private View videoBox, closeButton;
    /**
     * Set by the player's fullscreen callback; onClickClose reads it to leave fullscreen before
     * hiding the box.
     */
    private boolean isFullscreen;
    /**
     * Kept as a field because onRowClicked logs events through it later.
     */
    private UpshotHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fun_zone);
        Utils.setStatusBarColor(FunZoneActivity.this, R.color.color_funzone_toolbar_blue);
        preferences = SharedPreferences.getInstance(FunZoneActivity.this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        initToolbar(toolbar);
        initViews();
        fetchFunZoneItems();
        // This runs after initViews, so videoFragment and videoBox exist before a notification
        // link is played.
        checkNotificationData();

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "FunZone");
        mFirebaseAnalytics.logEvent("funzone_screen", bundle);
        helper = new UpshotHelper();
        helper.createScreenViewEvent("FunZone Screen",false);
        helper.showAction(FunZoneActivity.this,"FunZone");
    }

    private void checkNotificationData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("fun_zone_video_url")) {
            playVideo(bundle.getString("fun_zone_video_url"));
        }
    }

    private void initToolbar(Toolbar toolbar) {
        toolbar.setBackgroundColor(ContextCompat.getColor(FunZoneActivity.this, R.color.color_funzone_toolbar_blue));
        toolbar.setNavigationIcon(R.drawable.ic_back);

        TextView tvHeader = (TextView) toolbar.findViewById(R.id.textview_toolbar_title);
        tvHeader.setText(getString(R.string.title_activity_fun_zone));

        userImage = (ImageView) toolbar.findViewById(R.id.imgview_toolbar_profile);
        userImage.setVisibility(View.VISIBLE);
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreferences.getInstance(FunZoneActivity.this).getPhoneNumber() == -1) {
                    navigateToNextPage(ProfileChooser.class, null, false);
                } else {
                    navigateToNextPage(ProfilesDashboardActivity.class, null, false);
                }
            }
        });

        /** Add logo in action bar */
        toolbar.setLogo(R.drawable.clogo);
        /** For back operation first set navigation icon then perform operation on it */
        Utils.getToolbarLogoIcon(toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.navigateToHome(FunZoneActivity.this);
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
                // The title acts only while a video is showing, and then closes it through
                // onBackPressed.
                if (UserInfo.isViewingVideo) {
                    onBackPressed();
                }
            }
        });
    }

    private void initViews() {
        RecyclerView rvFunZoneItems = (RecyclerView) findViewById(R.id.rv_fun_zone_items);

        fzAdapter = new FunZoneAdapter(FunZoneActivity.this, dIYVideos, this);

        rvFunZoneItems.setLayoutManager(new LinearLayoutManager(FunZoneActivity.this));
        rvFunZoneItems.setAdapter(fzAdapter);

        // The player is a framework fragment declared in the layout, so it comes from
        // getFragmentManager, not the support manager.
        videoFragment = (VideoFragment) getFragmentManager().findFragmentById(R.id.frag_fun_zone_video_box);

        videoBox = findViewById(R.id.ll_fun_zone_video_box);

        closeButton = findViewById(R.id.ib_fun_zone_video_close);
        closeButton.setOnClickListener(this);
    }


    /**
     * Method to fetch FunZone Items
     */
    private void fetchFunZoneItems() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", preferences.getAccessToken());

        // The URL is the base path, a slash and CategoryID. An auth rejection comes back through
        // onFailureResponse.
        WSRequest.getInstance(FunZoneActivity.this).requestWithParam(3, WSConstant.URL_FUN_ZONE_ITEMS + "/" + CategoryID, 0, headers,
                null, true, new IWSRequest() {
                    @Override
                    public void onSuccessResponse(String result) {
                        AppLog.log(TAG, "onSuccessResponse------ : [164] " + result);

                        ParseResponse parseResponse = new ParseResponse(result, WSConstant.URL_FUN_ZONE_ITEMS);
                        FunZoneModel convertersModel = (FunZoneModel) parseResponse.getModel();

                        // Clearing before adding keeps a repeated fetch from duplicating rows.
                        // Sorting uses DIYVideosModel's natural order.
                        dIYVideos.clear();
                        dIYVideos.addAll(convertersModel.getDIYVideos());
                        Collections.sort(dIYVideos);

                        fzAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailureResponse(VolleyError result) {
                        AppLog.errLog(TAG, "Exception------: VolleyError [176] " + result);
                        // Only an authorization-denied message opens the verify-profile dialog;
                        // other failures are just logged.
                        if (result != null && result.getMessage() != null && result.getMessage().contains("Authorization has been denied for this request.")) {
                            AppLog.errLog(TAG, "Exception------ : VolleyError :[183] " + result.getMessage());
                            Utils.displayVerifyProfileDialog(FunZoneActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_NEUTRAL) {
                                        // Token verification starts only from the neutral button,
                                        // and only when the stored phone number is not -1.
                                        if (preferences.getPhoneNumber() != -1) {
                                            Utils.verifyAuthToken(FunZoneActivity.this, FunZoneActivity.class);
                                            Utils.animRightToLeft(FunZoneActivity.this);
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void onRowClicked(int position) {
        HashMap<String, Object> rawData = new HashMap<>();
        // Logs the tapped video's title as an Upshot custom event before playing it.
        rawData.put("VideoName", dIYVideos.get(position).getTitle());
        helper.createCustomEvent("FunZone",rawData,false);
        playVideo(dIYVideos.get(position).getLink());
    }

    @Override
    public void onRowLongClicked(int position) {

    }

    private void playVideo(String url) {
        try {
            /** Matches YouTube URLs. */
            String profileRegex = "^(http(s)?:\\/\\/)?((w){3}.)?youtu(be|.be)?(\\.com)?\\/.+";
            if (url != null && url.matches(profileRegex)) {
                String parts[] = url.split("[?&]v=");
                // A short youtu.be link carries the id as its last path segment.
                String videoId = (parts.length > 1 ? parts[1] : url.substring(url.lastIndexOf('/') + 1)).split("[&?#]")[0].trim();

                // Shows the box and hands the id to the fragment. The flag set next makes back
                // close the video.
                videoBox.setVisibility(View.VISIBLE);
                videoFragment.setVideoId(videoId);
                UserInfo.isViewingVideo = true;
            } else {
                Toast.makeText("Unable to play video link :- " + url, false);
            }
        } catch (Exception e) {
            // Any failure while extracting the id or starting playback hides the box through
            // onClickClose.
            AppLog.errLog("Exception------: [201] ", e.getMessage());
            onClickClose();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the toolbar picture refreshes after returning from other
        // screens.
        new ProfileImageDownloader(this, userImage, 70).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, preferences.getUserProfilePic());
    }

    public void onClickClose() {
        // Fullscreen is left only when the last callback reported it on. The player is then
        // paused, the box hidden and the flag cleared.
        if (isFullscreen) {
            videoFragment.player.setFullscreen(false);
        }
        videoFragment.pause();
        videoBox.setVisibility(View.GONE);
        UserInfo.isViewingVideo = false;
    }

    @Override
    public void onFullscreen(boolean b) {
        isFullscreen = b;
        // Playback resumes after every fullscreen change, entering or leaving.
        videoFragment.player.play();
    }

    private void layout() {
        final boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_fun_zone_video_close:
                onClickClose();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While a video is showing, back only closes it; a later back leaves the screen with the
        // left-to-right animation.
        if (UserInfo.isViewingVideo) {
            onClickClose();
        } else {
            super.onBackPressed();
            Utils.animLeftToRight(FunZoneActivity.this);
        }
    }
}
