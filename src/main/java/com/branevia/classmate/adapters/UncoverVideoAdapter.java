/*
 * Lists videos with a title, description and YouTube thumbnail per row, and forwards row clicks
 * and long clicks to the context through ClickAdapterListener. Each bind stores the video URL on
 * the thumbnail view and starts its initialization with this adapter as the callback; on success
 * the loader is given the video id parsed from that URL, and it is added to the static mLoader
 * list. A failure at either step leaves a placeholder image.
 */
package com.branevia.classmate.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.branevia.classmate.R;
import com.branevia.classmate.models.WTCTrackerDetailsModel;
import com.branevia.classmate.utils.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UncoverVideoAdapter extends RecyclerView.Adapter implements YouTubeThumbnailView.OnInitializedListener, YouTubeThumbnailLoader.OnThumbnailLoadedListener{
    private List<WTCTrackerDetailsModel.VideoDetailsHolder> modelLis;
    private Context context;
    private ClickAdapterListener listener;
    /**
     * Static, so every instance shares one list, and each new adapter replaces it with an empty
     * one.
     */
    public static List<YouTubeThumbnailLoader> mLoader;

    public UncoverVideoAdapter(Context context, List<WTCTrackerDetailsModel.VideoDetailsHolder> modelLis){
        this.context = context;
        this.modelLis = modelLis;
        // The context must implement ClickAdapterListener, otherwise this cast throws
        // ClassCastException.
        this.listener = ((ClickAdapterListener)context);
        mLoader = new ArrayList<>();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_fun_zone, parent, false);
        return new FunZoneViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FunZoneViewHolder viewHolder = (FunZoneViewHolder)holder;

        viewHolder.title.setText(modelLis.get(position).getTitle());
        viewHolder.description.setText(modelLis.get(position).getDescription());

        // The video URL is kept on the view so the thumbnail callback can resolve its id
        String video = modelLis.get(position).getVideo();
        viewHolder.preview.setTag(video);
        viewHolder.preview.initialize(UserInfo.API_KEY, this);

        // The position is read now and captured by the listeners, so a later move of the row is
        // not reflected in the reported position.
        applyClickEvents(viewHolder, holder.getAdapterPosition());
    }

    private void applyClickEvents(FunZoneViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRowClicked(position);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.onRowLongClicked(position);
                // Returning true consumes the long press so no ordinary click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return modelLis.size();
    }

    @Override
    public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String s) {

    }

    @Override
    public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
        youTubeThumbnailView.setImageResource(R.drawable.vector_image_place_holder);
    }

    @Override
    public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader youTubeThumbnailLoader) {
        youTubeThumbnailLoader.setOnThumbnailLoadedListener(this);
        // The tag set during binding is the video URL, turned here into the id the loader needs.
        youTubeThumbnailLoader.setVideo(getVideoId((String)youTubeThumbnailView.getTag()));
        mLoader.add(youTubeThumbnailLoader);
    }

    @Override
    public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {
        youTubeThumbnailView.setImageResource(R.drawable.vector_image_place_holder);
    }


    private String getVideoId(String s) {
        return s != null && s.contains("www.youtube.com") ? s.split("=")[1].split("[&#]")[0] : "";
    }

    private class FunZoneViewHolder extends RecyclerView.ViewHolder {
        TextView title, description;
        YouTubeThumbnailView preview;

        FunZoneViewHolder(View itemView) {
            super(itemView);

            title = (TextView)itemView.findViewById(R.id.tv_fun_zone_vid_title);
            description = (TextView)itemView.findViewById(R.id.tv_fun_zone_vid_description);
            preview = (YouTubeThumbnailView) itemView.findViewById(R.id.iv_fun_zone_vid);
        }
    }

    /**
     * Implemented by the hosting context; positions passed are adapter positions taken at bind
     * time.
     */
    public interface ClickAdapterListener{
        void onRowClicked(int pos);
        void onRowLongClicked(int pos);
    }
}
