/*
 * Backs a list of exam rows, each with a subject field, start and end time labels and a
 * swipe-to-delete action, bound to a shared list of SingleExam models that edits write into
 * directly. getView picks one of three bind modes from the event id and the read-only flag:
 * read-only rows of a saved event, editable rows of a saved event, or new rows that get a
 * generated id on first bind. A picked time is checked against the row's other time and then
 * against every other row by checkValidEntry before it is stored as 24-hour text. Deleting a row
 * of a saved event also rewrites the stored exam list for the date through checkInsideDB, and
 * deleting the last row replaces it with a blank one.
 */
package com.branevia.classmate.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.daimajia.swipe.SwipeLayout;
import com.branevia.classmate.R;
import com.branevia.classmate.activities.BaseActivity;
import com.branevia.classmate.activities.ExamSchedule;
import com.branevia.classmate.database.TableColors;
import com.branevia.classmate.database.TableExamSchedule;
import com.branevia.classmate.database.TableSubjects;
import com.branevia.classmate.fragments.TimePickerFragment;
import com.branevia.classmate.interfaces.ITimePickerListner;
import com.branevia.classmate.models.SingleExam;
import com.branevia.classmate.models.SubjectDataModel;
import com.branevia.classmate.models.TableColorsDataModel;
import com.branevia.classmate.models.TableExamScheduleDataModel;
import com.branevia.classmate.models.TableTimeTableDataModel;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.CreateAlarmNotification;
import com.branevia.classmate.utils.DelayAutoCompleteTextView;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Adapter displays added exam details.
 */
public class ExamSingleAdapter extends BaseAdapter {

    private static final String TAG = "ExamSingleAdapter";
    private Context context;
    private ArrayList<SingleExam> singleExams;
    /**
     * Source of the subject suggestions; every bind wraps it in a new SubjectAutoCompleteAdapter.
     */
    private TableTimeTableDataModel subHolder;
    /**
     * When the event id is null, rows are treated as new: ids are generated on bind and a delete
     * skips the database. date is used only by checkInsideDB when it queries and updates the exam
     * table.
     */
    private String mExamScheduleEventId, date, profileId;
    /**
     * Set only by the second constructor; when true and the event id is non-null, every row is
     * bound disabled with swiping off.
     */
    private boolean viewVariable;

    /**
     * The constructor
     *
     * @param context            hosting activity
     * @param singleExams        list the exams
     * @param subHolder          list of subjects
     * @param mExamScheduleEventId Exam Schedule id
     * @param date               selected date
     */
    public ExamSingleAdapter(Context context, ArrayList<SingleExam> singleExams, String profileId, TableTimeTableDataModel subHolder, String mExamScheduleEventId, String date) {
        // This constructor leaves viewVariable false, so rows of a saved event bound through it
        // stay editable.
        this.context = context;
        this.singleExams = singleExams;
        this.subHolder = subHolder;
        this.profileId = profileId;
        this.mExamScheduleEventId = mExamScheduleEventId;
        this.date = date;
    }

    /**
     * This constructor leaves date null, and checkInsideDB passes that null date to the exam table
     * calls.
     */
    public ExamSingleAdapter(Context context, ArrayList<SingleExam> singleExams, String profileId, TableTimeTableDataModel subHolder, String mExamScheduleEventId, boolean viewVariable) {
        this.context = context;
        this.singleExams = singleExams;
        this.subHolder = subHolder;
        this.profileId = profileId;
        this.mExamScheduleEventId = mExamScheduleEventId;
        this.viewVariable = viewVariable;
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return singleExams != null ? singleExams.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return singleExams.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when a row above is deleted.
        return position;
    }

