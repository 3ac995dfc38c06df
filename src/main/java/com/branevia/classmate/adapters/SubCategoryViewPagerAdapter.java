package com.branevia.classmate.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter for the unit pages of a converter category. getItem returns the very instance
 * added with addFrag. A new adapter is built for every category on the same child
 * FragmentManager, so each page gets an item id of its own: otherwise the pager would find and
 * reuse the previous category's pages, which are tagged by item id.
 */
public class SubCategoryViewPagerAdapter extends FragmentPagerAdapter {

    private static long sNextItemId = 0;

    private final List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private final List<String> mFragmentTitleList = new ArrayList<String>();
    private final List<Long> mItemIds = new ArrayList<Long>();

    public SubCategoryViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    public void addFrag(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
        mItemIds.add(sNextItemId++);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mItemIds.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }
}
