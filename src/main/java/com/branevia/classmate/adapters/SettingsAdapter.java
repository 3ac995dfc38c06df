/*
 * Shows SettingsDataModel items as rows with a title and a description. A tap anywhere on a row
 * reports that row's current adapter position to the ClickAdapterListener.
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
import com.branevia.classmate.models.SettingsDataModel;

import java.util.ArrayList;

public class SettingsAdapter extends RecyclerView.Adapter {

    // -------------------  Fields -------------------
    private ArrayList<SettingsDataModel> mList;
    private Context mContext;
    private ClickAdapterListener listener;


    // -------------------  Constructor -------------------
    public SettingsAdapter(Context context, ArrayList<SettingsDataModel> mList,
                           ClickAdapterListener clickCallback) {
        this.mList = mList;
        this.mContext = context;
        this.listener = clickCallback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_settings_items, parent, false);
        return new SettingsRowVH(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever builds a SettingsRowVH, so this check always passes; the
        // click listener below is set whatever the holder type.
        if (holder instanceof SettingsRowVH) {
            SettingsRowVH vh = (SettingsRowVH) holder;
            vh.titleTV.setText(mList.get(position).getTitle());
            vh.descriptionTV.setText(mList.get(position).getDescription());
        }
        // Each bind replaces the previous listener. It reads getAdapterPosition at tap time, which
        // can be RecyclerView.NO_POSITION if the row is being removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRowClicked(holder.getAdapterPosition());
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the two text views, looked up once when the row is inflated.
     */
    private class SettingsRowVH extends RecyclerView.ViewHolder {
        TextView titleTV;
        TextView descriptionTV;


        SettingsRowVH(View itemView) {
            super(itemView);
            titleTV = itemView.findViewById(R.id.tv_setting_row_title);
            descriptionTV = itemView.findViewById(R.id.tv_setting_row_description);
        }
    }
}
