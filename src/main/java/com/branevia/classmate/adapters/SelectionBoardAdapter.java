/*
 * Lists an array of strings, marking the entry that matches selectedClass, ignoring case, with the
 * checked image and the chosen text colour, and every other entry with the unchecked image. A tap
 * on a row's holder reports that row's current adapter position to the
 * SelectionBoardAdapterListener given to the constructor. Matching and click wiring both happen in
 * onBindViewHolder.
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

public class SelectionBoardAdapter extends RecyclerView.Adapter<SelectionBoardAdapter.ViewHolder> {

    // -------------------  Fields -------------------
    private final Context mContext;
    private final String[] mDataList;
    private SelectionBoardAdapter.SelectionBoardAdapterListener clickCallback;
    /**
     * Compared with each entry using equalsIgnoreCase, so "cbse" marks an entry "CBSE" as
     * selected; a null value marks nothing.
     */
    private String selectedClass;

    // -------------------  Interface -------------------
    public interface SelectionBoardAdapterListener {
        void onBoardSingleSelection(int position);

        void onBoardLongSelection(int position);
    }

    // -------------------  Constructor -------------------
    public SelectionBoardAdapter(Context context, String[] mDataList, SelectionBoardAdapterListener callback, String selectedClass) {
        this.mContext = context;
        this.mDataList = mDataList;
        this.clickCallback = callback;
        this.selectedClass = selectedClass;
    }

    @Override
    public SelectionBoardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate
                (R.layout.activity_subject_fundas_choose_class_row, parent, false);
        return new SelectionBoardAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SelectionBoardAdapter.ViewHolder holder, int position) {
        holder.textClassName.setText(mDataList[position]);
        // A null entry skips the comparison and falls to the unchecked branch. Both branches set
        // both images and the text colour, because a recycled holder may still show the other
        // state.
        if (mDataList[position] != null &&
                mDataList[position].equalsIgnoreCase(selectedClass)) {
            holder.imgview_checked.setVisibility(View.VISIBLE);
            holder.imgview_checked.setImageResource(R.drawable.timetable_board_name);
            holder.imgview_unchecked.setVisibility(View.GONE);
            holder.textClassName.setTextColor(mContext.getResources().getColor(R.color.colorSubjectFundasClassChoosed));
        } else {
            holder.imgview_checked.setVisibility(View.GONE);
            holder.textClassName.setTextColor(mContext.getResources().getColor(R.color.colorSubjectFundasClassUnChoose));
            holder.imgview_unchecked.setVisibility(View.VISIBLE);
        }

        // The position is read with getAdapterPosition at tap time rather than taken from the
        // bound position, so a row that has moved since binding reports its current index. It can
        // be RecyclerView.NO_POSITION while the row is being removed.
        holder.rel_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickCallback.onBoardSingleSelection(holder.getAdapterPosition());

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null array counts as an empty list.
        return mDataList != null ? mDataList.length : 0;
    }

    /**
     * Caches the row's name text, both check images and the clickable container.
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
