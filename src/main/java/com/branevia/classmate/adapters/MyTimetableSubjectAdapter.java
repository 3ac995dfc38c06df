/*
 * Shows timetable periods as cells with a subject name, a two-digit period number and a start–end
 * time range. Cells are recycled, and each ViewHolder records the cell's inflated text colours,
 * background and count visibility. getView calls reset() before binding, so a lesson colour or
 * break styling from one period does not carry over to the next. Period type 0 is shown as a
 * numbered lesson in its subject colour. Every other type hides the number and uses the break
 * colours.
 */
package com.branevia.classmate.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevia.classmate.R;
import com.branevia.classmate.models.TableTimeTableDataModel;
import com.branevia.classmate.utils.Utils;

import java.util.ArrayList;

public class MyTimetableSubjectAdapter extends BaseAdapter{

    private final Context mContext;
    private final ArrayList<TableTimeTableDataModel> mList;

    public MyTimetableSubjectAdapter(Context context, ArrayList<TableTimeTableDataModel> list) {

        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public TableTimeTableDataModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // check for reusable view
        if (convertView == null) {
            View view = inflater.inflate(R.layout.mytimetable_subject_cell, parent, false);
            holder = new ViewHolder(view);
            convertView = view;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Must run before binding, because the branches below set colours, text and visibility
        // only in some cases. Without it, a recycled cell would keep the previous entry's look.
        holder.reset();

        // A null or empty subject name leaves the subject text, count and colours of the cell
        // at their defaults. Only the time is updated.
        if (mList.get(position).getSubjectName() != null && !mList.get(position).getSubjectName().isEmpty()) {

            holder.subject.setText(mList.get(position).getSubjectName().toUpperCase());
            holder.count.setVisibility(View.VISIBLE);
            // Only period type 0 shows a number. Every other type hides the count view.
            if (mList.get(position).getPeriodType() == 0) {

                int count = mList.get(position).getPeriodCount();
                // Single digits get a leading zero: a count of 7 shows "07", while 12 shows "12".
                holder.count.setText("" + ((count > 9) ? count : "0" + count));
            }
            else {

                holder.count.setVisibility(View.GONE);
            }

            // A subject colour of 0 leaves the colours restored by reset(). The break colours are
            // applied only inside this check, so a non-zero period type with colour 0 also keeps
            // the default styling.
            if (mList.get(position).getSubjectColor() != 0) {

                if (mList.get(position).getPeriodType() == 0) {

                    holder.rel_holder.setBackgroundColor(mList.get(position).getSubjectColor());
                } else {

                    holder.count.setTextColor(mContext.getResources().getColor(R.color.colorBreakText));
                    holder.time.setTextColor(mContext.getResources().getColor(R.color.colorBreakText));
                    holder.subject.setTextColor(mContext.getResources().getColor(R.color.colorBreakText));
                    holder.rel_holder.setBackgroundColor(mContext.getResources().getColor(R.color.colorBreakBG));
                }
            }
        }

        // A null start time becomes an empty string before formatting. The " - " separator is
        // appended only when the formatted start is non-empty, so a missing start shows just the
        // end time.
        String starttime =  mList.get(position).getStartTime() != null ? mList.get(position).getStartTime(): "";
        String startTime = Utils.get12HourFormatDate(starttime);
        startTime = startTime.isEmpty() ? "" : startTime + " - ";

        String endtime =  mList.get(position).getEndTime() != null ? mList.get(position).getEndTime(): "";
        String endTime = Utils.get12HourFormatDate(endtime);

        holder.time.setText(startTime+endTime);

        return holder.getView();
    }

    private class ViewHolder {

        private final TextView count;
        private final TextView subject;
        private final LinearLayout lin_holder;
        private final TextView time;
        private final RelativeLayout rel_holder;
        /**
         * Captured in the constructor, before any binding, so these hold the cell's state as
         * inflated from the layout.
         */
        private final ColorStateList countColors;
        private final ColorStateList subjectColors;
        private final ColorStateList timeColors;
        private final Drawable.ConstantState background;
        private final int countVisibility;
        private View view;

        public ViewHolder(View view) {
            this.view = view;
            count = view.findViewById(R.id.fonttextview_count);
            subject = view.findViewById(R.id.textview_mytimetable_cell_subject);
            time = view.findViewById(R.id.textview_mytimetable_cell_time);
            rel_holder = view.findViewById(R.id.rel_subject_cell);
            lin_holder = view.findViewById(R.id.lin_subject_cell);
            countColors = count.getTextColors();
            subjectColors = subject.getTextColors();
            timeColors = time.getTextColors();
            Drawable bg = rel_holder.getBackground();
            // The ConstantState is kept instead of the Drawable, so each reset() puts a new
            // Drawable instance on the view. A cell with no background is restored to null.
            background = bg != null ? bg.getConstantState() : null;
            countVisibility = count.getVisibility();
        }

        private void reset() {
            // The time text is not cleared here because getView always sets it after binding.
            count.setText("");
            count.setVisibility(countVisibility);
            subject.setText("");
            count.setTextColor(countColors);
            subject.setTextColor(subjectColors);
            time.setTextColor(timeColors);
            rel_holder.setBackground(background != null ? background.newDrawable() : null);
        }

        public View getView() {
            return view;
        }
    }
}
