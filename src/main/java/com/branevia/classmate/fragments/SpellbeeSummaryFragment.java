/*
 * Shows the result of a spelling round. onCreate reads the ranking model, total score, question
 * string and the map of typed answers from the arguments. onCreateView draws the score in a
 * rounded badge and passes the map and question string to SummaryAdapter for the word list. The
 * leaderboard button appears only when a ranking model was passed. Pressing it hands the model and
 * score to LeaderBoardFragment, which replaces this screen in spb_audio_flayout.
 */
package com.branevia.classmate.fragments;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.branevia.classmate.R;
import com.branevia.classmate.adapters.SummaryAdapter;
import com.branevia.classmate.models.LeaderBoardModel;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.SimpleDividerItemDecoration;

import java.util.HashMap;

/**
 * Summary after a Spelling Challenge round: the score, then each word with its definition, the
 * right spelling and what the user typed. The leaderboard button goes on to LeaderBoardFragment.
 */
public class SpellbeeSummaryFragment extends Fragment implements View.OnClickListener {

    private LeaderBoardModel leaderBoardModel;
    private long totalScore;
    private String audioQuestions;
    /**
     * Typed answers keyed by Integer. SummaryAdapter reads it together with audioQuestions.
     */
    private HashMap<Integer, String> userInputHashmap;

    public SpellbeeSummaryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            leaderBoardModel = (LeaderBoardModel) getArguments().getSerializable("SaveUserResponse");
            totalScore = getArguments().getLong("TotalScore");
            audioQuestions = getArguments().getString("AudioQuestionsList");
            // The argument key is HashMap's simple class name, "HashMap", so the sender must use
            // the same key.
            userInputHashmap = (HashMap<Integer, String>) getArguments().getSerializable(HashMap.class.getSimpleName());
        }
        // A missing map becomes an empty one, so SummaryAdapter never receives null.
        if (userInputHashmap == null) {
            userInputHashmap = new HashMap<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_spellbee_summary, container, false);

        FontTextView scoreValue = (FontTextView) view.findViewById(R.id.header_value_txt_crnt_pnts);
        // Concatenating with "" turns the long score into text for setText.
        scoreValue.setText(totalScore + "");
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#ffd800"));
        // The badge gets a 45-pixel corner radius, yellow fill and a 2-pixel orange border, built
        // in code rather than from a drawable resource.
        drawable.setCornerRadius(45);
        drawable.setStroke(2, Color.parseColor("#feb728"));
        RelativeLayout scoreLayout = (RelativeLayout) view.findViewById(R.id.rLay_header_row_points);
        scoreLayout.setBackground(drawable);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.summary_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        recyclerView.setAdapter(new SummaryAdapter(getContext(), userInputHashmap, audioQuestions));

        Button btnLeaderBoard = (Button) view.findViewById(R.id.btn_summary_leaderboard);
        btnLeaderBoard.setOnClickListener(this);
        // The leaderboard needs the server's ranking.
        btnLeaderBoard.setVisibility(leaderBoardModel != null ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_summary_leaderboard) {
            Fragment fragment = new LeaderBoardFragment();
            Bundle bundle = new Bundle();
            // The model and score go under the same keys this fragment reads, "SaveUserResponse"
            // and "TotalScore".
            bundle.putSerializable("SaveUserResponse", leaderBoardModel);
            bundle.putLong("TotalScore", totalScore);
            fragment.setArguments(bundle);
            // Replacing the summary and adding it to the back stack under the class name lets Back
            // return to this summary.
            getFragmentManager().beginTransaction()
                    .replace(R.id.spb_audio_flayout, fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commit();
        }
    }
}
