/*
 * Shows images loaded from file paths through GetUILImage and passes row taps to the hosting
 * context, which must implement View.OnClickListener. Each row's container is tagged with its
 * position, so the one shared click handler can tell which image was tapped.
 */
package com.branevia.classmate.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.branevia.classmate.R;
import com.branevia.classmate.models.ImageGallaryDataModel;
import com.branevia.classmate.utils.GetUILImage;

import java.util.ArrayList;

public class ImageGallaryAdapter extends RecyclerView.Adapter<ImageGallaryAdapter.ViewHolder> {

    private final ArrayList<ImageGallaryDataModel> mDataList;
    private View.OnClickListener mListner;
    private final String TAG = ImageGallaryAdapter.class.getSimpleName();
    private final Context mContext;


    public ImageGallaryAdapter(Context context, ArrayList<ImageGallaryDataModel> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
        // The context is cast to the click listener, so a context that does not implement
        // View.OnClickListener makes the constructor throw.
        this.mListner = (View.OnClickListener) mContext;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        View view = inflater.inflate(R.layout.activity_image_gallary_row, null);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GetUILImage.getInstance().setImageFromFile(mDataList.get(position).getImageFilePath(), holder.imgview_banner);
        // The tag is set again on every bind, so a recycled row reports its new position.
        holder.lin_holder.setTag(position);
        holder.lin_holder.setOnClickListener(mListner);

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imgview_banner;
        private final LinearLayout lin_holder;


        public ViewHolder(View itemView) {
            super(itemView);
            imgview_banner = (ImageView) itemView.findViewById(R.id.image_gallary);

            lin_holder = (LinearLayout) itemView.findViewById(R.id.lin_image_gallary_row);

        }
    }
}
