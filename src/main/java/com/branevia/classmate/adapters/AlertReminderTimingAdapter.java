/*
 * Lists reminder time labels as rows and reports a tap on a label to the ClickAdapterListener with
 * that row's position.
 */
package com.branevia.classmate.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branevia.classmate.R;
import com.branevia.classmate.interfaces.ClickAdapterListener;

import java.util.List;

public class AlertReminderTimingAdapter extends RecyclerView.Adapter {

    Context mContext;
    private List<String> mList;
    private ClickAdapterListener clickAdapterListener;

    public AlertReminderTimingAdapter(Context context, List<String> list, ClickAdapterListener clickAdapterListener) {
        this.mContext = context;
        this.mList = list;
        this.clickAdapterListener = clickAdapterListener;


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_reminder_alert_timing, parent, false);
        return new AlertTimingVH(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        AlertTimingVH vh = (AlertTimingVH) holder;
        vh.reminderTime.setText(mList.get(position));


        vh.reminderTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, so it reflects moves since binding and
                // is -1 (NO_POSITION) while the row is being removed.
                clickAdapterListener.onRowClicked(holder.getAdapterPosition());

            }
        });

    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null, since its size is read directly.
        return mList.size();
    }

    private class AlertTimingVH extends RecyclerView.ViewHolder {

        TextView reminderTime;

        AlertTimingVH(View view) {
            super(view);

            reminderTime = (TextView) view.findViewById(R.id.tv_alert_reminder_time);

        }

    }
}
