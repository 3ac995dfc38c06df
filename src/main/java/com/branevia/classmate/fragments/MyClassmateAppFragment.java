/*
 * Shows a swipeable ViewPager of pages, one MyClassmateAppPagerFragment for each entry of the
 * list_app_bg_icons array, with a circle indicator that follows the current page. Skip closes the
 * screen through the activity's back handling and is hidden when the host activity's simple class
 * name is DashboardActivity. Next moves forward one page with animation. Each view creation
 * records a screen-view event named My Classmate App.
 */
package com.branevia.classmate.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branevia.classmate.R;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.CirclePageIndicator;

public class MyClassmateAppFragment extends Fragment {
    public static final String TAG = "com.branevia.classmate.fragments.MyClassmateAppFragment";

    /**
     * Shared by the Next listener and getItem, which both read its current position.
     */
    ViewPager pager;
    TextView mSkipBtn, mNextBtn;
    CirclePageIndicator indicator;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_helpand_support, container, false);
        pager = (ViewPager) view.findViewById(R.id.helpandSupportViewPager);
        mSkipBtn = view.findViewById(R.id.skipbtn);
        mNextBtn = view.findViewById(R.id.helpnextbtn);

        /*
        Set up pager
         */
        MyClassmateAppPagerAdapter helpandSupportPagerAdapter = new MyClassmateAppPagerAdapter(getChildFragmentManager());
        // The adapter uses the child fragment manager because the pages are nested inside this
        // fragment.
        pager.setAdapter(helpandSupportPagerAdapter);
        indicator = (CirclePageIndicator) view.findViewById(R.id.pageindicator);
        indicator.setViewPager(pager);
        indicator.setSnap(true);
        // The class name is compared ignoring case. INVISIBLE hides Skip but keeps its space in
        // the layout.
        if(getActivity().getClass().getSimpleName().equalsIgnoreCase("DashboardActivity")){
            mSkipBtn.setVisibility(View.INVISIBLE);
        }

        mSkipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the last page the target index is past the end, and ViewPager clamps it, so
                // Next does nothing there.
                pager.setCurrentItem(getItem(1), true);
            }
        });

        UpshotHelper upshotHelper = new UpshotHelper();
        upshotHelper.createScreenViewEvent("My Classmate App",false);

        return view;
    }

    /**
     * Returns an index relative to the current page, e.g. page 2 plus 1 gives 3; this is separate
     * from the adapter's getItem.
     */
    private int getItem(int i) {
        return pager.getCurrentItem() + i;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }


    private void initView() {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private class MyClassmateAppPagerAdapter extends FragmentPagerAdapter {

        public MyClassmateAppPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the page's fragment is not already held by
            // the manager.
            return MyClassmateAppPagerFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // The page count is the length of this array, read again on each call.
            return getResources().getStringArray(R.array.list_app_bg_icons).length;
        }
    }

}
