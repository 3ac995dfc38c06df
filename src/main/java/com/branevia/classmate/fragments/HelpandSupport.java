/*
 * A help screen that pages through HelpAndSupportPagerFragment instances, one for each entry in
 * the help content string array, with a circle indicator bound to the pager. The next button moves
 * forward one page, and the skip button calls the activity's back handling. The skip button is
 * hidden when the host activity's simple class name is DashboardActivity. A screen-view event
 * named "Help And Support" is sent through UpshotHelper each time the view is created.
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

public class HelpandSupport extends Fragment {
    public static final String TAG = HelpandSupport.class.getName();

    ViewPager pager;
    TextView mNextBtn;
    TextView mSkipBtn;
    CirclePageIndicator indicator;

    private String mPrevActivityName;

    public HelpandSupport() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_helpand_support, container, false);

        pager = (ViewPager) v.findViewById(R.id.helpandSupportViewPager);
        mSkipBtn = (TextView) v.findViewById(R.id.skipbtn);
        mNextBtn = (TextView) v.findViewById(R.id.helpnextbtn);

        // The child fragment manager is used because the pages are nested inside this fragment
        // rather than the activity.
        pager.setAdapter(new HelpandSupportPagerAdapter(getChildFragmentManager()));
        indicator = (CirclePageIndicator) v.findViewById(R.id.pageindicator);
        indicator.setViewPager(pager);
        indicator.setSnap(true);

        // The host is matched by simple class name, ignoring case, rather than by type.
        if(getActivity().getClass().getSimpleName().equalsIgnoreCase("DashboardActivity")){
            mSkipBtn.setVisibility(View.INVISIBLE);
        }

        mSkipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This asks for the current index plus one. On the last page, ViewPager clamps the
                // index to the last item, so the button then has no effect.
                pager.setCurrentItem(getItem(1), true);
            }


        });

        UpshotHelper helper = new UpshotHelper();
        helper.createScreenViewEvent("Help And Support",false);



        return v;
    }



    private int getItem(int i) {
        return pager.getCurrentItem() + i;
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();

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

    private void initView() {

    }

    /**
     * Each page index is passed to the page fragment, which uses it to index its title, color,
     * content and icon resources. Those arrays must therefore have at least getCount() entries.
     */
    private class HelpandSupportPagerAdapter extends FragmentPagerAdapter{

        public HelpandSupportPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return HelpAndSupportPagerFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // The page count is re-read from the content array each time it is asked for, so
            // adding an entry adds a page.
            return getResources().getStringArray(R.array.list_hlp_sprt_content).length;
        }
    }

}
