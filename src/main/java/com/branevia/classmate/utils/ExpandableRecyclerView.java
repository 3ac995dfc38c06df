/*
 * A RecyclerView that, while expanded (the default), measures its height to fit all its content
 * and stores that height in its layout params. When expanded is false it measures normally against
 * the parent's limits.
 */
package com.branevia.classmate.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class ExpandableRecyclerView extends RecyclerView {
    boolean expanded=true;
    public ExpandableRecyclerView(Context context) {
        super(context);
    }
    public ExpandableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (isExpanded()) {

            // Measure with an unbounded height so the list wraps its content
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0xFFFFFF, MeasureSpec.AT_MOST));

            ViewGroup.LayoutParams lp = getLayoutParams();
            // Storing the measured height in the layout params keeps the wrapped height on later
            // layouts; the view must already have layout params from a parent.
            lp.height = getMeasuredHeight();

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Only stored; the change applies the next time onMeasure runs.
     */
    public void setExpanded(boolean expanded) {
        this.expanded=expanded;

    }
}
