/*
 * Shows a leaderboard in a RecyclerView, one row per top-ranked user in the LeaderBoardModel given
 * to the constructor. The row count comes from the model's top-user list. onCreateViewHolder also
 * caches that list in a field, and onBindViewHolder reads it, so binding relies on RecyclerView
 * having created a holder first. Each row shows a rounded profile picture, the rank, the name and
 * the highest score. The picture is decoded from a Base64 string, or a default vector image is
 * used when there is none. Row clicks go to the hosting Context, and the row position is stored as
 * the row layout's tag.
 */
package com.branevia.classmate.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.branevia.classmate.R;
import com.branevia.classmate.models.LeaderBoardModel;
import com.branevia.classmate.models.RoundedTransformation;
import com.branevia.classmate.utils.CircularTextView;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.SBAudioCircleImageView;
import com.branevia.classmate.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class LeadBoardAdapter extends RecyclerView.Adapter<LeadBoardAdapter.LeadHolder> {
    private final String TAG = LeadBoardAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater leadInflater;
    private View.OnClickListener leadListener;
    private LeaderBoardModel leaderBoardModel;
    private ArrayList<LeaderBoardModel.TopUserRanksHolder> topUserRanksHolders;
    private LeaderBoardModel.CurrentUserRankHolder currentUserRank;

    public LeadBoardAdapter(Context mContext, LeaderBoardModel leaderBoardModel) {
        this.mContext = mContext;
        leadInflater = LayoutInflater.from(mContext);
        // The cast throws ClassCastException while the adapter is being built if the context does
        // not implement View.OnClickListener.
        leadListener = (View.OnClickListener) mContext; // the hosting context handles row clicks
        this.leaderBoardModel = leaderBoardModel;
    }

    @Override
    public int getItemCount() {
        // A null model gives zero rows, so the create and bind methods, which use the model
        // without a null check, are not reached.
        return (leaderBoardModel != null) ? leaderBoardModel.getTopUserRanks().size() : 0;
    }

    @NonNull
    @Override
    public LeadHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent, the layout_* attributes on the row's root element are not turned
        // into layout parameters for the RecyclerView.
        View groupView = leadInflater.inflate(R.layout.row_lead_board, null);
        // Cached on each holder creation, so binding uses whatever list the model returned at the
        // time the latest holder was made.
        topUserRanksHolders = leaderBoardModel.getTopUserRanks();
        return new LeadHolder(groupView);
    }

    @Override
    public void onBindViewHolder(@NonNull LeadHolder holder, int position) {
        // Raises the rank badge above its sibling views, such as the profile picture, so the badge
        // is drawn on top where they overlap.
        holder.lead_index.bringToFront();
        // Null and empty strings take the default-image branch. Any other string is treated as
        // Base64-encoded image bytes, and Base64.decode throws IllegalArgumentException if the
        // string is malformed.
        if (topUserRanksHolders.get(position).getProfileImage() != null && !"".equals(topUserRanksHolders.get(position).getProfileImage())) {
            // The plain bitmap is set and then replaced by a rounded drawable built from the same
            // bitmap, so only the rounded version stays visible. The border colour is set only in
            // this branch.
            Bitmap bitmap = setBitmapFromBytes(holder.lead_img, topUserRanksHolders.get(position).getProfileImage());
            holder.lead_img.setImageBitmap(bitmap);
            RoundedBitmapDrawable roundedBitmapDrawable = Utils.createRoundedBitmapImageDrawableWithBorder(mContext,bitmap);
            holder.lead_img.setImageDrawable(roundedBitmapDrawable);
            holder.lead_img.setBorderColor(Color.parseColor("#feb728"));
        } else {
            Bitmap bitmap = Utils.getBitmapFromVectorDrawable(mContext, R.drawable.ic_asset_profile_no_border);
            holder.lead_img.setImageBitmap(bitmap);
            RoundedBitmapDrawable roundedBitmapDrawable = Utils.createRoundedBitmapImageDrawableWithBorder(mContext, bitmap);
            holder.lead_img.setImageDrawable(roundedBitmapDrawable);
        }
        // The position at bind time travels with the clicked view, so the single shared listener
        // can tell which row was tapped.
        holder.lead_layout.setTag(position);
        holder.lead_index.setText("" + topUserRanksHolders.get(position).getRank());
        holder.lead_index.setStrokeWidth(2);
        holder.lead_index.setSolidColor("#ffffff");
        holder.lead_index.setStrokeColor("#feb728");
        holder.lead_title.setText(topUserRanksHolders.get(position).getProfileName());
        holder.lead_points.setText(" " + topUserRanksHolders.get(position).getHighestScore());
        holder.lead_layout.setOnClickListener(leadListener);

        // A fresh pill background is built on every bind. GradientDrawable takes the corner radius
        // (45) and stroke width (2) in pixels.
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#ffd800"));
        shape.setCornerRadius(45);
        shape.setStroke(2, Color.parseColor("#feb728"));
        holder.rLay_row_points.setBackground(shape);
    }

    /**
     * Looks up the row's child views once per inflated row, so rebinding a recycled row needs no
     * further findViewById calls.
     */
    class LeadHolder extends RecyclerView.ViewHolder {
        private final SBAudioCircleImageView lead_img;
        private final FontTextView lead_title;
        private final FontTextView lead_points;
        private final CircularTextView lead_index;
        private final RelativeLayout lead_layout;
        private final RelativeLayout rLay_row_points;

        private LeadHolder(View view) {
            super(view);
            lead_img = (SBAudioCircleImageView) view.findViewById(R.id.lead_img);
            lead_index = (CircularTextView) view.findViewById(R.id.lead_inc_rank);
            lead_title = (FontTextView) view.findViewById(R.id.lead_title);
            lead_points = (FontTextView) view.findViewById(R.id.lead_points);
            lead_layout = (RelativeLayout) view.findViewById(R.id.llay_lead);
            rLay_row_points = (RelativeLayout) view.findViewById(R.id.rLay_row_points);
        }
    }

    /**
     * Decodes a drawable resource unscaled in ARGB_8888 and copies it into a mutable bitmap. It
     * then paints a filled circle of radius 25 centred at (60, 50) and shows the result. Picasso
     * then loads imagePath asynchronously, and the cropped, rounded result replaces that bitmap in
     * the ImageView.
     */
    private void drawCircle(ImageView iv, String imagePath) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inDither = true;
        opt.inScaled = false;
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opt.inPurgeable = true;
        Bitmap bollsQuizBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.add_profile_image, opt);
        Paint tPaint = new Paint();
        tPaint.setAntiAlias(true);
        tPaint.setColor(Color.BLUE);
        // Canvas needs a mutable bitmap, and bitmaps from decodeResource are immutable, so the
        // copy is made with the mutable flag set to true.
        Bitmap mutableBitmap = Bitmap.createBitmap(bollsQuizBitmap).copy(Bitmap.Config.ARGB_8888, true);
        Canvas mCanvas = new Canvas(mutableBitmap);
        mCanvas.drawCircle(60, 50, 25, tPaint);
        iv.setAdjustViewBounds(true);
        iv.setImageBitmap(mutableBitmap);
        Picasso.with(mContext)
                .load(imagePath)
                .transform(new RoundedTransformation(200, 0))
                .noPlaceholder()
                .centerCrop()
                .fit()
                .into(iv);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.GREEN);
        shape.setStroke(2, Color.BLACK);
        shape.setShape(GradientDrawable.OVAL);

        shape.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        // The radius is half of the view's current width, so it is 0 if the view has not been laid
        // out yet.
        shape.setGradientRadius(iv.getWidth() / 2);
        iv.setBackground(shape);
    }

    /**
     * Decodes in two passes. The first pass reads only the dimensions, and the second decodes the
     * pixels with a sample size derived from them.
     */
    private Bitmap setBitmapFromBytes(SBAudioCircleImageView imageView, String bytes) {
        byte[] decodedString = Base64.decode(bytes, Base64.DEFAULT);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeByteArray returns null and only fills outWidth and
        // outHeight. If the bytes are not an image, those fields stay -1.
        BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);

        // Calculate inSampleSize from the raw height and width of the image
        final int height = options.outHeight;
        final int width = options.outWidth;
        options.inSampleSize = Utils.calculateInSampleSize(options, width, height);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // RGB_565 uses 2 bytes per pixel with no alpha channel, against 4 for ARGB_8888. For
        // example, a 200×200 image takes 80,000 bytes instead of 160,000.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);
    }
}
