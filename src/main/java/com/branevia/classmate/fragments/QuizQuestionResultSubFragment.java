package com.branevia.classmate.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branevia.classmate.R;
import com.branevia.classmate.database.TableTYKQuestions;
import com.branevia.classmate.database.TableTYKQuestionsOptions;
import com.branevia.classmate.models.TYKQuestionsDataModel.OtpionsHolder;
import com.branevia.classmate.models.TYKQuestionsDataModel.QuestionsHolder;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This Fragment shows the quiz questions with their correct answers and, once provided,
 * the user's answers, in a single ListView.
 */
public class QuizQuestionResultSubFragment extends BaseFragment {

    private static final String TAG = QuizQuestionResultSubFragment.class.getSimpleName();

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * Filled from the TYKCategory and TYKLevel arguments in onCreate; they keep the default 0 when
     * the fragment has no arguments, and Bundle.getInt also returns 0 for a missing key.
     */
    private int levelID, categoryID;
    /**
     * Both table handles are created and opened in onCreateView and closed in onDetach, so they
     * only hold an open database while the fragment's view exists.
     */
    private TableTYKQuestions tykQuestions;
    private TableTYKQuestionsOptions options;
    /**
     * Copied from the argument bundle in onCreate; each is null when the matching key is absent.
     */
    private ArrayList<String> mCorrect, mIncorrect, mSkipped;
    /**
     * This list carries just parsed and selected questions
     */
    private ArrayList<QuestionsHolder> mParsedResponseList;
    /**
     * It's adapter for showing data into ListView
     */
    private DisplayQuestionAnsweresAdapter mListAdapter;

    /**
     * Fetched again each time the view is created.
     */
    private SharedPreferences mAppPreferences;

