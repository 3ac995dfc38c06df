/*
 * Declares only a few of the real player's methods and listeners.
 */
package com.google.android.youtube.player;

// Stands in for the YouTube Android Player API (com.google.android.youtube.player.YouTubePlayer).

public interface YouTubePlayer {

    void cueVideo(String videoId);

    void play();

    void pause();

    void setFullscreen(boolean fullscreen);

    void setOnFullscreenListener(OnFullscreenListener listener);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }
}
