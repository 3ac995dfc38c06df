/*
 * Shows career explorer entries as rows with a banner image and a title in a RecyclerView. Images
 * load through the GetUILImage singleton, and every row container carries its position as a tag
 * and shares one click listener taken from the context, which must implement View.OnClickListener.
 */
package com.branevia.classmate.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branevia.classmate.R;
import com.branevia.classmate.models.CareerExplorerDataModel;
import com.branevia.classmate.utils.GetUILImage;

import java.util.ArrayList;

public class CareerExplorerAdapter extends RecyclerView.Adapter<CareerExplorerAdapter.ViewHolder> {

    private final String TAG = CareerExplorerAdapter.class.getSimpleName();
    private final ArrayList<CareerExplorerDataModel.CareerExplorerHolder> mDataList;
    private final Context mContext;
    private View.OnClickListener mListner;

    public CareerExplorerAdapter(Context context, ArrayList<CareerExplorerDataModel.CareerExplorerHolder> list) {
        this.mContext = context;
        this.mDataList = list;
        mListner = (View.OnClickListener) context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so layout parameters set on the row root in XML are not
        // applied by this inflate.
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_career_explorer_row, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        GetUILImage.getInstance().setImage(mContext, mDataList.get(position).getImageUrl(), holder.imgview_banner);

        // The tag is the bind-time position that the shared listener reads to find the tapped
        // entry; tapping the third row gives tag 2.
        holder.lin_holder.setTag(position);
        // A null title clears the text, so a recycled row does not keep the title it showed
        // before.
        if (mDataList.get(position).getTitle() != null)
            holder.textview_name.setText(mDataList.get(position).getTitle());
        else
            holder.textview_name.setText("");

        holder.lin_holder.setOnClickListener(mListner);

    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return mDataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView textview_name;
        private final ImageView imgview_banner;
        private final LinearLayout lin_holder;

        public ViewHolder(View itemView) {
            super(itemView);
            imgview_banner = (ImageView) itemView.findViewById(R.id.placePic);
            textview_name = (TextView) itemView.findViewById(R.id.placeName);
            lin_holder = (LinearLayout) itemView.findViewById(R.id.lin_career_explorer_row);
        }
    }
}
