/*
 * Initialization always succeeds and ignores the key, and the loader fetches nothing online: any
 * video id that is not blank counts as loaded, and only a null or blank id reports an error.
 */
package com.google.android.youtube.player;

// Stands in for the YouTube Android Player API (com.google.android.youtube.player.YouTubeThumbnailView):
// an ImageView. No thumbnail can be fetched here, so a loaded video keeps the image the view has.

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public YouTubeThumbnailView(Context context) {
        super(context);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Reports success later on the main thread, as the real service does. */
    public void initialize(String developerKey, final OnInitializedListener listener) {
        final YouTubeThumbnailLoader loader = new StandInLoader();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubeThumbnailView.this, loader);
            }
        });
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }

    private final class StandInLoader implements YouTubeThumbnailLoader {
        private OnThumbnailLoadedListener mListener;
        private boolean mReleased;

        @Override
        public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
            mListener = listener;
        }

        @Override
        public void setVideo(final String videoId) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener == null || mReleased) {
                        return;
                    }
                    if (videoId == null || videoId.trim().isEmpty()) {
                        mListener.onThumbnailError(YouTubeThumbnailView.this, ErrorReason.UNKNOWN);
                    } else {
                        mListener.onThumbnailLoaded(YouTubeThumbnailView.this, videoId);
                    }
                }
            });
        }

        @Override
        public void release() {
            mReleased = true;
        }
    }
}
