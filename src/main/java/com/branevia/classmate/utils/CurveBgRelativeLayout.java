/*
 * Paints a two-tone curved background across the drawable's bounds. Each draw call rebuilds two
 * paths from the current bounds. It fills a large white shape first, then a smaller shape in the
 * constructor's color on top, so a curved band of white shows below the colored area. Both shapes
 * are ovals centered on the bounds and much wider than them, so their lower edges form shallow
 * curves. Alpha and color filters have no effect.
 */
package com.branevia.classmate.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * this drawable will draw curve bg
 */

public class CurveBgRelativeLayout extends Drawable {
    private Path secondaryPath;
    private Paint primaryPaint;
    private Paint secondaryPaint;
    private Path primaryPath;
    private int primaryColor;

    public CurveBgRelativeLayout(int primaryColor) {
        secondaryPath = new Path();
        primaryPath = new Path();
        primaryPaint = new Paint();
        secondaryPaint = new Paint();
        this.primaryColor = primaryColor;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The paths are reused across draws, so they are cleared first; after reset each path
        // starts at the bounds' origin (0,0).
        secondaryPath.reset();
        primaryPath.reset();
        Rect parentBound = getBounds();
        final float widthAdded = parentBound.width() * 0.8f;
        float topRectBottom = -parentBound.height() * 0.8f;
        final float heightAdded = parentBound.height() * 2;
        final float widthAdded1 = parentBound.height() * 0.75f;

        // For 100x100 bounds this white oval spans x -80..180 and y -80..200, so its lower curve
        // lies below the bounds and white covers everything the colored shape leaves.
        RectF secondaryRect = new RectF(-widthAdded, topRectBottom, parentBound.width() + widthAdded, heightAdded);
        // From the origin, a line goes to the oval's top-left corner.
        secondaryPath.lineTo(secondaryRect.left, topRectBottom);
        // arcTo first joins a line to the oval's right-middle point, then sweeps 180 degrees
        // clockwise through the oval's bottom to its left-middle point; filling closes the shape
        // back to the origin.
        secondaryPath.arcTo(secondaryRect, 0, 180, false);
        secondaryPath.setFillType(Path.FillType.EVEN_ODD);
        secondaryPaint.setColor(Color.WHITE);
        canvas.drawPath(secondaryPath, secondaryPaint);

        // Same width, but the bottom sits at 0.75 of the height: for 100x100 bounds the oval spans
        // y -80..75, so the colored fill dips to y 75 in the middle and rises toward the sides.
        RectF primaryRect = new RectF(-widthAdded, topRectBottom, parentBound.width() + widthAdded, widthAdded1);

        primaryPath.lineTo(primaryRect.left, topRectBottom);
        primaryPath.arcTo(primaryRect, 0, 180, false);
        primaryPath.setFillType(Path.FillType.EVEN_ODD);
        primaryPaint.setColor(primaryColor);
        canvas.drawPath(primaryPath, primaryPaint);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int i) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
