package com.branevia.classmate.selfi.gallary;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.branevia.classmate.R;
import com.branevia.classmate.models.ImageGallaryDataModel;
import com.branevia.classmate.utils.GetUILImage;

import java.util.ArrayList;

/**
 * One pager page showing the image at the given position of the list it was given.
 */
public class ScreenSlidePageFragment extends Fragment {
    private static final String ARG_IMAGE_FILE_PATH = "image_file_path";

    /**
     * A page that the system recreates through the empty constructor still shows its image, which
     * the two-argument one keeps in the arguments.
     */
    public ScreenSlidePageFragment() {
    }

    /**
     * Silences the lint warning about a fragment with a non-default constructor.
     */
    @SuppressLint("ValidFragment")
    public ScreenSlidePageFragment(int pos, ArrayList<ImageGallaryDataModel> mArrayList) {
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_FILE_PATH, mArrayList.get(pos).getImageFilePath());
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_screen_slider, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        ImageView imageview = (ImageView) getView().findViewById(R.id.imageview_screen_slider);

        GetUILImage.getInstance().setImageFromFile(getArguments().getString(ARG_IMAGE_FILE_PATH), imageview);
    }
}
