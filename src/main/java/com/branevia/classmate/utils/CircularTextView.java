package com.branevia.classmate.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * Square TextView with its text centred on a filled circle with a coloured ring (used for rank
 * and index badges). Stroke width is in pixels, 2 by default; both colours start transparent.
 */
public class CircularTextView extends AppCompatTextView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mStrokeWidth = 2;
    private int mSolidColor = Color.TRANSPARENT;
    private int mStrokeColor = Color.TRANSPARENT;

    public CircularTextView(Context context) {
        super(context);
        init();
    }

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.FILL);
        setGravity(Gravity.CENTER);
    }

    public void setStrokeWidth(int width) {
        mStrokeWidth = width;
        invalidate();
    }

    /**
     * @param color a colour string such as "#ffd800"
     */
    public void setSolidColor(String color) {
        mSolidColor = Color.parseColor(color);
        invalidate();
    }

    /**
     * @param color a colour string such as "#feb728"
     */
    public void setStrokeColor(String color) {
        mStrokeColor = Color.parseColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A square, so the circle holds the whole text.
        int size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;

        // The ring is a full circle in the stroke colour with the solid circle drawn inside it.
        mPaint.setColor(mStrokeColor);
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setColor(mSolidColor);
        canvas.drawCircle(cx, cy, Math.max(radius - mStrokeWidth, 0), mPaint);

        super.onDraw(canvas);
    }
}
