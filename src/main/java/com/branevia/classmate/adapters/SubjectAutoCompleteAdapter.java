/*
 * Supplies the suggestion rows for a subject auto-complete field, reading saved subjects from the
 * database on each filtering pass. getFilter builds a Filter whose performFiltering waits, then
 * queries TableSubjects with a SubjectHolder copied from mHolder. It converts each subject into a
 * TableTimeTableDataModel and keeps one of three results: the prefix matches, a single add-to-list
 * row, or every subject plus an add-to-list row. publishResults then swaps that list into
 * resultList, which getCount, getItem and getView read. The isLock flag is shared by both halves:
 * a pass sets it before querying, and it is cleared only after publishResults applies that pass's
 * results.
 */
package com.branevia.classmate.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.branevia.classmate.R;
import com.branevia.classmate.database.TableSubjects;
import com.branevia.classmate.models.SubjectDataModel;
import com.branevia.classmate.models.TableTimeTableDataModel;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * This Class is used for Auto Complete add subject in list
 */
public class SubjectAutoCompleteAdapter extends BaseAdapter implements Filterable {

    private static final String TAG = "SubjectAutoCompleteAdapter";
    private Context mContext;
    /**
     * Timetable row the suggestions are for; its user id, subject name, id, color and period type
     * are copied into the query holder, and its subject name and period type into any add-to-list
     * row.
     */
    private final TableTimeTableDataModel mHolder;
    /**
     * Rows currently shown; replaced only by publishResults when a pass returns at least one row,
     * so it is empty until the first such pass.
     */
    private List<TableTimeTableDataModel> resultList = new ArrayList<TableTimeTableDataModel>();
    /**
     * Optional row holder; when set, its position is copied into the period count of every
     * suggestion a pass returns.
     */
    private TimetableAdapter.ViewHolder mViewHolder;
    /**
     * Minimum trimmed input length at which an unmatched entry yields only the add-to-list row
     * instead of the full list; for example "m" with no match shows every subject, while "ma" with
     * no match shows just the add-to-list row.
     */
    private int SHOW_ALL_LIST_ITEM_TILL = 2;

    /**
     * This constructor is used for to get context and holder data
     * @param context Context
     * @param holder TableTimeTableDataModel
     */
    public SubjectAutoCompleteAdapter(Context context, TableTimeTableDataModel holder) {
        mContext = context;
        mHolder = holder;
    }


