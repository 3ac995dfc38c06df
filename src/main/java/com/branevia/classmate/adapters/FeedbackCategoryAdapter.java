/*
 * Fills a spinner with the category names of a FeedbackCategoryDataModel list, reusing each row's
 * TextView through a holder kept in the view's tag.
 */
package com.branevia.classmate.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branevia.classmate.R;
import com.branevia.classmate.models.FeedbackCategoryDataModel;

import java.util.ArrayList;

/**
 * Binds the feedback category list on a spinner
 */
public class FeedbackCategoryAdapter extends BaseAdapter {

    private ArrayList<FeedbackCategoryDataModel> mListCategory;
    private Context mContext;

    public FeedbackCategoryAdapter(Context context, ArrayList<FeedbackCategoryDataModel> list){
        mContext    = context;
        mListCategory   = list;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null.
        return mListCategory.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position and 0 as the id, so the chosen category has to be looked
        // up by position in the list passed to the constructor.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {

        FeedbackCategoryVH holderView;
        if (view == null){
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            view = layoutInflater.inflate(R.layout.spinner_item_remider, viewGroup, false);
            holderView = new FeedbackCategoryVH();
            holderView.spinnerText =  (TextView) view.findViewById(R.id.tv_spinner_reminder_cat);
            view.setTag(holderView);
        } else {
            holderView = (FeedbackCategoryVH) view.getTag();
        }

        holderView.spinnerText.setText(mListCategory.get(pos).getCategoryName());
        // Every row gets the same text color, set again on each bind.
        holderView.spinnerText.setTextColor(mContext.getResources().getColor(R.color.color_control_activated_text_input_layout));
        return view;
    }

    private class FeedbackCategoryVH {
        TextView spinnerText;
    }
}
