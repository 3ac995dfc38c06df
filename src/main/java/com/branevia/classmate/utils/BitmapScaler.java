/*
 * Resizes a bitmap to a target width or height while keeping its aspect ratio, with filtering
 * enabled.
 */
package com.branevia.classmate.utils;

import android.graphics.Bitmap;

public class BitmapScaler {

    public static Bitmap scaleToFitWidth(Bitmap b, int width)
    {
        // For a 400x300 bitmap and width 200, the factor is 0.5 and the height is 150; the int
        // cast truncates fractions.
        float factor = width / (float) b.getWidth();

        int height = (int) (b.getHeight() * factor);
        return Bitmap.createScaledBitmap(b, width, height, true);

    }

    public static Bitmap scaleToFitHeight(Bitmap b, int height)
    {
        float factor = height / (float) b.getHeight();

        int width = (int) (b.getWidth() * factor);
        return Bitmap.createScaledBitmap(b, width, height, true);

    }
}