    public QuizQuestionResultSubFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this Fragment with all needed information as arguments.
     *
     * @param result list of questions to show
     * @param correct list of all questions, user responded properly
     * @param incorrect list of all questions, user responded incorrectly
     * @param skipped list of all skipped questions
     * @return The instance of current Fragment
     */
    public static QuizQuestionResultSubFragment newInstance(ArrayList<QuestionsHolder> result, ArrayList<String> correct,
                                                            ArrayList<String> incorrect, ArrayList<String> skipped,
                                                            int categoryId, int levelId) {
        // Every value goes into the argument bundle instead of fields, so the framework can
        // restore it when it recreates the fragment; the keys used here must match the ones read
        // in onCreate.
        QuizQuestionResultSubFragment fragment = new QuizQuestionResultSubFragment();
        Bundle args = new Bundle();
        // The question list is stored with putSerializable, so every QuestionsHolder in it must be
        // Serializable for the bundle to be saved.
        args.putSerializable("ParseResponseArrayList", result);
        args.putStringArrayList("Correct", correct);
        args.putStringArrayList("Incorrect", incorrect);
        args.putStringArrayList("Skipped", skipped);
        args.putInt("TYKCategory", categoryId);
        args.putInt("TYKLevel", levelId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are null when the fragment is built with the empty constructor rather than
        // newInstance; the fields then stay null or 0, the adapter reports zero rows and the empty
        // view appears.
        if (getArguments() != null) {
            // Unchecked cast: the bundle only knows a Serializable, and the type is trusted
            // because newInstance put an ArrayList of QuestionsHolder under this key.
            mParsedResponseList = (ArrayList<QuestionsHolder>) getArguments().getSerializable("ParseResponseArrayList");
            mCorrect = getArguments().getStringArrayList("Correct");
            mIncorrect = getArguments().getStringArrayList("Incorrect");
            mSkipped = getArguments().getStringArrayList("Skipped");
            categoryID = getArguments().getInt("TYKCategory");
            levelID = getArguments().getInt("TYKLevel");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_quiz_question_result_sub, container, false);
        ListView listView = (ListView) view.findViewById(R.id.quiz_result_listview);

        // Both database handles are opened here and closed in onDetach, so they stay open for the
        // whole time the view exists; handles left from a previous view are closed first.
        if (tykQuestions != null) {
            tykQuestions.closeDB();
        }
        if (options != null) {
            options.closeDB();
        }
        tykQuestions = new TableTYKQuestions();
        tykQuestions.openDB(getActivity());

        options = new TableTYKQuestionsOptions();
        options.openDB(getActivity());
        mAppPreferences = SharedPreferences.getInstance(getContext());

        // The adapter starts with only the question list and no user answers, so each row hides
        // the "You Answered" line until refreshData supplies the map.
        mListAdapter = new DisplayQuestionAnsweresAdapter(getActivity(),
                mParsedResponseList);
        listView.setAdapter(mListAdapter);

        FontTextView txtViewEmpty = (FontTextView) view.findViewById(R.id.quiz_view_empty);
        txtViewEmpty.setText(getActivity().getResources().getString(R.string.quiz_empty_results));
        // The ListView shows this text instead of rows whenever the adapter's getCount returns 0,
        // which happens for both a null and an empty question list.
        listView.setEmptyView(txtViewEmpty);

        return view;
    }

    /**
     * Forwards the Uri to the host activity only while it is attached, because mListener is null
     * before onAttach and after onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; otherwise attaching fails at once with a
        // RuntimeException instead of failing later on the first callback.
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
        // Dropping the reference keeps the fragment from calling into, or holding on to, an
        // activity it no longer belongs to.
        mListener = null;

        // Closes the two handles opened in onCreateView.
        tykQuestions.closeDB();
        options.closeDB();
    }

    /**
     * This private class is responsible for showing results into view.
     */
    private class DisplayQuestionAnsweresAdapter extends BaseAdapter {

        /**
         * The rows shown; refreshAdapter replaces this list, and getCount, getItem and getView all
         * read it.
         */
        private ArrayList<QuestionsHolder> mQuestsList;
        /**
         * Maps a question ID to the answer text the user gave; while null, no row shows a "You
         * Answered" line.
         */
        private HashMap<String, String> mIncorrectAnsweres;
        private ArrayList<QuestionsHolder> mParsedResponseList;

        private LayoutInflater mInflater;
        /**
         * Scratch reference overwritten in every getView call with the options of the row being
         * drawn.
         */
        private ArrayList<OtpionsHolder> mOptionsList;

        /**
         * Default constructor
         *
         * @param context is the calling Activity
         * @param data the list, which should be shown
         */
        public DisplayQuestionAnsweresAdapter(Context context,
                                              ArrayList<QuestionsHolder> data) {
            mQuestsList = data;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the empty view appears instead of a crash.
            return mQuestsList != null ? mQuestsList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mQuestsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, so they are not stable across a refresh that reorders
            // the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ViewHolder pattern: a row's child views are looked up once when it is inflated and
            // cached in its tag, so recycled rows skip findViewById.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.quiz_result_list_row, null);
                holder = new ViewHolder();
                holder.txtQuestion = (TextView) convertView
                        .findViewById(R.id.txt_question);
                holder.txtAnswer = (TextView) convertView
                        .findViewById(R.id.txt_answer);
                holder.txtYouAnswered = (TextView) convertView
                        .findViewById(R.id.txt_you_answered);
                holder.txtUsage = (TextView) convertView.findViewById(R.id.txt_usage);
                holder.txtOrigin = (TextView) convertView.findViewById(R.id.txt_origin);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The title is concatenated into HTML, so any markup inside it is rendered rather than
            // shown as text.
            holder.txtQuestion.setText(Html.fromHtml("<b>Q: </b>" +
                    mQuestsList.get(position).getQuestionTitle()));

            mOptionsList = mQuestsList.get(position).getOtpions();
            // the last option flagged as correct is shown as the answer
            String correctedAns = "";
            // For options (false, true, true) with titles X, Y, Z the loop ends with Z; if no
            // option is marked correct the string stays empty and the row shows only "A: ".
            for (OtpionsHolder optionHolder : mOptionsList) {
                if (optionHolder.isCorrect())
                    correctedAns = optionHolder.getOptionTitle();
            }
            holder.txtAnswer.setText(Html.fromHtml("<b>A: " + correctedAns + "</b>"));

            // When an answer map exists, the row's question ID is used as the key to find the text
            // the user chose.
            if (mIncorrectAnsweres != null) {
                holder.txtYouAnswered.setText(Html.fromHtml("<b>You Answered: </b>" +
                        mIncorrectAnsweres.get(mQuestsList.get(position).getID())));
                holder.txtYouAnswered.setVisibility(View.VISIBLE);
                // Every branch sets visibility explicitly because convertView may be a recycled
                // row still showing the previous question's usage or origin; without the GONE
                // branches stale text would remain visible.
                if (mQuestsList.get(position).getUsage() != null) {
                    holder.txtUsage.setText(Html.fromHtml("<b>" +
                            getString(R.string.quiz_txt_usage) + ": </b>" + mQuestsList
                            .get(position).getUsage()));
                    holder.txtUsage.setVisibility(View.VISIBLE);
                } else holder.txtUsage.setVisibility(View.GONE);
                if (mQuestsList.get(position).getOrigin() != null) {
                    holder.txtOrigin.setText(Html.fromHtml("<b>" +
                            getString(R.string.quiz_txt_origin) + ": </b>" + mQuestsList
                            .get(position).getOrigin()));
                    holder.txtOrigin.setVisibility(View.VISIBLE);
                } else holder.txtOrigin.setVisibility(View.GONE);
            } else {
                // Without an answer map the "You Answered" line is hidden, which also resets a
                // recycled row that showed it before.
                holder.txtYouAnswered.setVisibility(View.GONE);
                if (mQuestsList.get(position).getUsage() != null) {
                    holder.txtUsage.setText(Html.fromHtml("<b>" +
                            getString(R.string.quiz_txt_usage) + ": </b>" + mQuestsList
                            .get(position).getUsage()));
                    holder.txtUsage.setVisibility(View.VISIBLE);
                } else holder.txtUsage.setVisibility(View.GONE);
                if (mQuestsList.get(position).getOrigin() != null) {
                    holder.txtOrigin.setText(Html.fromHtml("<b>" +
                            getString(R.string.quiz_txt_origin) + ": </b>" + mQuestsList
                            .get(position).getOrigin()));
                    holder.txtOrigin.setVisibility(View.VISIBLE);
                } else holder.txtOrigin.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Swaps all three references at once and calls notifyDataSetChanged, so the ListView asks
         * again for getCount and redraws visible rows through getView with the new lists and
         * answer map.
         */
        public void refreshAdapter(ArrayList<QuestionsHolder> questsList, HashMap<String,
                String> incorrects, ArrayList<QuestionsHolder> responseList) {
            mQuestsList = questsList;
            mIncorrectAnsweres = incorrects;
            mParsedResponseList = responseList;
            notifyDataSetChanged();
        }

        /**
         * Holds the views of a single result row
         */
        class ViewHolder {
            TextView txtQuestion;
            TextView txtAnswer;
            TextView txtYouAnswered, txtUsage, txtOrigin;
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Invoked only through onButtonPressed, with whatever Uri that method receives.
         */
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Must be called after onCreateView, because the adapter it delegates to is created there.
     */
    public void refreshData(ArrayList<QuestionsHolder> questsList, HashMap<String,
            String> incorrects, ArrayList<QuestionsHolder> responseList) {
        mListAdapter.refreshAdapter(questsList, incorrects, responseList);
    }
}
