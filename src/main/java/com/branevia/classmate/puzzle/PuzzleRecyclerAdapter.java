/*
 * Fills the puzzle grid from the flat image list: each cell loads the image at its ImagePath, and
 * a tap opens PuzzleActivity with the cell's position and that path, but only once the image is in
 * the image loader's disk cache. The lists are taken in the constructor and read as they stand, so
 * the grid changes only when PuzzleGridActivity builds a new adapter.
 */
package com.branevia.classmate.puzzle;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.branevia.classmate.R;
import com.branevia.classmate.utils.GetUILImage;
import com.branevia.classmate.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class PuzzleRecyclerAdapter extends RecyclerView.Adapter<PuzzleRecyclerAdapter.PuzzleViewHolder> {

    private static final String TAG = PuzzleRecyclerAdapter.class.getSimpleName();
    private Context mContext;
    private ArrayList<PuzzleCategoriesModel.PuzzleCategoriesListHolder> listDataModel;
    private ArrayList<PuzzleCategoryImagesDataModel.PuzzleImagesHolder> puzzleCategoriesList;
    private LayoutInflater layoutInflater;
    private ImageLoader mUILImageLoader;

   public PuzzleRecyclerAdapter(Context mContext, ArrayList<PuzzleCategoriesModel.PuzzleCategoriesListHolder> listDataModel, ArrayList<PuzzleCategoryImagesDataModel.PuzzleImagesHolder> puzzleCategoriesList) {
        this.mContext = mContext;
        this.listDataModel = listDataModel;
        this.puzzleCategoriesList=puzzleCategoriesList;
        layoutInflater = LayoutInflater.from(mContext);
        // Shared Universal Image Loader instance; its disk cache is checked when a cell is tapped.
        mUILImageLoader = ImageLoader.getInstance();
    }

    @Override
    public PuzzleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with a null parent, so the layout_* attributes on the layout's root are not
        // applied.
        View convertView = layoutInflater.inflate(R.layout.grid_element, null);
        return new PuzzleViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull final PuzzleViewHolder PuzzleViewHolder, final int position) {
        // A null path skips the image load for this cell.
        if(puzzleCategoriesList.get(position).getImagePath() != null){
            GetUILImage.getInstance().setImage(mContext, puzzleCategoriesList.get(position).getImagePath(), PuzzleViewHolder.imageView);
        }

        // The cell's root view is tagged with its adapter position.
        PuzzleViewHolder.itemView.setTag(position);
        PuzzleViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PuzzleActivity.class);
                intent.putExtra("ImagePosition", position);
                // The puzzle opens only if the image is already in the disk cache under its path;
                // a tap before the download finishes does nothing. The path, not a file, is what
                // reaches PuzzleActivity.
                File file = mUILImageLoader.getDiskCache().get(puzzleCategoriesList.get(position).getImagePath());
                if (file == null)
                    return;
                intent.putExtra("CacheImageUrl", puzzleCategoriesList.get(position).getImagePath());
                mContext.startActivity(intent);
                // The cast holds only while the adapter's context is PuzzleGridActivity, as it is
                // when that activity creates it.
                Utils.animRightToLeft((PuzzleGridActivity) mContext);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Returns zero while no image list has been loaded, so a null list shows an empty grid
        // instead of failing.
        return (puzzleCategoriesList != null) ? puzzleCategoriesList.size() : 0;
    }


    /**
     * Keeps the cell's ImageView so each bind reuses it instead of looking it up again.
     */
    public class PuzzleViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;

        public PuzzleViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.gridImageview);
         }
    }
}
