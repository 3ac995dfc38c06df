/*
 * Only a right-edge swipe is imitated, by moving the surface's translationX. This stub has none of
 * the library's other drag edges, show modes or swipe listeners.
 */
package com.daimajia.swipe;

// Stands in for daimajia AndroidSwipeLayout (com.daimajia.swipe.SwipeLayout): a FrameLayout whose
// last child is the surface view and whose other children are the bottom views, laid at the right
// edge. Swiping the surface to the left reveals them; it settles open or closed when released.
// The layout attribute clickToClose (boolean) is read by name.

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    private static final int SETTLE_DURATION = 200;

    private final int mTouchSlop;
    private boolean mSwipeEnabled = true;
    private boolean mClickToClose;
    private boolean mDragging;
    private float mDownX, mDownY;
    private float mStartOffset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("clickToClose".equals(attrs.getAttributeName(i))) {
                    // The flag is only stored and returned here. Tapping the open surface never
                    // closes it in this stub, unlike the library, where clickToClose makes a click
                    // on the surface close the layout.
                    mClickToClose = attrs.getAttributeBooleanValue(i, false);
                }
            }
        }
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
        if (!enabled) {
            close(false);
        }
    }

    public boolean isClickToClose() {
        return mClickToClose;
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        settle(0, smooth);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int end = right - left - getPaddingRight();
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            child.layout(end - child.getMeasuredWidth(), child.getTop(), end, child.getBottom());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSwipe()) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canSwipe()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && checkDragStart(ev)) {
                    // The press turned into a swipe: no click or long click for it.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mDragging) {
                    setSurfaceOffset(mStartOffset + ev.getX() - mDownX);
                    return true;
                }
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // Settles open when more than half of the bottom view shows.
                    float offset = getSurface().getTranslationX();
                    // This stub settles by position alone, at half the bottom width. The library
                    // also weighs the fling speed on release.
                    settle(offset < -getBottomWidth() / 2f ? -getBottomWidth() : 0, true);
                    return true;
                }
                return super.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    private boolean canSwipe() {
        return mSwipeEnabled && getChildCount() > 1;
    }

    private void startGesture(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mStartOffset = getSurface().getTranslationX();
        mDragging = false;
    }

    private boolean checkDragStart(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mDragging = true;
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return mDragging;
    }

    private View getSurface() {
        return getChildAt(getChildCount() - 1);
    }

    private int getBottomWidth() {
        int width = 0;
        for (int i = 0; i < getChildCount() - 1; i++) {
            width = Math.max(width, getChildAt(i).getWidth());
        }
        return width;
    }

    private void setSurfaceOffset(float offset) {
        getSurface().setTranslationX(Math.max(-getBottomWidth(), Math.min(0, offset)));
    }

    private void settle(float offset, boolean smooth) {
        if (getChildCount() == 0) {
            return;
        }
        View surface = getSurface();
        surface.animate().cancel();
        if (smooth) {
            surface.animate().translationX(offset).setDuration(SETTLE_DURATION).start();
        } else {
            surface.setTranslationX(offset);
        }
    }
}
