/*
 * Paints a curved two-color background: a large oval-edged shape in the secondary color, covered
 * by a shallower one in the primary color, leaving a curved secondary band along the bottom. Both
 * paths are rebuilt from the current bounds on every draw, starting at the origin. Each path runs
 * a line to the oval's top-left corner, then a half-oval arc from the right-middle point through
 * the bottom to the left-middle point. Alpha and color filters are ignored, and the opacity
 * reported is translucent.
 */
package com.branevia.classmate.utils;

import android.content.Context;
import android.graphics.Canvas;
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

public class CurveBottomDrawable extends Drawable {
    private Context context;
    private Path secondaryPath;
    private Paint primaryPaint;
    private Paint secondaryPaint;
    private Path primaryPath;
    private int primaryColor, secondaryColor;

    public CurveBottomDrawable(int primaryColor, int secondaryColor) {
        secondaryPath = new Path();
        primaryPath = new Path();
        primaryPaint = new Paint();
        secondaryPaint = new Paint();
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Clearing both reused paths first keeps shapes from earlier draws, possibly with other
        // bounds, from piling up.
        secondaryPath.reset();
        primaryPath.reset();
        Rect parentBound = getBounds();
        final float widthAdded = parentBound.width() * 0.8f;
        float topRectBottom = -parentBound.height() * 0.8f;
        final float heightAdded = parentBound.height() * 2;
        // Bottom edge of the primary oval: for bounds 100 tall this is 52, so the primary color
        // reaches y 52 in the middle and the secondary color shows below it.
        final float widthAdded1 = parentBound.height() * 0.52f;
        // The outer oval reaches twice the height (200 for 100 tall bounds), so its curve falls
        // below the bounds and the secondary color fills the whole area under the primary shape.
        RectF outsideBgRect = new RectF(-widthAdded, topRectBottom, parentBound.width() + widthAdded, heightAdded);
        secondaryPath.lineTo(outsideBgRect.left, topRectBottom);
        secondaryPath.arcTo(outsideBgRect, 0, 180, false);
        secondaryPath.setFillType(Path.FillType.EVEN_ODD);
        secondaryPaint.setColor(secondaryColor);
        canvas.drawPath(secondaryPath, secondaryPaint);

        // Same horizontal reach as the outer oval (0.8 of the width past each side), so the two
        // shapes differ only in how far down they curve.
        RectF insidePrimaryRect = new RectF(-widthAdded, topRectBottom, parentBound.width() + widthAdded, widthAdded1);
        primaryPath.lineTo(insidePrimaryRect.left, topRectBottom);
        primaryPath.arcTo(insidePrimaryRect, 0, 180, false);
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
