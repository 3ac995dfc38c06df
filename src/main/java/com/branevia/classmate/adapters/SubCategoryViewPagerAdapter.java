package com.branevia.classmate.adapters;

import android.support.v4.app.FragmentManager;

/**
 * Pager adapter for the unit pages of a converter category: the same adapter as ViewPagerAdapter, built anew
 * for every category on the same child FragmentManager.
 */
public class SubCategoryViewPagerAdapter extends ViewPagerAdapter {

    public SubCategoryViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }
}
