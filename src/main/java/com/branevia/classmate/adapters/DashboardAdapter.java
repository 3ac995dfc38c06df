/*
 * Builds the dashboard cells, each showing an image, a name and a background taken from a
 * DashboardCellDataHolder. getView reuses a recycled cell when one is passed in and reads its
 * cached ViewHolder from the tag. One shared click listener is attached to every cell's background
 * layout, and each layout carries its position as a tag, so the listener can tell which cell was
 * tapped.
 */
package com.branevia.classmate.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.branevia.classmate.R;
import com.branevia.classmate.models.DashboardCellDataHolder;
import com.branevia.classmate.utils.FontTextView;

import java.util.ArrayList;

public class DashboardAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<DashboardCellDataHolder> mCellList;
    /**
     * A single listener shared by all cells; it tells cells apart only by the position tag on the
     * clicked view.
     */
    private View.OnClickListener mListner;

    public DashboardAdapter(Context context, ArrayList<DashboardCellDataHolder> items, View.OnClickListener cellClickListener) {
        mContext = context;
        mCellList = items;
        mListner = cellClickListener;
    }


    @Override
    public int getCount() {
        return mCellList.size();
    }

    @Override
    public DashboardCellDataHolder getItem(int i) {
        return mCellList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view;

        // A cell is inflated only when there is none to recycle; the holder is stored as its tag
        // so later calls skip the view lookups.
        if (convertView == null) {
            view = inflater.inflate(R.layout.dashboard_cell, parent, false);
            holder = new ViewHolder(view);

            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Image and background are resource ids held in the model; every call sets all three
        // values, so a recycled cell shows only the current item.
        holder.image.setImageResource(mCellList.get(position).getCellImage());
        holder.textView.setText(mCellList.get(position).getName());
        holder.cellBgLayout.setBackgroundResource(mCellList.get(position).getColor());

        // The tag is an Integer position; for example, tapping the third cell hands the listener a
        // view tagged 2.
        holder.cellBgLayout.setTag(position);
        holder.cellBgLayout.setOnClickListener(mListner);

        // Same view as convertView or the new inflated one, returned through the holder.
        return holder.getView();
    }

    /**
     * Inner (non-static) class, so its constructor can reach mContext to read display metrics.
     */
    private class ViewHolder {
        private final ImageView image;
        private final FontTextView textView;
        private final RelativeLayout cellLayout;
        private View view;
        private final FontTextView notificationCounter;
        private final RelativeLayout cellBgLayout;

        public ViewHolder(View view) {
            this.view = view;
            image = view.findViewById(R.id.imageview_dashboard_holder);
            textView = view.findViewById(R.id.textview_dashboard_cell_name);
            // Adds 0.4dp, converted to pixels for the current screen density, and scales spacing
            // by 0.8; this runs once per inflated cell, not on every bind.
            textView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.4f,
                    mContext.getResources().getDisplayMetrics()), 0.8f);
            notificationCounter = view.findViewById(R.id.textview_dashboard_notifcation_count);
            cellLayout = view.findViewById(R.id.rel_cell_holder);
            cellBgLayout = view.findViewById(R.id.rel_dashboard_cell_bg_holder);
        }

        public View getView() {
            return this.view;
        }
    }
}
