/*
 * Binds each row of a timetable editor, where a row is either a regular period or a break, taking
 * its data from a shared list of timetable models. The owning fragment acts as the click,
 * item-click and focus listener for every row, and each interactive view carries its ViewHolder as
 * its tag so the fragment can find the row's position and sibling views. Binding also writes back
 * into the models, filling in the period label, a missing subject colour and the subject name, so
 * the list changes as rows are shown.
 */
package com.branevia.classmate.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevia.classmate.R;
import com.branevia.classmate.database.TableColors;
import com.branevia.classmate.fragments.CreateTimetableFragment;
import com.branevia.classmate.models.TableColorsDataModel;
import com.branevia.classmate.models.TableTimeTableDataModel;
import com.branevia.classmate.utils.DelayAutoCompleteTextView;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.Utils;

import java.util.ArrayList;

public class TimetableAdapter extends RecyclerView.Adapter<TimetableAdapter.ViewHolder>
{

    private final String TAG = TimetableAdapter.class.getSimpleName();
    private final Context mContext;
    private final ArrayList<TableTimeTableDataModel> mDataList;
    private  View.OnClickListener mListner;
    private AdapterView.OnItemClickListener mItemClickListener;
    private View.OnFocusChangeListener mFocusChangedListner;


    /**
     * The fragment must implement View.OnClickListener, AdapterView.OnItemClickListener and
     * View.OnFocusChangeListener, because it is assigned to all three listener fields.
     */
    public TimetableAdapter(CreateTimetableFragment createTimetableFragment, ArrayList<TableTimeTableDataModel> dataList)
    {
        this.mContext = createTimetableFragment.getContext();
        this.mDataList = dataList;
        this.mListner = createTimetableFragment;
        this.mItemClickListener = createTimetableFragment;
        this.mFocusChangedListner = createTimetableFragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.timetable_row, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {

        // Stored so the fragment's handlers, which receive this holder through a view tag, know
        // which list entry the row belongs to.
        holder.position = position;

        // Period type 1 is a break, 0 is a regular period
        if(mDataList.get(position).getPeriodType()==1)
        {

            holder.autoCompleteSubject.setHint(mContext.getString(R.string.enter_break_name));
            holder.rel_change_to_period.setVisibility(View.VISIBLE);
            holder.rel_change_to_break.setVisibility(View.GONE);
            holder.rel_timetable_period_break.setBackgroundColor(mContext.getResources().getColor(R.color.colorBlue1));

            // Breaks get only the array entry at index 1 as their label, with no number after it.
            mDataList.get(position).setPeriodName(mContext.getResources().getStringArray(R.array.array_periods)[mDataList.get(position).getPeriodType()]);


        }
        else if(mDataList.get(position).getPeriodType()==0)
        {

            // A colour of 0 is taken as unassigned, so one is fetched from the colours table,
            // which is opened and closed around that single read.
            if(mDataList.get(position).getSubjectColor()==0)
            {
                TableColors tableColors = new TableColors();
                tableColors.openDB(mContext);
                TableColorsDataModel tableColorsDataModel = tableColors.getColor(mContext);
                tableColors.closeDB();
                mDataList.get(position).setSubjectColor((int)tableColorsDataModel.getColorID());
            }

            holder.rel_timetable_period_break.setBackgroundColor(mContext.getResources().getColor(R.color.colorBlue1));

            holder.autoCompleteSubject.setHint(mContext.getString(R.string.enter_subject_name));

            holder.rel_change_to_break.setVisibility(View.VISIBLE);
            holder.rel_change_to_period.setVisibility(View.GONE);

            // Single-digit period counts are padded with a leading zero
            mDataList.get(position).setPeriodName(mContext.getResources().getStringArray(R.array.array_periods)[mDataList.get(position).getPeriodType()]
                    +" "+(mDataList.get(position).getPeriodCount()/10==0 ?"0"+mDataList.get(position).getPeriodCount() : mDataList.get(position).getPeriodCount()));
        }

        holder.autoCompleteSubject.setText(mDataList.get(position).getSubjectName());
        holder.textViewPeriodName.setText(mDataList.get(position).getPeriodName());

        if(mDataList.get(position).getStartTime()!=null)
            holder.textViewStartTime.setText(Utils.get12HourFormatDate(mDataList.get(position).getStartTime()));
        else
            holder.textViewStartTime.setText(null);

        if(mDataList.get(position).getEndTime()!=null)
            holder.textViewEndTime.setText(Utils.get12HourFormatDate(mDataList.get(position).getEndTime()));
        else
            holder.textViewEndTime.setText(null);


        holder.autoCompleteSubject.setThreshold(Integer.MAX_VALUE);
        // Copies the shown text back into the model, so a null subject name becomes an empty
        // string after the first bind.
        mDataList.get(position).setSubjectName(holder.autoCompleteSubject.getText().toString());
        // A fresh suggestion adapter is built each bind because it is tied to this row's model and
        // holder.
        holder.autoCompleteSubject.setAdapter(new SubjectAutoCompleteAdapter(mContext,mDataList.get(position),holder));
        // Android's AutoCompleteTextView treats a threshold of 0 as 1, so suggestions start from
        // the first typed character.
        holder.autoCompleteSubject.setThreshold(0);

        // Both time fields share the fragment's click listener; the fragment tells them apart by
        // the clicked view.
        holder.textViewStartTime.setTag(holder);
        holder.textViewStartTime.setOnClickListener(mListner);
        holder.textViewEndTime.setTag(holder);
        holder.textViewEndTime.setOnClickListener(mListner);

        holder.imageview_delete.setTag(holder);
        holder.imageview_delete.setOnClickListener(mListner);

        holder.rel_change_to_period.setTag(holder);
        holder.rel_change_to_period.setOnClickListener(mListner);
        holder.rel_change_to_break.setTag(holder);
        holder.rel_change_to_break.setOnClickListener(mListner);

        holder.autoCompleteSubject.setTag(holder);
        holder.autoCompleteSubject.setOnItemClickListener(mItemClickListener);
        holder.autoCompleteSubject.setOnFocusChangeListener(mFocusChangedListner);
        // Puts the cursor after the existing text so editing continues at the end.
        holder.autoCompleteSubject.setSelection(holder.autoCompleteSubject.getText()!=null ? holder.autoCompleteSubject.getText().length() : 0);


    }

    @Override
    public void onViewRecycled(ViewHolder holder)
    {

    }

    @Override
    public int getItemCount()
    {
        return mDataList.size();
    }


    /**
     * Inner rather than static so the constructor can use the adapter's context for the typeface.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public final DelayAutoCompleteTextView autoCompleteSubject;
        public final TextView textViewPeriodName;
        public final TextView textViewStartTime;
        public final TextView textViewEndTime;
        public final View view;
        public final RelativeLayout rel_timetable_period_break;
        public final RelativeLayout rel_timetable_delete;
        public final ImageView imageview_delete;
        public final LinearLayout rel_change_to_period;
        public final LinearLayout rel_change_to_break;
        public int position;


        /**
         * Looks up every child view once per inflated row so binding does not repeat findViewById.
         */
        public ViewHolder(View view)
        {
            super(view);
            this.view = view;

            rel_timetable_period_break = (RelativeLayout)view.findViewById(R.id.rel_timetable_period_break);
            rel_timetable_delete = (RelativeLayout)view.findViewById(R.id.rel_timetable_delete);
            imageview_delete = (ImageView)view.findViewById(R.id.imageview_delete);
            rel_change_to_period = (LinearLayout)view.findViewById(R.id.rel_change_to_period);
            rel_change_to_break = (LinearLayout)view.findViewById(R.id.rel_change_to_break);

            textViewPeriodName = (TextView)view.findViewById(R.id.textview_inc_timetable_row_period);
            textViewStartTime = (TextView)view.findViewById(R.id.textview_inc_timetable_row_period_start_time);
            textViewEndTime = (TextView)view.findViewById(R.id.textview_inc_timetable_row_period_end_time);
            autoCompleteSubject = (DelayAutoCompleteTextView)view.findViewById(R.id.edittext_inc_timetable_row_period_subject_name);
            autoCompleteSubject.setTypeface(FontTextView.getTypeface(mContext));

        }
    }
}
