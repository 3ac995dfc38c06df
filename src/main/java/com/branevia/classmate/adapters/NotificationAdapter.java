/*
 * Lists stored notifications in a RecyclerView and lets the user open or delete each one. The list
 * is null, giving zero rows, until updateNotification supplies one and refreshes every row. Rows
 * show read state through the header colour, an arrow when the entry names a module, and an image
 * only for a valid web URL. Deleting removes the record from the notification table and then from
 * the in-memory list. When the host is NotificationActivity and the list becomes empty, the
 * activity's empty-state text is shown. Row taps are passed to the ClickAdapterListener with the
 * row's current position.
 */
package com.branevia.classmate.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevia.classmate.R;
import com.branevia.classmate.activities.NotificationActivity;
import com.branevia.classmate.database.TableNotification;
import com.branevia.classmate.interfaces.ClickAdapterListener;
import com.branevia.classmate.models.TableNotificationDataModel;
import com.branevia.classmate.utils.Utils;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private ArrayList<TableNotificationDataModel> mDataList;
    private ClickAdapterListener listener;


    public NotificationAdapter(Context context, ClickAdapterListener listener) {
        this.mContext = context;
        this.listener = listener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View groupView = LayoutInflater.from(mContext).inflate(R.layout.row_notification_item, parent, false);
        return new NotificationVH(groupView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NotificationVH viewHolder = (NotificationVH) holder;
        // Only the value 1 counts as read, and any other value is shown in the unread colour.
        if (mDataList.get(position).getIsRead() == 1) {
            //already read it
            viewHolder.notificationHeader.setTextColor(ContextCompat.getColor(mContext, R.color.colorNotificationDarkGray));
        } else {
            //not read yet
            viewHolder.notificationHeader.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack));
        }
        // The else branch clears the arrow, because a recycled holder may still show the arrow
        // from an earlier row that had a module.
        if (mDataList.get(position).getModule() != null && !"".equals(mDataList.get(position).getModule())) {
            viewHolder.notificationHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.notification_next, 0);
        } else {
            viewHolder.notificationHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        viewHolder.notificationHeader.setText(mDataList.get(position).getHeaderText());
        viewHolder.notificationDescription.setText(mDataList.get(position).getNotificationMessage());
        viewHolder.notificationDate.setText(mDataList.get(position).getCreatedAt());
        // The image must be non-null, non-empty and match Patterns.WEB_URL. Otherwise the view is
        // hidden with GONE, so it takes no space and no image from an earlier row is shown.
        if (mDataList.get(position).getImageURL() != null && !"".equals(mDataList.get(position).getImageURL()) && Patterns.WEB_URL.matcher(mDataList.get(position).getImageURL()).matches()) {
            Utils.setImage(mContext, viewHolder.notificationImage, mDataList.get(position).getImageURL());
            viewHolder.notificationImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.notificationImage.setVisibility(View.GONE);
        }
        // Each bind replaces the earlier listeners. They read holder.getAdapterPosition() at click
        // time rather than the bound position, so they follow the row after earlier rows have been
        // removed.
        viewHolder.notificationDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TableNotification notification = new TableNotification();
                notification.openDB(mContext);
                // The record is deleted from the table using the list entry before that entry is
                // removed from the list, which is the order in which both lookups still find it.
                notification.deleteRecord(mDataList.get(holder.getAdapterPosition()));
                mDataList.remove(holder.getAdapterPosition());
                notification.closeDB();
                // Rebinds every row, because removal shifts the positions of all later rows.
                notifyDataSetChanged();
                // The empty-state text is only ever shown here, never hidden, and only when the
                // host is NotificationActivity.
                if(mContext != null && mContext instanceof NotificationActivity){
                    if(mDataList.isEmpty()){
                        ((NotificationActivity) mContext).mTextViewNoNotification.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    listener.onRowClicked(holder.getAdapterPosition());
            }
        });


    }

    @Override
    public int getItemCount() {
        // Zero until updateNotification has supplied a list.
        return mDataList == null ? 0 : mDataList.size();
    }

    public void updateNotification(ArrayList<TableNotificationDataModel> datalist) {
        // The caller's list is kept by reference, so deletions made by this adapter also remove
        // entries from that same list.
        this.mDataList = datalist;
        notifyDataSetChanged();
    }

    class NotificationVH extends RecyclerView.ViewHolder {
        final TextView notificationHeader;
        final TextView notificationDescription;
        final TextView notificationDate;
        final ImageView notificationImage;
        final ImageView notificationDelete;

        NotificationVH(View view) {
            super(view);
            notificationHeader = view.findViewById(R.id.tv_notification_header);
            notificationDescription = view.findViewById(R.id.tv_notification_description);
            notificationDate = view.findViewById(R.id.tv_notification_time);
            notificationImage = view.findViewById(R.id.iv_notification_image);
            notificationDelete = view.findViewById(R.id.iv_notification_delete);
        }
    }
}
