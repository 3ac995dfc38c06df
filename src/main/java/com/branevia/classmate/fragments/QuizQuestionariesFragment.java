/*
 * Runs one timed quiz session: it pages through a list of questions, tracks each answer, and then
 * hands the results on. The question list, category, level and time limit come in through the
 * arguments bundle. A Handler loop that reposts itself every second counts the time down, and at
 * zero it shows a time-up dialog. Adapter callbacks move question IDs between the correct,
 * incorrect and skipped lists. Submitting, either confirmed by the user or after time-up, saves a
 * score row locally, posts a summary to the web service and replaces this fragment with the result
 * fragment. onPause stops the loops and dismisses the dialogs, and onResume restarts whichever
 * loop still applies.
 */
package com.branevia.classmate.fragments;

import com.branevia.classmate.constants.WSConstant;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.branevia.classmate.R;
import com.branevia.classmate.activities.QuizCornerActivity;
import com.branevia.classmate.adapters.QuizCornerAdapter;
import com.branevia.classmate.database.TableTYKMyPerformanceGraph;
import com.branevia.classmate.database.TableTYKQuestions;
import com.branevia.classmate.database.TableTYKQuestionsOptions;
import com.branevia.classmate.models.TYKMyPerformanceGraphModel;
import com.branevia.classmate.models.TYKQuestionsDataModel;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.CMQuizTimerTask;
import com.branevia.classmate.utils.CirclePageIndicator;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.Utils;
import com.branevia.classmate.utils.ws_manager.IWSRequest;
import com.branevia.classmate.utils.ws_manager.WSRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host must implement OnFragmentInteractionListener, or onAttach throws. The time-up runnable
 * also casts the host to QuizCornerActivity to reach its alert field.
 */
public class QuizQuestionariesFragment extends BaseFragment {

    private static final String TAG = "QuizQuestionariesFragment";

    private Button mBtnUnanswered, mBtnSubmit;
    private ViewPager mViewPager;
    private QuizCornerAdapter mAdapter;
    /**
     * attemptedCount is the answered count last reported by the adapter. dotsCount is the page
     * count, which sizes mImageDots.
     */
    private int attemptedCount, dotsCount;
    private LinearLayout mPagerIndicator;
    private ImageView[] mImageDots;
    private ViewPager mCircleViewPager;
    private CirclePageIndicator mCirclePageIndicator;
    private QuizCornerAdapter mCirclePagerAdapter;
    /**
     * The usage/origin popup. It is kept in a field so that onPause, the time-up runnable and
     * navigateFragment can close it.
     */
    private Dialog mOrgMean;
    /**
     * After setPageViewIndicator runs, this is the same list object as mParsedResponseList.
     * Sorting it in place also reorders that list, so an index means the same question in both.
     */
    private ArrayList<TYKQuestionsDataModel.QuestionsHolder> qList;
    private TextView mTxtResult, mTxtOrigin, mTxtMeaning, mTxtDynTime;
    private LinearLayout mLLUnAnsweredSubmit, mLLUsageOrigin;
    private AlertDialog mQuizAlert, mDialogConfirmSubmission;
    private AlertDialog.Builder mQuizBuilder, mBuilderConfirmSubmission;
    /**
     * IDs of questions that were validated as correct, despite the name. navigateFragment passes
     * this list under the key Correct, and every score uses its size as the numerator.
     */
    private ArrayList<String> mAttemptedQuests;
    private ArrayList<String> mIncorrectQuests;
    /**
     * Starts with every question ID and loses an ID as soon as that question is clicked. Whatever
     * is left at submission counts as skipped.
     */
    private ArrayList<String> mSkippedQuests;
    /**
     * Maps a question ID to the answer ID that was wrong. An entry is put only when the ID enters
     * the incorrect list, and it is not removed if the ID later moves to the correct list.
     */
    private HashMap<String, String> mIncorrectAnsweres;
    private ArrayList<TYKQuestionsDataModel.QuestionsHolder> mParsedResponseList;
    private TableTYKQuestions tykQuestions;
    private TableTYKQuestionsOptions options;
    private TableTYKMyPerformanceGraph graph;
    private SharedPreferences preferences;
    private OnFragmentInteractionListener mListener;
    private CMQuizTimerTask pausable;
    /**
     * Milliseconds left on the pausable timer. It starts at 30000 and onTick overwrites it with
     * the remaining time.
     */
    private long total = 1000 * 30; // 30 seconds
    int secondsLeft = 0;
    /**
     * Start point of the cyclic search for the next unanswered page. See ButtonClickListener.
     */
    private int localNum = 0;
    /**
     * Exclusive upper bound of that search. It starts at the page count and only ever shrinks.
     */
    private int lastIndex = 0;
    private int categoryID;
    private int levelID;
    /**
     * Seconds still left in the main countdown. runnableCode decrements it once per tick.
     */
    private int timeCount;
    /**
     * Fixed copy of the time limit. Time taken is always computed as totalTimeGiven - timeCount.
     */
    private int totalTimeGiven;
    private int questionsCount;
    private int minutes;
    private int seconds;
    /**
     * handler drives the countdown, mNavigationHandler delays the auto-advance, and mHandlerDialog
     * shows the time-up dialog. Keeping them separate lets each one's callbacks be removed without
     * touching the others.
     */
    private Handler handler = new Handler();
    private Handler mNavigationHandler = new Handler();
    private Handler mHandlerDialog = new Handler();
    private Runnable runnableCode;
    private Runnable mDialogRunnable;
    private UpshotHelper helper;

