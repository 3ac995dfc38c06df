/*
 * Real ErrorReason has more values; only UNKNOWN here.
 */
package com.google.android.youtube.player;

// Stands in for the YouTube Android Player API (com.google.android.youtube.player.YouTubeThumbnailLoader).

public interface YouTubeThumbnailLoader {

    void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener);

    void setVideo(String videoId);

    void release();

    interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }

    enum ErrorReason {
        UNKNOWN
    }
}