    @Override
    public View getView(final int localPosition, View view, ViewGroup viewGroup) {

        SingleExamVH singleExamVH;

        //initialize viewHolder
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_single_exam, viewGroup, false);
            singleExamVH = new SingleExamVH();
            singleExamVH.subject = (DelayAutoCompleteTextView) view.findViewById(R.id.et_exam_name);
            // Set very high when the row is created; every bind lowers it back to zero after the
            // text has been filled in.
            singleExamVH.subject.setThreshold(Integer.MAX_VALUE);
            singleExamVH.startTime = (TextView) view.findViewById(R.id.tv_exam_start_time);
            singleExamVH.endTime = (TextView) view.findViewById(R.id.tv_exam_end_time);
            singleExamVH.examSwipe = (SwipeLayout) view.findViewById(R.id.sl_exam_schedule);
            singleExamVH.examDelete = (RelativeLayout) view.findViewById(R.id.rl_exam_schedule_delete);
            view.setTag(singleExamVH);
        } else {
            singleExamVH = (SingleExamVH) view.getTag();
        }
        // The old watcher must come off before setText below, because it holds the position of the
        // row this view showed before; left attached, the new text would be written into that
        // other row's model.
        if (singleExamVH.watcher != null) {
            singleExamVH.subject.removeTextChangedListener(singleExamVH.watcher);
        }

        //set text if not null
        //here we disabling the views which are added previously
        if (mExamScheduleEventId != null && viewVariable) {

            // Read-only mode: each field is filled and then disabled, and swiping is turned off so
            // the delete action cannot be reached.
            singleExamVH.subject.setText(singleExams.get(localPosition).getSubject());
            singleExamVH.subject.setEnabled(false);
            singleExamVH.startTime.setText(Utils.get12HourFormatDate(singleExams.get(localPosition).getStartTime()));
            singleExamVH.startTime.setEnabled(false);
            singleExamVH.endTime.setText(Utils.get12HourFormatDate(singleExams.get(localPosition).getEndTime()));
            singleExamVH.endTime.setEnabled(false);
            singleExamVH.examSwipe.setSwipeEnabled(false);

        } else if (mExamScheduleEventId != null) {

            singleExamVH.subject.setText(singleExams.get(localPosition).getSubject());
            singleExamVH.startTime.setText(Utils.get12HourFormatDate(singleExams.get(localPosition).getStartTime()));
            singleExamVH.endTime.setText(Utils.get12HourFormatDate(singleExams.get(localPosition).getEndTime()));
        } else {
            // A row seen without an id gets one here, and its fields are cleared on this bind;
            // they are filled from the model on later binds, once the id exists.
            if (singleExams.get(localPosition).getExamId() == null) {
                singleExams.get(localPosition).setExamId(getNanotimeForExamId());
                singleExamVH.subject.setText("");
                singleExamVH.startTime.setText("");
                singleExamVH.endTime.setText("");
            } else {
                if (singleExams.get(localPosition).getSubject() != null && !"".equals(singleExams.get(localPosition).getSubject())) {
                    singleExamVH.subject.setText(singleExams.get(localPosition).getSubject());
                } else {
                    singleExamVH.subject.setText("");
                }
                // A null or empty time shows as blank text instead of being passed to the 12-hour
                // formatter.
                if (singleExams.get(localPosition).getStartTime() != null && !"".equals(singleExams.get(localPosition).getStartTime())) {
                    singleExamVH.startTime.setText(Utils.get12HourFormatDate(singleExams.get(localPosition).getStartTime()));
                } else {
                    singleExamVH.startTime.setText("");
                }
                if (singleExams.get(localPosition).getEndTime() != null && !"".equals(singleExams.get(localPosition).getEndTime())) {
                    singleExamVH.endTime.setText(Utils.get12HourFormatDate(singleExams.get(localPosition).getEndTime()));
                } else {
                    singleExamVH.endTime.setText("");
                }

            }
        }
        //been closed by default
        singleExamVH.examSwipe.close();
        //set the threshold
        singleExamVH.subject.setThreshold(0);
        // A new suggestion adapter is made on every bind, all over the same subHolder.
        singleExamVH.subject.setAdapter(new SubjectAutoCompleteAdapter(context, subHolder));
        // The watcher is added only after all setText calls above, so filling the fields does not
        // write back into the model.
        singleExamVH.watcher = new SubjectTextWatcher(viewGroup, view, singleExamVH, localPosition);
        singleExamVH.subject.addTextChangedListener(singleExamVH.watcher);
        //select time from dialog
        singleExamVH.startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 1 marks the start time for the picker callback; the stored value seeds the
                // picker.
                getTimeFromPicker(((TextView) view), 1, localPosition, singleExams.get(localPosition).getStartTime());
            }
        });
        //select time from dialog
        singleExamVH.endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 0 marks the end time; any value other than 1 takes the end-time branch.
                getTimeFromPicker(((TextView) view), 0, localPosition, singleExams.get(localPosition).getEndTime());
            }
        });
        //on delete remove the exam, and its entries in DB by examId
        singleExamVH.examDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a saved event has database rows to update; a new schedule changes the
                // in-memory list alone.
                if (mExamScheduleEventId != null) {
                    checkInsideDB(singleExams.get(localPosition));
                }
                // The last remaining row is swapped for a blank SingleExam with a fresh id, so the
                // list still has one row to fill.
                if (singleExams.size() == 1) {
                    singleExams.remove(0);
                    SingleExam singleExam = new SingleExam();
                    singleExam.setExamId("" + (int) System.nanoTime());
                    singleExams.add(0, singleExam);
                }else {
                    AppLog.log(TAG, " examSwipe else  removed " + singleExams.get(localPosition).getExamId());

                    singleExams.remove(localPosition);
                }
                // The hosting ExamSchedule's own adapter is refreshed too, so context must be an
                // ExamSchedule or the cast throws.
                ExamSingleAdapter.this.notifyDataSetChanged();
                ((ExamSchedule) context).adapter.notifyDataSetChanged();

            }
        });

        final DelayAutoCompleteTextView textSubject = singleExamVH.subject;
        textSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the name equals the "add to list" text, the text to add is carried in
                // getPeriodName.
                TableTimeTableDataModel timeTableDataModel = ((TableTimeTableDataModel) parent.getItemAtPosition(position));
                //if name selected is "add to list" then add the name to database as subject
                if (timeTableDataModel.getSubjectName().equalsIgnoreCase(context.getString(R.string.msg_add_to_list))) {

                    // If the check fails, the field is cleared and no subject is saved.
                    if (!Utils.isTextContainsAlphaNumric(context, context.getString(R.string.msg_text_should_has_text), timeTableDataModel.getPeriodName())) {
                        textSubject.setText("");
                        return;
                    }

                    //setting sub name
                    textSubject.setText(timeTableDataModel.getPeriodName());
                    //updating subject holder to refresh list
                    SubjectDataModel.SubjectHolder subjectHolder = new SubjectDataModel.SubjectHolder();
                    //setting period type
                    subjectHolder.setPeriodType(0);
                    //setting subject name which need to be added
                    subjectHolder.setSubjectName(timeTableDataModel.getPeriodName());
                    //setting userId
                    subjectHolder.setUserId(profileId);
                    // Each table is opened, used for one call and closed; the new subject gets the
                    // color id returned here.
                    TableColors tableColors = new TableColors();
                    tableColors.openDB(context);
                    TableColorsDataModel colorsDataModel = tableColors.getColor(context);
                    tableColors.closeDB();
                    //setting color id
                    subjectHolder.setSubjectColor((int) colorsDataModel.getColorID());

                    //entry in DB
                    TableSubjects tableSubjects = new TableSubjects();
                    // insertORUpdate is used so that picking a name that is already stored does
                    // not add a second entry.
                    tableSubjects.openDB(context);
                    //insert if not there else update
                    tableSubjects.insertORUpdate(subjectHolder);
                    tableSubjects.closeDB();
                } else {
                    //simply set text
                    textSubject.setText(timeTableDataModel.getSubjectName());
                }
            }
        });
        return view;
    }

    /**
     * Loads the stored exam list for this date, profile and event, removes the entries whose id
     * matches the deleted row, cancels each one's alarm, flags the activity's isDelete, and writes
     * the list back. If the load returns a null list, nothing is removed and the null list is
     * written back.
     */
    private void checkInsideDB(SingleExam singleExam) {

        TableExamSchedule tableExamSchedule = new TableExamSchedule();
        tableExamSchedule.openDB(context);

        TableExamScheduleDataModel examScheduleDataModel = tableExamSchedule.getAllValue(date, profileId, mExamScheduleEventId);

        ArrayList<SingleExam> list = examScheduleDataModel.getExams();

        if (list != null) {

            for (int i = 0; i < list.size(); i++) {
                // Ids are compared ignoring case.
                if (singleExam.getExamId().equalsIgnoreCase(list.get(i).getExamId())) {
                    ((ExamSchedule) context).isDelete = true;
                    list.remove(i);
                    //cancel the alarm
                    CreateAlarmNotification.getInstance(context).removeAlarm(context, singleExam.getExamId(), 1067);
                    AppLog.log(TAG, " removed " + list);
                }
            }
        }

        // An emptied stored list gets one blank exam with a fresh id, which matches what the
        // delete handler does to the in-memory list.
        if(list!=null && list.isEmpty()){

                SingleExam singleExam1 = new SingleExam();
                singleExam1.setExamId(""+(int) System.nanoTime());
                list.add(0,singleExam1);

        }
        AppLog.log(TAG, " updated list " + list);
        examScheduleDataModel.setExams(list);
        // The list is written back under the stored record's id.
        tableExamSchedule.updateDeletedRecordForDate(examScheduleDataModel.getId(), date, examScheduleDataModel);
        tableExamSchedule.closeDB();

    }

    /**
     * Triggers time picker
     *
     * @param tv_time
     */
    private void getTimeFromPicker(final TextView tv_time, final int where, final int position, String initialTime) {

        // The keyboard is hidden before the dialog opens; context must be an Activity here and a
        // BaseActivity for show() below.
        Utils.hideDefaultKeyboard((Activity) context);
        TimePickerFragment timePickerFragment = new TimePickerFragment(initialTime, new ITimePickerListner() {
            @Override
            public void onTimeSet(TimePicker timePicker, int val1, int val2) {

                // val1 and val2 become the two parts of HH:mm, each padded to two digits when
                // below ten; for example 9 and 5 give "09:05" and 14 and 30 give "14:30".
                timePicker.setIs24HourView(true);

                //if triggered for start time
                if (where == 1) {

                    //initialize time
                    String time = "" + (val1 / 10 == 0 ? "0" + val1 : val1) + ":" + (val2 / 10 == 0 ? "0" + val2 : val2);

                    //if before and after are same the simply return
                    if (Utils.get24HourFormatDate(tv_time.getText().toString()).equals(time))
                        return;

                    //start time must be before end time
                    if (singleExams.get(position).getEndTime() != null && Utils.getTimeDifference(time, singleExams.get(position).getEndTime()) >= 0) {
                        // A difference of zero or more from the new start to the stored end is
                        // rejected, so a start equal to the end is refused too.
                        Toast.makeText(context.getString(R.string.msg_start_time_validation_rem), false);
                    } else if (!checkValidEntry(time, position, 1)) {
                        Toast.makeText(context.getString(R.string.event_is_associated), false);
                    } else {
                        tv_time.setText(Utils.get12HourFormatDate(time));
                        // The model keeps 24-hour text, converted back from the label, while the
                        // label shows 12-hour text.
                        singleExams.get(position).setStartTime(Utils.get24HourFormatDate(tv_time.getText().toString()));
                    }

                } else {//if triggered for end time

                    //initialize time
                    String time = "" + (val1 / 10 == 0 ? "0" + val1 : val1) + ":" + (val2 / 10 == 0 ? "0" + val2 : val2);

                    //start time must be entered first
                    if (singleExams.get(position).getStartTime() == null) {
                        // With no start stored, an end cannot be validated, so the picked value is
                        // dropped.
                        Toast.makeText(context.getString(R.string.msg_start_time_input_validation), false);
                        return;
                    }

                    //if before and after are same the simply return
                    if (Utils.get24HourFormatDate(tv_time.getText().toString()).equals(time))
                        return;

                    //end time must be after start time
                    if (Utils.getTimeDifference(singleExams.get(position).getStartTime(), time) >= 0) {
                        // A difference of zero or more from the stored start to the new end is
                        // rejected, so equal times are refused.
                        Toast.makeText(context.getString(R.string.msg_end_time_validation), false);
                    } else if (!checkValidEntry(time, position, 0)) {
                        Toast.makeText(context.getString(R.string.event_is_associated), false);
                    } else {
                        tv_time.setText(Utils.get12HourFormatDate(time));
                        // Stored in 24-hour form, like the start time.
                        singleExams.get(position).setEndTime(Utils.get24HourFormatDate(tv_time.getText().toString()));
                    }
                }
            }
        });
        // The fragment is shown through the BaseActivity's support fragment manager under the tag
        // "timePicker".
        timePickerFragment.show(((BaseActivity) context).getSupportFragmentManager(), "timePicker");
    }

    /**
     * Check entered time collapse with existing events
     *
     * @param time
     * @param position
     * @param where
     * @return
     */
    private boolean checkValidEntry(String time, int position, int where) {
        // Rejects a time equal to any other row's start or end; the row being edited is skipped.
        // The overlap test below runs only against rows that have both times, and only when the
        // list has more than one row.
        for (SingleExam exams : singleExams) {
            // The check compares objects, not fields, so only the row being edited is skipped.
            if (exams == singleExams.get(position))
                continue;

            if (time.equals(exams.getStartTime()) || time.equals(exams.getEndTime()))
                return false;

            //if selected more than one time then check event for don't overlaps existing events
            if (singleExams.size() > 1 && exams.getStartTime() != null && exams.getEndTime() != null) {

                // startDateSingle is the picked time alone; startDate and endDate below are the
                // span the edited row would have.
                Date startDateSingle = Utils.parseDate(time);
                Date startDateExisting = Utils.parseDate(exams.getStartTime());
                Date endDateExisting = Utils.parseDate(exams.getEndTime());

                Date startDate;
                Date endDate;
                //if time in between whole event
                if (where == 1 && singleExams.get(position).getEndTime() != null) {
                    startDate = Utils.parseDate(time);
                    endDate = Utils.parseDate(singleExams.get(position).getEndTime());
                } else if (where == 1 && singleExams.get(position).getEndTime() == null) {
                    startDate = Utils.parseDate(time);
                    endDate = null;
                } else {
                    startDate = Utils.parseDate(singleExams.get(position).getStartTime());
                    endDate = Utils.parseDate(time);
                }
                AppLog.log("isDateCollapse", "-For one time- " + startDateSingle + " - " + startDateExisting + " - " + endDateExisting);


                // Rejects when the picked time falls strictly inside another row's span, or the
                // edited row's span strictly covers it. With another row at 10:00–11:00, a start
                // of 10:30 is rejected, and so is an end of 11:30 on a row starting at 09:00;
                // equal boundaries were already caught above.
                if ((startDateExisting.before(startDateSingle) && endDateExisting.after(startDateSingle)) ||
                        (endDate != null && startDate != null && startDate.before(startDateExisting) && endDate.after(endDateExisting))) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * @return list of exams
     */
    public ArrayList<SingleExam> getExams() {

        // The copy is a new list holding the same SingleExam objects, so changes to those objects
        // are seen by both.
        ArrayList<SingleExam> singleExams = new ArrayList<>();

        for (int i = 0; this.singleExams != null && i < this.singleExams.size(); i++) {
            singleExams.add((SingleExam) this.getItem(i));
        }
        return singleExams;
    }

    /**
     * View holder for single exam
     */
    private class SingleExamVH {
        TextView startTime, endTime;
        DelayAutoCompleteTextView subject;
        RelativeLayout examDelete;
        SwipeLayout examSwipe;
        /**
         * Kept so the next bind can detach it before setting text.
         */
        SubjectTextWatcher watcher;
    }

    /**
     * Exam id for current time stamp
     * @return Examid
     */
    private String getNanotimeForExamId() {
        // Casting nanoTime to int keeps only its low 32 bits, so the id text can be negative, such
        // as "-51234".
        return "" + (int) System.nanoTime();
    }

    /**
     * Text watcher class of the adapter
     */
    private class SubjectTextWatcher implements TextWatcher {

        private ViewGroup viewGroup;
        private View view;
        private SingleExamVH singleExamVH;
        /**
         * Fixed when the watcher is built; getView makes a new watcher for each bind.
         */
        private int position;

        public SubjectTextWatcher(ViewGroup viewGroup, View view, SingleExamVH singleExamVH, int position) {
            this.viewGroup = viewGroup;
            this.view = view;
            this.singleExamVH = singleExamVH;
            this.position = position;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Every change, including clearing the field, is written to the model; focus then
            // moves to the start time label.
            singleExams.get(position).setSubject(editable.toString());
            singleExamVH.startTime.requestFocus();
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }
    }
}
