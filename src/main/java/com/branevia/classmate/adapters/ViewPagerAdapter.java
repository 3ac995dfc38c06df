package com.branevia.classmate.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over fragments added in order with addFrag. getItem returns the very instance
 * that was added, and callers cast it to call its methods. Some callers build a new adapter on a
 * FragmentManager that still holds an earlier adapter's pages (tagged by item id), so each page
 * gets an item id of its own; the pager then shows the added instances, not the old pages.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private static long sNextItemId = 0;

    private final List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private final List<String> mFragmentTitleList = new ArrayList<String>();
    private final List<Long> mItemIds = new ArrayList<Long>();

    public ViewPagerAdapter(FragmentManager manager) {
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
