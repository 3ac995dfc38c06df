/*
 * Lets the user pick a quiz category and level and starts a quiz of fetched questions, falling
 * back to stored ones. onCreateView wires two radio groups, preselecting spell bee and beginner.
 * Start turns the checked buttons into ids and calls fetchQuestions. On success, fetchQuestions
 * stores the questions through saveQuestions and then opens the quiz. A denied authorization shows
 * the verify-profile dialog. Any other failure reloads the questions through loadSavedQuestions
 * and opens the quiz only if some were found. mPreferences is assigned in onCreateView, and every
 * later step reads it.
 */
package com.branevia.classmate.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.branevia.classmate.R;
import com.branevia.classmate.constants.WSConstant;
import com.branevia.classmate.database.TableTYKQuestions;
import com.branevia.classmate.database.TableTYKQuestionsOptions;
import com.branevia.classmate.models.TYKQuestionsDataModel;
import com.branevia.classmate.parser.ParseResponse;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.Utils;
import com.branevia.classmate.utils.ws_manager.IWSRequest;
import com.branevia.classmate.utils.ws_manager.WSRequest;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Home of the quiz corner. The user picks a category and a level; the questions are fetched,
 * kept in the TYK tables for offline use, and the quiz opens. "My performance" opens the graphs.
 */