    /**
     * This constructor is used for to get context, holder data and the row view holder
     * @param context Context
     * @param holder TableTimeTableDataModel
     * @param mViewHolderObj TimetableAdapter.ViewHolder
     */
    public SubjectAutoCompleteAdapter(Context context, TableTimeTableDataModel holder, TimetableAdapter.ViewHolder mViewHolderObj) {
        mContext = context;
        mHolder = holder;
        mViewHolder = mViewHolderObj;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public TableTimeTableDataModel getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list passes one and inflates the dropdown layout only
        // otherwise.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.simple_dropdown_item, parent, false);
        }
        TextView mTextSubName = (TextView) convertView.findViewById(R.id.text1);
        // For an add-to-list row this shows the localized add-to-list message, because that
        // message is stored as its subject name.
        mTextSubName.setText(getItem(position).getSubjectName());
        return convertView;
    }


    /**
     * Delay applied at the start of every filtering pass, before the lock check and the query.
     */
    public static final long TIME_TO_DELAY = 500L;/*Amount of time to wait before responding to input (in ms)*/

    /**
     * True from the moment a pass starts querying until publishResults has applied its results;
     * while it is true, further passes skip the query and return empty results.
     */
    private boolean isLock;

    /**
     * This Method is used for to get and set data in auto complete adapter
     * @return Filter
     */
    @Override
    public Filter getFilter() {

        Filter mFilter = new Filter() {

            // Set when at least one subject name starts with the typed text, ignoring case.
            public boolean isMatch;

            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();


                try {
                    // Runs on the filter's worker thread, so the pause delays the suggestions
                    // without blocking the UI thread.
                    Thread.sleep(TIME_TO_DELAY);/*Used for sleep few time when run this class*/
                } catch (InterruptedException e) {
                    AppLog.errLog(TAG, "Exception------: InterruptedException [87] " + e.getMessage());
                }

                if (!isLock) {
                    isLock = true;


                    TableSubjects tsOb = new TableSubjects();
                    tsOb.openDB(mContext);

                    // Query holder built from mHolder's fields; it keeps its defaults when mHolder
                    // is null.
                    SubjectDataModel.SubjectHolder holder = new SubjectDataModel.SubjectHolder();

                    if(mHolder != null) {
                        holder.setUserId(mHolder.getUserId());
                        holder.setSubjectName(mHolder.getSubjectName());
                        holder.setSubjectID(mHolder.getSubjectID());
                        holder.setSubjectColor(mHolder.getSubjectColor());
                        holder.setPeriodType(mHolder.getPeriodType());
                    }

                    ArrayList<SubjectDataModel.SubjectHolder> mData = tsOb.getSubjectList(holder);

                    List<TableTimeTableDataModel> resultList = new ArrayList<TableTimeTableDataModel>();

                    if (resultList != null)
                        resultList.clear();


                    // Converts each subject row into the timetable model the adapter displays,
                    // keeping user id, name, id, color and period type.
                    for (int i = 0; i < mData.size(); i++) {
                        TableTimeTableDataModel obTableTimeTableDataModel = new TableTimeTableDataModel();
                        obTableTimeTableDataModel.setUserId(mData.get(i).getUserId());
                        obTableTimeTableDataModel.setSubjectName(mData.get(i).getSubjectName());
                        obTableTimeTableDataModel.setSubjectID(mData.get(i).getSubjectID());
                        obTableTimeTableDataModel.setSubjectColor(mData.get(i).getSubjectColor());
                        obTableTimeTableDataModel.setPeriodType(mData.get(i).getPeriodType());

                        resultList.add(obTableTimeTableDataModel);
                    }

                    // Closed before matching, so the matching below works only on the copied list.
                    tsOb.closeDB();

                    AppLog.log("AutoComplete++ ", "0000");


                    // Reset on every pass because the flag lives on the Filter object and would
                    // otherwise keep a match from earlier input.
                    isMatch = false;
                    for (TableTimeTableDataModel model : resultList) {
                        if (model.getSubjectName().toUpperCase().startsWith(constraint.toString().toUpperCase())) {
                            isMatch = true;
                        }
                    }


                    // Takes the filtered branch when the trimmed input is non-empty and either
                    // some subject matches or the input is at least SHOW_ALL_LIST_ITEM_TILL
                    // characters long; empty or whitespace-only input, or short input with no
                    // match, goes to the full list instead.
                    if (constraint != null && constraint.toString().trim().length() != 0 && (isMatch || constraint == null || constraint.toString().trim().length() >= SHOW_ALL_LIST_ITEM_TILL)) {

                        AppLog.log("AutoComplete++ ", "111");

                        List<TableTimeTableDataModel> filteredList = new ArrayList<TableTimeTableDataModel>();//Stores the filtered data list to return to the calling method
                        for (TableTimeTableDataModel model : resultList) {
                            if (model.getSubjectName().toUpperCase().startsWith(constraint.toString().toUpperCase())) {

                                if (mViewHolder != null)
                                    model.setPeriodCount(mViewHolder.position);


                                filteredList.add(model);

                                AppLog.log("AutoComplete++ ", "4444");
                            }

                        }

                        // No prefix match for a long enough input: the result is a single row
                        // whose label is the add-to-list message, with the typed text as period
                        // name and mHolder's subject name as day name.
                        if (filteredList.size() == 0) {
                            AppLog.log("AutoComplete++ ", "3333");
                            TableTimeTableDataModel newModel = new TableTimeTableDataModel();
                            newModel.setDayName(mHolder.getSubjectName());
                            newModel.setSubjectName(mContext.getString(R.string.msg_add_to_list).toString());
                            newModel.setPeriodName(constraint + "");
                            newModel.setPeriodType(mHolder.getPeriodType());

                            if (mViewHolder != null)
                                newModel.setPeriodCount(mViewHolder.position);

                            filteredList.add(newModel);

                        }


                        filterResults.values = filteredList;
                        filterResults.count = filteredList.size();//Sets the count of your filtered list to filterReslts count
                    } else {

                        // Appended after all subjects, so the full list ends with the add-to-list
                        // row for the typed text.
                        TableTimeTableDataModel newModel = new TableTimeTableDataModel();

                        newModel.setDayName(mHolder.getSubjectName());
                        newModel.setSubjectName(mContext.getString(R.string.msg_add_to_list).toString());
                        newModel.setPeriodName(constraint + "");
                        newModel.setPeriodType(mHolder.getPeriodType());
                        resultList.add(newModel);

                        List<TableTimeTableDataModel> filteredList = new ArrayList<TableTimeTableDataModel>();


                        for (TableTimeTableDataModel model : resultList) {


                            if (mViewHolder != null)
                                model.setPeriodCount(mViewHolder.position);


                            filteredList.add(model);

                        }
                        filterResults.values = filteredList;
                        filterResults.count = filteredList.size();//Sets the count of your filtered list to filterReslts count



                        AppLog.log("AutoComplete++ ", "2222");


                    }


                    // Warns once the input reaches the configured maximum subject length, because
                    // the test is length > max - 1; with a maximum of 20, typing the 20th
                    // character already shows the toast.
                    if (constraint != null && constraint.length() > (mContext.getResources().getInteger(R.integer.max_subject_length) - 1)) {
                        Toast.makeText(mContext.getString(R.string.msg_subject_length_validation) + " " + mContext.getResources().getInteger(R.integer.max_subject_length) + " characters", true);
                    }
                }
                // A pass that found the lock held returns this FilterResults empty, with a count
                // of zero.
                return filterResults;//return the result


            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Results that arrive while no pass holds the lock are dropped without touching
                // the list.
                if (!isLock) {
                    return;
                }
                // Only a non-empty result replaces the shown rows; an empty result keeps
                // resultList and invalidates the list instead.
                if (results != null && results.count > 0) {


                    resultList = (List<TableTimeTableDataModel>) results.values;//read objects contained in filterResults values and set them in the adapter list

                    notifyDataSetChanged();//notify the data change so the adapter refreshes

                } else {

                    notifyDataSetInvalidated();
                }
                //Filling of the filtered data list is done
                isLock = false;
            }
        };
        return mFilter;
    }

}
