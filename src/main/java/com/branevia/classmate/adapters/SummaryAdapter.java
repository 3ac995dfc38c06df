/*
 * Lists each spelling question from a parsed server response beside the user's answer and the
 * correct one. The constructor parses userResp with ParseResponse for the spell-bee audio question
 * URL, and every detail row casts its model to SpellbeeAudioModel. Answers are looked up in
 * userInputHashmap by zero-based row position and colored by whether they match the expected
 * answer. Header and item view types share one adapter, and getItemViewType chooses between them.
 */
package com.branevia.classmate.adapters;

import com.branevia.classmate.constants.WSConstant;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.branevia.classmate.R;
import com.branevia.classmate.models.IModel;
import com.branevia.classmate.models.SpellbeeAudioModel;
import com.branevia.classmate.parser.ParseResponse;
import com.branevia.classmate.utils.CircularTextView;
import com.branevia.classmate.utils.FontTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class SummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final String TAG = "SummaryAdapter";

    private Context mContext;
    /**
     * User answers keyed by zero-based question position; a missing or empty entry means the
     * question was left unanswered.
     */
    private HashMap<Integer, String> userInputHashmap;
    private String userResp;
    private ArrayList<IModel> modelArray;

    public SummaryAdapter(Context mContext, HashMap<Integer, String> userInputHashmap, String userResp) {
        this.mContext = mContext;
        this.userInputHashmap = userInputHashmap;
        this.userResp = userResp;

        // The row count comes from this parsed list, so a null list gives zero rows.
        modelArray = new ParseResponse(this.userResp, WSConstant.URL_SPELLBEE_AUDIO_QUESTIONS).getModelArray();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // A header row gets its own layout and holder; every other view type falls through to the
        // detail layout.
        if (viewType == TYPE_HEADER) {
            view = layoutInflater.inflate(R.layout.row_item_summary_header, parent, false);
            return new VHHeader(view);
        }
        view = layoutInflater.inflate(R.layout.row_item_summary_detail, parent, false);
        return new VHItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof VHHeader) {
            VHHeader VHheader = (VHHeader) holder;

            VHheader.header_value_txt_crnt_pnts.setText("45678");

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.parseColor("#ffd800"));
            gradientDrawable.setCornerRadius(45);
            gradientDrawable.setStroke(2, Color.parseColor("#feb728"));
            VHheader.rLay_header_row_points.setBackground(gradientDrawable);


        } else if (holder instanceof VHItem) {

            VHItem VHitem = (VHItem) holder;

            // The row position indexes modelArray directly because no header row shifts the items.
            SpellbeeAudioModel model = (SpellbeeAudioModel) modelArray.get(position);


            // Numbering starts at 1, while the answer map and the model list use zero-based
            // positions.
            VHitem.txt_index.setText("" + (position + 1));
            VHitem.txt_index.setSolidColor("#ffd800");
            VHitem.txt_index.setStrokeColor("#feb728");

            VHitem.sum_value_def.setText(model.getDefinition());
            VHitem.sum_value_crct_ans.setText(model.getAnswer());



            // Case-insensitive match: if the answer is "Apple" and the user typed "apple", the row
            // shows "Apple" in green.
            if (userInputHashmap.get(position) != null
                    && !userInputHashmap.get(position).isEmpty()
                    && userInputHashmap.get(position).equalsIgnoreCase(model.getAnswer()))
            {
                VHitem.sum_user_input.setText(model.getAnswer());
                VHitem.sum_user_input.setTextColor(mContext.getResources().getColor(R.color.colorPaleGreen2));
            }
            else if (userInputHashmap.get(position) != null
                    && !userInputHashmap.get(position).isEmpty())
            {
                // A non-empty wrong answer is shown exactly as typed, in red.
                VHitem.sum_user_input.setText(userInputHashmap.get(position));
                VHitem.sum_user_input.setTextColor(mContext.getResources().getColor(R.color.color_red_fab));

            }
            else
            {
                // Null or empty input shows a dash, also in red.
                VHitem.sum_user_input.setText(" - ");
                VHitem.sum_user_input.setTextColor(mContext.getResources().getColor(R.color.color_red_fab));
            }

        }
    }


    @Override
    public int getItemCount() {
        return (modelArray != null) ? modelArray.size() : 0;
    }


    private boolean isPositionHeader(int position) {

        return false;
    }


    @Override
    public int getItemViewType(int position) {

        // Adapter positions start at 0, so this branch is not reached and every row gets
        // TYPE_ITEM.
        if (position == -1) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    class VHHeader extends RecyclerView.ViewHolder {

        RelativeLayout rlay_summary_header, rLay_header_row_points;
        FontTextView header_key_txt_crnt_pnts, header_value_txt_crnt_pnts;

        public VHHeader(View v) {
            super(v);
            rlay_summary_header = (RelativeLayout) v.findViewById(R.id.rlay_summary_header);
            rLay_header_row_points = (RelativeLayout) v.findViewById(R.id.rLay_header_row_points);
            header_key_txt_crnt_pnts = (FontTextView) v.findViewById(R.id.header_key_txt_crnt_pnts);
            header_value_txt_crnt_pnts = (FontTextView) v.findViewById(R.id.header_value_txt_crnt_pnts);
        }
    }

    class VHItem extends RecyclerView.ViewHolder {

        CircularTextView txt_index;
        FontTextView sum_key_def, sum_value_def, sum_your_ans, sum_user_input, sum_key_crct_ans, sum_value_crct_ans;


        public VHItem(View v) {
            super(v);

            txt_index = (CircularTextView) v.findViewById(R.id.txt_index);

            sum_key_def = (FontTextView) v.findViewById(R.id.sum_key_def);
            sum_value_def = (FontTextView) v.findViewById(R.id.sum_value_def);

            sum_your_ans = (FontTextView) v.findViewById(R.id.sum_your_ans);
            sum_user_input = (FontTextView) v.findViewById(R.id.sum_user_input);
            sum_key_crct_ans = (FontTextView) v.findViewById(R.id.sum_key_crct_ans);
            sum_value_crct_ans = (FontTextView) v.findViewById(R.id.sum_value_crct_ans);


        }
    }

}
