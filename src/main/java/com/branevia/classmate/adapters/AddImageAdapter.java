/*
 * Shows profile image thumbnails in a RecyclerView inside a sign-up fragment, loading each image
 * URL with Picasso into a rounded shape over a local icon. The list comes from the constructor and
 * can be replaced through refreshAdapter. A tap first reports its position to the
 * AddImageClickListener, then either opens the image chooser on SignUpActivity for position 0 or
 * opens a FragmentSignUp carrying the tapped image URL.
 */
package com.branevia.classmate.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.branevia.classmate.R;
import com.branevia.classmate.activities.SignUpActivity;
import com.branevia.classmate.fragments.FragmentSignUp;
import com.branevia.classmate.models.ProfileImagesDataModel;
import com.branevia.classmate.models.RoundedTransformation;
import com.branevia.classmate.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AddImageAdapter extends RecyclerView.Adapter<AddImageAdapter.AddImageHolder> {

    private ArrayList<ProfileImagesDataModel.ProfileImagesHolder> profileImages;
    private AddImageClickListener clickListener;
    private ArrayList<ProfileImagesDataModel.ProfileImagesHolder> mProfileImagesList;
    /**
     * Host fragment; its activity supplies the Picasso context, the chooser and the fragment
     * manager.
     */
    private Fragment context;


    public AddImageAdapter(Fragment context, AddImageClickListener clickListener, ArrayList<ProfileImagesDataModel.ProfileImagesHolder> profileImages) {
        this.context = context;
        this.clickListener = clickListener;
        this.profileImages = profileImages;
    }

    @Override
    public AddImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.addimage_rowlayout, parent, false);
        AddImageHolder adp = new AddImageHolder(v);
        return adp;
    }

    /**
     * Stores the list in mProfileImagesList and in profileImages, which binding and getItemCount
     * read.
     */
    public void refreshAdapter(ArrayList<ProfileImagesDataModel.ProfileImagesHolder> profilePicDataList) {
        this.mProfileImagesList = profilePicDataList;
        this.profileImages = profilePicDataList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(AddImageHolder holder, final int position) {

        // Entries with display order -1 start from the camera icon and all others from the
        // add-image icon; noPlaceholder leaves that icon in view while Picasso loads.
        if(profileImages.get(position).getDisplayOrder() == -1){
            holder.image.setImageResource(R.drawable.profile_camera_icon);
            // fit waits until the view is measured and loads the image at that size, and
            // centerCrop fills it.
            Picasso.with(context.getActivity()).load(profileImages.get(position).getImageUrl()).transform(new RoundedTransformation(200, 0)).noPlaceholder().centerCrop().fit()
                    .into(holder.image);

        }

        else {
            holder.image.setImageResource(R.drawable.add_profile_image);
            Picasso.with(context.getActivity()).load(profileImages.get(position).getImageUrl()).transform(new RoundedTransformation(200, 0)).noPlaceholder().centerCrop().fit()
                    .into(holder.image);

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the index captured at bind time, so the listener receives that index
                // even if the list has shifted since.
                clickListener.onRowImageClicked(position);

                if(position == 0){
                    ((SignUpActivity) context.getActivity()).startChooser();

                }

                else {

                    FragmentSignUp fragmentSignUp = new FragmentSignUp();
                    Bundle bundle = new Bundle();
                    // The URL travels in the LoadImageFromServer argument, and the fragment is
                    // added only when the host activity is a SignUpActivity.
                    bundle.putString("LoadImageFromServer", profileImages.get(position).getImageUrl());
                    fragmentSignUp.setArguments(bundle);

                    //Pass Image Url to Load for Selected Position
                    if (context.getActivity() instanceof SignUpActivity) {
                        Utils.addFragmentToNextPage(context.getActivity().getSupportFragmentManager(), R.id.myframe_container, fragmentSignUp, true);
                    }

                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // Before any list is set, a null list shows zero rows.
        return profileImages != null ? profileImages.size() : 0;
    }

    public interface AddImageClickListener {
        public void onRowImageClicked(int position);
        public void onRowImageLongClicked(final int position);
    }

    public class AddImageHolder extends RecyclerView.ViewHolder{

        ImageView image;
        public AddImageHolder(View itemView) {
            super(itemView);
            image = (ImageView)itemView.findViewById(R.id.addimage_thumbnail);
        }
    }
}
