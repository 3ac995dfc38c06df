/*
 * Shows an exam schedule as a RecyclerView of days, each row holding a date label, an add button
 * and a nested ListView of that day's exams driven by an ExamSingleAdapter. Binding picks one of
 * three modes from the event id and the activity's view flag: read-only display, editing an
 * existing schedule, or building a new one. In the editable modes the add button validates the
 * day's current exams, then appends a blank exam and regrows the nested list. The adapter edits
 * the TableExamScheduleDataModel objects in the list it is given, and getExamScheduleItems hands
 * those same objects back with title and profile id stamped on.
 */
package com.branevia.classmate.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.branevia.classmate.R;
import com.branevia.classmate.activities.ExamSchedule;
import com.branevia.classmate.fragments.TimePickerFragment;
import com.branevia.classmate.interfaces.ITimePickerListner;
import com.branevia.classmate.models.SingleExam;
import com.branevia.classmate.models.TableExamScheduleDataModel;
import com.branevia.classmate.models.TableTimeTableDataModel;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.Utils;

import java.util.ArrayList;

public class ExamScheduleAdapter extends RecyclerView.Adapter<ExamScheduleAdapter.ExamScheduleVH> {
    private Context context;
    private ArrayList<TableExamScheduleDataModel> mExamList;

    /**
     * Public so the owning screen can set them; the new-schedule click handler copies title,
     * startDate and endDate into the day model at the moment a row is added, so they must be set
     * before then.
     */
    public String title;
    public String startDate;
    public String endDate;
    public ExamSingleAdapter examSingleAdapter;

    private String mExamScheduleEventId;
    /**
     * Read once from the hosting activity in the constructor; later changes to the activity's flag
     * do not reach this adapter.
     */
    private boolean viewVariable;
    private String profileId;

    public ExamScheduleAdapter(Context context, ArrayList<TableExamScheduleDataModel> mExamList,
                               String profileId, String examEventId) {
        this.context = context;
        this.mExamList = mExamList;
        this.profileId = profileId;
        this.mExamScheduleEventId = examEventId;
        // The context must be an ExamSchedule activity, otherwise this cast throws
        // ClassCastException.
        viewVariable = ((ExamSchedule) context).viewVariable;
    }

    private static final String TAG = "ExamScheduleAdapter";

    @Override
    public ExamScheduleVH onCreateViewHolder(ViewGroup parent, int viewType) {

        View view =  LayoutInflater.from(context).inflate(R.layout.row_exam_schedule, parent, false);

        return new ExamScheduleVH(view);
    }

