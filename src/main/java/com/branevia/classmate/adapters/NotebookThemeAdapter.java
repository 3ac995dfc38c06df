/*
 * Shows notebook theme images in a RecyclerView, one ImageView per entry in the list given to the
 * constructor. Each bind loads the entry's image URL into the row through Utils.setImage. The
 * constructor requires the Context to implement View.OnClickListener.
 */
package com.branevia.classmate.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.branevia.classmate.R;
import com.branevia.classmate.models.TableNBThemeDataModel;
import com.branevia.classmate.utils.Utils;

import java.util.ArrayList;

public class NotebookThemeAdapter extends RecyclerView.Adapter<NotebookThemeAdapter.ViewHolder>{

    private final String TAG = NotebookThemeAdapter.class.getSimpleName();
    private final Context mContext;
    private final ArrayList<TableNBThemeDataModel.DataModel> mDataList;
    private View.OnClickListener mListner;

    public NotebookThemeAdapter(Context context, ArrayList<TableNBThemeDataModel.DataModel> mDataList) {
        this.mContext = context;
        this.mDataList = mDataList;

        // Throws ClassCastException while the adapter is being built if the context does not
        // implement View.OnClickListener.
        mListner = (View.OnClickListener) context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // With a null parent, the layout_* attributes on the row's root element are not applied as
        // RecyclerView layout parameters.
        View v = LayoutInflater.from(mContext).inflate(R.layout.prcord_row, null);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Utils.setImage(mContext, holder.mImageview, mDataList.get(position).getImageURL());
    }

    @Override
    public int getItemCount() {
        // Counts the list given at construction, so a null list throws NullPointerException here.
        return mDataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private final ImageView mImageview;

        public ViewHolder(View itemView) {
            super(itemView);

            mImageview = (ImageView) itemView.findViewById(R.id.imgview_prcord);
        }
    }
}
