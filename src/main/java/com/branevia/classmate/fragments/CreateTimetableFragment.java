/*
 * Builds and edits a per-day timetable of periods and breaks for one user ID, using the
 * TableTimeTable, TableDays, TableSubjects and TableColors tables. The current day's rows live in
 * mTimeTableDataList and are shown by a TimetableAdapter in a RecyclerView. Each edit (a picked
 * time, a chosen subject, a switch between period and break, a delete) changes that list,
 * renumbers it with countPeriod and writes the list back through saveTimetable. Loading runs
 * onCreate → init → onCreateView → onActivityCreated → initView; update(day) switches days and
 * onClicked(0 or 1) appends a period or a break. Until a per-user preference flag is set, initView
 * requires the first week day to be filled before other days and offers once to copy it to them.
 */
package com.branevia.classmate.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TimePicker;

import com.branevia.classmate.R;
import com.branevia.classmate.activities.CreateTimetableActivity;
import com.branevia.classmate.adapters.TimetableAdapter;
import com.branevia.classmate.database.TableColors;
import com.branevia.classmate.database.TableDays;
import com.branevia.classmate.database.TableSubjects;
import com.branevia.classmate.database.TableTimeTable;
import com.branevia.classmate.interfaces.ITimePickerListner;
import com.branevia.classmate.models.SubjectDataModel;
import com.branevia.classmate.models.TableColorsDataModel;
import com.branevia.classmate.models.TableTimeTableDataModel;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;

public class CreateTimetableFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnFocusChangeListener {

    private static final String TAG = "CreateTimetableFragment";
    /**
     * Day ID whose rows are shown; -1 means no day chosen yet, and initView does nothing while it
     * stays -1.
     */
    private int mCurrDay = -1;
    private TimetableAdapter mTimetableAdapter;

    /**
     * Rows of the current day, in the order the adapter shows them. Row positions held by view
     * holders index into this list, so it must be re-sorted and renumbered after any change that
     * can reorder it.
     */
    public ArrayList<TableTimeTableDataModel> mTimeTableDataList = null;


    /**
     * Shared by the first-day dialog and the copy-first-day dialog: each is built only while this
     * is null, and each dismissal path sets it back to null, so at most one of them is built at a
     * time.
     */
    private AlertDialog.Builder builder;
    private RecyclerView mRecyclerViewTimetable;

