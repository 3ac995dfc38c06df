/*
 * Feeds an expandable list in which each group is a header string and each child is an exam,
 * study, holiday or reminder model taken from a map keyed by that header. The constructor takes
 * the ordered headers and the map, and uses the context as the click and long-click listener for
 * every row. getGroupView inflates and labels the headers. getChildView inflates or reuses a row,
 * tags its buttons with the group and child position, then picks the layout, text and colours from
 * the model's runtime type and its done flag. Three private helpers apply the done, not-done and
 * type colours, so a recycled row is repainted for each item it shows.
 */
package com.branevia.classmate.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.branevia.classmate.R;
import com.branevia.classmate.models.EventPositionDataModel;
import com.branevia.classmate.models.TableExamScheduleDataModel;
import com.branevia.classmate.models.TableHolidaysDataModel;
import com.branevia.classmate.models.TableReminderDataModel;
import com.branevia.classmate.models.TableStudyScheduleDataModel;
import com.branevia.classmate.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Group order comes from headers, and each group's children come from the map entry under the same
 * string, so the two must stay in step; every lookup goes through headers.get(groupPosition).
 */
public class SchedulerEventsAdapter extends BaseExpandableListAdapter {

    /**
     * Raw map from header string to an ArrayList of model objects. getChildView tells elements
     * apart with instanceof, so one list may mix event types.
     */
    private HashMap mList;
    private Context mContext;
    private ArrayList<String> headers;
    /**
     * Shared by the buttons and swipe layout of every row; the position tag on the tapped view
     * tells the listener which item was hit.
     */
    private View.OnClickListener mListner;
    private View.OnLongClickListener mLongListener;

    public SchedulerEventsAdapter(Context pContext, ArrayList<String> arrayList,
                                  HashMap<String, ArrayList> pList) {
        this.mList = pList;
        this.mContext = pContext;
        this.headers = arrayList;
        // Both casts throw ClassCastException at construction unless the context implements
        // View.OnClickListener and View.OnLongClickListener.
        mListner = (View.OnClickListener) pContext;
        mLongListener = (View.OnLongClickListener) pContext;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null; getChildView reads each model straight from mList rather than through this
        // method.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getGroupCount() {
        return headers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts the list stored under this group's header. A header with no map entry makes get
        // return null, and the size call then throws NullPointerException.
        return ((ArrayList) mList.get(headers.get(groupPosition))).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are not stable, which matches getGroupId and getChildId returning 0 for every
        // position.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SchedulerEventHeaderVH header;
        // The header row is inflated only when there is no view to reuse, and its title view is
        // cached in the tag; later calls get it back through getTag.
        if (convertView == null) {
            header = new SchedulerEventHeaderVH();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_scheduler_event_type, parent, false);
            header.schedulerRowTitle = convertView.findViewById(R.id.tv_scheduler_row_title);
            convertView.setTag(header);
        } else {
            header = (SchedulerEventHeaderVH) convertView.getTag();
        }

        // The header string itself is the visible title: with headers ["Today", "Tomorrow"], group
        // 1 shows "Tomorrow".
        header.schedulerRowTitle.setText(headers.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        CalenderRowVH vh;

        // A fresh row looks up every child view once and stores them in a CalenderRowVH tag. A
        // recycled row gets the same holder back, so everything below has to be set again on every
        // call.
        if (convertView == null) {
            vh = new CalenderRowVH();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.scheduler_row, parent, false);
            vh.swipeLayout = convertView.findViewById(R.id.swipe_layout);
            vh.btnDelete = convertView.findViewById(R.id.delete_query);
            vh.btnEdit = convertView.findViewById(R.id.edit_query);
            vh.btnDone = convertView.findViewById(R.id.done_query);
            vh.btnUndo = convertView.findViewById(R.id.undo_query);
            vh.swipeLayout = convertView.findViewById(R.id.swipe_layout);
            vh.lin_swipe_options_holder = convertView.findViewById(R.id.bottom_wrapper);
            vh.rel_edit_holder = convertView.findViewById(R.id.rel_scheduler_row_edit_holder);
            vh.imgview_scheduler_row_right_mark = convertView.findViewById(R.id.imgview_scheduler_row_done);
            vh.imgview_scheduler_row_scroll = convertView.findViewById(R.id.imgview_scheduler_row_scroll);
            vh.lin_scheduler_row_1 = convertView.findViewById(R.id.lin_scheduler_row_1);
            vh.textview_scheduler_topic_1 = convertView.findViewById(R.id.textview_scheduler_topic_1);
            vh.textview_scheduler_topic_2 = convertView.findViewById(R.id.textview_scheduler_topic_2);
            vh.textview_scheduler_topic_3 = convertView.findViewById(R.id.textview_scheduler_topic_3);
            vh.nationalHolidayView = convertView.findViewById(R.id.rl_national_holiday_layout);
            vh.scheduler_national_holiday = convertView.findViewById(R.id.tv_scheduler_national_holiday_name);
            convertView.setTag(vh);
        } else {
            vh = (CalenderRowVH) convertView.getTag();
        }

