package com.branevia.classmate.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Shows web and local pictures through Universal-Image-Loader, cached in memory and on disk
 * (the puzzle grid opens a picture only once it is in the disk cache).
 */
public class GetUILImage {

    private static GetUILImage mInstance;

    private final DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    private GetUILImage() {
    }

    public static synchronized GetUILImage getInstance() {
        if (mInstance == null) {
            mInstance = new GetUILImage();
        }
        return mInstance;
    }

    /**
     * Loads a web address into the view. The loader is normally set up by the application; the
     * context sets it up here if that has not happened.
     */
    public void setImage(Context context, String url, ImageView imageView) {
        ensureInit(context);
        ImageLoader.getInstance().displayImage(url, imageView, mOptions);
    }

    public void setImageFromFile(String filePath, ImageView imageView) {
        ImageLoader.getInstance().displayImage(toUri(filePath), imageView, mOptions);
    }

    /**
     * Decodes a local picture on the calling thread; null when it cannot be read.
     */
    public Bitmap getImageFromFile(Context context, String filePath) {
        ensureInit(context);
        return ImageLoader.getInstance().loadImageSync(toUri(filePath), mOptions);
    }

    private void ensureInit(Context context) {
        if (!ImageLoader.getInstance().isInited() && context != null) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    /**
     * A plain path becomes a file:// address; an address is kept as it is.
     */
    private String toUri(String filePath) {
        if (filePath != null && filePath.startsWith("/")) {
            return "file://" + filePath;
        }
        return filePath;
    }
}
