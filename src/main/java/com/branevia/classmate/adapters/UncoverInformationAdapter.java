/*
 * Shows a list of information entries, filling each row with the entry's title, description and
 * image. Images are loaded through Utils.setImage using the adapter's context.
 */
package com.branevia.classmate.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevia.classmate.R;
import com.branevia.classmate.models.WTCTrackerDetailsModel;
import com.branevia.classmate.utils.Utils;

import java.util.ArrayList;

public class UncoverInformationAdapter extends RecyclerView.Adapter<UncoverInformationAdapter.ViewHolder>
{

    private final String TAG = UncoverInformationAdapter.class.getSimpleName();
    private final Context mContext;
    private final ArrayList<WTCTrackerDetailsModel.InformationDetailsHolder> mDataList;
    private View.OnClickListener mListner;


    /**
     * The context must implement View.OnClickListener, or the cast below throws
     * ClassCastException.
     */
    public UncoverInformationAdapter(Context context, ArrayList<WTCTrackerDetailsModel.InformationDetailsHolder> dataList)
    {
        this.mContext =context;
        this.mDataList = dataList;
        this.mListner = (View.OnClickListener) context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params without adding it twice.
        View view = LayoutInflater.from(mContext).inflate(R.layout.uncover_information_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        holder.mTextviewTitle.setText(mDataList.get(position).getTitle());
        holder.mTextviewDescription.setText(mDataList.get(position).getDescription());
        Utils.setImage(mContext,holder.mImageview,mDataList.get(position).getImage());

    }


    @Override
    public int getItemCount()
    {
        return mDataList.size();
    }


    /**
     * Holds the three views looked up once when the row is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView mTextviewTitle;
        private final TextView mTextviewDescription;
        private final ImageView mImageview;

        public ViewHolder(View view)
        {
            super(view);

            mTextviewTitle= (TextView)view.findViewById(R.id.textview_uncover_info_title);
            mTextviewDescription= (TextView)view.findViewById(R.id.textview_uncover_info_description);
            mImageview= (ImageView)view.findViewById(R.id.imageview_uncover_information);
        }
    }
}
