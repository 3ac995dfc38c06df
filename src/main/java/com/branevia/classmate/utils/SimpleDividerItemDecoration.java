/*
 * Draws a horizontal divider drawable under every visible row of a RecyclerView. For each attached
 * child, it paints the divider just below the child's bottom margin, spanning the width inside the
 * list's horizontal padding.
 */
package com.branevia.classmate.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.branevia.classmate.R;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;

    public SimpleDividerItemDecoration(Context context) {
        // The drawable is loaded once here, and its intrinsic height sets the divider thickness.
        mDivider = ContextCompat.getDrawable(context, R.drawable.r_v_line_divider);
    }

    /**
     * Painting in onDrawOver runs after the children are drawn, so the divider sits on top of
     * them. No getItemOffsets override reserves space for it, so it covers whatever lies directly
     * below each row.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // For example, a child whose bottom is at 200 with a bottom margin of 8, and a 2-pixel
            // drawable, gets a divider from 208 to 210.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
