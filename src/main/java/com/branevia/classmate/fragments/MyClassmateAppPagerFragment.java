/*
 * Shows one picture of a pager. newInstance stores the page index in the arguments bundle, and
 * onCreate reads it back into mPosition. onCreateView then looks up the drawable at that index in
 * the list_app_bg_icons array and puts it on the page's ImageView.
 */
package com.branevia.classmate.fragments;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.branevia.classmate.R;

/**
 * One page of the "My Classmate App" pager: the picture at its position in list_app_bg_icons.
 */
public class MyClassmateAppPagerFragment extends Fragment {

    private static final String ARG_POSITION = "position";

    private int mPosition;

    public MyClassmateAppPagerFragment() {
        // Required empty public constructor
    }

    /**
     * The position travels in the arguments bundle because the system keeps arguments when it
     * recreates the fragment through the empty constructor.
     */
    public static MyClassmateAppPagerFragment newInstance(int position) {
        MyClassmateAppPagerFragment fragment = new MyClassmateAppPagerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mPosition stays 0, so the first picture of the array is shown.
        if (getArguments() != null) {
            mPosition = getArguments().getInt(ARG_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_classmate_app_pager, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_my_classmate_app_page);
        TypedArray pages = getResources().obtainTypedArray(R.array.list_app_bg_icons);
        // getResourceId returns the default 0 when the index holds no resource, for example an
        // index past the end of the array.
        imageView.setImageResource(pages.getResourceId(mPosition, 0));
        // The id must be read before recycling, because a recycled TypedArray can no longer be
        // used.
        pages.recycle();
        return view;
    }
}
