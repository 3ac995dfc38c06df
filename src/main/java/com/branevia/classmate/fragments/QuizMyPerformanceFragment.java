/*
 * Shows the quiz performance screen as three tabs, each holding a graph fragment for one quiz
 * category. When the user selects a page, it reads the current profile's records for that category
 * at three levels from the performance table and passes them to that page's fragment. onCreateView
 * sets the host toolbar title, opens the table, builds the tabs and sends a screen-view event. The
 * host activity must implement OnFragmentInteractionListener, or onAttach throws.
 */
package com.branevia.classmate.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branevia.classmate.R;
import com.branevia.classmate.adapters.ViewPagerAdapter;
import com.branevia.classmate.database.TableTYKMyPerformanceGraph;
import com.branevia.classmate.models.TYKMyPerformanceGraphModel;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.SharedPreferences;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link QuizMyPerformanceFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class QuizMyPerformanceFragment extends BaseFragment {


    private static final String TAG = QuizMyPerformanceFragment.class.getSimpleName();
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Copied from the arguments in onCreate.
     */
    private String mParam1;
    private String mParam2;
    private SharedPreferences mPreferences;
    private ViewPagerAdapter adapter;
    private TableTYKMyPerformanceGraph graph;
    /**
     * Beginner, intermediate and advanced records for the category last loaded. They are null
     * until the first page selection and empty again after each refresh.
     */
    private ArrayList<TYKMyPerformanceGraphModel> mSGMBegin;
    private ArrayList<TYKMyPerformanceGraphModel> mSGMInter;
    private ArrayList<TYKMyPerformanceGraphModel> mSGMAdv;

    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed does nothing while the fragment
     * is detached.
     */
    private OnFragmentInteractionListener mListener;

    public QuizMyPerformanceFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment QuizMyPerformanceFragment.
     */
    public static QuizMyPerformanceFragment newInstance(String param1, String param2) {
        QuizMyPerformanceFragment fragment = new QuizMyPerformanceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was built with the empty constructor instead of newInstance; both
        // params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_my_performance, container, false);
        // The host activity's layout must contain this view, or setText fails on null.
        TextView toolBarText = (TextView) getActivity().findViewById(R.id.textview_toolbar_title);
        toolBarText.setText(getString(R.string.title_activity_quiz_zone));
        // Keeps the preferences so the page listener can read the current profile id later.
        mPreferences = SharedPreferences.getInstance(getContext());

        graph = new TableTYKMyPerformanceGraph();
        // The first open happens here; refreshFragmentWithData opens again before each query and
        // closes afterward.
        graph.openDB(getActivity());

        // Runs after mPreferences and graph are set, because the page listener it registers uses
        // both.
        initTabs(rootView);
        UpshotHelper upshotHelper = new UpshotHelper();
        upshotHelper.createScreenViewEvent("Performance Screen", false);
        upshotHelper.showAction(getActivity(), "QuiZone_Myperformance");
        return rootView;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void initTabs(View rootView) {
        tabLayout = (TabLayout) rootView.findViewById(R.id.quiz_performance_tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.quiz_performance_view_pager);
        // Page order here sets the position used everywhere else: 0 spell bee, 1 grammar, 2 mixed
        // bag.
        adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
        adapter.addFrag(new GraphSpellBeeFragment(), "0");
        adapter.addFrag(new GraphGrammarFragment(), "1");
        adapter.addFrag(new GraphMixBagFragment(), "2");
        viewPager.setAdapter(adapter);
        // A limit of 3 is more than the two other pages, so the pager keeps all three fragments
        // alive.
        viewPager.setOffscreenPageLimit(3);
        // The page listener is not registered yet, so this initial selection starts no data load.
        viewPager.setCurrentItem(0);

        // setupWithViewPager creates one tab per adapter page, so it must run before createTabView
        // asks for tabs by index.
        tabLayout.setupWithViewPager(viewPager);
        createTabView(tabLayout);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Empties the lists from the previous load before the new category is read.
                if(mSGMBegin!=null){
                    mSGMBegin.clear();
                }
                if(mSGMInter!=null){
                    mSGMInter.clear();
                }
                if(mSGMAdv!=null){
                    mSGMAdv.clear();
                }
                // Page position maps to quiz category 1..3
                switch (position) {
                    case 0:
                        refreshFragmentWithData(position, mPreferences.getProfileId(), 1);
                        break;
                    case 1:
                        refreshFragmentWithData(position, mPreferences.getProfileId(), 2);
                        break;
                    case 2:
                        refreshFragmentWithData(position, mPreferences.getProfileId(), 3);
                        break;
                    // Never reached with three pages.
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void createTabView(TabLayout tabLayout) {
        // Labels in the same order as the adapter pages, so label i lands on tab i.
        String[] iconRes = {getString(R.string.quiz_cat_spell_bee), getString(R.string.quiz_cat_grammar),
                getString(R.string.quiz_cat_mixed_bag)};

        for (int i = 0; i < iconRes.length; i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.quiz_performance_quest_result_def_text, null);
            TextView defText = (TextView) view.findViewById(R.id.quiz_def_render_text);
            defText.setText(iconRes[i]);
            defText.setGravity(Gravity.TOP);
            // getTabAt(i) is non-null here because setupWithViewPager already made three tabs.
            tabLayout.getTabAt(i).setCustomView(view);
        }
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private void refreshFragmentWithData(int position, String profileID, int categoryID) {
        // Reopens the table because the previous refresh closed it at the end.
        graph.openDB(getActivity());
        // Levels: 1 beginner, 2 intermediate, 3 advanced
        mSGMBegin = graph.getAllRecords(profileID, categoryID, 1);
        // For example, selecting page 1 gives categoryID 2, so this reads grammar-page records for
        // level 2 of that profile.
        mSGMInter = graph.getAllRecords(profileID, categoryID, 2);
        mSGMAdv = graph.getAllRecords(profileID, categoryID, 3);
        // Each cast relies on the adapter holding the matching fragment type at that position.
        switch (position) {
            case 0:
                GraphSpellBeeFragment graphSpellBee =
                        (GraphSpellBeeFragment) adapter.getItem(position);
                graphSpellBee.setGraphRecords(mSGMBegin, mSGMInter, mSGMAdv);
                break;
            case 1:
                GraphGrammarFragment graphGrammar =
                        (GraphGrammarFragment) adapter.getItem(position);
                graphGrammar.setGraphRecords(mSGMBegin, mSGMInter, mSGMAdv);
                break;
            case 2:
                GraphMixBagFragment graphMixBag =
                        (GraphMixBagFragment) adapter.getItem(position);
                graphMixBag.setGraphRecords(mSGMBegin, mSGMInter, mSGMAdv);
                break;
        }
        // Closed before the lists are emptied; the next call reopens it.
        graph.closeDB();

        // The fields stay non-null but empty until the next refresh replaces them.
        if(mSGMBegin!=null){
            mSGMBegin.clear();
        }
        if(mSGMInter!=null){
            mSGMInter.clear();
        }
        if(mSGMAdv!=null){
            mSGMAdv.clear();
        }
    }
}
