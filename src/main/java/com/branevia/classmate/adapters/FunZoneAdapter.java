/*
 * Shows a list of video rows, each with a title, a description and a YouTube thumbnail, and
 * reports taps and long presses to a listener. Each thumbnail view keeps its link in its plain tag
 * and its loader state under the key R.id.iv_fun_zone_vid: null before setup, TRUE while the
 * YouTube API initializes, and afterwards the loader itself. onBindViewHolder either reuses the
 * loader or starts initialization, and onInitializationSuccess reads the link back from the tag,
 * so a view rebound during setup loads the latest link. getVideoId takes the id from a v= query
 * parameter, or from a short link's last path segment.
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
import com.branevia.classmate.models.DIYVideosModel;
import com.branevia.classmate.utils.UserInfo;

import java.util.List;

public class FunZoneAdapter extends RecyclerView.Adapter implements YouTubeThumbnailView.OnInitializedListener,
        YouTubeThumbnailLoader.OnThumbnailLoadedListener {

    private Context context;
    private List<DIYVideosModel> modelLis;
    private ClickAdapterListener listener;

    /**
     * Both callbacks are passed the row position captured at bind time.
     */
    public interface ClickAdapterListener{
        void onRowClicked(int vidId);
        void onRowLongClicked(int vidId);
    }

    public FunZoneAdapter(Context context, List<DIYVideosModel> modelLis, ClickAdapterListener listener){
        this.context    =   context;
        this.modelLis   =   modelLis;
        this.listener   =   listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  =   LayoutInflater.from(context).inflate(R.layout.row_fun_zone, parent, false);
        return new FunZoneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FunZoneViewHolder funZoneViewHolder =   (FunZoneViewHolder) holder;

        funZoneViewHolder.title.setText(modelLis.get(position).getTitle());
        funZoneViewHolder.description.setText(modelLis.get(position).getDescription());
        String link =   modelLis.get(position).getLink();
        // The current link is stored first so that a pending initialization callback reads this
        // row's link and not an older one.
        funZoneViewHolder.preview.setTag(link);
        Object loader = funZoneViewHolder.preview.getTag(R.id.iv_fun_zone_vid);
        if (loader instanceof YouTubeThumbnailLoader) {
            ((YouTubeThumbnailLoader) loader).setVideo(getVideoId(link));
        } else if (loader == null) {
            // TRUE marks initialization as started; a rebind while it is pending matches neither
            // branch, so no second initialization starts and only the link tag changes.
            funZoneViewHolder.preview.setTag(R.id.iv_fun_zone_vid, Boolean.TRUE);
            funZoneViewHolder.preview.initialize(UserInfo.API_KEY, this);
        }

        // The position is captured now and fixed inside the listeners until the next bind.
        applyClickEvents(funZoneViewHolder, holder.getAdapterPosition());
    }

    private void applyClickEvents(FunZoneViewHolder viewHolder, final int position){
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRowClicked(position);
            }
        });

        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.onRowLongClicked(position);
                // Returning true consumes the long press.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return modelLis.size();
    }

    @Override
    public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader youTubeThumbnailLoader) {
        youTubeThumbnailLoader.setOnThumbnailLoadedListener(this);
        // The loader replaces the TRUE marker, so later binds just call setVideo on it.
        youTubeThumbnailView.setTag(R.id.iv_fun_zone_vid, youTubeThumbnailLoader);
        String utubeUrl =   (String) youTubeThumbnailView.getTag();
        String utobeId = getVideoId(utubeUrl);
        youTubeThumbnailLoader.setVideo(utobeId);
    }

    @Override
    public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {
        // The marker is cleared so that the next bind of this view tries initialization again.
        youTubeThumbnailView.setTag(R.id.iv_fun_zone_vid, null);
        youTubeThumbnailView.setImageResource(R.drawable.vector_image_place_holder);
    }

    @Override
    public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String s) {
        // An empty second argument shows the placeholder image instead.
        if (s.equals("")){
            youTubeThumbnailView.setImageResource(R.drawable.vector_image_place_holder);
        }
    }

    @Override
    public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
        youTubeThumbnailView.setImageResource(R.drawable.vector_image_place_holder);
    }

    private String getVideoId(String youtubeUrl){
        String vidId = "";

        if (youtubeUrl != null
                && youtubeUrl.matches("^(http(s)?:\\/\\/)?((w){3}.)?youtu(be|.be)?(\\.com)?\\/.+")) {

            int q = youtubeUrl.indexOf('?');
            String path = q >= 0 ? youtubeUrl.substring(0, q) : youtubeUrl;
            String query = q >= 0 ? youtubeUrl.substring(q + 1) : "";
            for (String param : query.split("&")) {
                if (param.startsWith("v=")) {
                    vidId = param.substring(2);
                }
            }
            //short links carry the id as the last path segment
            if (vidId.isEmpty() && path.contains("youtu.be/")) {
                vidId = path.substring(path.lastIndexOf('/') + 1);
            }
        }
        return vidId;
    }

    /**
     * Finds the title, the description and the thumbnail view once per created row.
     */
    private class FunZoneViewHolder extends RecyclerView.ViewHolder{
        TextView title, description;
        YouTubeThumbnailView preview;
        FunZoneViewHolder(View v){
            super(v);
            title       =   (TextView) v.findViewById(R.id.tv_fun_zone_vid_title);
            description =   (TextView) v.findViewById(R.id.tv_fun_zone_vid_description);
            preview     =   (YouTubeThumbnailView) v.findViewById(R.id.iv_fun_zone_vid);
        }
    }
}
