/*
 * Draws the watermark drawable at the start coordinates given to the constructor, with the given
 * alpha, each time the view is drawn.
 */
package com.branevia.classmate.selfi.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.branevia.classmate.R;
import com.branevia.classmate.utils.Utils;

public class WaterMark extends View {

    private final Context mContext;
    private final String mStrWaterMark;
    private final boolean mUnderline;
    private final int mColor;
    private final int mSize;
    private float x;
    private float y;
    private int mAlpha;

    public WaterMark(Context context, String strWaterMark, boolean underline,
                     int startX, int startY, int alpha, int color,
                     int size) {
        super(context);

        mContext = context;
        mStrWaterMark = strWaterMark;
        mUnderline = underline;
        x = startX;
        y = startY;
        mColor = color;
        // Paint alpha runs from 0, invisible, to 255, fully opaque.
        mAlpha = alpha;
        mSize = size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The Paint draws the bitmap with the requested alpha.
        final Paint paint = new Paint();
        paint.setAlpha(mAlpha);

        // x and y place the bitmap's top-left corner in view coordinates.
        canvas.drawBitmap(Utils.getBitmapFromDrawable(mContext, R.drawable.watermark), x, y, paint);
    }


}
