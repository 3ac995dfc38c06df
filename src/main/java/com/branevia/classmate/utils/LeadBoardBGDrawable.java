/*
 * Paints a leaderboard background as two stacked curved bands. Each band is the lower half of an
 * oval that reaches well past both sides of the bounds. draw rebuilds both paths on each call from
 * the current bounds. The secondary band is filled first and is the deeper one. The shallower
 * primary band is then painted over its upper part.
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

public class LeadBoardBGDrawable extends Drawable {


    private int secondaryColor;
    private int primaryColor;
    private int tertiaryColor;
    private Path tertiaryPath = new Path();
    private Path secondaryPath = new Path();
    private Path primaryPath = new Path();
    private Paint primaryPaint = new Paint();
    private Paint secondaryPaint = new Paint();
    private Paint tertiaryPaint = new Paint();
    private Context context;

    /**
     * Colors are packed ARGB ints, kept as given and applied to the paints at draw time.
     */
    public LeadBoardBGDrawable(int primaryColor, int secondaryColor, int tertiaryColor) {
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
        this.tertiaryColor = tertiaryColor;

    }

    @Override
    public void draw(@NonNull Canvas canvas) {

        // Paths are fields reused across draws, so they must be cleared or each frame would append
        // to the previous shape.
        secondaryPath.reset();
        primaryPath.reset();
        // Get the size of the drawing area.
        Rect bounds = getBounds();
        // Example with 100x200 bounds: pt75 is 80 and ptside is -160, so the oval spans x from -80
        // to 180 and y from -160 to 170.
        final float pt75 = bounds.width()*0.8f;
        final float ptside = -bounds.height()*0.8f;
        float centerpt = bounds.height();
        // Lower half of a wide oval, extending past both sides
        RectF faceTopOval = new RectF(-pt75, ptside, bounds.width()+pt75, centerpt*0.85f);
        // The path starts at the origin, so this first segment runs up and out to the oval's
        // top-left corner before the arc is joined.
        secondaryPath.lineTo(faceTopOval.left, ptside);
        // Sweeping 180 degrees from angle 0 traces the bottom half from the right edge to the
        // left. With forceMoveTo false, a line joins the path to the arc's start.
        secondaryPath.arcTo(faceTopOval, 0, 180, false);
        secondaryPath.setFillType(Path.FillType.EVEN_ODD);

        // Filling secondary
        secondaryPaint.setColor(secondaryColor);
        canvas.drawPath(secondaryPath, secondaryPaint);


        // Same oval width, but the bottom sits at 38% of the height instead of 85%, so this band
        // is shallower. Drawn second, it lies over the top of the secondary band.
        RectF faceTopOval1 = new RectF(-pt75, ptside, bounds.width()+pt75, centerpt*0.38f);
        primaryPath.lineTo(faceTopOval1.left, ptside);
        primaryPath.arcTo(faceTopOval1, 0, 180, false);
        primaryPath.setFillType(Path.FillType.EVEN_ODD);

        // Filling primary
        primaryPaint.setColor(primaryColor);
        canvas.drawPath(primaryPath, primaryPaint);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the area outside the two bands is left unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
