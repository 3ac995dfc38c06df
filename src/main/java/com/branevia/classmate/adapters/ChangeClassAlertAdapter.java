/*
 * Shows a list of classes with a check mark on the row whose name matches the selected class name,
 * and reports row taps to a listener by adapter position. The list, the listener and the selected
 * name are fixed when the adapter is built. For each row, onBindViewHolder picks the checked or
 * unchecked icon and the text colour. ViewHolder looks up the row views once, when a row is
 * created.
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
import com.branevia.classmate.interfaces.ClickAdapterListener;
import com.branevia.classmate.models.ClassesDataModel;

import java.util.ArrayList;

public class ChangeClassAlertAdapter
        extends RecyclerView.Adapter<ChangeClassAlertAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * The constructor keeps the caller's list reference, so rows reflect that list as it is when
     * they are bound.
     */
    private final ArrayList<ClassesDataModel.TableClassesDataModel> mDataList;
    private ClickAdapterListener clickCallback;
    /**
     * Compared with each row name ignoring case; a null value matches no row, because
     * equalsIgnoreCase(null) returns false.
     */
    private String selectedClass;

    public ChangeClassAlertAdapter(Context context,
                                   ArrayList<ClassesDataModel.TableClassesDataModel> mList, ClickAdapterListener listener,String selectedClass) {
        mContext = context;
        this.mDataList = mList;
        clickCallback = listener;
        this.selectedClass=selectedClass;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_subject_fundas_choose_class_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.textClassName.setText(mDataList.get(position).getName());

        // Both branches set the icons and the colour, so a recycled row never keeps the check
        // state of the class it showed before.
        if (mDataList.get(position).getClass() != null && mDataList.get(position).getName().equalsIgnoreCase(selectedClass)) {
            holder.imgview_checked.setVisibility(View.VISIBLE);
            holder.imgview_unchecked.setVisibility(View.GONE);
            holder.textClassName.setTextColor(mContext.getResources().getColor(R.color.colorSubjectFundasClassChoosed));

        } else {
            holder.imgview_checked.setVisibility(View.GONE);
            holder.textClassName.setTextColor(mContext.getResources().getColor(R.color.colorSubjectFundasClassUnChoose));
            holder.imgview_unchecked.setVisibility(View.VISIBLE);

        }

        // A fresh listener is attached on every bind, replacing the one set for the row's earlier
        // data.
        holder.rel_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition gives the row's current position, which can differ from the
                // bound position after items move; RecyclerView returns NO_POSITION (-1) for a
                // holder that has been removed.
                clickCallback.onRowClicked(holder.getAdapterPosition());
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Inner class holding the row's text, both check icons and the clickable container.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView textClassName;
        private final ImageView imgview_checked,imgview_unchecked;
        private final RelativeLayout rel_holder;

        public ViewHolder(View view) {
            super(view);
            textClassName = view.findViewById(R.id.textview_classname);
            imgview_checked = view.findViewById(R.id.imgview_checked);
            imgview_unchecked = view.findViewById(R.id.imgview_unchecked);
            rel_holder = view.findViewById(R.id.rel_holder);
        }


    }

}
