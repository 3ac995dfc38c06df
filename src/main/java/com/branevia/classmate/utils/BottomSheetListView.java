/*
 * Expandable list meant to sit inside a scrolling parent. It decides per touch whether it or the
 * parent should handle the scroll.
 */
package com.branevia.classmate.utils;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

public class BottomSheetListView extends ExpandableListView implements NestedScrollingChild {

    public BottomSheetListView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // The last visible child is checked to see whether the list is scrolled to its end.
        final View lastChild = getChildAt(getChildCount() - 1);
        if (lastChild != null) {
            // Zero when that child's bottom lines up with the visible bottom, for example bottom
            // 800, height 800 and scrollY 0.
            final int scrollBounds = lastChild.getBottom() - (getHeight() + getScrollY());
            // At the end of the list, a touch-down is not intercepted, so it stays available to
            // the parent.
            if (ev.getAction() == MotionEvent.ACTION_DOWN && scrollBounds == 0) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While the list is not at its top, the parent is told not to intercept, so the list
        // scrolls itself.
        if (canScrollVertically(this))
            getParent().requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(ev);
    }

    /**
     * Overload taking a list rather than a direction; it returns false for null or empty lists.
     */
    public boolean canScrollVertically(AbsListView absListView) {
        if (absListView == null)
            return false;

        boolean ret = false;
        if (absListView.getChildCount() > 0) {
            boolean firstItemVisible = absListView.getFirstVisiblePosition() == 0;
            // The list can scroll unless its first item sits exactly at the top
            boolean topOfFirstItemVisible = firstItemVisible && absListView.getChildAt(0).getTop() == 0;
            ret = !topOfFirstItemVisible;
        }
        return ret;
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        // Always reports nested scrolling as enabled.
        return true;
    }

}