        // Listeners and tags are reassigned on every bind because a recycled row still carries the
        // previous item's position; without this, a tap would report the wrong event.
        vh.btnEdit.setOnClickListener(mListner);
        vh.btnUndo.setOnClickListener(mListner);
        vh.btnDone.setOnClickListener(mListner);
        vh.btnDelete.setOnClickListener(mListner);
        vh.swipeLayout.setOnClickListener(mListner);
        vh.swipeLayout.setOnLongClickListener(mLongListener);
        // The scroll image gets its own listener, which only closes the swipe panel, instead of
        // the shared click listener.
        vh.imgview_scheduler_row_scroll.setOnClickListener(onEditListener(new EventPositionDataModel(groupPosition, childPosition), vh));
        // Each clickable view carries its own EventPositionDataModel for (groupPosition,
        // childPosition), for example (2, 0) for the first event under the third header, and the
        // shared listeners read it back from the view.
        vh.btnEdit.setTag(new EventPositionDataModel(groupPosition, childPosition));
        vh.btnDone.setTag(new EventPositionDataModel(groupPosition, childPosition));
        vh.btnUndo.setTag(new EventPositionDataModel(groupPosition, childPosition));
        vh.btnDelete.setTag(new EventPositionDataModel(groupPosition, childPosition));
        vh.swipeLayout.setTag(new EventPositionDataModel(groupPosition, childPosition));
        vh.imgview_scheduler_row_scroll.setTag(new EventPositionDataModel(groupPosition, childPosition));

