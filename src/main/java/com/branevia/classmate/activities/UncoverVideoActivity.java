/*
 * Drives a list-plus-player screen. The video list from the intent feeds both the adapter and
 * onRowClicked, which turns a tapped row's link into an id and reveals the player box. Two flags
 * carry state between callbacks: isViewingVideo decides whether back closes the player or leaves
 * the screen, and isFullscreen, kept current by onFullscreen, lets closeVideo leave full screen
 * first. The close button, back and onPause all pause the fragment, and onDestroy releases the
 * thumbnail loaders held statically by the adapter.
 */
package com.branevia.classmate.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.branevia.classmate.R;
import com.branevia.classmate.adapters.UncoverVideoAdapter;
import com.branevia.classmate.models.WTCTrackerDetailsModel;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.Utils;
import com.branevia.classmate.utils.VideoFragment;

import java.util.ArrayList;

/**
 * Lists the videos of the notebook just scanned (extra "data" from CamScannerActivity) and plays a
 * tapped one in the player box above the list.
 */
public class UncoverVideoActivity extends BaseActivity implements UncoverVideoAdapter.ClickAdapterListener,
        YouTubePlayer.OnFullscreenListener, View.OnClickListener {

    public static final String TAG = "UncoverVideoActivity";

    /**
     * This is the same list instance given to the adapter, so a row position indexes it directly.
     */
    private ArrayList<WTCTrackerDetailsModel.VideoDetailsHolder> mVideos;
    private VideoFragment videoFragment;
    private View videoBox;
    private boolean isFullscreen;
    /**
     * Set by a successful playVideo and cleared by closeVideo; a link that fails leaves it
     * unchanged.
     */
    private boolean isViewingVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uncover_video);
        Utils.setStatusBarColor(this, R.color.colorUncoverBG);
        initActionbar();

        mVideos = readVideos();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_uncover_video_items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new UncoverVideoAdapter(this, mVideos));

        videoFragment = (VideoFragment) getFragmentManager().findFragmentById(R.id.frag_uncover_video_box);
        // The container holding the player; playVideo makes it visible and closeVideo sets it to
        // GONE.
        videoBox = findViewById(R.id.ll_uncover_video_box);
        findViewById(R.id.ib_uncover_video_close).setOnClickListener(this);
    }

    @SuppressWarnings("unchecked")
    private ArrayList<WTCTrackerDetailsModel.VideoDetailsHolder> readVideos() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getSerializable("data") instanceof ArrayList) {
            return (ArrayList<WTCTrackerDetailsModel.VideoDetailsHolder>) bundle.getSerializable("data");
        }
        return new ArrayList<>();
    }

    private void initActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FontTextView title = (FontTextView) toolbar.findViewById(R.id.textview_toolbar_title);
        title.setText(getString(R.string.title_uncover_video));
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorUncoverBG));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onRowClicked(int position) {
        playVideo(mVideos.get(position).getVideo());
    }

    @Override
    public void onRowLongClicked(int position) {
    }

    /**
     * Plays a YouTube link such as https://www.youtube.com/watch?v=ID.
     */
    private void playVideo(String url) {
        if (url != null && url.contains("youtu") && url.contains("=")) {
            String videoId = url.split("=")[1].split("[&#]")[0].trim();
            videoBox.setVisibility(View.VISIBLE);
            videoFragment.setVideoId(videoId);
            isViewingVideo = true;
        } else {
            Toast.makeText("Unable to play video link :- " + url, false);
        }
    }

    private void closeVideo() {
        if (isFullscreen) {
            // Full screen is left first, using the state last reported to onFullscreen, before the
            // player is paused and its box hidden.
            videoFragment.player.setFullscreen(false);
        }
        videoFragment.pause();
        videoBox.setVisibility(View.GONE);
        // Clearing the flag makes the next back press leave the screen.
        isViewingVideo = false;
    }

    @Override
    public void onFullscreen(boolean fullscreen) {
        isFullscreen = fullscreen;
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener; the toolbar arrow has its own
        // anonymous listener.
        switch (v.getId()) {
            case R.id.ib_uncover_video_close:
                closeVideo();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops when the screen leaves the foreground, while the box and isViewingVideo
        // stay as they were.
        videoFragment.pause();
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open video.
        if (isViewingVideo) {
            closeVideo();
        } else {
            super.onBackPressed();
            Utils.animLeftToRight(this);
        }
    }

    @Override
    protected void onDestroy() {
        // The adapter keeps the thumbnail loaders of its rows; they are released with the screen.
        if (UncoverVideoAdapter.mLoader != null) {
            for (YouTubeThumbnailLoader loader : UncoverVideoAdapter.mLoader) {
                loader.release();
            }
            // The list is static, so it is emptied after the release and a later instance of this
            // screen starts without already released loaders.
            UncoverVideoAdapter.mLoader.clear();
        }
        super.onDestroy();
    }
}