    /**
     * User whose timetable is read and written; it is passed to every table query and to the
     * preference flag.
     */
    private String mUserID;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the view exists, so only the user ID and the starting day are set here;
        // loading the rows waits for onActivityCreated.
        init();
    }

    private void init() {
        mTimeTableDataList = new ArrayList<>();
        // Requires arguments holding "key_userid"; with no arguments bundle getArguments() returns
        // null and this line throws.
        mUserID = getArguments().getString("key_userid");
        if(mCurrDay == -1){
            // With no day chosen yet, the day of the host activity's first tab is used. The cast
            // needs the host to be a CreateTimetableActivity with at least one tab item.
            mCurrDay = ((CreateTimetableActivity)getContext()).mTabItems.get(0).getDayID();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_timetable, container, false);
        mRecyclerViewTimetable = (RecyclerView) root.findViewById(R.id.recyclerview_timetable);
        mRecyclerViewTimetable.setLayoutManager(new LinearLayoutManager(getContext()));
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading happens here rather than in onCreate because initRecyclerViewAdapter needs the
        // RecyclerView created in onCreateView.
        initView();
    }

    public void update(int pDay) {
        AppLog.log(TAG, "pDay "+pDay);
        // Replaces the shown day and reloads its rows, through the same first-day checks as the
        // first load.
        mCurrDay = pDay;
        initView();
    }

    private void initView() {
        // Nothing loads without a context or while no day is chosen.
        if (getContext() != null && mCurrDay != -1) {

            int mFirstDay = -1;
            // While the preference flag for this user is unset, the first-day rules apply; once
            // either copy-dialog button or back has set it, days load directly in the else branch.
            if (!SharedPreferences.getInstance(getContext()).isMessageAppeared(mUserID)) {

                TableDays tableDays = new TableDays();
                tableDays.openDB(getContext());
                TableTimeTableDataModel model = tableDays.getFirstDayOfWeekDay(mUserID);
                if (model != null) {
                    // Stays -1 when TableDays has no first day for this user, which turns off both
                    // first-day checks below.
                    mFirstDay = model.getDayID();
                }
                tableDays.closeDB();
                AppLog.log(TAG,"mCurrDay:"+mCurrDay+", mFirstDay:"+mFirstDay);
                if (getContext() != null) {
                    // When the first day is still empty, a dialog is shown and the adapter is not
                    // rebuilt, so the previous list stays on screen.
                    if (isFirstDayOfTimetableFilled(mCurrDay, mFirstDay)) {
                        try {
                            // May show the copy dialog when this day is empty; its boolean result
                            // is not used here, and the adapter is built either way.
                            readFromTimeTable(mCurrDay, mFirstDay);
                            initRecyclerViewAdapter();
                        } catch (Exception e) {
                            AppLog.errLog(TAG, "initView " + e.getMessage());
                        }
                    }
                }
            } else {
                TableTimeTable tableTimeTable = new TableTimeTable();
                tableTimeTable.openDB(getContext());
                // The list is replaced, not cleared, so the adapter must be rebuilt to see the new
                // list.
                mTimeTableDataList = null;
                mTimeTableDataList = tableTimeTable.getTimeTableForDay(mUserID, mCurrDay);
                tableTimeTable.closeDB();
                initRecyclerViewAdapter();
            }
        }
    }

    /**
     * Returns false, after showing a dialog, only when a first day is known, the requested day is
     * another day, and the first day has no rows. Example: first day 1, pDay 3, day 1 empty →
     * false; pDay 1 → true without a query.
     */
    private boolean isFirstDayOfTimetableFilled(int pDay, int pFirstDay) {
        if (pFirstDay != -1 && pDay != pFirstDay) {
            TableTimeTable tableTimeTable = new TableTimeTable();
            tableTimeTable.openDB(getContext());
            ArrayList<TableTimeTableDataModel> list = tableTimeTable.getTimeTableForDay(mUserID, pFirstDay);
            tableTimeTable.closeDB();
            if (list.isEmpty()) {
                showDialogForTimeTableFirstDayNotFilled();
                return false;
            }
        }
        return true;
    }

    /**
     * Loads pDay's rows into mTimeTableDataList. Returns true when pDay is empty, is not the first
     * day, and a first day is known; in that case it also offers to copy the first day, unless a
     * dialog is already built.
     */
    private boolean readFromTimeTable(int pDay, final int pFirstDay) {
        TableTimeTable tableTimeTable = new TableTimeTable();
        tableTimeTable.openDB(getContext());
        mTimeTableDataList = tableTimeTable.getTimeTableForDay(mUserID, pDay);
        tableTimeTable.closeDB();
        AppLog.log(TAG, "called readFromTimeTable() for pDay: " + pDay);
        AppLog.log(TAG, "pFirstDay::: " + pFirstDay);

        if (pFirstDay != -1 && mTimeTableDataList.isEmpty() && pDay != pFirstDay) {

            if (builder == null) {
                builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogCustom);
                // Not cancelable, and the key listener below consumes every key, so only the two
                // buttons or back close the dialog.
                builder.setCancelable(false);
                builder.setMessage(getString(R.string.msg_timetable_autosave));
                builder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        // The flag is set on every way out of this dialog, so the offer is shown
                        // at most once for this user.
                        SharedPreferences.getInstance(getContext()).messageAppear(mUserID, true);
                        // The copy writes to the database only; the current day is read again
                        // below so the screen shows the copied rows.
                        copyFirstDayToRestOfDayOfTimeTable(pFirstDay);
                        // Get the new timetable list for a partcular day.
                        TableTimeTable table = new TableTimeTable();
                        table.openDB(getContext());
                        mTimeTableDataList = null;
                        // Reads mCurrDay rather than pDay, so the day shown at the time of the
                        // click is loaded.
                        mTimeTableDataList = table.getTimeTableForDay(mUserID, mCurrDay);
                        table.closeDB();
                        initRecyclerViewAdapter();
                        dialog.dismiss();
                        builder = null;
                    }
                });
                builder.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SharedPreferences.getInstance(getContext()).messageAppear(mUserID, true);
                        dialog.dismiss();
                        builder = null;
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            SharedPreferences.getInstance(getContext()).messageAppear(mUserID, true);
                            dialog.dismiss();
                            builder = null;
                        }
                        // Returning true consumes every key, not only back; only back dismisses
                        // the dialog.
                        return true;
                    }
                });
                builder.create().show();
            }
            // True whenever the copy condition holds, even when no dialog is shown because builder
            // was already set.
            return true;
        }
        return false;
    }

    /**
     * Copies the first day's rows to each week day by getting rows from
     * getCopiedFromDayToActualDay and saving them with saveTimetable. Any exception is logged, so
     * days already written before a failure stay written.
     */
    private void copyFirstDayToRestOfDayOfTimeTable(int pFirstDay) {
        try {
            TableDays tableDays = new TableDays();
            tableDays.openDB(getContext());
            ArrayList<TableTimeTableDataModel> dayList = (ArrayList<TableTimeTableDataModel>) tableDays.getAllWeekDays(mUserID);
            tableDays.closeDB();

            // Walks from the last day down to index 1, so index 0 of the day list is never
            // visited. Example: seven days → indices 6 to 1, six copies.
            for (int index = dayList.size() - 1; index > 0; index--) {

                TableTimeTable tableTimeTable = new TableTimeTable();
                // A separate database handle is opened and closed for each day, and it is closed
                // before saveTimetable opens its own.
                tableTimeTable.openDB(getContext());

                AppLog.log(TAG, "copyFirstDayToRestOfDayOfTimeTable dayList.get(index).getDayID() " + dayList.get(index).getDayID());

                ArrayList<TableTimeTableDataModel> list = tableTimeTable.
                        getCopiedFromDayToActualDay(mUserID, pFirstDay, dayList.get(index).getDayID());
                tableTimeTable.closeDB();

                saveTimetable(list);
            }

            AppLog.log(TAG, "saveTimetable for readFromTimeTable() ");

        } catch (Exception e) {
            AppLog.errLog(TAG, "copyFirstDayToRestOfDayOfTimeTable " + e.getMessage());
        }
    }

    /**
     * Rebuilds the adapter on the current list. Skipped before onCreateView has created the
     * RecyclerView.
     */
    private void initRecyclerViewAdapter() {
        if (mRecyclerViewTimetable != null) {
            mRecyclerViewTimetable.clearFocus();
            // Clears old focus and child views so rows from the previous list do not keep state
            // before the new adapter is attached.
            mRecyclerViewTimetable.removeAllViews();
            mTimetableAdapter = null;
            mTimetableAdapter = new TimetableAdapter(CreateTimetableFragment.this, mTimeTableDataList);
            // Sorting and renumbering happen after the adapter is created on the same list
            // reference, but before it is attached, so the first layout shows the sorted, numbered
            // rows. Sorting uses the row model's compareTo.
            Collections.sort(mTimeTableDataList);
            countPeriod();
            mRecyclerViewTimetable.setAdapter(mTimetableAdapter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Appends an empty break row after the last row. If the last row is incomplete, isNewRowFilled
     * shows a message and nothing is added. The new row is only in the list until a later
     * saveTimetable call.
     */
    private void addNewBreak() {
        if (!mTimeTableDataList.isEmpty()) {
            if (!isNewRowFilled(mTimeTableDataList.size() - 1)) {
                // Refreshes the rows even when no row is added.
                mTimetableAdapter.notifyDataSetChanged();
                return;
            }
        }
        TableTimeTableDataModel mTimeTableDataNew = new TableTimeTableDataModel();
        mTimeTableDataNew.setUserId(mUserID);
        // Type 1 is a break row; its name is the array_periods entry at index 1, with no number
        // added.
        mTimeTableDataNew.setPeriodType(1);
        mTimeTableDataNew.setPeriodCount(mTimeTableDataList.size() + 1);
        mTimeTableDataNew.setPeriodName(getResources().getStringArray(R.array.array_periods)[mTimeTableDataNew.getPeriodType()]);
        mTimeTableDataNew.setRowID(mTimeTableDataList.size());
        mTimeTableDataNew.setDayID(mCurrDay);
        mTimeTableDataNew.setSubjectColor(0);
        // mCurrDay is used as an index into array_days, so every day ID must be a valid index of
        // that array.
        mTimeTableDataNew.setDayName(getResources().getStringArray(R.array.array_days)[mCurrDay]);

        if (!mTimeTableDataList.isEmpty()) {
            // Times chain: a new row starts at the previous row's end time, and its end time is
            // left as the end_time placeholder until picked.
            mTimeTableDataNew.setStartTime(mTimeTableDataList.get(mTimeTableDataList.size() - 1).getEndTime());
            mTimeTableDataNew.setEndTime(getString(R.string.end_time));
        } else {
            mTimeTableDataNew.setStartTime(getString(R.string.start_time));
            mTimeTableDataNew.setEndTime(getString(R.string.end_time));
        }
        mTimeTableDataList.add(mTimeTableDataNew);
        countPeriod();
        // Requires the adapter to exist, meaning initView has already built it for this day.
        mTimetableAdapter.notifyDataSetChanged();
    }

    /**
     * Appends a period row (type 0) after the last row, on the same rules as addNewBreak: the last
     * row must be complete and its end time becomes the new start time.
     */
    private void addNewPeriod() {
        AppLog.log(TAG, "mTimeTableDataList.size() " + mTimeTableDataList.size());
        if (!mTimeTableDataList.isEmpty()) {
            if (!isNewRowFilled(mTimeTableDataList.size() - 1)) {
                mTimetableAdapter.notifyDataSetChanged();
                return;
            }
        }
        AppLog.log(TAG, "");

        TableTimeTableDataModel mTimeTableDataNew = new TableTimeTableDataModel();
        mTimeTableDataNew.setUserId(mUserID);
        mTimeTableDataNew.setPeriodType(0);
        mTimeTableDataNew.setPeriodCount(mTimeTableDataList.size() + 1);
        // The name is the array_periods entry at index 0 plus the count padded to two digits.
        // Example: 2 rows → count 3 → suffix "03"; 11 rows → count 12 → "12". It is built from
        // size+1 before countPeriod renumbers, and the name is not rebuilt later.
        mTimeTableDataNew.setPeriodName(getResources().getStringArray(R.array.array_periods)[mTimeTableDataNew.getPeriodType()] +
                " " + (mTimeTableDataNew.getPeriodCount() / 10 == 0 ? "0" + mTimeTableDataNew.getPeriodCount() : mTimeTableDataNew.getPeriodCount()));
        mTimeTableDataNew.setRowID(mTimeTableDataList.size());
        mTimeTableDataNew.setDayID(mCurrDay);
        mTimeTableDataNew.setDayName(getResources().getStringArray(R.array.array_days)[mCurrDay]);
        mTimeTableDataNew.setSubjectColor(0);

        if (!mTimeTableDataList.isEmpty()) {
            mTimeTableDataNew.setStartTime(mTimeTableDataList.get(mTimeTableDataList.size() - 1).getEndTime());
            mTimeTableDataNew.setEndTime(getString(R.string.end_time));
        } else {
            mTimeTableDataNew.setStartTime(getString(R.string.start_time));
            mTimeTableDataNew.setEndTime(getString(R.string.end_time));
        }
        mTimeTableDataList.add(mTimeTableDataNew);
        countPeriod();
        mTimetableAdapter.notifyDataSetChanged();
    }


    /**
     * Tells the user to fill the first day. OK or back moves the host's ViewPager to page 0. Built
     * only while the shared builder is null; any exception is logged.
     */
    private void showDialogForTimeTableFirstDayNotFilled() {
        try {
            if (builder == null && getContext() != null) {
                builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogCustom);
                builder.setCancelable(false);
                builder.setMessage(getString(R.string.msg_fill_first_day_timetable));
                builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        // Casts getActivity() to CreateTimetableActivity, so a different host
                        // would throw here.
                        if (((CreateTimetableActivity) getActivity()).mViewPager != null) {
                            ((CreateTimetableActivity) getActivity()).mViewPager.setCurrentItem(0);
                        }
                        dialog.dismiss();
                        builder = null;
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (((CreateTimetableActivity) getActivity()).mViewPager != null) {
                                ((CreateTimetableActivity) getActivity()).mViewPager.setCurrentItem(0);
                            }
                            dialog.dismiss();
                            builder = null;
                        }
                        return true;
                    }
                });
                builder.create().show();
            }
        } catch (Exception e) {
            AppLog.errLog(TAG, "showDialogForTimeTableFirstDayNotFilled " + e.getMessage());
        }
    }

    /**
     * Dispatches clicks from adapter rows. Each view's tag is its row's ViewHolder, and
     * holder.position indexes mTimeTableDataList.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.imageview_delete:
                deleteRow((TimetableAdapter.ViewHolder) v.getTag());
                break;

            case R.id.rel_change_to_break: {
                TimetableAdapter.ViewHolder holder = (TimetableAdapter.ViewHolder) v.getTag();
                // Switching a row's type clears its subject name and color, so the row must be
                // filled again before another row can be added.
                mTimeTableDataList.get(holder.position).setPeriodType(1);
                mTimeTableDataList.get(holder.position).setSubjectColor(0);
                mTimeTableDataList.get(holder.position).setSubjectName("");
                // The whole list is saved before countPeriod, so the stored period counts are the
                // ones held before renumbering.
                saveTimetable(mTimeTableDataList);
                countPeriod();
                mTimetableAdapter.notifyDataSetChanged();
                break;
            }
            case R.id.rel_change_to_period: {
                TimetableAdapter.ViewHolder holder = (TimetableAdapter.ViewHolder) v.getTag();
                mTimeTableDataList.get(holder.position).setPeriodType(0);
                mTimeTableDataList.get(holder.position).setSubjectColor(0);
                mTimeTableDataList.get(holder.position).setSubjectName("");
                saveTimetable(mTimeTableDataList);
                countPeriod();
                mTimetableAdapter.notifyDataSetChanged();
                break;
            }
            case R.id.textview_inc_timetable_row_period_end_time: {

                final TimetableAdapter.ViewHolder holder = (TimetableAdapter.ViewHolder) v.getTag();
                Utils.hideDefaultKeyboard(getActivity());
                final int position = holder.position;
                String mInitialDefaultTime = null;
                // When the end time still shows the placeholder and the row has a real start time,
                // the picker opens at the start time; otherwise it opens at the shown end time.
                if (holder.textViewEndTime.
                        getText().
                        toString().
                        equalsIgnoreCase(getString(R.string.end_time))
                        && mTimeTableDataList.get(holder.position).getStartTime() != null &&
                        !mTimeTableDataList.get(holder.position).getStartTime().isEmpty()
                        && !mTimeTableDataList.get(holder.position).getStartTime().equalsIgnoreCase(getString(R.string.start_time))) {

                    mInitialDefaultTime = Utils.get24HourFormatDate(holder.textViewStartTime.getText().toString());

                } else {
                    mInitialDefaultTime = Utils.get24HourFormatDate(holder.textViewEndTime.getText().toString());
                }
                TimePickerFragment newFragment = new TimePickerFragment(mInitialDefaultTime, new ITimePickerListner() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        String mPreviousTime = null;
                        // Keeps the end time shown before the pick so a rejected pick can be
                        // undone; falls back to the placeholder when the text does not convert.
                        if (Utils.get24HourFormatDate(holder.textViewEndTime.getText().toString()) != null) {
                            mPreviousTime = Utils.get24HourFormatDate(holder.textViewEndTime.getText().toString());
                        } else {
                            mPreviousTime = getString(R.string.end_time);
                        }
                        (holder.textViewEndTime).setText(Utils.get12HourFormatDate("" + (hourOfDay / 10 == 0 ? "0" + hourOfDay : hourOfDay) + ":" + (minute / 10 == 0 ? "0" + minute : minute)));
                        mTimeTableDataList.get(position).setEndTime(Utils.get24HourFormatDate(holder.textViewEndTime.getText().toString()));

                        // Checks run only when the start time is set. In order, the pick is
                        // rejected and the old text restored when getTimeDifference(start, newEnd)
                        // is zero or more, when the next row's difference against the new end is
                        // below zero, or when Utils.isDateCollapse reports a clash.
                        if (!mTimeTableDataList.get(position).getStartTime().equalsIgnoreCase(getString(R.string.start_time))) {
                            int mTimeDiff = Utils.getTimeDifference(mTimeTableDataList.get(position).getStartTime(), Utils.get24HourFormatDate(holder.textViewEndTime.getText().toString()));
                            if (mTimeDiff >= 0) {
                                Toast.makeText(getString(R.string.msg_end_time_validation_1), false);
                                (holder.textViewEndTime).setText(Utils.get12HourFormatDate(mPreviousTime));
                            } else if (position + 1 < mTimeTableDataList.size() && Utils.getTimeDifference(mTimeTableDataList.get(position + 1).getStartTime(), Utils.get24HourFormatDate(holder.textViewEndTime.getText().toString())) < 0) {
                                Toast.makeText(getString(R.string.msg_end_time_validation_2), false);
                                (holder.textViewEndTime).setText(Utils.get12HourFormatDate(mPreviousTime));
                            } else if (Utils.isDateCollapse(getContext(), mTimeTableDataList, position)) {
                                Toast.makeText(getString(R.string.msg_end_time_validation_3), false);
                                (holder.textViewEndTime).setText(Utils.get12HourFormatDate(mPreviousTime));
                            }
                        }
                        // Reads the end time back from the text, so after a rejection the model
                        // gets the restored value and matches the screen before saving.
                        mTimeTableDataList.get(position).setEndTime(Utils.get24HourFormatDate(holder.textViewEndTime.getText().toString()));
                        saveTimetable(mTimeTableDataList);
                    }
                });
                newFragment.show(getFragmentManager(), "timePicker");
                break;
            }
            case R.id.textview_inc_timetable_row_period_start_time: {
                final TimetableAdapter.ViewHolder holder = (TimetableAdapter.ViewHolder) v.getTag();
                Utils.hideDefaultKeyboard(getActivity());
                final int position = holder.position;

                String mInitialDefaultTime = null;

                // Opens the picker at the row's end time when the start still shows the
                // placeholder and an end time is set; otherwise at the shown start time.
                if (holder.
                        textViewStartTime.
                        getText().
                        toString().
                        equalsIgnoreCase(getString(R.string.start_time))
                        && mTimeTableDataList.get(holder.position).getEndTime() != null &&
                        !mTimeTableDataList.get(holder.position).getEndTime().isEmpty()
                        && !mTimeTableDataList.get(holder.position).getEndTime().equalsIgnoreCase(getString(R.string.end_time))) {

                    mInitialDefaultTime = Utils.get24HourFormatDate(holder.textViewEndTime.getText().toString());

                } else {
                    mInitialDefaultTime = Utils.get24HourFormatDate(holder.textViewStartTime.getText().toString());
                }

                TimePickerFragment newFragment = new TimePickerFragment(mInitialDefaultTime, new ITimePickerListner() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        String mPreviousTime;
                        if (Utils.get24HourFormatDate(holder.textViewStartTime.getText().toString()) != null) {
                            mPreviousTime = Utils.get24HourFormatDate(holder.textViewStartTime.getText().toString());
                        } else {
                            mPreviousTime = getString(R.string.start_time);
                        }
                        // Pads to two digits, as in the end-time handler.
                        holder.textViewStartTime.setText(Utils.get12HourFormatDate("" + (hourOfDay / 10 == 0 ? "0" + hourOfDay : hourOfDay) + ":" + (minute / 10 == 0 ? "0" + minute : minute)));
                        mTimeTableDataList.get(position).setStartTime(Utils.get24HourFormatDate(holder.textViewStartTime.getText().toString()));


                        // The pick is rejected and the old text restored when an end time is set
                        // and getTimeDifference(newStart, end) is zero or more, or when
                        // Utils.isDateCollapse reports a clash.
                        if (!mTimeTableDataList.get(position).getEndTime().equalsIgnoreCase(getString(R.string.end_time))
                                && Utils.getTimeDifference(Utils.get24HourFormatDate(holder.textViewStartTime.getText().toString()), mTimeTableDataList.get(position).getEndTime()) >= 0) {
                            Toast.makeText(getString(R.string.msg_start_time_validation_1), true);
                            (holder.textViewStartTime).setText(Utils.get12HourFormatDate(mPreviousTime));
                        } else if (Utils.isDateCollapse(getContext(), mTimeTableDataList, position)) {
                            Toast.makeText(getString(R.string.msg_start_time_validation_2), false);
                            (holder.textViewStartTime).setText(Utils.get12HourFormatDate(mPreviousTime));
                        } else {
                            // An accepted start time resets the row's end time to the placeholder,
                            // so the end time must be picked again before isNewRowFilled passes.
                            mTimeTableDataList.get(position).setEndTime(getString(R.string.end_time));
                        }
                        mTimeTableDataList.get(position).setStartTime(Utils.get24HourFormatDate(holder.textViewStartTime.getText().toString()));
                        // A new start time can move the row, so the list is sorted and renumbered
                        // before the whole list is saved.
                        doSortTimetableBasedOnStartTime();
                        saveTimetable(mTimeTableDataList);
                    }
                });
                newFragment.show(getFragmentManager(), "timePicker");
                break;
            }
        }
    }

    private void doSortTimetableBasedOnStartTime() {
        // Needs both the adapter and the list; before initView has built them nothing happens.
        if (mTimetableAdapter != null && mTimeTableDataList != null) {
            Collections.sort(mTimeTableDataList);
            mTimetableAdapter.notifyDataSetChanged();
            countPeriod();
        }
    }

    /*
    Asks for confirmation, then deletes the row from the DB and from the list.
     */
    private void deleteRow(final TimetableAdapter.ViewHolder holder) {

        // A local builder is used here, so this dialog does not use the shared field and can open
        // while another dialog is built.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogCustom);
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.msg_delete_record));
        builder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                TableTimeTable tableTimeTable = new TableTimeTable();
                tableTimeTable.openDB(getContext());
                AppLog.log(TAG, "deleteRow for position " + holder.position);
                // Rows that are not yet in the database are only removed from the list;
                // deleteRecordAndRearrangeRows runs only for rows isExists finds.
                if (tableTimeTable.isExists(mTimeTableDataList.get(holder.position)) &&
                        tableTimeTable.deleteRecordAndRearrangeRows(mTimeTableDataList.get(holder.position))) {
                    AppLog.log(TAG, "deleteRow deleted item");
                }
                // Removed by position after the database step, and renumbered by countPeriod so
                // later rows keep consecutive row IDs and period counts.
                mTimeTableDataList.remove(holder.position);
                tableTimeTable.closeDB();
                dialog.dismiss();
                countPeriod();
                mTimetableAdapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                // Consumes every key; only back dismisses, and it does nothing else.
                return true;
            }
        });
        builder.create().show();
    }

    /**
     * Handles a choice from an adapter-view list of row models. The chosen model's period count is
     * used as the index into mTimeTableDataList.
     */
    @Override
    public void onItemClick(AdapterView<?> mAdapterView, View arg1, int pos, long arg3) {


        TableTimeTableDataModel model = ((TableTimeTableDataModel) mAdapterView.getItemAtPosition(pos));

        AppLog.log(TAG, "setOnItemClickListener.posiposiposi  " + pos);
        AppLog.log(TAG, "setOnItemClickListener.getPosi() " + model.getPeriodCount());
        AppLog.log(TAG, "setOnItemClickListener.getSubjectName() " + model.getSubjectName());
        AppLog.log(TAG, "setOnItemClickListener.getPeriodName() " + model.getPeriodName());

        // When the chosen entry's subject name equals the msg_add_to_list text, the model's period
        // name is handed to saveSubjectChanges as a typed subject name; otherwise the chosen
        // subject's color and trimmed name are copied onto the row.
        if (model.getSubjectName().equalsIgnoreCase(getString(R.string.msg_add_to_list).toString())) {

            if (model.getPeriodName() != null) {
                AppLog.log(TAG, "setOnItemClickListener.mTimeTableDataList" + mTimeTableDataList);
                AppLog.log(TAG, "setOnItemClickListener.mTimeTableDataList111" + mTimeTableDataList.get(model.getPeriodCount()).getPeriodType());
                saveSubjectChanges(model.getPeriodCount(), mTimeTableDataList.get(model.getPeriodCount()).getPeriodType(), model.getPeriodName(), true);
            }
        } else {
            mTimeTableDataList.get(model.getPeriodCount()).setPeriodType(mTimeTableDataList.get(model.getPeriodCount()).getPeriodType());
            mTimeTableDataList.get(model.getPeriodCount()).setSubjectColor(model.getSubjectColor());
            mTimeTableDataList.get(model.getPeriodCount()).setSubjectName(model.getSubjectName() != null ?
                    model.getSubjectName().trim() : null);
            // Saved before countPeriod, like the other edit paths.
            saveTimetable(mTimeTableDataList);
            countPeriod();
        }

        mTimetableAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    /**
     * Entry point for the add actions: 0 adds a period, 1 adds a break, and any other value does
     * nothing.
     */
    public void onClicked(int index) {
        switch (index) {
            case 0:
                addNewPeriod();
                if (mRecyclerViewTimetable != null && mTimeTableDataList != null)
                    mRecyclerViewTimetable.smoothScrollToPosition(mTimeTableDataList.size());
                break;
            case 1:
                addNewBreak();
                if (mRecyclerViewTimetable != null && mTimeTableDataList != null)
                    mRecyclerViewTimetable.smoothScrollToPosition(mTimeTableDataList.size());
                break;
        }
    }

    /**
     * Applies a typed subject name to the row at position and saves the list. Returns false for a
     * null name or for text that Utils.isTextContainsAlphaNumric rejects; in the rejected case the
     * row's period name is cleared and saved.
     */
    private boolean saveSubjectChanges(int position, int mPeriodType, String mSubjectName, boolean isManuallyEntered) {
        if (mSubjectName != null) {

            AppLog.log(TAG, "setOnItemClickListener.saveSubjectChanges");

            if (Utils.isTextContainsAlphaNumric(getContext(), getString(R.string.msg_text_should_has_text), mSubjectName.trim()) == true) {
                // Save the new subject to table_subject.
                TableTimeTableDataModel model = null;
                if (isManuallyEntered) {
                    // Only typed names are looked up, so a subject already stored for this user
                    // keeps its stored color and name.
                    model = isSubjectExitsInTableSubject(mSubjectName.trim());
                }
                if (model == null) {

                    // Period type 0 is kept; any other value becomes 1.
                    if (mPeriodType == 0) {
                        mTimeTableDataList.get(position).setPeriodType(0);
                    } else {
                        mTimeTableDataList.get(position).setPeriodType(1);
                    }

                    TableColors tableColors = new TableColors();
                    tableColors.openDB(getContext());
                    // A new subject takes a color from TableColors.getColor and is then stored in
                    // the subjects table through insertORUpdateSubjects.
                    TableColorsDataModel mModel = tableColors.getColor(getContext());
                    tableColors.closeDB();

                    mTimeTableDataList.get(position).setSubjectColor((int) mModel.getColorID());
                    mTimeTableDataList.get(position).setSubjectName(mSubjectName != null ? mSubjectName.trim() : null);
                    insertORUpdateSubjects(mTimeTableDataList.get(position));
                } else {
                    // If pre-entered text is selected, we need to save the same color, period type and subject name.
                    mTimeTableDataList.get(position).setPeriodType(mPeriodType);
                    mTimeTableDataList.get(position).setSubjectColor(model.getSubjectColor());
                    mTimeTableDataList.get(position).setSubjectName(model.getSubjectName() != null ? model.getSubjectName().trim() : null);
                }
                saveTimetable(mTimeTableDataList);
                return true;
            } else {
                mTimeTableDataList.get(position).setPeriodName("");
                saveTimetable(mTimeTableDataList);
                return false;
            }
        }
        return false;
    }

    /**
     * Looks up a subject by name for this user and returns it as a timetable row model, or null
     * when none is found. The parameter holds the subject name.
     */
    private TableTimeTableDataModel isSubjectExitsInTableSubject(String pTableDataModel) {
        TableSubjects tableSubjects = new TableSubjects();
        tableSubjects.openDB(getContext());
        SubjectDataModel.SubjectHolder subjectHolder = tableSubjects.getSubjectInfo(pTableDataModel, mUserID);

        TableTimeTableDataModel timetableModel = null;

        if (subjectHolder != null) {
            timetableModel = new TableTimeTableDataModel();

            if (subjectHolder.getSubjectID() != null) {
                timetableModel.setSubjectID(subjectHolder.getSubjectID());
            }
            if (subjectHolder.getUserId() != null) {
                timetableModel.setUserId(subjectHolder.getUserId());
            }
            if (subjectHolder.getSubjectName() != null) {
                timetableModel.setSubjectName(subjectHolder.getSubjectName());
            }
            // A color of -1 is not copied, so the new model keeps its default color.
            if (subjectHolder.getSubjectColor() != -1) {
                timetableModel.setSubjectColor(subjectHolder.getSubjectColor());
            }
        }
        tableSubjects.closeDB();
        return timetableModel;
    }

    /**
     * Returns true only when the row at index has a name and both times. A type 0 row needs a
     * subject name that is not blank and not the enter_subject_name text; a type 1 row needs a
     * name that is not the enter_break_name text; other types skip the name check. The first
     * missing part shows its message and returns false.
     */
    private boolean isNewRowFilled(int index) {
        TableTimeTableDataModel existingData = mTimeTableDataList.get(index);

        AppLog.log(TAG, existingData.getStartTime() + " , " + existingData.getEndTime() + " , " + existingData.getSubjectName());
        if (existingData.getPeriodType() == 0) {
            if (existingData.getSubjectName() == null || existingData.getSubjectName().trim().length() == 0 ||
                    existingData.getSubjectName().equalsIgnoreCase(getString(R.string.enter_subject_name))) {
                Toast.makeText(getString(R.string.msg_fill_subject), true);
                return false;
            }
        } else if (existingData.getPeriodType() == 1) {
            if (existingData.getSubjectName() == null || existingData.getSubjectName().trim().length() == 0 ||
                    existingData.getSubjectName().equalsIgnoreCase(getString(R.string.enter_break_name))) {
                Toast.makeText(getString(R.string.msg_fill_break), true);
                return false;
            }
        }
        // The start_time and end_time texts count as unset, the same as null or empty.
        if (existingData.getStartTime() == null || existingData.getStartTime().isEmpty() || existingData.getStartTime().equalsIgnoreCase(getString(R.string.start_time))) {
            Toast.makeText(getString(R.string.msg_fill_start_time), true);
            return false;
        }
        if (existingData.getEndTime() == null || existingData.getEndTime().isEmpty() || existingData.getEndTime().equalsIgnoreCase(getString(R.string.end_time))) {
            Toast.makeText(getString(R.string.msg_fill_end_time), true);
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.log(TAG, "onPause Called ");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Numbers type-0 rows 1, 2, … in list order and gives every row its index as row ID; break
     * rows keep their period count. Example: period, break, period → counts 1, unchanged, 2; row
     * IDs 0, 1, 2.
     */
    private void countPeriod() {
        int mPeriodCount = 0;
        int rowCount=0;
        for (TableTimeTableDataModel model : mTimeTableDataList) {
            if (model.getPeriodType() == 0) {
                mPeriodCount++;
                model.setPeriodCount(mPeriodCount);
            }
            model.setRowID(rowCount++);
        }
    }

    /**
     * Insert all the rows in the list to table_timetable.
     */
    private void saveTimetable(ArrayList<TableTimeTableDataModel> pList) {
        // Every edit path passes the whole day list, so each save writes all rows of the day, not
        // only the changed one.
        AppLog.log(TAG, "saveTimetable "+pList.size());
        TableTimeTable tableTimeTable = new TableTimeTable();
        tableTimeTable.openDB(getContext());
        tableTimeTable.insert(pList);
        tableTimeTable.closeDB();

    }

    /**
     * Copies the row's user, subject name, subject ID, color and period type into a subject record
     * and stores it through TableSubjects.insertORUpdate.
     */
    private void insertORUpdateSubjects(TableTimeTableDataModel mTimeTableDataModel) {
        TableSubjects tableSubjects = new TableSubjects();
        tableSubjects.openDB(getContext());
        SubjectDataModel.SubjectHolder model = new SubjectDataModel.SubjectHolder();
        model.setUserId(mTimeTableDataModel.getUserId());
        model.setSubjectName(mTimeTableDataModel.getSubjectName());
        model.setSubjectID(mTimeTableDataModel.getSubjectID());
        model.setSubjectColor(mTimeTableDataModel.getSubjectColor());
        model.setPeriodType(mTimeTableDataModel.getPeriodType());
        tableSubjects.insertORUpdate(model);
        tableSubjects.closeDB();
    }
}