    @Override
    public void onBindViewHolder(final ExamScheduleVH examRow, final int position) {

        // The formatted date is split on spaces and the first token is parsed as the day of month,
        // so the formatter's output must have at least three space-separated tokens starting with
        // a number.
        String date = Utils.formatDateWithYear(mExamList.get(position).getDate());
        String []arrayDate = date.split(" ");
        int dayOfMont =Integer.parseInt(arrayDate[0]);
        // Stores the bound position on the nested list view as its tag.
        examRow.examRowListView.setTag(position);
        // A non-null event id with the view flag set means read-only; a non-null id alone means
        // editing an existing schedule; a null id means a new schedule.
        if (mExamScheduleEventId != null && viewVariable) {


            // "%2d" pads single-digit days with a space, so day 5 becomes " 5" before the suffix
            // and the remaining two date tokens are appended.
            examRow.examDate.setText(String.format("%2d", dayOfMont) + Utils.getDayNumberSuffix(dayOfMont)+ " "+
                    arrayDate[1]+ " "+ arrayDate[2]);
            examRow.examDate.setEnabled(false);

            TableTimeTableDataModel model = new TableTimeTableDataModel();
            model.setUserId(profileId+"");
            model.setPeriodType(0);
            examSingleAdapter = new ExamSingleAdapter(context, mExamList.get(position).getExams(), profileId, model,mExamScheduleEventId
                    ,true);
            examRow.examRowListView.setAdapter(examSingleAdapter);
            examRow.examRowListView.setEnabled(false);
            // The height is recomputed once per exam; with no exams, or a null list, no call is
            // made here.
            for (int i = 0; mExamList.get(position).getExams() != null && i < mExamList.get(position).getExams().size(); i++) {
                setListViewHeightBasedOnItems(examRow.examRowListView, examRow, position);
            }
            examRow.addChild.setEnabled(false);
            examSingleAdapter.notifyDataSetChanged();
        }
        else if(mExamScheduleEventId != null)
        {
            examRow.examDate.setText(String.format("%2d", dayOfMont) + Utils.getDayNumberSuffix(dayOfMont)+ " "+
                    arrayDate[1]+ " "+ arrayDate[2]);

            TableTimeTableDataModel model = new TableTimeTableDataModel();
            model.setUserId(profileId+"");
            model.setPeriodType(0);
            examSingleAdapter = new ExamSingleAdapter(context, mExamList.get(position).getExams(), profileId, model,mExamScheduleEventId,
                    mExamList.get(position).getDate());
            examRow.examRowListView.setAdapter(examSingleAdapter);
            for (int i = 0; mExamList.get(position).getExams() != null && i < mExamList.get(position).getExams().size(); i++) {
                setListViewHeightBasedOnItems(examRow.examRowListView, examRow, position);
            }

            examRow.addChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getAdapterPosition is read at click time because the row's position can
                    // change after binding. Adding is refused while any existing exam lacks a
                    // subject, start time or end time.
                    if (mExamList.get(examRow.getAdapterPosition()).getExams() != null && verifyBeforeInsert(mExamList.get(examRow.getAdapterPosition()).getExams())) {
                        SingleExam exam = new SingleExam();
                        // Each new exam gets its own generated id, and the day gets one too if it
                        // has none yet.
                        exam.setExamId(getNanotimeForId());
                        mExamList.get(examRow.getAdapterPosition()).getExams().add(exam);
                        ((ExamSingleAdapter) examRow.examRowListView.getAdapter()).notifyDataSetChanged();
                        if(mExamList.get(examRow.getAdapterPosition()).getId() == null)
                        {
                            mExamList.get(examRow.getAdapterPosition()).setId(getNanotimeForId());

                        }
                        setListViewHeightBasedOnItems(examRow.examRowListView, examRow, examRow.getAdapterPosition());
                    }
                }
            });
            examSingleAdapter.notifyDataSetChanged();
        }
        else {

            String date1 = Utils.formatDateWithYear(mExamList.get(position).getDate());
            String []arrayDate1 = date1.split(" ");
            int dayOfMont1 =Integer.parseInt(arrayDate1[0]);
            examRow.examDate.setText(String.format("%2d", dayOfMont1) + Utils.getDayNumberSuffix(dayOfMont1)+ " "+
                    arrayDate1[1]+ " "+ arrayDate1[2]);

            TableTimeTableDataModel model = new TableTimeTableDataModel();
            model.setUserId(profileId+"");
            model.setPeriodType(0);
            // Stamps the owning profile on the day model during binding so it is present even if
            // nothing is added.
            mExamList.get(examRow.getAdapterPosition()).setProfileId(profileId);
            // New days get an id at bind time, so a rebind keeps the id it was given first.
            if(mExamList.get(position).getId() == null)
            {
                mExamList.get(position).setId(getNanotimeForId());

            }
            examSingleAdapter = new ExamSingleAdapter(context, mExamList.get(position).getExams(), profileId, model,mExamScheduleEventId,
                    mExamList.get(position).getDate());
            examRow.examRowListView.setAdapter(examSingleAdapter);

            examRow.addChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This branch has no null check, so getExams must return a list for every day
                    // in new-schedule mode.
                    if (verifyBeforeInsert(mExamList.get(examRow.getAdapterPosition()).getExams())) {
                        mExamList.get(examRow.getAdapterPosition()).setStartDate(startDate);
                        mExamList.get(examRow.getAdapterPosition()).setEndDate(endDate);
                        mExamList.get(examRow.getAdapterPosition()).setTitle(title);
                        mExamList.get(examRow.getAdapterPosition()).getExams();
                        // Unlike the editing branch, the appended exam is given no id here.
                        mExamList.get(examRow.getAdapterPosition()).getExams().add(new SingleExam());
                        setListViewHeightBasedOnItems(examRow.examRowListView, examRow, examRow.getAdapterPosition());
                        ((ExamSingleAdapter) examRow.examRowListView.getAdapter()).notifyDataSetChanged();
                    }
                }
            });

            setListViewHeightBasedOnItems(examRow.examRowListView, examRow, position);
        }

    }

    /**
     * Checks exams in list order and stops at the first one missing a subject, start time or end
     * time, showing the matching toast; an empty list passes, so the first exam of a day can
     * always be added.
     */
    private boolean verifyBeforeInsert(ArrayList<SingleExam> singleRows) {

        for (SingleExam singleRow: singleRows) {
            if(singleRow.getSubject() == null || singleRow.getSubject().equals("")){
                Toast.makeText(context.getString(R.string.exam_details_validation),false);
                return false;
            }else if (singleRow.getStartTime() == null || singleRow.getStartTime().equals("")){
                Toast.makeText(context.getString(R.string.exam_start_time_validation),false);
                return false;
            }else if(singleRow.getEndTime() == null || singleRow.getEndTime().equals("")){
                Toast.makeText(context.getString(R.string.exam_end_time_validation),false);
                return false;
            }
        }
        return true;
    }

    /**
     * The cast keeps only the low 32 bits of System.nanoTime, so the id can be negative; it is
     * returned as a decimal string.
     */
    private String getNanotimeForId() {
        int nanoTime = (int) System.nanoTime();
        return nanoTime + "";
    }

    @Override
    public int getItemCount() {
        return mExamList.size();
    }

    /**
     * Shows a time picker and writes the chosen time to both the text view and the exam at the
     * given index; a where value of 1 sets the start time and any other value sets the end time.
     */
    private void getTimeFromPicker(final TextView tv_time, final int where, final int position, final ArrayList<SingleExam> singleExams) {
        Utils.hideDefaultKeyboard((Activity) context);
        new TimePickerFragment(new ITimePickerListner() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                view.setIs24HourView(true);
                if (where == 1) {
                    // hourOfDay / 10 is 0 only for 0 to 9, which adds a leading zero: 9 hours and
                    // 5 minutes becomes "09:05", while 14 and 30 stay "14:30".
                    tv_time.setText("" +
                            (hourOfDay / 10 == 0 ? "0" + hourOfDay : hourOfDay) + ":" +
                            (minute / 10 == 0 ? "0" + minute : minute));
                    singleExams.get(position).setStartTime(tv_time.getText().toString());

                } else {
                    tv_time.setText("" +
                            (hourOfDay / 10 == 0 ? "0" + hourOfDay : hourOfDay) + ":" +
                            (minute / 10 == 0 ? "0" + minute : minute));
                    singleExams.get(position).setEndTime(tv_time.getText().toString());

                }
            }
        }).show(((ExamSchedule)context).getSupportFragmentManager(),"timePicker");

    }

    /**
     * Caches the date label, add button and nested exam list of one schedule row.
     */
    class ExamScheduleVH extends RecyclerView.ViewHolder {

        TextView examDate;
        ImageView addChild;
        ListView examRowListView;

        ExamScheduleVH(View view) {
            super(view);

            examDate = (TextView) view.findViewById(R.id.tv_exam_date);
            addChild = (ImageView) view.findViewById(R.id.iv_add_child_scheduler);
            examRowListView = (ListView) view.findViewById(R.id.list_exam_row);
        }

    }

    /**
     * Sets the nested ListView's height to the sum of its items' measured heights plus one divider
     * between each pair, so every exam shows inside the row without the list scrolling. For
     * example, three items of 60 px with a 2 px divider give 180 + 2 * 2 = 184 px.
     */
    private void setListViewHeightBasedOnItems(final ListView view, final ExamScheduleVH examRow, final int position) {

        ListAdapter listAdapter = view.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // The width is capped at the ListView's current width. Before layout that width is 0, so
        // the measuring waits for the first layout.
        if (view.getWidth() == 0) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (view.getWidth() > 0) {
                        // The listener removes itself once a real width exists, so the measuring
                        // reruns only once per deferred call.
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        setListViewHeightBasedOnItems(view, examRow, position);
                    }
                }
            });
            return;
        }
        // AT_MOST lets each item wrap its content but never exceed the list's width, while
        // UNSPECIFIED height lets text wrap to its natural height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.AT_MOST);
        int totalheight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh view for each item, so
            // measuring never reuses a view the list is showing.
            View listItem = listAdapter.getView(i, null, view);
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalheight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = totalheight + (view.getDividerHeight() * (listAdapter.getCount() - 1));
        // Setting the params and asking for a layout makes the parent row grow or shrink to the
        // new height.
        view.setLayoutParams(params);
        view.requestLayout();
    }

    /**
     * Returns a new list holding the same model objects, after stamping each with the current
     * title and profile id; those writes change the adapter's own models too.
     */
    public ArrayList<TableExamScheduleDataModel> getExamScheduleItems() {
        ArrayList<TableExamScheduleDataModel> examScheduleDataModels = new ArrayList<>();
        for (int i = 0; i < mExamList.size(); i++) {
            TableExamScheduleDataModel model = mExamList.get(i);
            model.setTitle(title);
            model.setProfileId(profileId);
            examScheduleDataModels.add(model);
        }
        return examScheduleDataModels;
    }
}
