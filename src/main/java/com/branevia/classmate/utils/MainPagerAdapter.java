/*
 * Feeds a ViewPager from a list of page views, where each page's list index is its position. Pages
 * are added or removed through this adapter. Removal detaches and reattaches the adapter so the
 * pager rebuilds its pages. setPrimaryItem moves the neighbouring page on the side the user came
 * from to the end of the container's children.
 */
package com.branevia.classmate.utils;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class MainPagerAdapter extends PagerAdapter {
    /**
     * Order in this list defines page positions; the View itself doubles as the page key.
     */
    private ArrayList<View> views = new ArrayList<View>();
/**
 * Position of the previous primary page, starting at 0, used to work out swipe direction.
 */
int temp = 0;
    private boolean isRight;

    /**
     * A view no longer in the list yields POSITION_NONE, so the pager drops it. Others report
     * their current index, which may have shifted.
     */
    public int getItemPosition(Object object) {
        int index = views.indexOf(object);
        if (index == -1)
            return POSITION_NONE;
        else
            return index;
    }

    /**
     * Returns the View itself as the key, which isViewFromObject matches by identity.
     */
    public Object instantiateItem(ViewGroup container, int position) {
        View v = views.get(position);
        container.addView(v);


        return v;
    }


    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    public int addView(View v) {
        return addView(v, views.size());
    }

    /**
     * Inserting shifts every later page up by one; position must be between 0 and the current
     * size.
     */
    public int addView(View v, int position) {
        views.add(position, v);
        return position;
    }

    public int removeView(ViewPager pager, View v) {
        return removeView(pager, views.indexOf(v));
    }

    /**
     * Detaching and reattaching the adapter makes the pager discard its pages and rebuild them
     * from the changed list.
     */
    public int removeView(ViewPager pager, int position) {
        pager.setAdapter(null);
        views.remove(position);
        pager.setAdapter(this);
        return position;
    }

    public View getView(int position) {
        return views.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        // Re-add the page the user came from so it is drawn on top
        int dir = position - temp;
        if(dir>=0)
        {
            isRight = true;
        }else
        {
            isRight = false;
        }
        temp = position;
        if (isRight) {
            if(position > 0) { // left side
                // Removing and adding again puts the view last among the container's children, and
                // ViewGroup draws children in that order.
                container.removeView(views.get(position - 1));
                container.addView(views.get(position-1));
            }
        }
        else {

            // Guard keeps position+1 within the list when the current page is the last one.
            if(position < getCount() - 1) { // right side
                container.removeView(views.get(position + 1));
                container.addView(views.get(position+1));
            }

        }

    }
}
