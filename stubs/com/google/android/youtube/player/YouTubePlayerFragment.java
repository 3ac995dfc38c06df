/*
 * Plays no video: it only tracks and shows the state that calls set.
 */
package com.google.android.youtube.player;

// Stands in for the YouTube Android Player API (com.google.android.youtube.player.YouTubePlayerFragment):
// a plain player that records the cued video and its play, pause and fullscreen state, and shows
// them as text; tapping it toggles play and pause.

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    private final StandInPlayer mPlayer = new StandInPlayer();
    private TextView mScreen;

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // Unlike the real fragment, whose callback arrives later through the YouTube service,
        // success is reported at once, before initialize returns. The key is ignored and
        // wasRestored is always false.
        listener.onInitializationSuccess(this, mPlayer, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mScreen = new TextView(inflater.getContext());
        mScreen.setGravity(Gravity.CENTER);
        mScreen.setBackgroundColor(Color.BLACK);
        mScreen.setTextColor(Color.WHITE);
        mScreen.setMinHeight((int) (180 * inflater.getContext().getResources().getDisplayMetrics().density));
        mScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer.mPlaying) {
                    mPlayer.pause();
                } else {
                    mPlayer.play();
                }
            }
        });
        showState();
        return mScreen;
    }

    @Override
    public void onDestroyView() {
        mScreen = null;
        super.onDestroyView();
    }

    private void showState() {
        if (mScreen == null) {
            return;
        }
        if (mPlayer.mVideoId == null) {
            mScreen.setText("YouTube");
        } else {
            mScreen.setText("YouTube video " + mPlayer.mVideoId + (mPlayer.mPlaying ? " \u25B6 playing" : " \u23F8 paused"));
        }
    }

    private final class StandInPlayer implements YouTubePlayer {
        private String mVideoId;
        private boolean mPlaying;
        private boolean mFullscreen;
        private OnFullscreenListener mFullscreenListener;

        @Override
        public void cueVideo(String videoId) {
            mVideoId = videoId;
            mPlaying = false;
            showState();
        }

        @Override
        public void play() {
            if (mVideoId != null) {
                mPlaying = true;
            }
            showState();
        }

        @Override
        public void pause() {
            mPlaying = false;
            showState();
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            // Only stores the flag and tells the listener; no layout goes full screen.
            if (mFullscreen != fullscreen) {
                mFullscreen = fullscreen;
                if (mFullscreenListener != null) {
                    mFullscreenListener.onFullscreen(fullscreen);
                }
            }
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            mFullscreenListener = listener;
        }
    }
}
