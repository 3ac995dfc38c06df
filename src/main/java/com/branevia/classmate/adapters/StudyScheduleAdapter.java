/*
 * Backs a RecyclerView of editable study-schedule rows, followed by one footer row whose button
 * appends a blank row once every existing row passes validation. Each item row binds one
 * TableStudyScheduleDataModel from the shared list. Text watchers copy typed subject and topic
 * text back into that model, while the date and time pickers validate a picked value before
 * storing it. The subject field offers suggestions and can save a new subject to the subjects
 * table. Deleting a row removes it from the study schedule table and its alarm, and the adapter
 * keeps at least one row in the list. The context is cast to StudySchedule, BaseActivity and
 * Activity, which supply the view-only flag, the study title, the isDelete flag and the fragment
 * manager.
 */
package com.branevia.classmate.adapters;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.daimajia.swipe.SwipeLayout;
import com.branevia.classmate.R;
import com.branevia.classmate.activities.BaseActivity;
import com.branevia.classmate.activities.StudySchedule;
import com.branevia.classmate.database.TableColors;
import com.branevia.classmate.database.TableStudySchedule;
import com.branevia.classmate.database.TableSubjects;
import com.branevia.classmate.fragments.TimePickerFragment;
import com.branevia.classmate.interfaces.ITimePickerListner;
import com.branevia.classmate.models.SubjectDataModel;
import com.branevia.classmate.models.TableColorsDataModel;
import com.branevia.classmate.models.TableStudyScheduleDataModel;
import com.branevia.classmate.models.TableTimeTableDataModel;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.CreateAlarmNotification;
import com.branevia.classmate.utils.DelayAutoCompleteTextView;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Positions 0 to size-1 map to list entries, and position size is the footer, so the list and the
 * adapter positions must change together through the notify calls.
 */
public class StudyScheduleAdapter extends RecyclerView.Adapter {
    private static final String TAG = "StudyScheduleAdapter";
    /**
     * Holds the caller's list itself, not a copy, so every edit, add and remove made here is
     * visible to the activity that passed it in.
     */
    private ArrayList<TableStudyScheduleDataModel> mDataList;
    private Context context;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_FOOTER = 2;
    /**
     * One instance is shared by every SubjectAutoCompleteAdapter created during binds; each bind
     * rewrites its user id and period type before use.
     */
    private TableTimeTableDataModel subHolder;
    /**
     * Read once in the constructor; when true, the footer button is disabled and rows that already
     * have a subject are shown read-only.
     */
    private boolean viewVariable;
    /**
     * Copied into each row created by addBlock.
     */
    private String title;
    private String profileId;
    /**
     * Set as the id of every row created by addBlock.
     */
    private String eventId;