public class QuizHomeFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "QuizHomeFragment";

    // Category and level ids as the quiz, its tables and the performance graphs use them.
    private static final int CATEGORY_SPELL_BEE = 1;
    private static final int CATEGORY_GRAMMAR = 2;
    private static final int CATEGORY_MIXED_BAG = 3;
    private static final int LEVEL_BEGINNER = 1;
    private static final int LEVEL_INTERMEDIATE = 2;
    private static final int LEVEL_ADVANCED = 3;
    /**
     * Time given for each question; the test time is this times the number of questions.
     */
    private static final int SECONDS_PER_QUESTION = 30;

    /**
     * Set in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Assigned in onCreateView. onActivityCreated, fetchQuestions and both storage helpers read
     * it, so they rely on the view having been created first.
     */
    private SharedPreferences mPreferences;
    /**
     * Read only when Start is pressed, so the request uses whatever is checked at that moment.
     */
    private RadioGroup mCategoryGroup;
    private RadioGroup mLevelGroup;

    public QuizHomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_quiz_home, container, false);
        mPreferences = SharedPreferences.getInstance(getContext());

        mCategoryGroup = (RadioGroup) rootView.findViewById(R.id.rg_quiz_category);
        mLevelGroup = (RadioGroup) rootView.findViewById(R.id.rg_quiz_level);
        // -1 means no button is checked. A check already set by the layout is kept; otherwise
        // spell bee and beginner become the defaults.
        if (mCategoryGroup.getCheckedRadioButtonId() == -1) {
            mCategoryGroup.check(R.id.rb_quiz_cat_spell_bee);
        }
        if (mLevelGroup.getCheckedRadioButtonId() == -1) {
            mLevelGroup.check(R.id.rb_quiz_level_beginner);
        }

        Button btnStart = (Button) rootView.findViewById(R.id.btn_quiz_start);
        Button btnPerformance = (Button) rootView.findViewById(R.id.btn_quiz_my_performance);
        btnStart.setOnClickListener(this);
        btnPerformance.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The overlay appears only on the first visit.
        if (mPreferences.getKeyFirstvisitQuizZoneStatus()) {
            Utils.showHelpBannerOverLay(getActivity(), R.drawable.overlay_quiz_zone);
            // Clearing the stored flag right after showing the overlay keeps it from appearing on
            // later visits.
            mPreferences.setKeyFirstvisitQuizZoneStatus(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_quiz_start:
                fetchQuestions(getSelectedCategory(), getSelectedLevel());
                break;
            case R.id.btn_quiz_my_performance:
                // Opens the performance graphs in the same container the quiz itself uses.
                Utils.addFragmentToNextPage(getActivity().getSupportFragmentManager(), R.id.container_quiz,
                        new QuizMyPerformanceFragment(), true);
                break;
        }
    }

    /**
     * Maps the checked radio id to a category id, for example the grammar button to 2. Any
     * unmatched id, including -1, falls back to spell bee (1).
     */
    private int getSelectedCategory() {
        switch (mCategoryGroup.getCheckedRadioButtonId()) {
            case R.id.rb_quiz_cat_grammar:
                return CATEGORY_GRAMMAR;
            case R.id.rb_quiz_cat_mixed_bag:
                return CATEGORY_MIXED_BAG;
            default:
                return CATEGORY_SPELL_BEE;
        }
    }

    /**
     * Same mapping for levels, for example the advanced button to 3. Unmatched ids give beginner
     * (1).
     */
    private int getSelectedLevel() {
        switch (mLevelGroup.getCheckedRadioButtonId()) {
            case R.id.rb_quiz_level_intermediate:
                return LEVEL_INTERMEDIATE;
            case R.id.rb_quiz_level_advanced:
                return LEVEL_ADVANCED;
            default:
                return LEVEL_BEGINNER;
        }
    }

    /**
     * GET TYK/Questions/{ProfileID}/{CategoryID}/{LevelID}. On a failure other than a denied
     * authorization, the questions saved by the last fetch are used if there are any.
     */
    private void fetchQuestions(final int categoryId, final int levelId) {
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("Accept", "application/json");
        headerMap.put("Content-Type", "application/json");
        // The access token stored in preferences is sent as-is as the Authorization value.
        headerMap.put("Authorization", mPreferences.getAccessToken());
        // Path segments are profile, category and level in that order. For example, grammar at
        // advanced level appends the profile id + "/2/3".
        String url = WSConstant.URL_TYK_QUESTIONS + mPreferences.getProfileId() + "/" + categoryId + "/" + levelId;

        WSRequest.getInstance(getActivity()).setCancelable(false);
        // categoryId and levelId are final so both callbacks can capture them and use the same
        // selection for saving, loading and opening.
        WSRequest.getInstance(getActivity()).requestWithParam(1, url, Request.Method.GET, headerMap, null, true,
                new IWSRequest() {
                    @Override
                    public void onSuccessResponse(String result) {
                        AppLog.log(TAG, "onSuccessResponse------ : " + result);
                        // The response can arrive after the fragment has left its activity.
                        // getString, getActivity and the fragment manager need it attached, so the
                        // callback stops here.
                        if (!isAdded()) {
                            return;
                        }
                        ParseResponse parseResponse = new ParseResponse(result, WSConstant.URL_TYK_PARSE_QUESTIONS);
                        TYKQuestionsDataModel model = (TYKQuestionsDataModel) parseResponse.getModel();
                        // Both a null model and a null list count as no questions, as does an
                        // empty list, and each shows a toast instead of opening the quiz.
                        ArrayList<TYKQuestionsDataModel.QuestionsHolder> questions =
                                (model != null) ? model.getQuestions() : null;
                        if (questions != null && !questions.isEmpty()) {
                            // Saved before opening, so a later failed fetch for the same category
                            // and level can fall back to these questions.
                            saveQuestions(categoryId, levelId, questions);
                            openQuiz(categoryId, levelId, questions);
                        } else {
                            Toast.makeText(getString(R.string.quiz_no_questions), false);
                        }
                    }

                    @Override
                    public void onFailureResponse(VolleyError error) {
                        AppLog.errLog(TAG, "Exception------ : VolleyError : " + error);
                        if (!isAdded()) {
                            return;
                        }
                        // Denial is recognised only by the server's message text. Any other
                        // wording goes on to the stored-questions path below.
                        if (error != null && error.getMessage() != null
                                && error.getMessage().contains("Authorization has been denied for this request.")) {
                            Utils.displayVerifyProfileDialog(getActivity(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    // Only the neutral button starts re-verification; other
                                    // buttons do nothing in this listener.
                                    if (which == DialogInterface.BUTTON_NEUTRAL) {
                                        // -1 stands for no stored phone number, and without one
                                        // re-verification is not started.
                                        if (mPreferences.getPhoneNumber() != -1) {
                                            Utils.verifyAuthToken(getActivity(), getActivity().getClass());
                                            Utils.animRightToLeft(getActivity());
                                        }
                                    }
                                }
                            });
                            // Returning here keeps stored questions from opening behind the verify
                            // dialog.
                            return;
                        }
                        ArrayList<TYKQuestionsDataModel.QuestionsHolder> cached = loadSavedQuestions(categoryId, levelId);
                        // With nothing stored, the failure ends with only the log entry.
                        if (!cached.isEmpty()) {
                            openQuiz(categoryId, levelId, cached);
                        }
                    }
                });
    }

    /**
     * Replaces the saved questions of this profile, category and level with the fetched ones.
     */
    private void saveQuestions(int categoryId, int levelId, ArrayList<TYKQuestionsDataModel.QuestionsHolder> questions) {
        // The profile id read here keys every stored question row, matching what
        // loadSavedQuestions queries.
        String profileId = mPreferences.getProfileId();
        TableTYKQuestions tykQuestions = new TableTYKQuestions();
        tykQuestions.openDB(getActivity());
        TableTYKQuestionsOptions options = new TableTYKQuestionsOptions();
        options.openDB(getActivity());

        // Deleting by profile, category and level first keeps a repeated fetch of the same set
        // from duplicating rows.
        tykQuestions.deleteRecord(profileId, categoryId, levelId);
        tykQuestions.insertValue(profileId, questions);
        for (TYKQuestionsDataModel.QuestionsHolder question : questions) {
            ArrayList<TYKQuestionsDataModel.OtpionsHolder> optionList = question.getOtpions();
            // A question without an option list is still stored, but it gets no option rows.
            if (optionList == null) {
                continue;
            }
            for (TYKQuestionsDataModel.OtpionsHolder option : optionList) {
                // Options that arrive without a question id take their parent's id, because option
                // rows are deleted and read back by question id.
                if (option.getQuestionID() == null) {
                    option.setQuestionID(question.getID());
                }
            }
            // Options are keyed by question only, so the old ones of this question go first.
            options.deleteRecord(question.getID());
            options.insertValue(optionList);
        }
        // Both tables are opened at the start and closed at the end of each helper, so no
        // connection is held between calls.
        tykQuestions.closeDB();
        options.closeDB();
    }

    /**
     * Rebuilds the question list from both tables. It loads the questions for this profile,
     * category and level, then fills each with the options stored under its id. The caller treats
     * an empty result as nothing to show.
     */
    private ArrayList<TYKQuestionsDataModel.QuestionsHolder> loadSavedQuestions(int categoryId, int levelId) {
        TableTYKQuestions tykQuestions = new TableTYKQuestions();
        tykQuestions.openDB(getActivity());
        TableTYKQuestionsOptions options = new TableTYKQuestionsOptions();
        options.openDB(getActivity());

        ArrayList<TYKQuestionsDataModel.QuestionsHolder> questions =
                tykQuestions.getAllQuestions(mPreferences.getProfileId(), categoryId, levelId);
        for (TYKQuestionsDataModel.QuestionsHolder question : questions) {
            question.setOtpions(options.getAllOptions(question.getID()));
        }
        tykQuestions.closeDB();
        options.closeDB();
        return questions;
    }

    /**
     * Opens the quiz with the arguments QuizQuestionariesFragment reads.
     */
    private void openQuiz(int categoryId, int levelId, ArrayList<TYKQuestionsDataModel.QuestionsHolder> questions) {
        // Skips when detached, or after the state has been saved, when fragment transactions can
        // no longer be committed normally. A late response then opens nothing.
        if (!isAdded() || isStateSaved()) {
            return;
        }
        QuizQuestionariesFragment fragment = QuizQuestionariesFragment.newInstance(categoryId, levelId,
                questions.size() * SECONDS_PER_QUESTION, questions);
        Utils.addFragmentToNextPage(getActivity().getSupportFragmentManager(), R.id.container_quiz, fragment, true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the interface, and any other host fails at attach time
        // with a RuntimeException.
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
        // Released so the fragment keeps no reference to the activity after detaching.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
