package com.branevia.classmate.utils;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * The (Context, AttributeSet) constructor lets this behaviour be set from layout XML.
 */
public class CustomBehavior extends BottomSheetBehavior {
    public CustomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
        // Nested pre-scroll is ignored so scrolling content does not drag the sheet
    }
}
