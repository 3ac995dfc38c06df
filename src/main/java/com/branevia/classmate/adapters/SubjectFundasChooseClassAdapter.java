/*
 * Shows a selectable list of classes and marks a row as chosen when its HTML URL equals
 * SubjectFundasChooseClassActivity.mSelectedURL, ignoring case. No clicks are handled here. The
 * checked icon, the unchecked icon and the whole row all pass clicks to the hosting context's
 * listener, each tagged with the row position. That listener reads the tag to find the class and
 * must refresh the adapter after changing the selected URL.
 */
package com.branevia.classmate.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevia.classmate.R;
import com.branevia.classmate.activities.SubjectFundasChooseClassActivity;
import com.branevia.classmate.models.ClassesDataModel;

import java.util.ArrayList;

public class SubjectFundasChooseClassAdapter extends RecyclerView.Adapter<SubjectFundasChooseClassAdapter.ViewHolder> {
    private final String TAG = SubjectFundasChooseClassAdapter.class.getSimpleName();

    private final ArrayList<ClassesDataModel.TableClassesDataModel> mDataList;
    private final Context mContext;
    private final View.OnClickListener mListner;

    public SubjectFundasChooseClassAdapter(Context context, ArrayList<ClassesDataModel.TableClassesDataModel> dataList) {
        this.mContext=context;
        this.mDataList = dataList;
        // The context must implement View.OnClickListener; any other context makes this cast throw
        // ClassCastException when the adapter is built.
        this.mListner = (View.OnClickListener) mContext;
    }

    @Override
    public SubjectFundasChooseClassAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_subject_fundas_choose_class_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SubjectFundasChooseClassAdapter.ViewHolder holder, int position) {
        holder.textClassName.setText(mDataList.get(position).getName());

        // A null selected URL or a row without a URL counts as not chosen, so no row is checked
        // before a selection exists.
        if (SubjectFundasChooseClassActivity.mSelectedURL != null && mDataList.get(position).getHtmlUrl() != null && mDataList.get(position).getHtmlUrl().equalsIgnoreCase(SubjectFundasChooseClassActivity.mSelectedURL)) {
            holder.imgview_checked.setVisibility(View.VISIBLE);
            holder.imgview_unchecked.setVisibility(View.GONE);
            holder.textClassName.setTextColor(mContext.getResources().getColor(R.color.colorSubjectFundasClassChoosed));
        } else {
            holder.imgview_checked.setVisibility(View.GONE);
            holder.textClassName.setTextColor(mContext.getResources().getColor(R.color.colorSubjectFundasClassUnChoose));
            holder.imgview_unchecked.setVisibility(View.VISIBLE);
        }

        // Tags are reset on every bind because a recycled holder would otherwise report the
        // position of the row it showed before.
        holder.imgview_checked.setTag(position);
        holder.imgview_checked.setOnClickListener(mListner);
        holder.imgview_unchecked.setTag(position);
        holder.imgview_unchecked.setOnClickListener(mListner);
        holder.rel_holder.setTag(position);
        holder.rel_holder.setOnClickListener(mListner);


    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does not search the view
     * hierarchy again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView textClassName;
        private final ImageView imgview_checked;
        private final ImageView imgview_unchecked;
        private final RelativeLayout rel_holder;

        public ViewHolder(View view) {
            super(view);
            textClassName = (TextView) view.findViewById(R.id.textview_classname);
            imgview_checked = (ImageView) view.findViewById(R.id.imgview_checked);
            imgview_unchecked = (ImageView) view.findViewById(R.id.imgview_unchecked);
            rel_holder = (RelativeLayout) view.findViewById(R.id.rel_holder);
        }
    }

}
