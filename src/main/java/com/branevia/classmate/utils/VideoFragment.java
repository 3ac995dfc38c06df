package com.branevia.classmate.utils;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

/**
 * Embedded YouTube player, placed in a layout as a framework fragment. The host activity gets the
 * fullscreen changes when it implements YouTubePlayer.OnFullscreenListener.
 */
public class VideoFragment extends YouTubePlayerFragment implements YouTubePlayer.OnInitializedListener {

    private static final String TAG = "VideoFragment";

    /**
     * Null until the player has initialised.
     */
    public YouTubePlayer player;

    private String videoId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize(UserInfo.API_KEY, this);
    }

    /**
     * Cues the video; the same id again leaves the player as it is.
     */
    public void setVideoId(String videoId) {
        if (videoId != null && !videoId.equals(this.videoId)) {
            this.videoId = videoId;
            if (player != null) {
                player.cueVideo(videoId);
            }
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        this.player = youTubePlayer;
        if (getActivity() instanceof YouTubePlayer.OnFullscreenListener) {
            youTubePlayer.setOnFullscreenListener((YouTubePlayer.OnFullscreenListener) getActivity());
        }
        if (!wasRestored && videoId != null) {
            youTubePlayer.cueVideo(videoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        AppLog.errLog(TAG, "YouTube player failed to initialise: " + result);
        this.player = null;
    }
}
