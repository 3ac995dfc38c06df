/*
 * Backs an AdapterView with one cell per timetable entry, showing only that entry's day name.
 * Cells are recycled through a ViewHolder kept in each cell's tag, so each cell is inflated once
 * and afterwards only has its text replaced. The list is kept by reference, not copied.
 */
package com.branevia.classmate.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branevia.classmate.R;
import com.branevia.classmate.models.TableTimeTableDataModel;

import java.util.ArrayList;

public class MyTimetableDayAdapter extends BaseAdapter{

    private final Context mContext;
    private final ArrayList<TableTimeTableDataModel> mList;

    public MyTimetableDayAdapter(Context context, ArrayList<TableTimeTableDataModel> list) {

        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list passed to the constructor makes this throw NullPointerException.
        return mList.size();
    }

    @Override
    public TableTimeTableDataModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when entries are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // check for reusable view
        if (convertView == null) {
            // Passing the parent with attachToRoot false gives the cell layout parameters suited
            // to the parent, while leaving the AdapterView to add the view itself.
            View view = inflater.inflate(R.layout.mytimetable_day_cell, parent, false);
            holder = new ViewHolder(view);
            convertView = view;
            convertView.setTag(holder);
        } else {
            // Recycled cells carry the holder stored in their tag by the branch above.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.day.setText(mList.get(position).getDayName());

        return holder.getView();
    }


    private class ViewHolder {

        private final TextView day;
        private View view;

        public ViewHolder(View view) {
            this.view = view;
            day = (TextView)view.findViewById(R.id.textview_mytimetable_cell);
        }

        public View getView() {
            return view;
        }
    }
}