    public QuizQuestionariesFragment() {}

    @Override
    public void onResume() {
        super.onResume();
        if (mNavigationHandler == null) {
            mNavigationHandler = new Handler();
        }
        // The callback is removed before it is posted, so that only one chain of one-second ticks
        // ever runs. A duplicate chain would make the clock count down twice as fast.
        if (runnableCode != null && timeCount > 0) {
            handler.removeCallbacks(runnableCode);
            handler.post(runnableCode);
        } else if (mDialogRunnable != null && timeCount == 0) {
            // The time ran out before the pause, which removed or dismissed the time-up dialog.
            mHandlerDialog.post(mDialogRunnable);
        }
    }

    /**
     * Both loops stop here and the dialogs close, so nothing is shown on a paused screen. Nulling
     * mNavigationHandler drops any auto-advance still queued, because onResume builds a new
     * Handler.
     */
    @Override public void onPause() {
        super.onPause();
        if (mQuizAlert != null) {
            if (mQuizAlert.isShowing()) {
                mQuizAlert.dismiss();
            }
        }

        if (mDialogConfirmSubmission != null) {
            if (mDialogConfirmSubmission.isShowing()) {
                mDialogConfirmSubmission.dismiss();
            }
        }

        if (mOrgMean != null) {
            if (mOrgMean.isShowing()) {
                mOrgMean.dismiss();
            }
        }

        handler.removeCallbacks(runnableCode);
        mHandlerDialog.removeCallbacks(mDialogRunnable);
        mNavigationHandler = null;
    }

