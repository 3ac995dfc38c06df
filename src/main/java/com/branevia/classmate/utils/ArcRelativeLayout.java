/*
 * Custom layout that paints a colored band behind its children, shaped by a large oval arc
 * computed from the view size.
 */
package com.branevia.classmate.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ArcRelativeLayout extends RelativeLayout {

    private Context context;
    private Path path = new Path();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ArcRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint.setColor(Color.YELLOW);
    }

    /**
     * With w=100 and h=200, the oval spans x from -80 to 180 and y from -160 to 90. Its lower half
     * bottoms out at 45% of the view height.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paint.setStyle(Paint.Style.FILL);

        float left = w * -0.8f;
        float top = h * -0.8f;
        float right = w * 1.8f;
        float bottom = h * 0.45f;

        RectF oval = new RectF(left, top, right, bottom);
        path.reset();
        path.lineTo(oval.left, top);
        // The arc sweeps clockwise from the oval's right end to its left end, so it traces the
        // lower half.
        path.arcTo(oval, 0f, 180f, false);
        // The inverse fill paints everything outside the closed shape, so inside the view the
        // color lands beneath the arc.
        path.setFillType(Path.FillType.INVERSE_EVEN_ODD);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (path != null) {
            // The band is drawn before super.onDraw, so the layout's own drawing goes on top of
            // it.
            canvas.drawPath(path, paint);
        }
        super.onDraw(canvas);
    }

    public void setArcColor(int color) {
        if (paint != null)
            paint.setColor(color);
        // Redraws with the new color.
        invalidate();
    }
}
