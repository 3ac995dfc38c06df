package com.branevia.classmate.selfi.gallary;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.branevia.classmate.models.ImageGallaryDataModel;

import java.util.ArrayList;

/**
 * One ScreenSlidePageFragment per gallery image. Pages are made anew for each adapter, so a pager
 * given a new adapter after a delete shows the shortened list.
 */
public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<ImageGallaryDataModel> mArrayList;

    /**
     * The page first shown is chosen by the caller with ViewPager.setCurrentItem; the adapter
     * itself starts at the first image.
     */
    public ScreenSlidePagerAdapter(FragmentManager fm, ArrayList<ImageGallaryDataModel> arrayList, int selectedPosition) {
        super(fm);
        this.mArrayList = arrayList;
    }

    @Override
    public Fragment getItem(int position) {
        return new ScreenSlidePageFragment(position, mArrayList);
    }

    @Override
    public int getCount() {
        return mArrayList == null ? 0 : mArrayList.size();
    }
}