    /**
     * questions must not be null, because its size is read directly. The list travels as a
     * Serializable under ParseResponseArrayList, and onCreate reads it back under the same key.
     */
    public static QuizQuestionariesFragment newInstance(int tykType, int levelCondition, int testTime,
                                                        ArrayList<TYKQuestionsDataModel.QuestionsHolder> questions) {
        QuizQuestionariesFragment fragment = new QuizQuestionariesFragment();
        Bundle args = new Bundle();
        args.putInt("TYKCategory", tykType);
        args.putInt("TYKLevel", levelCondition);
        args.putInt("TestTime", testTime);
        args.putInt("QuestionsCount", questions.size());
        args.putSerializable("ParseResponseArrayList", questions);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryID = getArguments().getInt("TYKCategory");
            levelID = getArguments().getInt("TYKLevel");
            // TestTime is read twice on purpose. timeCount is the value that counts down, and
            // totalTimeGiven keeps the original limit.
            timeCount = getArguments().getInt("TestTime");
            totalTimeGiven = getArguments().getInt("TestTime");
            questionsCount = getArguments().getInt("QuestionsCount");
            // The quiz depends on this list.
            mParsedResponseList = (ArrayList<TYKQuestionsDataModel.QuestionsHolder>) getArguments().getSerializable("ParseResponseArrayList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters. Views and preferences must exist before setPageViewIndicator,
        // which assigns mViewPager. Both runnables must be assigned before handler.post, because a
        // tick at zero posts mDialogRunnable.
        View fragView = inflater.inflate(R.layout.layout_quiz_render, container, false);
        preferences = SharedPreferences.getInstance(getContext());
        tykQuestions = new TableTYKQuestions();
        tykQuestions.openDB(getActivity());
        options = new TableTYKQuestionsOptions();
        options.openDB(getActivity());
        graph = new TableTYKMyPerformanceGraph();
        graph.openDB(getActivity());
        mBtnUnanswered = (Button) fragView.findViewById(R.id.quiz_btn_unanswered);
        mBtnSubmit = (Button) fragView.findViewById(R.id.quiz_btn_submit);
        Typeface typechange = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat_Regular.ttf");
        mBtnSubmit.setTypeface(typechange);
        mBtnUnanswered.setTypeface(typechange);
        mTxtResult = (TextView) fragView.findViewById(R.id.quiz_txt_socre_result);
        mTxtOrigin = (TextView) fragView.findViewById(R.id.quiz_txt_origin);
        mTxtMeaning = (TextView) fragView.findViewById(R.id.quiz_txt_usage);
        mTxtDynTime = (TextView) fragView.findViewById(R.id.quiz_txt_time_result);
        mLLUnAnsweredSubmit = (LinearLayout) fragView.findViewById(R.id.layout_unanswered_submit);
        mLLUsageOrigin = (LinearLayout) fragView.findViewById(R.id.layout_usage_origin);
        mTxtOrigin.setOnClickListener(new ClickListener());
        mTxtMeaning.setOnClickListener(new ClickListener());
        // These casts assume that the button backgrounds in the layout are shape drawables. The
        // fill colour is set in code, not in XML.
        final GradientDrawable drawable = (GradientDrawable) mBtnUnanswered.getBackground();
        drawable.setColor(ContextCompat.getColor(getActivity(), R.color.color_unanswered));
        final GradientDrawable btnSubmit = (GradientDrawable) mBtnSubmit.getBackground();
        btnSubmit.setColor(ContextCompat.getColor(getActivity(), R.color.color_quiz_btn_submit));
        // One tick: it schedules the next tick first, shows timeCount as mm:ss, then decrements.
        // With timeCount at 75 it shows 01:15 and leaves 74. The last value shown is 00:01; the
        // decrement to 0 then cancels the loop and posts the time-up dialog. The %3600 drops whole
        // hours, so 3700 seconds would show as 01:40.
        runnableCode = new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(runnableCode, 1000);
                minutes = ((timeCount)%3600)/60;
                seconds = (timeCount)%60;
                mTxtDynTime.setText(String.format("%02d",minutes)+":"+String.format("%02d",seconds));
                --timeCount;
                if(timeCount == 0){
                    mHandlerDialog.post(mDialogRunnable);
                    handler.removeCallbacks(runnableCode);
                }
            }
        };
        // The repost at the top is removed again at the bottom, so a run that completes shows the
        // dialog once. A run that stops partway leaves the repost in place, and the dialog is
        // tried again a second later. The run first closes every other dialog, so the
        // non-cancelable time-up dialog is the only one left.
        mDialogRunnable = new Runnable() {
            @Override
            public void run() {
                mHandlerDialog.postDelayed(mDialogRunnable, 1000);
                if (((QuizCornerActivity)getActivity()).alert != null) {
                    if (((QuizCornerActivity)getActivity()).alert.isShowing()) {
                        ((QuizCornerActivity)getActivity()).alert.dismiss();
                    }
                }
                if (mOrgMean != null) {
                    if (mOrgMean.isShowing()) {
                        mOrgMean.dismiss();
                    }
                }
                if (mDialogConfirmSubmission != null) {
                    if (mDialogConfirmSubmission.isShowing()) {
                        mDialogConfirmSubmission.dismiss();
                    }
                }
                mQuizBuilder = new AlertDialog.Builder(getActivity());
                mQuizBuilder.setMessage(getActivity().getResources().getString(R.string.quiz_time_up))
                        .setCancelable(false).setNeutralButton(getActivity().getResources().getString(R.string.btn_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                navigateFragment();
                            }
                        });
                mQuizAlert = mQuizBuilder.create();
                mQuizAlert.setTitle(getActivity().getResources().getString(R.string.title_activity_quiz_zone));
                mQuizAlert.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
                mQuizAlert.show();
                mHandlerDialog.removeCallbacks(mDialogRunnable);
            }
        };
        handler.post(runnableCode);
        setPageViewIndicator(fragView);
        // A second, pausable 30-second countdown on the same time label. It runs only after
        // displayQuestNotification(false) calls start, and its onFinish shows the same time-up
        // dialog that mDialogRunnable shows.
        pausable = new CMQuizTimerTask(total, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                // The remaining time is saved on each tick. Example: at 29500 ms this shows 00:29,
                // while Math.round(29.5) sets secondsLeft to 30.
                total = millisUntilFinished;
                long hours = ((millisUntilFinished / (1000*60*60)) % 24);
                int minutes = (int) ((millisUntilFinished / (1000*60)) % 60);
                int seconds = (int) (millisUntilFinished / 1000) % 60 ;
                float check = (float)millisUntilFinished / 1000;
                if (Math.round(check) != secondsLeft) {
                    secondsLeft = Math.round(check);
                }
                mTxtDynTime.setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
            }

            @Override
            public void onFinish() {

                mTxtDynTime.setText("00:00");

                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (mDialogConfirmSubmission != null) {
                            if (mDialogConfirmSubmission.isShowing()) {
                                mDialogConfirmSubmission.dismiss();
                            }
                        }

                        mQuizBuilder = new AlertDialog.Builder(getActivity());
                        mQuizBuilder.setMessage(getActivity().getResources().getString(R.string.quiz_time_up))
                                .setCancelable(false).setNeutralButton(getActivity().getResources().getString(R.string.btn_ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        navigateFragment();
                                    }
                                });
                        mQuizAlert = mQuizBuilder.create();
                        mQuizAlert.setTitle(getActivity().getResources().getString(R.string.title_activity_quiz_zone));
                        mQuizAlert.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
                        mQuizAlert.show();
                    }
                });
            }
        };
        mBtnSubmit.setOnClickListener(new ButtonClickListener());
        mBtnUnanswered.setOnClickListener(new ButtonClickListener());
        changeMeaningOriginOpacity(mViewPager.getCurrentItem());
        helper = new UpshotHelper();
        helper.createScreenViewEvent("Questions Screen", false);
        return fragView;
    }

    /**
     * Ends the quiz. It closes the popup, packages the three ID lists, the wrong-answer map and
     * the times for the result fragment, saves a local score row and fires the web submission. The
     * submission is asynchronous, so the page change does not wait for it.
     */
    private void navigateFragment() {
        if (mOrgMean != null) {
            if (mOrgMean.isShowing()) {
                // cancel is used rather than dismiss so that the popup's cancel listener runs and
                // resets the highlighted label's colour.
                mOrgMean.cancel();
            }
        }
        QuizQuestionResultFragment resultFrag = new QuizQuestionResultFragment();
        Bundle tykBundle = new Bundle();
        tykBundle.putStringArrayList("Correct", mAttemptedQuests);
        tykBundle.putStringArrayList("Incorrect", mIncorrectQuests);
        tykBundle.putStringArrayList("Skipped", mSkippedQuests);
        tykBundle.putSerializable("IncorrectHashmap", mIncorrectAnsweres);
        tykBundle.putSerializable("ParseResponseArrayList", mParsedResponseList);
        tykBundle.putInt("TYKCategory", categoryID);
        tykBundle.putInt("TYKLevel", levelID);
        tykBundle.putInt("TYKTimeTaken", totalTimeGiven - timeCount);
        tykBundle.putInt("TYKTotalTimeGiven", totalTimeGiven);
        resultFrag.setArguments(tykBundle);
        TYKMyPerformanceGraphModel greModel = new TYKMyPerformanceGraphModel();
        greModel.setProfileId(preferences.getProfileId());
        greModel.setCategoryId(categoryID);
        greModel.setLevelId(levelID);
        Date date = new Date();
        String strDateFormat = "dd MMM yyyy";
        // The date is stored as text such as "05 Mar 2024", formatted with the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
        String formattedDate = sdf.format(date);
        greModel.setCreatedDate(formattedDate);
        // Percentage of all questions answered correctly, truncated to an int: 3 correct, 1
        // incorrect and 1 skipped gives 3/5*100 = 60. If all three lists are empty the division is
        // 0/0 (NaN), and the int cast turns that into 0.
        greModel.setScore((int)((((double)(mAttemptedQuests.size())/(double)(mAttemptedQuests.size()+(mIncorrectQuests.size())+(mSkippedQuests.size())))*100)));
        graph.insertValue(greModel);
        submitTYKResult();
        // On the back stack above the quiz, so that back (which pops the quiz inclusively) takes the result away too.
        Utils.replaceFragmentToNextPage(getActivity().getSupportFragmentManager(), R.id.container_quiz, resultFrag, true);
    }

    /**
     * true pauses the 30-second timer unless it is already paused. false calls start on it, which
     * is the only place that timer is started.
     */
    public void displayQuestNotification(boolean state) {
        if (state) {
            if (!pausable.isPaused()) {
                pausable.pause();
            }
        } else {
            pausable.start();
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
        // The cast is checked here, so a host without the interface fails at once on attach, not
        // later when onButtonPressed runs.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        preferences = SharedPreferences.getInstance(getContext());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Closes the three tables opened in onCreateView.
        tykQuestions.closeDB();
        options.closeDB();
        graph.closeDB();
    }

    /**
     * meaningOrigin 0 shows the question's usage text and 1 shows its origin. The null check reads
     * mParsedResponseList while the text comes from qList; this works because they are one list
     * object.
     */
    private void displayMeaningOrigin(final int meaningOrigin) {
        mOrgMean = new Dialog(getActivity(),R.style.NarrowDialog);
        mOrgMean.setCanceledOnTouchOutside(true);
        mOrgMean.setCancelable(true);
        mOrgMean.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mOrgMean.setContentView(R.layout.dialog_origin);
        // Only cancel (the back key, a touch outside, or navigateFragment) runs this listener and
        // restores the label colour. dismiss(), as used in onPause and by the time-up runnable,
        // does not run it.
        mOrgMean.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

                if (meaningOrigin == 0) {
                    mTxtMeaning.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.color_unanswered));
                }
                if (meaningOrigin == 1) {
                    mTxtOrigin.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.color_unanswered));
                }
            }
        });

        TextView mTxtTitle = (TextView)mOrgMean.findViewById(R.id.quiz_dlg_txt_origin);
        TextView mTxtUsage = (TextView)mOrgMean.findViewById(R.id.quiz_dlg_txt_locale);
        ArrayList<TYKQuestionsDataModel.QuestionsHolder> parsedResponseList = mParsedResponseList;
        if (meaningOrigin == 0 && parsedResponseList != null && parsedResponseList.get(mViewPager.getCurrentItem()).getUsage() != null) {
            mTxtTitle.setText(getActivity().getResources().getString(R.string.quiz_txt_usage));
            mTxtUsage.setText(qList.get(mViewPager.getCurrentItem()).getUsage());
        }
        if (meaningOrigin == 1 && parsedResponseList != null && parsedResponseList.get(mViewPager.getCurrentItem()).getOrigin() != null) {
            mTxtTitle.setText(getActivity().getResources().getString(R.string.quiz_txt_origin));
            mTxtUsage.setText(qList.get(mViewPager.getCurrentItem()).getOrigin());
        }

        Window dialogWindow = mOrgMean.getWindow();
        dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.dimAmount = 0.65f;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.copyFrom(mOrgMean.getWindow().getAttributes());

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The popup takes 75% of the screen width and 35% of its height. On a 1080x1920 display
        // that is 810 x 672 pixels.
        int height = (int)(displaymetrics.heightPixels * 0.35f);
        int width = (int)(displaymetrics.widthPixels * 0.75f);
        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.CENTER;
        mTxtTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        mTxtUsage.setGravity(Gravity.CENTER_HORIZONTAL);
        dialogWindow.setAttributes(lp);
        mOrgMean.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
        mOrgMean.show();
    }

    /**
     * Sorts each question's options into ascending display order in place and returns
     * mParsedResponseList itself, not a copy. Anything holding that list sees the new option
     * order.
     */
    private ArrayList<TYKQuestionsDataModel.QuestionsHolder> mapQuestionAndAnsweres(String profileId, int catID, int level) {
        ArrayList<TYKQuestionsDataModel.QuestionsHolder> parsedList = mParsedResponseList;
        for (TYKQuestionsDataModel.QuestionsHolder dataModel : parsedList) {
            ArrayList<TYKQuestionsDataModel.OtpionsHolder> optionsHolderArrayList = dataModel.getOtpions();
            Collections.sort(optionsHolderArrayList, new Comparator<TYKQuestionsDataModel.OtpionsHolder>() {
                @Override
                public int compare(TYKQuestionsDataModel.OtpionsHolder holder, TYKQuestionsDataModel.OtpionsHolder t1) {
                    return holder.getDisplayOrder() - t1.getDisplayOrder();
                }
            });
            dataModel.setOtpions(optionsHolderArrayList);
        }
        return parsedList;
    }

    /**
     * Builds the pager and its state. It aliases qList to the argument list, starts every question
     * in the skipped list, sorts the questions by display order, wires up the adapter callbacks
     * and creates one dot per page.
     */
    private void setPageViewIndicator(View fragView) {

        //Creating instances
        mViewPager = (ViewPager) fragView.findViewById(R.id.quiz_view_pager_quest);
        mPagerIndicator = (LinearLayout) fragView.findViewById(R.id.viewPagerCountDots);
        qList = mapQuestionAndAnsweres(preferences.getProfileId(), categoryID, levelID);
        if (qList != null) {
            mAttemptedQuests = new ArrayList<String>();
            mIncorrectQuests = new ArrayList<String>();
            mSkippedQuests = new ArrayList<String>(qList.size());
            mIncorrectAnsweres = new HashMap<String, String>();
            for (TYKQuestionsDataModel.QuestionsHolder holder : qList) {
                mSkippedQuests.add(holder.getID());
            }
        }

        // Sorting after the skipped list is filled does not matter there, because only membership
        // of the skipped list is checked, never its order.
        Collections.sort(qList, new Comparator<TYKQuestionsDataModel.QuestionsHolder>() {
            @Override
            public int compare(TYKQuestionsDataModel.QuestionsHolder questionsHolder, TYKQuestionsDataModel.QuestionsHolder t1) {
                return questionsHolder.getDisplayOrder() - t1.getDisplayOrder();
            }
        });

        mAdapter = new QuizCornerAdapter(getActivity(), qList, new QuizCornerAdapter.AnsweredListener() {
            @Override
            public void onClicked(String questionID, int answered) {
                // answered is the adapter's running total. Once it equals the page count, every
                // question has been touched and the unanswered button is hidden.
                attemptedCount = answered;
                if (mSkippedQuests.contains(questionID)) {
                    mSkippedQuests.remove(questionID);
                }
                if (mAdapter != null) {
                    if (attemptedCount == mAdapter.getCount()) {
                        mBtnUnanswered.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNavigation(final int position) {
                mNavigationHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mViewPager.setCurrentItem(position + 1);
                    }
                }, 1000);
            }

            @Override
            public void onValidate(String questionID, boolean isValidated, String answeredID) {
                if (isValidated) {
                    if (!mAttemptedQuests.contains(questionID)) {
                        if (mIncorrectQuests.contains(questionID)) {
                            mIncorrectQuests.remove(questionID);
                        }
                        mAttemptedQuests.add(questionID);
                    }
                } else {
                    if (!mIncorrectQuests.contains(questionID)) {
                        if(mAttemptedQuests.contains(questionID)) {
                            mAttemptedQuests.remove(questionID);
                        }
                        mIncorrectQuests.add(questionID);
                        mIncorrectAnsweres.put(questionID, answeredID);
                    }
                }
            }
        });

        // With the limit set to the page count, every question page stays alive, so answers chosen
        // on pages the user has left are not lost when those views are destroyed.
        mViewPager.setOffscreenPageLimit(qList != null ? qList.size() : 1);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        dotsCount = mAdapter.getCount();
        // "%2d" pads the first value with a space, as in " 1/10". Later updates in onPageSelected
        // do not pad, as in "2/10".
        mTxtResult.setText(String.format("%2d", mViewPager.getCurrentItem() + 1) + "/" + mAdapter.getCount());
        lastIndex = mAdapter.getCount();
        mImageDots = new ImageView[dotsCount];

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Every dot is reset to unselected before the current one is marked, so exactly
                // one dot shows as selected.
                for (int i = 0; i < dotsCount; i++) {
                    Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.quiz_un_selected_item);
                    ResourcesCompat.getDrawable(getResources(), R.drawable.quiz_un_selected_item, null);
                    mImageDots[i].setImageDrawable(drawable);
                }

                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.quiz_selected_item);
                ResourcesCompat.getDrawable(getResources(), R.drawable.quiz_selected_item, null);
                mImageDots[position].setImageDrawable(drawable);

                int counting = dotsCount;

                // The unanswered button comes back only when the last page is reached while some
                // questions are still unanswered. Hiding it is left to onClicked.
                if (position+1 == mAdapter.getCount() && attemptedCount < mAdapter.getCount()) {
                    mBtnUnanswered.setVisibility(View.VISIBLE);
                }

                mTxtResult.setText(mViewPager.getCurrentItem() + 1 + "/" + mAdapter.getCount());
                changeMeaningOriginOpacity(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        for (int i = 0; i < dotsCount; i++) {

            mImageDots[i] = new ImageView(getActivity());

            Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.quiz_un_selected_item);

            mImageDots[i].setImageDrawable(drawable);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            params.setMargins(4, 0, 4, 0);

            mPagerIndicator.addView(mImageDots[i], params);
        }

        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.quiz_selected_item);
        // With zero questions the array is empty, so the first dot is set only when one exists.
        if (dotsCount > 0) {
            mImageDots[0].setImageDrawable(drawable);
        }
    }

    /**
     * Handles taps on the usage and origin labels. When data exists it highlights the label and
     * opens the popup; otherwise it shows a "not available" toast and no popup.
     */
    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            ArrayList<TYKQuestionsDataModel.QuestionsHolder> parsedList = mParsedResponseList;
            switch (view.getId()) {

                case R.id.quiz_txt_usage:
                    if (parsedList != null && parsedList.get(mViewPager.getCurrentItem()).getUsage() != null) {
                        mTxtMeaning.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.color_quiz_btn_submit));
                        displayMeaningOrigin(0);
                    } else {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.quiz_txt_usage) + " " + getActivity().getResources().getString(R.string.tyk_tag_not_available), 0).show();
                    }
                    break;

                case R.id.quiz_txt_origin:
                    if (parsedList != null && parsedList.get(mViewPager.getCurrentItem()).getOrigin() != null) {
                        mTxtOrigin.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.color_quiz_btn_submit));
                        displayMeaningOrigin(1);
                    } else {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.quiz_txt_origin) + " " + getActivity().getResources().getString(R.string.tyk_tag_not_available), 0).show();
                    }
                    break;
            }
        }
    }

    /**
     * Handles Submit, which asks for confirmation, and Unanswered, which jumps to an unanswered
     * page.
     */
    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            switch (view.getId()) {

                case R.id.quiz_btn_submit:
                    confirmSubmission(getActivity().getResources().getString(R.string.quiz_submit_confirm), getActivity().getResources().getString(R.string.title_activity_quiz_zone));
                    break;

                case R.id.quiz_btn_unanswered:
                    // If the page just below lastIndex is answered, the search range shrinks by
                    // one on this press. When lastIndex reaches 0, get(-1) is checked and the loop
                    // body never runs, so the modulo never divides by zero.
                    if (mAdapter.getSelectedItems().get(lastIndex-1, false)) {
                        lastIndex--;
                    }
                    // Jumps to the first unselected page from localNum up to lastIndex - 1, then
                    // from 0 onwards, and localNum moves to the page after it. Example: 5 pages with 0, 1 and 3
                    // selected. The first press goes to page 2 and sets localNum to 3. The second
                    // goes to page 4, and localNum reaches 5 == lastIndex and wraps to 0. If
                    // nothing unselected lies in the range, nothing moves and localNum stays.
                    for (int n = 0; n < lastIndex; n++) {
                        int i = (localNum + n) % lastIndex;
                        if(!mAdapter.getSelectedItems().get(i, false)) {
                            localNum = i+1;
                            mViewPager.setCurrentItem(i);
                            if (localNum == lastIndex) {
                                localNum = 0;
                            }
                            break;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Shows the usage and origin labels at full colour when the current question has that text.
     * Otherwise it keeps their current colours at alpha 100 of 255. withAlpha replaces the alpha
     * rather than multiplying it, so repeated calls stay at 100.
     */
    private void changeMeaningOriginOpacity(int position) {
        ArrayList<TYKQuestionsDataModel.QuestionsHolder> parsedList = mParsedResponseList;

        if (parsedList != null && parsedList.get(position).getUsage() != null) {
            mTxtMeaning.setTextColor(ContextCompat.getColor(getActivity(),R.color.color_quiz_render_ans));
        } else {
            ColorStateList csl = mTxtMeaning.getTextColors();
            mTxtMeaning.setTextColor(csl.withAlpha(100));
        }

        if (parsedList != null && parsedList.get(position).getOrigin() != null) {
            mTxtOrigin.setTextColor(ContextCompat.getColor(getActivity(),R.color.color_quiz_render_ans));
        } else {
            ColorStateList csl = mTxtOrigin.getTextColors();
            mTxtOrigin.setTextColor(csl.withAlpha(100));
        }

        // Category 2 hides the usage/origin row entirely, whatever the data holds.
        if (categoryID == 2) {
            mLLUsageOrigin.setVisibility(View.GONE);
        } else {
            mLLUsageOrigin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Posts one summary of the session to the web service as a JSON body. The access token goes in
     * the Authorization header. The objUserResponse array holds a single object whose QuestionID
     * and OptionID are empty strings.
     */
    private void submitTYKResult() {
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("Accept", "application/json");
        headerMap.put("Content-Type", "application/json");
        headerMap.put("Authorization", preferences.getAccessToken());
        JSONObject mainObj = new JSONObject();
        JSONObject userResObj = new JSONObject();
        JSONArray userResponseArr = new JSONArray();

        try {
            mainObj.put("ProfileID", preferences.getProfileId());
            mainObj.put("CategoryID", categoryID);
            mainObj.put("LevelID", levelID);
            mainObj.put("TotalNumberOfQuestions", mAdapter.getCount());
            mainObj.put("NumberOfCorrectAnswers", mAttemptedQuests.size());
            // Uses the same truncated percentage as the local graph row, so the local and server
            // scores agree.
            mainObj.put("Percentage", (int)((((double)(mAttemptedQuests.size())/(double)(mAttemptedQuests.size()+(mIncorrectQuests.size())+(mSkippedQuests.size())))*100)));
            // TimeTaken is the time given minus the remaining seconds, e.g. 60 given and 12 left gives 48.
            mainObj.put("TimeTaken", (totalTimeGiven - timeCount));

            userResObj.put("QuestionID","");
            userResObj.put("OptionID","");

            userResponseArr.put(userResObj);

            mainObj.put("objUserResponse", userResponseArr);
        } catch (JSONException e) {
            AppLog.errLog(TAG, "Exception------ : JSONException :[794] " + e.getMessage());
        }
        WSRequest.getInstance(getActivity()).setCancelable(false);
        WSRequest.getInstance(getActivity()).requestWithParam(2,
                WSConstant.URL_TYK_SUBMIT_QUESTIONS, 1, headerMap, mainObj.toString(),
                true, new IWSRequest(){
                    @Override
                    public void onSuccessResponse(String result) {
                        AppLog.log(TAG, "onSuccessResponse------ [886] " + result);
                    }

                    @Override
                    public void onFailureResponse(VolleyError error) {
                        AppLog.errLog(TAG, "Exception------ : VolleyError :[892] " + error);

                        if (error != null && error.getMessage() != null) {
                            if (error.getMessage().contains("Authorization has been denied for this request.")) {
                                AppLog.errLog(TAG, "Exception------ : VolleyError :[898] " + error.getMessage());
                                Utils.displayVerifyProfileDialog(getActivity(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {

                                        if (which == android.content.DialogInterface.BUTTON_NEUTRAL) {
                                            if (preferences.getPhoneNumber() != -1) {
                                                Utils.verifyAuthToken(getActivity(), getActivity().getClass());
                                                Utils.animRightToLeft(getActivity());
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * Asks the user before submitting. Yes records an analytics event and calls navigateFragment,
     * and No just closes the dialog. The dialog is kept in a field so that onPause and time-up can
     * close it.
     */
    private void confirmSubmission(final String message, final String title) {
        mBuilderConfirmSubmission = new AlertDialog.Builder(getActivity());
        String yes = getString(R.string.btn_yes);
        String no = getActivity().getResources().getString(R.string.btn_no);

        mBuilderConfirmSubmission.setMessage(message).setCancelable(false)
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                // Category and level IDs outside 1 to 3 leave QuizType or QuizLevel out of the
                // event map.
                switch (categoryID) {
                    case 1:
                        map.put("QuizType", "SpellBee");
                        break;
                    case 2:
                        map.put("QuizType", "Grammar");
                        break;
                    case 3:
                        map.put("QuizType", "Mixed Bag");
                        break;
                }
                switch (levelID) {
                    case 1:
                        map.put("QuizLevel", "Beginner");
                        break;
                    case 2:
                        map.put("QuizLevel", "Intermediate");
                        break;
                    case 3:
                        map.put("QuizLevel", "Advanced");
                        break;
                }
                map.put("CorrectCount", mAttemptedQuests.size());
                map.put("InCorrectCount", mIncorrectQuests.size());
                map.put("SkippedCount", mSkippedQuests.size());
                // Unlike the stored scores, this one stays a double and is not truncated: 2
                // correct out of 3 gives 66.66… rather than 66.
                map.put("Score", ((((double)(mAttemptedQuests.size())/(double)(mAttemptedQuests.size()+(mIncorrectQuests.size())+(mSkippedQuests.size())))*100)));
                // Time reports the full time limit, not the time taken.
                map.put("Time", totalTimeGiven);
                helper.createCustomEvent("Quizone", map, false);
                dialog.dismiss();
                navigateFragment();
            }
        }).setNegativeButton(no, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        mDialogConfirmSubmission = mBuilderConfirmSubmission.create();
        mDialogConfirmSubmission.setTitle(title);
        mDialogConfirmSubmission.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
        mDialogConfirmSubmission.show();
    }
}
