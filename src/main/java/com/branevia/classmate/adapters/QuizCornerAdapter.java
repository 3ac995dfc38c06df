/*
 * Shows a quiz as swipeable pages, one per question, with each page listing that question's
 * options in a nested RecyclerView. instantiateItem inflates a page, renders the question title as
 * HTML, and gives the page its own option adapter. That option adapter reads and writes state kept
 * on this outer adapter. mSelectedOptions remembers the chosen option per question, and
 * mAnsweredQuestions marks questions answered at least once. Because that state lives outside the
 * pages, a page that the pager destroys and later recreates shows its earlier choice again.
 * Tapping an option updates this state and reports to AnsweredListener through onClicked (first
 * answer only), onNavigation and onValidate, in that order.
 */
package com.branevia.classmate.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.branevia.classmate.R;
import com.branevia.classmate.models.TYKQuestionsDataModel.OtpionsHolder;
import com.branevia.classmate.models.TYKQuestionsDataModel.QuestionsHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class QuizCornerAdapter extends PagerAdapter {

    private static final String TAG = "QuizCornerAdapter";
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<QuestionsHolder> mQuestList;
    private ArrayList<OtpionsHolder> mOptionsList;
    private Button mBtnAnswere1, mBtnAnswere2, mBtnAnswere3, mBtnAnswere4;
    private TextView mRenderQuestion;
    /**
     * Page holders keyed by page position; instantiating the same position again replaces its
     * entry.
     */
    private HashMap<Integer, QuizHolder> mHolder;
    private View mCurrentView;
    /**
     * Always refers to the option adapter of the page instantiated most recently, which need not
     * be the page on screen.
     */
    private QuizDynamicAnsweresAdapter mDynAnsAdapter;
    /**
     * Question positions answered at least once. It is set only after the listener calls in a
     * click, so onClicked sees the question as unanswered only on its first click.
     */
    private SparseBooleanArray mAnsweredQuestions;
    /**
     * Maps question position to chosen option index; -1 is used as the default when a question has
     * no choice yet.
     */
    private SparseIntArray mSelectedOptions;
    private AnsweredListener mListener;
    /**
     * Number of distinct questions answered so far, incremented just before being passed to
     * onClicked.
     */
    private int mCount = 0;

    public QuizCornerAdapter(Context context, ArrayList<QuestionsHolder> questList, AnsweredListener listener) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mQuestList = questList;
        mHolder = new HashMap<>();
        mAnsweredQuestions = new SparseBooleanArray();
        mSelectedOptions = new SparseIntArray();
        mListener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Each page is built fresh here, and its option list is restored from mSelectedOptions
        // rather than kept in the view.
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.row_quiz_dynamic_item, container, false);
        // init all widgets
        QuizHolder quizHolder = new QuizHolder(itemView);

        itemView.setTag(quizHolder);
        mHolder.put(position, quizHolder);

        // init all widgets

        initDynamicAnsView(quizHolder, position);

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is detached; the answered and selected state for this position stays in
        // the outer maps.
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Records whichever page the pager currently treats as primary, normally the one on
        // screen.
        mCurrentView = (View) object;
    }

    @Override
    public int getCount() {
        return mQuestList != null ? mQuestList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }

    /**
     * Returns the live array rather than a copy, so callers see later answers as they are
     * recorded.
     */
    public SparseBooleanArray getSelectedItems() {
        return mAnsweredQuestions;
    }

    private void initDynamicAnsView(QuizHolder holder, int position) {
        // The question title is parsed as HTML, so tags in it render as formatting rather than as
        // literal text.
        holder.mRenderQuestion.setText(Html.fromHtml(mQuestList.get(position).getQuestionTitle()));
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        holder.mRecyclerDynamicAns.setLayoutManager(mLayoutManager);
        mDynAnsAdapter = new QuizDynamicAnsweresAdapter(mQuestList, position);
        holder.mRecyclerDynamicAns.setAdapter(mDynAnsAdapter);
    }

    private class QuizDynamicAnsweresAdapter extends RecyclerView.Adapter<QuizDynamicAnsweresAdapter.DynamicAnsweresHolder> {

        private ArrayList<QuestionsHolder> mQuestList;
        private int questionPosition = 0;
        private int selectedPosition = -1;

        public QuizDynamicAnsweresAdapter(ArrayList<QuestionsHolder> questList, int position) {
            mQuestList = questList;
            questionPosition = position;
            // Restores the option chosen earlier for this question. For example, if
            // mSelectedOptions holds {2:1}, page 2 starts with option 1 highlighted, and an
            // unanswered page starts at -1 with nothing highlighted.
            selectedPosition = mSelectedOptions.get(position, -1);
        }

        @Override
        public DynamicAnsweresHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_quiz_recycler_dynamic_ans_item, parent, false);
            return new DynamicAnsweresHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final DynamicAnsweresHolder holder, final int position) {
            holder.dynRenderAnswere.setText(mQuestList.get(questionPosition).getOtpions().get(position).getOptionTitle());
            // The listener captures this bind's option position and the adapter's question
            // position.
            holder.imgAnsRenderBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Recording the choice both locally and in mSelectedOptions keeps the
                    // highlight when the page is rebuilt. The immediate image change shows the tap
                    // before the full rebind runs.
                    selectedPosition = position;
                    mSelectedOptions.put(questionPosition, position);
                    notifyDataSetChanged();
                    holder.imgAnsRenderBg.setImageResource(R.drawable.quizone_pass);

                    // onClicked fires only on the first answer to a question. On question 0,
                    // mCount goes from 0 to 1 and onClicked receives 1; changing the option
                    // afterwards skips it, while onNavigation and onValidate fire on every tap.
                    if (!mAnsweredQuestions.get(questionPosition, false))
                        mListener.onClicked(mQuestList.get(questionPosition).getID(), ++mCount);
                    mListener.onNavigation(questionPosition);
                    // Reports the question ID, whether the tapped option is correct, and the
                    // tapped option's own title.
                    mListener.onValidate(mQuestList.get(questionPosition).getID(), mQuestList.get(questionPosition).getOtpions().get(position).isCorrect(),
                            mQuestList.get(questionPosition).getOtpions().get(position).getOptionTitle());
                    mAnsweredQuestions.put(questionPosition, true);
                }
            });

            // Both branches set an image, so a recycled row never keeps the highlight of the
            // option it showed before.
            if (position == selectedPosition) {
                holder.imgAnsRenderBg.setImageResource(R.drawable.quizone_pass);
            } else {
                holder.imgAnsRenderBg.setImageResource(R.drawable.quizone_unpass);
            }
        }

        @Override
        public int getItemCount() {
            // A question with a null option list shows no options instead of throwing.
            return mQuestList.get(questionPosition).getOtpions() != null ? mQuestList.get(questionPosition).getOtpions().size() : 0;
        }

        public class DynamicAnsweresHolder extends RecyclerView.ViewHolder {
            public TextView dynRenderAnswere;
            public ImageView imgAnsRenderBg;

            public DynamicAnsweresHolder(View view) {
                super(view);
                imgAnsRenderBg = (ImageView) view.findViewById(R.id.tyk_dyn_img_bg_render);
                dynRenderAnswere = (TextView) view.findViewById(R.id.tyk_dyn_answere);
            }
        }
    }

    private class QuizHolder {
        private final TextView mRenderQuestion;
        public final ScrollView mLinHolder;
        public RecyclerView mRecyclerDynamicAns;

        public QuizHolder(View view) {
            mRenderQuestion = (TextView) view.findViewById(R.id.quiz_question);
            mLinHolder = (ScrollView) view.findViewById(R.id.row_quiz_root);
            mRecyclerDynamicAns = (RecyclerView) view.findViewById(R.id.tyk_row_recycler_view);
        }

    }


    public interface AnsweredListener {
        void onClicked(String questID, int count);

        void onValidate(String answerID, boolean selected, String questionTitle);

        void onNavigation(int pageType);
    }
}
