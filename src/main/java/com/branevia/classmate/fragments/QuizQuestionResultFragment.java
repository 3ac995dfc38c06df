package com.branevia.classmate.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branevia.classmate.R;
import com.branevia.classmate.adapters.ViewPagerAdapter;
import com.branevia.classmate.database.TableTYKQuestions;
import com.branevia.classmate.models.TYKQuestionsDataModel;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.PercentileProgressView;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link QuizQuestionResultFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class QuizQuestionResultFragment extends BaseFragment {


    /**
     * Result screen after a quiz. It shows the score, the time left as mm:ss and a percentage bar,
     * with three tabs listing correct, incorrect and skipped questions.
     */
    private static final String TAG = QuizQuestionResultFragment.class.getSimpleName();
    private ArrayList<String> mCorrect;
    private ArrayList<String> mIncorrect;
    private ArrayList<String> mSkipped;
    private HashMap<String, String> mIncorrectAnsweres;

    private OnFragmentInteractionListener mListener;
    private TextView mTxtResult;
    private TextView mTxtDynTime;

    private ArrayList<TYKQuestionsDataModel.QuestionsHolder> mParsedResponseList;
    private TableTYKQuestions tykQuestions;
    private int totalTimeGiven;
    private int timeTaken;
    private int categoryID;
    private int levelID;
    private int minutes;
    private int seconds;

    private LinearLayout mProgressLayout;
    private View mHBar;
    private PercentileProgressView mProgressView;

    private BottomSheetBehavior<View> mBottomSheetBehavior;

    private View bottomSheet;
    private View quizRenderLayout;
    private int height;
    private View rootCoordinate;
    private SharedPreferences mAppPreferences;

    public QuizQuestionResultFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param correct     Correct answer ID's.
     * @param incorrect   InCorrect answer ID's.
     * @return A new instance of fragment QuizQuestionResultFragment.
     */
    public static QuizQuestionResultFragment newInstance(ArrayList<String> correct,
                                                         ArrayList<String> incorrect) {
        // Only "Correct" and "Incorrect" are set here. onCreateView calls size() on the "Skipped"
        // list, so callers must also put "Skipped" into the arguments. The map, parsed list and
        // int keys read in onCreate are also expected there.
        QuizQuestionResultFragment fragment = new QuizQuestionResultFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("Correct", correct);
        args.putStringArrayList("Incorrect", incorrect);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCorrect = getArguments().getStringArrayList("Correct");
            mIncorrect = getArguments().getStringArrayList("Incorrect");
            mSkipped = getArguments().getStringArrayList("Skipped");
            mIncorrectAnsweres = (HashMap<String, String>) getArguments().getSerializable("IncorrectHashmap");
            mParsedResponseList = (ArrayList<TYKQuestionsDataModel.QuestionsHolder>) getArguments().getSerializable("ParseResponseArrayList");
            // getInt returns 0 for any key that is absent.
            categoryID = getArguments().getInt("TYKCategory");
            levelID = getArguments().getInt("TYKLevel");
            timeTaken = getArguments().getInt("TYKTimeTaken");
            totalTimeGiven = getArguments().getInt("TYKTotalTimeGiven");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_quiz_question_result, container, false);
        mAppPreferences=SharedPreferences.getInstance(getActivity());
        mTxtDynTime=(TextView) rootView.findViewById(R.id.quiz_txt_time_result);
        mTxtResult=(TextView) rootView.findViewById(R.id.quiz_txt_socre_result);
        tykQuestions = new TableTYKQuestions();
        tykQuestions.openDB(getActivity());
        // Remaining time shown as mm:ss
        minutes = ((totalTimeGiven - timeTaken) % 3600 / 60);
        // Hours are dropped by % 3600. For example, 300 given and 125 taken leaves 175, shown as
        // "02:55". A remaining 3725 is shown as "02:05".
        seconds = ((totalTimeGiven - timeTaken) % 60);
        // Score is correct over correct + incorrect + skipped, e.g. 7 correct, 2 incorrect and 1
        // skipped shows "7/10". All three lists must be non-null.
        mTxtResult.setText(mCorrect.size()+"/"+((mCorrect.size())+(mIncorrect.size())+(mSkipped.size())));
        mTxtDynTime.setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
        initTabs(rootView);
        mProgressView = (PercentileProgressView) rootView.findViewById(R.id.quiz_percentile_progress_view);
        mProgressLayout = (LinearLayout) rootView.findViewById(R.id.layout_quiz_percentile);
        mHBar = (View) rootView.findViewById(R.id.hori_view_bar);
        setProgress();
        bottomSheet = rootView.findViewById(R.id.tyk_quest_result_sheet);
        quizRenderLayout = rootView.findViewById(R.id.quiz_render_layout);
        rootCoordinate = rootView.findViewById(R.id.root_tyk_coordinate);
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // Starts collapsed. The peek height is only set after layout, in onActivityCreated.
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_EXPANDED:
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        UpshotHelper upshotHelper = new UpshotHelper();
        upshotHelper.createScreenViewEvent("Result Screen", false);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Peek height is whatever space the render layout leaves free, known only after layout
        quizRenderLayout.post(new Runnable() {
            @Override
            public void run() {
                height = rootCoordinate.getHeight() / 2;
                // For example, a 1200 px root with an 800 px render layout leaves the sheet
                // peeking 400 px.
                mBottomSheetBehavior.setPeekHeight(rootCoordinate.getHeight() - quizRenderLayout.getHeight());
            }
        });
        SharedPreferences sharedPreferences = SharedPreferences.getInstance(getActivity());

        // The overlay appears only on the first visit, because the flag is cleared right after it
        // is shown.
        if (sharedPreferences.getKeyFirstvisitQuizResult()) {
            Utils.showHelpBannerOverLay(getActivity(), R.drawable.overlay_quiz_result);
            sharedPreferences.setKeyFirstvisitQuizResult(false);
        }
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
        // Closes the connection opened in onCreateView.
        tykQuestions.closeDB();
    }

    private void initTabs(View rootView) {
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.quiz_questionaries_tab_layout);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.quiz_questionaries_pager);
        ViewPagerAdapter adapter=new ViewPagerAdapter(getActivity().getSupportFragmentManager());
        // All three pages get the same arguments. What each page lists is decided later, by
        // refreshData in the page listener.
        for(int i=0;i<3;i++){
            QuizQuestionResultSubFragment qQuestionResultFragment=QuizQuestionResultSubFragment.newInstance(mParsedResponseList,mCorrect,mIncorrect,mSkipped,categoryID,levelID);
            adapter.addFrag(qQuestionResultFragment,""+i);
        }
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 3 means no page is destroyed while swiping.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        createTabView(tabLayout);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires repeatedly during a drag, so these lists are rebuilt and
                // refreshData is called many times per swipe, each time for the leftmost visible
                // page.
                ArrayList<TYKQuestionsDataModel.QuestionsHolder> mCorrectRecords=new ArrayList<>();
                ArrayList<TYKQuestionsDataModel.QuestionsHolder> mInCorrectRecords=new ArrayList<>();
                ArrayList<TYKQuestionsDataModel.QuestionsHolder> mSkippedRecords=new ArrayList<>();
                switch (position){
                    case 0:
                        // Set Parsed List as Correct List
                        for(int i=0;mCorrect!=null && i<mCorrect.size();i++) {
                            for (int j = 0; mParsedResponseList != null && j < mParsedResponseList.size(); j++) {
                                if (mCorrect.get(i).equalsIgnoreCase(mParsedResponseList.get(j).getID())) {
                                    mCorrectRecords.add(mParsedResponseList.get(j));
                                }
                            }
                        }
                        QuizQuestionResultSubFragment qQuestionResultFragment1 =
                                (QuizQuestionResultSubFragment)adapter.getItem(position);
                        // Only the incorrect page receives the answer map; the correct and skipped
                        // pages get null.
                        qQuestionResultFragment1.refreshData(mCorrectRecords, null, mParsedResponseList);
                        break;
                    case 1:
                        // Set Parsed List as Incorrect List
                        for(int i=0;mIncorrect!=null && i<mIncorrect.size();i++) {
                            for (int j = 0; mParsedResponseList != null && j < mParsedResponseList.size(); j++) {
                                if (mIncorrect.get(i).equalsIgnoreCase(mParsedResponseList.get(j).getID())) {
                                    mInCorrectRecords.add(mParsedResponseList.get(j));
                                }
                            }
                        }
                        QuizQuestionResultSubFragment qQuestionResultFragment2 =
                                (QuizQuestionResultSubFragment)adapter.getItem(position);
                        qQuestionResultFragment2.refreshData(mInCorrectRecords,mIncorrectAnsweres, mParsedResponseList);
                        break;
                    case 2:
                        // Set Parsed List as Skipped List
                        for(int i=0;mSkipped!=null && i<mSkipped.size();i++) {
                            for (int j = 0; mParsedResponseList != null && j < mParsedResponseList.size(); j++) {
                                if (mSkipped.get(i).equalsIgnoreCase(mParsedResponseList.get(j).getID())) {
                                    mSkippedRecords.add(mParsedResponseList.get(j));
                                }
                            }
                        }
                        QuizQuestionResultSubFragment qQuestionResultFragment3 =
                                (QuizQuestionResultSubFragment)adapter.getItem(position);
                        qQuestionResultFragment3.refreshData(mSkippedRecords,null, mParsedResponseList);
                        break;
                }
            }

            @Override
            public void onPageSelected(int position) {
                ArrayList<TYKQuestionsDataModel.QuestionsHolder> mCorrectRecords=new ArrayList<>();
                ArrayList<TYKQuestionsDataModel.QuestionsHolder> mInCorrectRecords=new ArrayList<>();
                ArrayList<TYKQuestionsDataModel.QuestionsHolder> mSkippedRecords=new ArrayList<>();
                switch (position){
                    case 0:
                        // Set Parsed List as Correct List
                        for(int i=0;mCorrect!=null && i<mCorrect.size();i++) {
                            for (int j = 0; mParsedResponseList != null && j < mParsedResponseList.size(); j++) {
                                if (mCorrect.get(i).equalsIgnoreCase(mParsedResponseList.get(j).getID())) {
                                    mCorrectRecords.add(mParsedResponseList.get(j));
                                }
                            }
                        }
                        QuizQuestionResultSubFragment qQuestionResultFragment1 =
                                (QuizQuestionResultSubFragment)adapter.getItem(position);
                        qQuestionResultFragment1.refreshData(mCorrectRecords, null, mParsedResponseList);
                        break;
                    case 1:
                        // Set Parsed List as Incorrect List
                        for(int i=0;mIncorrect!=null && i<mIncorrect.size();i++) {
                            for (int j = 0; mParsedResponseList != null && j < mParsedResponseList.size(); j++) {
                                if (mIncorrect.get(i).equalsIgnoreCase(mParsedResponseList.get(j).getID())) {
                                    mInCorrectRecords.add(mParsedResponseList.get(j));
                                }
                            }
                        }
                        QuizQuestionResultSubFragment qQuestionResultFragment2 =
                                (QuizQuestionResultSubFragment)adapter.getItem(position);
                        qQuestionResultFragment2.refreshData(mInCorrectRecords,mIncorrectAnsweres, mParsedResponseList);
                        break;
                    case 2:
                        // Set Parsed List as Skipped List
                        for(int i=0;mSkipped!=null && i<mSkipped.size();i++) {
                            for (int j = 0; mParsedResponseList != null && j < mParsedResponseList.size(); j++) {
                                if (mSkipped.get(i).equalsIgnoreCase(mParsedResponseList.get(j).getID())) {
                                    mSkippedRecords.add(mParsedResponseList.get(j));
                                }
                            }
                        }
                        QuizQuestionResultSubFragment qQuestionResultFragment3 =
                                (QuizQuestionResultSubFragment)adapter.getItem(position);
                        qQuestionResultFragment3.refreshData(mSkippedRecords,null, mParsedResponseList);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void createTabView(TabLayout tabLayout) {
        // Labels read like "7-Correct". The order must match the pages: 0 correct, 1 incorrect, 2
        // skipped.
        String[] iconRes = {mCorrect.size()+"-Correct", mIncorrect.size()+"-Incorrect",
         mSkipped.size()+"-Skipped"};
        for(int i=0;i<iconRes.length;i++) {
            View view=LayoutInflater.from(getActivity()).inflate(R.layout.quiz_performance_quest_result_def_text, null);
            TextView defText=(TextView)view.findViewById(R.id.quiz_def_render_text);
            defText.setText(iconRes[i]);
            defText.setGravity(Gravity.TOP);
            tabLayout.getTabAt(i).setCustomView(view);
        }
        // White 1px dividers between the tabs
        LinearLayout vg = (LinearLayout)tabLayout.getChildAt(0);
        vg.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.WHITE);
        // The 1x1 size gives a divider 1 px wide.
        shape.setSize(1, 1);
        vg.setDividerPadding(0);
        vg.setDividerDrawable(shape);
    }

    private void setProgress(){
        mProgressView.runAsync(false);
        mProgressView.setOnFinishListener(new PercentileProgressView.OnFinishListener() {
            @Override
            public void onFinish() {
                Toast.makeText(getActivity(), "Done", 1).show();
            }
        });

        // The thread only posts back to the UI thread, so the calculation itself runs on the main
        // thread. getActivity() is called here, so the fragment must still be attached when the
        // thread runs.
        Thread t3 = new Thread(new Runnable() {
            @Override
            public void run() {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final double correAnswers=mCorrect.size();
                        final double totalQuest=(mCorrect.size())+(mIncorrect.size())
                                +(mSkipped.size());
                        // The percentage is truncated, e.g. 7 of 10 gives 70 and 2 of 3 gives 66.
                        // With no questions at all, 0/0.0 is NaN and the int cast gives 0.
                        mProgressView.setValue((int)((correAnswers/totalQuest)*100),100,
                                (int)((correAnswers/totalQuest)*100));
                    }
                });
            }
        });
        t3.start();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
