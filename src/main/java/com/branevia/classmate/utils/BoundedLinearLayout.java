/*
 * Linear layout that caps its measured width and height at optional bounds read from the
 * BoundedView styleable, where 0 means no bound.
 */
package com.branevia.classmate.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.branevia.classmate.R;

public class BoundedLinearLayout extends LinearLayout {

    /**
     * Public and read only during measuring, so a change takes effect at the next measure pass.
     */
    public int mBoundedWidth;
    public int mBoundedHeight;

    public BoundedLinearLayout(Context context) {
        super(context);
        mBoundedWidth = 0;
        mBoundedHeight = 0;
    }

    public BoundedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.BoundedView);
        // Width is read from attribute index 1 and height from index 0, each defaulting to 0.
        mBoundedWidth = styledAttrs.getDimensionPixelSize(1, 0);
        mBoundedHeight = styledAttrs.getDimensionPixelSize(0, 0);
        styledAttrs.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // The bound applies only when it is smaller than the size offered. With a bound of 300, an
        // offer of 500 becomes 300 in the same mode, and an offer of 200 is left as is.
        if (mBoundedWidth > 0 && mBoundedWidth < width ) {
            int measureMode = MeasureSpec.getMode(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(mBoundedWidth, measureMode);
        }

        int height = MeasureSpec.getSize(heightMeasureSpec);
        // An unspecified spec offers size 0, so no bound is applied in that case.
        if (mBoundedHeight > 0 && mBoundedHeight < height ) {
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mBoundedHeight, heightMode);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