        // The localized "to" string is lowercased and given one space on each side, so it joins
        // the start and end times into a single line.
        String timeTo = " " + mContext.getString(R.string.to).toLowerCase() + " ";
        // The row's layout depends on the runtime type of the element at (groupPosition,
        // childPosition). An element that matches none of the four types leaves the visibility,
        // colours and text as the previous item left them.
        if (((ArrayList) mList.get(headers.get(groupPosition))).get(childPosition)
                instanceof TableExamScheduleDataModel) {
            // Both the swipe row and the holiday banner are set explicitly, because the recycled
            // view may last have shown a banner.
            vh.swipeLayout.setVisibility(View.VISIBLE);
            vh.nationalHolidayView.setVisibility(View.GONE);
            TableExamScheduleDataModel modelExamSchedule =
                    (TableExamScheduleDataModel) ((ArrayList) mList.get(headers.get(groupPosition))).get(childPosition);
            if (modelExamSchedule.getIsMarkAsDone() == 1) {
                colorChangeAsDone(vh.lin_scheduler_row_1, vh.imgview_scheduler_row_scroll,
                        vh.lin_swipe_options_holder, vh.imgview_scheduler_row_right_mark, vh.btnDone, vh.btnUndo,
                        vh.rel_edit_holder, vh.textview_scheduler_topic_1, vh.textview_scheduler_topic_2);
            } else {
                // colorChangeAsDone may have painted this recycled row's strip and background, so
                // colorChange restores both in the exam colours.
                colorChange(vh.imgview_scheduler_row_scroll, vh.lin_scheduler_row_1, R.color.scheduler_exam_color, R.color.scheduler_exams_bg_color);
                colorChangeAsNotDone(vh.lin_swipe_options_holder, vh.imgview_scheduler_row_right_mark, vh.btnDone, vh.btnUndo,
                        vh.rel_edit_holder, vh.textview_scheduler_topic_1, vh.textview_scheduler_topic_2, R.color.scheduler_exam_color);
            }

            // With a non-empty subject, line one reads the title and subject joined by "-" with no
            // spaces, for example "Unit test-Physics", and line two shows the time range.
            // Otherwise line two shows the no-subject message instead of the times.
            if (modelExamSchedule.getSubject() != null && !modelExamSchedule.getSubject().equals("")) {
                vh.textview_scheduler_topic_1.setText(modelExamSchedule.getTitle() + "-" + modelExamSchedule.getSubject());
                vh.textview_scheduler_topic_2.setText(Utils.get12HourFormatDate(modelExamSchedule.getStartTime())
                        + timeTo + Utils.get12HourFormatDate(modelExamSchedule.getEndTime()));

            } else {
                vh.textview_scheduler_topic_1.setText(
                        modelExamSchedule.getTitle());
                vh.textview_scheduler_topic_2.setText(mContext.getString(R.string.no_subject_selected));
            }

        } else if (((ArrayList) mList.get(headers.get(groupPosition))).get(childPosition)
                instanceof TableStudyScheduleDataModel) {
            vh.swipeLayout.setVisibility(View.VISIBLE);
            vh.nationalHolidayView.setVisibility(View.GONE);
            TableStudyScheduleDataModel modelStudySchedule =
                    (TableStudyScheduleDataModel) ((ArrayList) mList.get(headers.get(groupPosition))).get(childPosition);
            if (modelStudySchedule.getIsMarkAsDone() == 1) {
                colorChangeAsDone(vh.lin_scheduler_row_1, vh.imgview_scheduler_row_scroll,
                        vh.lin_swipe_options_holder, vh.imgview_scheduler_row_right_mark, vh.btnDone, vh.btnUndo,
                        vh.rel_edit_holder, vh.textview_scheduler_topic_1, vh.textview_scheduler_topic_2);
            } else {
                colorChangeAsNotDone(vh.lin_swipe_options_holder, vh.imgview_scheduler_row_right_mark, vh.btnDone, vh.btnUndo, vh.rel_edit_holder,
                        vh.textview_scheduler_topic_1, vh.textview_scheduler_topic_2, R.color.scheduler_study_color);
                colorChange(vh.imgview_scheduler_row_scroll, vh.lin_scheduler_row_1,
                        R.color.scheduler_study_color, R.color.scheduler_study_bg_color);
            }
            // A non-empty topic follows the subject after " - ", as in "Physics - Optics"; a null
            // or empty topic leaves only the subject. The time range below is shown in both cases.
            if (modelStudySchedule.getTopic() != null && !modelStudySchedule.getTopic().isEmpty()) {
                vh.textview_scheduler_topic_1.setText(
                        modelStudySchedule.getSubject()
                                + " - "
                                + modelStudySchedule.getTopic());
            } else {
                vh.textview_scheduler_topic_1.setText(
                        modelStudySchedule.getSubject());
            }
            vh.textview_scheduler_topic_2.setText(Utils.get12HourFormatDate(modelStudySchedule.getStartTime())
                    + timeTo + Utils.get12HourFormatDate(modelStudySchedule.getEndTime()));
        } else if (((ArrayList) mList.get(headers.get(groupPosition))).get(childPosition)
                instanceof TableHolidaysDataModel) {
            TableHolidaysDataModel modelHoliday =
                    (TableHolidaysDataModel) ((ArrayList) mList.get(headers.get(groupPosition))).get(childPosition);
            // holiday type 1 is shown as a national holiday banner
            if (modelHoliday.getHolidayType() == 1) {
                // Banner mode hides the whole swipe row, so a banner shows only the title, with no
                // edit, done or delete buttons.
                vh.nationalHolidayView.setVisibility(View.VISIBLE);
                vh.swipeLayout.setVisibility(View.GONE);
                vh.scheduler_national_holiday.setText(modelHoliday.getTitle());
            } else {
                // Any other holiday type is drawn like a regular event, with holiday colours, the
                // title and the note.
                vh.nationalHolidayView.setVisibility(View.GONE);
                vh.swipeLayout.setVisibility(View.VISIBLE);
                if (modelHoliday.getIsMarkAsDone() == 1) {
                    colorChangeAsDone(vh.lin_scheduler_row_1, vh.imgview_scheduler_row_scroll,
                            vh.lin_swipe_options_holder, vh.imgview_scheduler_row_right_mark, vh.btnDone, vh.btnUndo,
                            vh.rel_edit_holder, vh.textview_scheduler_topic_1, vh.textview_scheduler_topic_2);
                } else {
                    colorChangeAsNotDone(vh.lin_swipe_options_holder, vh.imgview_scheduler_row_right_mark, vh.btnDone, vh.btnUndo,
                            vh.rel_edit_holder, vh.textview_scheduler_topic_1, vh.textview_scheduler_topic_2, R.color.scheduler_holiday_color);
                    colorChange(vh.imgview_scheduler_row_scroll, vh.lin_scheduler_row_1, R.color.scheduler_holiday_color, R.color.scheduler_holiday_bg_color);
                }
                vh.textview_scheduler_topic_1.setText(
                        modelHoliday.getTitle());
                vh.textview_scheduler_topic_2.setText(modelHoliday.getNote());
            }

        } else if (((ArrayList) mList.get(headers.get(groupPosition))).get(childPosition)
                instanceof TableReminderDataModel) {
            // Reminders always use the swipe row: line one shows the title and line two the note,
            // with no time range.
            TableReminderDataModel modelReminder =
                    (TableReminderDataModel) ((ArrayList) mList.get(headers.get(groupPosition))).get(childPosition);
            vh.swipeLayout.setVisibility(View.VISIBLE);
            vh.nationalHolidayView.setVisibility(View.GONE);
            if (modelReminder.getIsMarkAsDone() == 1) {
                colorChangeAsDone(vh.lin_scheduler_row_1, vh.imgview_scheduler_row_scroll,
                        vh.lin_swipe_options_holder, vh.imgview_scheduler_row_right_mark, vh.btnDone, vh.btnUndo,
                        vh.rel_edit_holder, vh.textview_scheduler_topic_1, vh.textview_scheduler_topic_2);
            } else {
                colorChangeAsNotDone(vh.lin_swipe_options_holder, vh.imgview_scheduler_row_right_mark, vh.btnDone,
                        vh.btnUndo, vh.rel_edit_holder, vh.textview_scheduler_topic_1, vh.textview_scheduler_topic_2, R.color.scheduler_reminder_color);
                colorChange(vh.imgview_scheduler_row_scroll, vh.lin_scheduler_row_1, R.color.scheduler_reminder_color, R.color.scheduler_reminder_bg_color);
            }


            vh.textview_scheduler_topic_1.setText(
                    modelReminder.getTitle());
            vh.textview_scheduler_topic_2.setText(modelReminder.getNote());
        }
        return convertView;
    }

    /**
     * Builds the scroll image's listener. It closes the row's swipe panel when the SwipeLayout is
     * set to close on click and does nothing otherwise; the captured holder ties it to the row it
     * was bound with.
     */
    private View.OnClickListener onEditListener(EventPositionDataModel model, final CalenderRowVH holder) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.swipeLayout.isClickToClose()) {
                    holder.swipeLayout.close(true);
                }

            }
        };
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so taps reach the context only through the listeners set on
        // each row's own views in getChildView.
        return false;
    }

    /**
     * Paints the scroll image with the first colour and the row body with the second. Despite the
     * parameter names, each event type passes its own pair of colours here.
     */
    private void colorChange(View imgview_scheduler_row_scroll,
                             RelativeLayout lin_scheduler_row_1, int scheduler_exam_color, int scheduler_exams_bg_color) {
        imgview_scheduler_row_scroll
                .setBackgroundColor(ContextCompat.getColor(mContext, scheduler_exam_color));
        lin_scheduler_row_1
                .setBackgroundColor(ContextCompat.getColor(mContext, scheduler_exams_bg_color));
    }

    /**
     * Applies the completed look: done colours on the row, the strip and the swipe options; the
     * check mark and Undo shown; Done and the edit holder hidden; and both text lines in the
     * strip's done colour.
     */
    private void colorChangeAsDone(RelativeLayout lin_shd_row, ImageView imgview_scheduler_row_scroll,
                                   LinearLayout lin_swipe_options_holder,
                                   ImageView imgview_scheduler_row_right_mark,
                                   ImageView btnDone, ImageView btnUndo,
                                   RelativeLayout rel_edit_holder,
                                   TextView textview_scheduler_topic_1,
                                   TextView textview_scheduler_topic_2) {
        lin_shd_row
                .setBackgroundColor(ContextCompat.getColor(mContext, R.color.scheduler_done_left_bg_color));
        imgview_scheduler_row_scroll
                .setBackgroundColor(ContextCompat.getColor(mContext, R.color.scheduler_done_right_bg_color));
        lin_swipe_options_holder
                .setBackgroundColor(ContextCompat.getColor(mContext, R.color.scheduler_done_right_bg_color));
        imgview_scheduler_row_right_mark.setVisibility(View.VISIBLE);
        btnDone.setVisibility(View.GONE);
        btnUndo.setVisibility(View.VISIBLE);
        rel_edit_holder.setVisibility(View.GONE);
        textview_scheduler_topic_1
                .setTextColor(ContextCompat.getColor(mContext, R.color.scheduler_done_right_bg_color));
        textview_scheduler_topic_2
                .setTextColor(ContextCompat.getColor(mContext, R.color.scheduler_done_right_bg_color));
    }

    /**
     * Reverses colorChangeAsDone for the buttons and text: the check mark and Undo are hidden,
     * Done and the edit holder are shown, and the text turns white. The swipe options take the
     * given type colour, while the row and strip backgrounds are left to colorChange.
     */
    private void colorChangeAsNotDone(LinearLayout lin_swipe_options_holder,
                                      ImageView imgview_scheduler_row_right_mark, ImageView btnDone, ImageView btnUndo,
                                      RelativeLayout rel_edit_holder,
                                      TextView textview_scheduler_topic_1,
                                      TextView textview_scheduler_topic_2, int scheduler_exam_color) {
        lin_swipe_options_holder
                .setBackgroundColor(ContextCompat.getColor(mContext, scheduler_exam_color));
        imgview_scheduler_row_right_mark.setVisibility(View.GONE);
        btnDone.setVisibility(View.VISIBLE);
        btnUndo.setVisibility(View.GONE);
        rel_edit_holder.setVisibility(View.VISIBLE);

        textview_scheduler_topic_1
                .setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
        textview_scheduler_topic_2
                .setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
    }

    /**
     * Per-row cache of looked-up views, kept in the row's tag so that findViewById runs only when
     * a row is first inflated.
     */
    private class CalenderRowVH {

        SwipeLayout swipeLayout;
        TextView title;
        RelativeLayout lin_scheduler_row_1;
        public RelativeLayout rel_edit_holder;
        TextView textview_scheduler_topic_1, textview_scheduler_topic_2;
        TextView textview_scheduler_topic_3;
        public LinearLayout lin_swipe_options_holder;
        public ImageView imgview_scheduler_row_right_mark;
        ImageView btnDone;
        ImageView imgview_scheduler_row_scroll;
        public ImageView btnUndo;
        View btnDelete, btnEdit;
        /**
         * Holds the holiday banner, which is shown in place of swipeLayout for holiday type 1.
         */
        RelativeLayout nationalHolidayView;
        TextView scheduler_national_holiday;
    }

    private class SchedulerEventHeaderVH {
        TextView schedulerRowTitle;
    }

}