    public StudyScheduleAdapter(Context context, ArrayList<TableStudyScheduleDataModel> data,
                                String profileId, String eventId) {
        this.context = context;
        this.mDataList = data;
        this.profileId = profileId;
        this.eventId = eventId;
        subHolder = new TableTimeTableDataModel();
        // Requires the context to be a StudySchedule, otherwise this cast throws
        // ClassCastException.
        viewVariable = ((StudySchedule) context).viewVariable;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflateView;
        // Only the two view types from getItemViewType are inflated: the footer layout for the
        // last position and the row layout for all others.
        if (viewType == VIEW_TYPE_FOOTER) {
            inflateView = LayoutInflater.from(context).inflate(R.layout.row_add_child_scheduler, parent,
                    false);
            return new FooterVH(inflateView);
        } else if (viewType == VIEW_TYPE_ITEM) {
            inflateView = LayoutInflater.from(context).inflate(R.layout.row_study_schedule, parent,
                    false);
            return new StudyScheduleVH(inflateView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FooterVH) {
            FooterVH vh = (FooterVH) holder;
            if (viewVariable) {
                vh.addChild.setEnabled(false);
            }
            vh.addChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new row is appended only when verifyList passes, so the user cannot add a
                    // row while any row lacks a subject, date, start time or end time.
                    if (verifyList())
                        addBlock();
                }
            });
        } else if (holder instanceof StudyScheduleVH) {
            final StudyScheduleVH studyHolder = (StudyScheduleVH) holder;
            // Detach the watchers left from the holder's previous binding first. Otherwise the
            // setText calls below would fire them and copy this row's text into the list entry at
            // the old position.
            if (studyHolder.subjectWatcher != null) {
                studyHolder.subject.removeTextChangedListener(studyHolder.subjectWatcher);
                studyHolder.topic.removeTextChangedListener(studyHolder.topicWatcher);
            }
            //in view-only mode an existing row is shown read-only
            if (mDataList.get(studyHolder.getAdapterPosition()).getSubject() != null && viewVariable) {
                studyHolder.subject.setText(mDataList.get(position).getSubject());
                studyHolder.subject.setEnabled(false);
                studyHolder.topic.setText(mDataList.get(position).getTopic());
                studyHolder.topic.setEnabled(false);
                studyHolder.date.setText(Utils.formatDateInDMY(mDataList.get(
                        position).getDate()));
                studyHolder.date.setEnabled(false);
                studyHolder.startTime.setText(Utils.get12HourFormatDate(mDataList.get(
                        position).getStartTime()));
                studyHolder.startTime.setEnabled(false);
                studyHolder.endTime.setText(Utils.get12HourFormatDate(mDataList.get(
                        position).getEndTime()));
                studyHolder.endTime.setEnabled(false);
                // Disabling the swipe hides the delete action, so a read-only row cannot be
                // removed.
                studyHolder.studySwipe.setSwipeEnabled(false);

            }
            //else fill the editable row with the stored values
            else {
                // A null subject marks a blank row created by addBlock. Such a row is cleared so
                // that a recycled view does not show another row's text.
                if (mDataList.get(studyHolder.getAdapterPosition()).getSubject() != null) {
                    studyHolder.subject.setText(mDataList.get(position).getSubject());
                    studyHolder.topic.setText(mDataList.get(position).getTopic());
                    // Missing values show as empty text instead of being passed to the Utils
                    // formatters.
                    studyHolder.date.setText(mDataList.get(position).getDate() != null
                            ? Utils.formatDateInDMY(mDataList.get(position).getDate()) : "");
                    studyHolder.startTime.setText(mDataList.get(position).getStartTime() != null
                            ? Utils.get12HourFormatDate(mDataList.get(position).getStartTime()) : "");
                    studyHolder.endTime.setText(mDataList.get(position).getEndTime() != null
                            ? Utils.get12HourFormatDate(mDataList.get(position).getEndTime()) : "");
                } else {
                    clearRow(studyHolder);
                }
                // Re-enabled on each bind because a recycled holder may have been disabled by the
                // read-only branch.
                studyHolder.subject.setEnabled(true);
                studyHolder.topic.setEnabled(true);
                studyHolder.date.setEnabled(true);
                studyHolder.startTime.setEnabled(true);
                studyHolder.endTime.setEnabled(true);
                studyHolder.studySwipe.setSwipeEnabled(true);
            }

            studyHolder.date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not captured at bind time.
                    getDateFromPicker((TextView) v, holder.getAdapterPosition());
                }
            });

            studyHolder.startTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mode 1 selects start-time handling in getTimeFromPicker, and the row's
                    // stored start time is handed to the fragment.
                    getTimeFromPicker((TextView) v, 1, holder.getAdapterPosition(),
                            mDataList.get(holder.getAdapterPosition()).getStartTime());
                }
            });

            studyHolder.endTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mode 0 selects end-time handling.
                    getTimeFromPicker((TextView) v, 0, holder.getAdapterPosition(),
                            mDataList.get(holder.getAdapterPosition()).getEndTime());
                }
            });

            studyHolder.deleteRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The database delete runs first because it may set the activity's isDelete
                    // flag, which the branch below then reads.
                    deleteDataSetFromDB(mDataList.get(holder.getAdapterPosition()));

                    // Example: with one row saved in the database, the delete sets isDelete, so
                    // the activity closes with result 1112. With one unsaved row, isDelete is not
                    // set by this delete, so the next branch runs.
                    if (mDataList.size() == 1 && ((StudySchedule) context).isDelete) {
                        ((StudySchedule) context).setResult(1112);
                        ((StudySchedule) context).finish();
                    } else if (mDataList.size() == 1) {
                        // The blank row is added before the old one is removed, so the list never
                        // becomes empty; verifyList reads entry 0 and needs at least one row.
                        addBlock();
                        mDataList.remove(0);
                        notifyItemRemoved(0);
                    } else {
                        // The text is cleared before removal so the holder carries no leftover
                        // values when it is recycled.
                        clearRow(studyHolder);
                        mDataList.remove(holder.getAdapterPosition());
                        notifyItemRemoved(holder.getAdapterPosition());
                    }
                }
            });

            // The shared subHolder is filled with this profile and period type 0 before being
            // handed to the suggestion adapter.
            subHolder.setUserId(profileId + "");
            subHolder.setPeriodType(0);
            studyHolder.subject
                    .setAdapter(new SubjectAutoCompleteAdapter(context, subHolder));
            // Replaces the very large threshold set in the holder constructor, now that the
            // suggestion adapter is attached.
            studyHolder.subject.setThreshold(0);
            //adding edit text changed listener to store the data into ArrayList implementing TextWatcher Interface
            studyHolder.subjectWatcher = new CustomEditTextListener(holder.getAdapterPosition(), studyHolder.subject);
            studyHolder.subject.addTextChangedListener(studyHolder.subjectWatcher);

            studyHolder.topicWatcher = new CustomEditTextListener(holder.getAdapterPosition(),
                    studyHolder.topic);
            studyHolder.topic.addTextChangedListener(studyHolder.topicWatcher);

            studyHolder.subject
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // The suggestions are TableTimeTableDataModel items, so the clicked
                            // row is cast back to that type to read its names.
                            TableTimeTableDataModel optionModel = (TableTimeTableDataModel) parent
                                    .getItemAtPosition(position);
                            AppLog.log(TAG, "setOnItemClickListener.getSubject() "
                                    + optionModel.getSubjectName());
                            // The special "add to list" suggestion carries the user's typed text
                            // in its period name. If that text passes
                            // Utils.isTextContainsAlphaNumric, it becomes the subject and is saved
                            // as a new subject; if not, the field is emptied.
                            if (optionModel.getSubjectName().equalsIgnoreCase(
                                    context.getString(R.string.msg_add_to_list))) {
                                if (Utils.isTextContainsAlphaNumric(context,
                                        context.getString(R.string.msg_text_should_has_text),
                                        optionModel.getPeriodName())) {
                                    studyHolder.subject.setText(optionModel.getPeriodName());
                                    mDataList.get(studyHolder.getAdapterPosition())
                                            .setSubject(studyHolder.subject.getText().toString());
                                    SubjectDataModel.SubjectHolder sh = new SubjectDataModel.SubjectHolder();
                                    sh.setPeriodType(0);
                                    sh.setSubjectName(optionModel.getPeriodName());
                                    sh.setUserId(profileId);
                                    // The new subject's colour comes from TableColors.getColor,
                                    // and each table is opened and closed around its single call.
                                    TableColors tableColors = new TableColors();
                                    tableColors.openDB(context);
                                    TableColorsDataModel tableColorsDataModel = tableColors
                                            .getColor(context);
                                    tableColors.closeDB();
                                    sh.setSubjectColor(((int) tableColorsDataModel.getColorID()));
                                    TableSubjects tableSubjects = new TableSubjects();
                                    tableSubjects.openDB(context);
                                    tableSubjects.insertORUpdate(sh);
                                    tableSubjects.closeDB();
                                } else {
                                    studyHolder.subject.setText("");
                                }
                            } else {
                                // An ordinary suggestion sets its subject name as both the field
                                // text and the row's subject.
                                studyHolder.subject.setText(optionModel.getSubjectName());
                                mDataList.get(studyHolder.getAdapterPosition())
                                        .setSubject(studyHolder.subject.getText().toString());
                            }
                        }

                    });

        }
    }

    /**
     * Empties the row's subject, topic, date and times.
     */
    private void clearRow(StudyScheduleVH studyHolder) {
        studyHolder.subject.setText(null);
        studyHolder.topic.setText("");
        studyHolder.date.setText("");
        studyHolder.startTime.setText("");
        studyHolder.endTime.setText("");
    }

    /**
     * Removes a row from the study schedule table only if it exists there. In that case it also
     * cancels the alarm keyed by the row's studyId and marks the activity's isDelete flag. Rows
     * never saved are left to the caller to drop from the list.
     */
    private void deleteDataSetFromDB(TableStudyScheduleDataModel dataHolder) {
        TableStudySchedule data = new TableStudySchedule();
        data.openDB(context);
        if (data.isExists(dataHolder)) {
            data.deleteStudySchedule(dataHolder);
            CreateAlarmNotification.getInstance(context).removeAlarm(
                    context, dataHolder.getStudyId(), 1089);
            ((StudySchedule) context).isDelete = true;
        }
        data.closeDB();
    }

    @Override
    public int getItemCount() {
        // Example: with 3 rows the count is 4, and position 3 becomes the footer.
        return mDataList.size() + 1; //one extra row for the footer view
    }


    @Override
    public int getItemViewType(int position) {
        //if position is last position then inflate footer view else inflate item view;
        return (position == mDataList.size()) ? VIEW_TYPE_FOOTER : VIEW_TYPE_ITEM;
    }

    /**
     * ViewHolder class for StudyScheduleAdapter.
     */
    private class StudyScheduleVH extends RecyclerView.ViewHolder {
        DelayAutoCompleteTextView subject;
        EditText topic;
        TextView date, startTime, endTime;
        RelativeLayout deleteRow;
        SwipeLayout studySwipe;
        /**
         * Kept on the holder so that the next bind can detach them before setting text.
         */
        CustomEditTextListener subjectWatcher, topicWatcher;

        StudyScheduleVH(View itemView) {
            super(itemView);
            subject = (DelayAutoCompleteTextView) itemView.findViewById(R.id.et_study_subject);
            // Starts with a threshold no input length can reach; onBindViewHolder lowers it to 0
            // after attaching the suggestion adapter.
            subject.setThreshold(Integer.MAX_VALUE);
            topic = (EditText) itemView.findViewById(R.id.et_study_topics);
            date = (TextView) itemView.findViewById(R.id.tv_study_date);
            startTime = (TextView) itemView.findViewById(R.id.tv_study_start_time);
            endTime = (TextView) itemView.findViewById(R.id.tv_study_end_time);
            deleteRow = (RelativeLayout) itemView.findViewById(R.id.rl_study_schedule_delete);
            studySwipe = (SwipeLayout) itemView.findViewById(R.id.sl_study_schedule);
        }
    }

    /**
     * ViewHolder class for the footer view.
     */
    private class FooterVH extends RecyclerView.ViewHolder {

        ImageView addChild;

        FooterVH(View view) {
            super(view);
            addChild = (ImageView) view.findViewById(R.id.iv_add_child_scheduler);
        }
    }

    /**
     * Method to open the DatePickerDialog
     *
     * @param view     The text view that shows the picked date
     * @param position The position of the row in the data list
     */
    private void getDateFromPicker(final TextView view, final int position) {
        // Hides the keyboard first so it does not stay over the dialog.
        Utils.hideDefaultKeyboard((Activity) context);
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(context,
                android.R.style.Theme_Holo_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
                        // The picker's month is zero-based, so 1 is added. Example: monthOfYear 0
                        // and dayOfMonth 5 give "1/5/" followed by the year, and this
                        // month/day/year form is the value that is stored.
                        String date = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
                        // A date is rejected when another row already has that date with the same
                        // start time as this row.
                        if (checkValidDate(date, position)) {
                            view.setText(Utils.formatDateInDMY(date));
                            mDataList.get(position).setDate(date);
                        } else {
                            Toast.makeText(context.getString(R.string.event_is_associated), false);
                        }
                    }
                }, year, month, day);
        // Sets the earliest selectable moment one second before now, so past days cannot be picked
        // while today remains available.
        dialog.getDatePicker().setMinDate(
                System.currentTimeMillis() - (1000L));
        // Colour 0 is fully transparent, so the dialog window draws no background of its own.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Blocking descendant focus keeps the picker's inner fields from taking focus, so values
        // are chosen by scrolling rather than typed.
        dialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        dialog.show();
    }

    /**
     * Method to open the TimePickerFragment
     *
     * @param view     The text view that shows the picked time
     * @param timeMode Mode Start time or end time
     * @param position The position of the row in the data list
     * @param date     The time currently set for the row
     */

    private void getTimeFromPicker(final TextView view, final int timeMode, final int position, String date) {
        Utils.hideDefaultKeyboard((Activity) context);
        TimePickerFragment fragment = new TimePickerFragment(date, new ITimePickerListner() {
            @Override
            public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
                picker.setIs24HourView(true);
                // Zero-pads hour and minute to two digits. Example: 9 and 5 give "09:05", while 14
                // and 30 give "14:30".
                String date = (hourOfDay / 10 == 0 ? ("0" + hourOfDay) : hourOfDay + "")
                        + ":" + (minute / 10 == 0 ? ("0" + minute) : minute + "");
                if (timeMode == 1) {
                    // A start time equal to the one already shown is ignored, so picking the same
                    // time raises no validation message.
                    if (!Utils.get24HourFormatDate(view.getText().toString()).equals(date)) {
                        if (mDataList.get(position).getEndTime() != null &&
                        Utils.getTimeDifference(date,mDataList.get(position).getEndTime()) >= 0) {
                            Toast.makeText(context.getString(R.string.msg_start_time_validation_rem), false);
                        } else if (mDataList.get(position).getDate() != null && !checkValidEntry(date, position)) {
                            Toast.makeText(context.getString(R.string.event_is_associated), false);
                        }
                        else {
                            view.setText(Utils.get12HourFormatDate(date));
                            // The stored value is the displayed 12-hour text converted back to
                            // 24-hour form, so it matches what the user sees.
                            mDataList.get(position).
                                    setStartTime(
                                            Utils.get24HourFormatDate(view.getText().toString()));
                        }
                    }
                } else {
                    // An end time can only be set after a start time exists for the row.
                    if (mDataList.get(position).getStartTime() == null) {
                        Toast.makeText(context.getString(R.string.msg_start_time_input_validation), false);
                    } else if (Utils.getTimeDifference(mDataList.get(position).getStartTime(),date) >= 0) {
                        mDataList.get(position).setEndTime(null);
                        view.setText("");
                        Toast.makeText(context.getString(R.string.msg_end_time_validation), false);
                    } else {
                        view.setText(Utils.get12HourFormatDate(date));
                        mDataList.get(position)
                                .setEndTime(Utils.get24HourFormatDate(
                                        view.getText().toString()));
                    }
                }
            }
        });
        // Requires the context to be a BaseActivity, since its support fragment manager shows the
        // dialog.
        fragment.show(((BaseActivity) context).getSupportFragmentManager(), "timePicker");
    }

    /**
     * The check runs only when the row already has both a date and a start time. It scans every
     * row, including this one, and fails on the first row whose date equals the new date and whose
     * start time equals this row's start time.
     */
    private boolean checkValidDate(String date, int position) {
        boolean valid = true;
        if( mDataList.get(position).getDate()!= null && mDataList.get(position).getStartTime()!= null){

            for (TableStudyScheduleDataModel startDate : mDataList) {
                if (date.equals(startDate.getDate())) {
                    if (mDataList.get(position).getStartTime().equals(startDate.getStartTime())) {
                        return  false;
                    }
                }
            }
        }
        return valid;
    }

    /**
     * Precondition: the row at position must have a non-null date, which the only caller checks,
     * or equals throws. Fails when any row with that date already has the given start time.
     */
    private boolean checkValidEntry(String startTime, int position) {
        boolean valid = true;
        for (TableStudyScheduleDataModel startDate : mDataList) {
            if (mDataList.get(position).getDate().equals(startDate.getDate())) {
                if (startTime.equals(startDate.getStartTime())) {
                    return  false;
                }
            }
        }
        return valid;
    }

    /**
     * This method is used to perform validation
     *
     * @return true if validation is successful
     */

    public boolean verifyList() {
        boolean validList = true;
        // Reading entry 0 requires a non-empty list, which the delete handler maintains.
        TableStudyScheduleDataModel model = mDataList.get(0);
        // The "nothing entered" message appears only when the activity title is empty and every
        // field of the first row is null or empty.
        if ((((StudySchedule) context).getStudyTitle() == null
                || ((StudySchedule) context).getStudyTitle().isEmpty())
                && (model.getSubject() == null || model.getSubject().isEmpty())
                && (model.getTopic() == null || "".equals(model.getTopic()))
                && (model.getDate() == null || "".equals(model.getDate()))
                && (model.getStartTime() == null || "".equals(model.getStartTime()))
                && (model.getEndTime() == null || "".equals(model.getEndTime()))) {
            Toast.makeText(context.getString(R.string.study_details_validation), false);
            return false;
        } else {
            // Rows are checked in list order and fields in the order subject, date, start, end.
            // Only the first gap found is reported; for example, a row with a subject and date but
            // no start time yields the start-time message. The topic is never required.
            for (TableStudyScheduleDataModel model1 : mDataList) {
                if (model1.getSubject() == null || "".equals(model1.getSubject())) {
                    AppLog.log("Study", model1.getSubject());
                    Toast.makeText(context.getString(R.string.study_subject_validation), false);
                    return false;

                } else if (model1.getDate() == null || "".equals(model1.getDate())) {
                    AppLog.log("Study", model1.getDate());
                    Toast.makeText(context.getString(R.string.study_date_validation), false);
                    return false;

                } else if (model1.getStartTime() == null || "".equals(model1.getStartTime())) {
                    AppLog.log("Study", model1.getStartTime());
                    Toast.makeText(context.getString(R.string.study_start_time_validation), false);
                    return false;

                } else if (model1.getEndTime() == null || "".equals(model1.getEndTime())) {
                    AppLog.log("Study", model1.getEndTime());
                    Toast.makeText(context.getString(R.string.study_end_time_validation), false);
                    return false;

                }

            }
        }
        return validList;
    }

    /**
     * Method to add row to the view
     */
    private void addBlock() {
        // Builds a blank row tied to this event and profile, with a null subject so that
        // onBindViewHolder clears and enables it.
        TableStudyScheduleDataModel model = new TableStudyScheduleDataModel();
        model.setId(eventId);
        model.setProfileId(profileId);
        model.setTitle(title);
        // The study id is System.nanoTime truncated to an int, and it later keys the row's alarm
        // in deleteDataSetFromDB.
        model.setStudyId(((int) System.nanoTime()) + "");
        model.setSubject(null);
        mDataList.add(mDataList.size(), model);
        AppLog.log(TAG, "Child Added :  : " + mDataList.toString());
        // The new row sits at the last list index, just before the footer, which moves down one
        // position.
        notifyItemInserted(mDataList.size() - 1);


    }

    /**
     * Custom EditText listener for tracking the text entered by user
     */

    private class CustomEditTextListener implements TextWatcher {

        private int position;
        /**
         * The EditText's resource id decides which model field afterTextChanged writes.
         */
        private int id;

        public CustomEditTextListener(int position, EditText editText) {
            this.position = position;
            id = editText.getId();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Shows the topic range message when an edit begins at offset 29 or later in the topic
            // field; the text itself is not cut.
            if (start >= 29) {
                if (id == R.id.et_study_topics) {
                    Toast.makeText(context
                            .getString(R.string.study_topic_range_validation), false);
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (id) {
                case R.id.et_study_subject:
                    // The bound check stops a watcher whose row has since been removed from
                    // writing past the end of the list.
                    if (position < mDataList.size()) {
                        mDataList.get(position).setSubject((s.toString()));
                    }
                    break;
                case R.id.et_study_topics:
                    if (position < mDataList.size()) {
                        mDataList.get(position).setTopic(s.toString());
                    }
                    break;
            }
        }
    }
}
