/*
 * A ViewPager that, while expanded (the default), measures its height to fit its content instead
 * of the parent's limit; setExpanded(false) brings back normal measuring.
 */
package com.branevia.classmate.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class CustomViewPager extends ViewPager {
    boolean expanded=true;
    public CustomViewPager(Context context) {
        super(context);
    }
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (isExpanded()) {

            // Measure with an unbounded height so the pager wraps its content
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0xFFFFFF, MeasureSpec.AT_MOST));

            ViewGroup.LayoutParams lp = getLayoutParams();
            // Writing the measured height into the layout params makes later layout passes keep
            // the wrapped height; this needs layout params to exist, so the view must be in a
            // parent.
            lp.height = getMeasuredHeight();

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * The value is only stored; it takes effect the next time onMeasure runs.
     */
    public void setExpanded(boolean expanded) {
        this.expanded=expanded;
    }
}
