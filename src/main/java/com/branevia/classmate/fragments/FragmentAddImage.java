/*
 * Shows profile images in a RecyclerView, starting with a single placeholder row and replacing it
 * with the server's list once that request succeeds. onCreateView installs a layout manager,
 * builds the placeholder adapter and starts the request. It then switches the view to a
 * three-column grid and retitles the host activity's toolbar. The success callback appends the
 * same placeholder to the fetched list, sorts the list by display order and installs a fresh
 * adapter. The host activity must implement OnFragmentInteractionListener, or attaching throws.
 */
package com.branevia.classmate.fragments;

import com.branevia.classmate.constants.WSConstant;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.branevia.classmate.R;
import com.branevia.classmate.adapters.AddImageAdapter;
import com.branevia.classmate.models.ProfileImagesDataModel;
import com.branevia.classmate.models.ProfileImagesDataModel.ProfileImagesHolder;
import com.branevia.classmate.parser.ParseResponse;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Utils;
import com.branevia.classmate.utils.ws_manager.IWSRequest;
import com.branevia.classmate.utils.ws_manager.WSRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * A simple {@link BaseFragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FragmentAddImage.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link FragmentAddImage#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentAddImage extends BaseFragment {
    private static final String TAG = FragmentAddImage.class.getSimpleName();
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    protected RecyclerView.LayoutManager mLayoutManager;
    protected AddImageAdapter mAdapter;
    /**
     * Type of the layout manager currently installed, kept in step with mLayoutManager by
     * setRecyclerViewLayoutManager.
     */
    protected LayoutManagerType mCurrentLayoutManagerType;
    protected RecyclerView mRecyclerView;

    /**
     * Values read back from the arguments bundle in onCreate; they stay null when no arguments
     * were set.
     */
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    /**
     * Rows shown by the adapter. The list starts with only the placeholder and is swapped for the
     * fetched list on success.
     */
    private ArrayList<ProfileImagesHolder> mProfileImagesList;
    private Toolbar mProfileToolbar;
    private SharedPreferences preferences;
    /**
     * Number of columns used by the grid layout.
     */
    private static final int SPAN_COUNT = 3;
    /**
     * Key under which a layout manager type is looked up in the saved state.
     */
    private static final String KEY_LAYOUT_MANAGER = "layoutManager";

    public FragmentAddImage() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentAddImage.
     */
    public static FragmentAddImage newInstance(String param1, String param2) {
        FragmentAddImage fragment = new FragmentAddImage();
        Bundle args = new Bundle();
        // Storing the strings as arguments lets them survive re-creation of the fragment, after
        // which onCreate reads them back.
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_add_image, container, false);
        rootView.setTag(getTag());

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.addimage_recyclerView);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        // A saved layout type is used only when the key is present; otherwise the linear list set
        // just above stays.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_LAYOUT_MANAGER)) {
            // Restore saved layout manager type.
            mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState
                    .getSerializable(KEY_LAYOUT_MANAGER);
        }
        // No layout manager is attached yet on this first call, so the scroll position starts at
        // 0.
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);
        mProfileImagesList = new ArrayList<ProfileImagesHolder>();
        // Preferences must be set before the fetch, which reads the access token from them.
        preferences = SharedPreferences.getInstance(getContext());
        // Needs mProfileImagesList and mRecyclerView, both created above, so it must run after
        // them.
        populateImagesAdapter();
        fetchDefaultProfileImages();
        // Switches to the three-column grid whatever type was restored, carrying over the first
        // fully visible position of the list installed above.
        setRecyclerViewLayoutManager(LayoutManagerType.GRID_LAYOUT_MANAGER);
        // The toolbar is looked up in the host activity, so its layout must contain this toolbar
        // and its title view.
        mProfileToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        FontTextView title = (FontTextView) mProfileToolbar.findViewById(R.id.textview_toolbar_title);
        title.setText(getActivity().getString(R.string.add_image_title));
        mProfileToolbar.setNavigationIcon(R.drawable.ic_back);
        return rootView;
    }

    /**
     * Installs either a grid of SPAN_COUNT columns or a vertical list, then scrolls to the first
     * fully visible item of the previous manager. The cast holds for both types because
     * GridLayoutManager extends LinearLayoutManager.
     */
    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        int scrollPosition = 0;
        // If a layout manager has already been set, get current scroll position.
        if (mRecyclerView.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }

        switch (layoutManagerType) {
            case GRID_LAYOUT_MANAGER:
                mLayoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
                mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
                break;

            case LINEAR_LAYOUT_MANAGER:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                break;
            // Falls back to the linear list, matching the LINEAR_LAYOUT_MANAGER case.
            default:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.scrollToPosition(scrollPosition);

    }

    /**
     * Requests the profile images with JSON headers and the stored access token, sending no body.
     */
    private void fetchDefaultProfileImages() {
        HashMap<String, String> apiHeaders = new HashMap<>();
        apiHeaders.put("Accept", "application/json");
        apiHeaders.put("Content-Type", "application/json");
        apiHeaders.put("Authorization", preferences.getAccessToken());
        WSRequest.getInstance(getContext()).setCancelable(true);
        WSRequest.getInstance(getContext()).requestWithParam(-1,
                WSConstant.URL_PROFILE_IMAGES, 0,
                apiHeaders, null, true,
                new IWSRequest() {

                    @Override
                    public void onSuccessResponse(String response) {
                        AppLog.log(TAG, "onSuccessResponse------  [185] : " + response);

                        ParseResponse parseResponse = new ParseResponse(response, WSConstant.URL_PROFILE_IMAGES);
                        ProfileImagesDataModel model = (ProfileImagesDataModel) parseResponse.getModel();
                        // Replaces the list with the fetched one. This drops the placeholder added
                        // by populateImagesAdapter, which is why it is built again below.
                        mProfileImagesList = model.getProfileDetails();
                        ProfileImagesHolder profileImagesHolder = new ProfileImagesHolder();
                        profileImagesHolder.setID("CameraIcon");
                        profileImagesHolder.setImageUrl("https://api-cap.ipublishcentral.com/contents/fullcontent/50002030/ipad/coverarts/thum1b_50002030.jpg");
                        // A display order of -1 sorts the placeholder ahead of any row with a
                        // higher order. For example, orders 2, -1, 0 sort to -1, 0, 2.
                        profileImagesHolder.setDisplayOrder(-1);
                        mProfileImagesList.add(profileImagesHolder);
                        Collections.sort(mProfileImagesList, new Comparator<ProfileImagesHolder>() {
                            @Override
                            public int compare(ProfileImagesHolder lhs, ProfileImagesHolder rhs) {
                                // Ascending order by display order; a negative result puts lhs
                                // first.
                                return lhs.getDisplayOrder() - rhs.getDisplayOrder();
                            }
                        });
                        // A new adapter wraps the newly fetched list, and both of its click
                        // callbacks do nothing.
                        mAdapter = new AddImageAdapter(FragmentAddImage.this, new AddImageAdapter.AddImageClickListener() {
                            @Override
                            public void onRowImageClicked(int position) {

                            }

                            @Override
                            public void onRowImageLongClicked(int position) {

                            }
                        }, mProfileImagesList);
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailureResponse(VolleyError error) {
                        AppLog.errLog(TAG, "Exception------ : VolleyError :[226] " + error);
                        // Only an authorization-denied message opens the verify dialog; other
                        // failures are just logged.
                        if (error != null && error.getMessage() != null) {
                            if (error.getMessage().contains("Authorization has been denied for this request.")) {
                                AppLog.errLog(TAG, "Exception------ : VolleyError :[231] " + error.getMessage());
                                Utils.displayVerifyProfileDialog(getActivity(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_NEUTRAL) {
                                            if (preferences.getPhoneNumber() != -1L) {
                                                Utils.verifyAuthToken(getActivity(), getActivity().getClass());
                                                // The slide transition runs only after the token
                                                // check has been started from the neutral button.
                                                Utils.animRightToLeft(getActivity());
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
    }


    /**
     * Forwards the uri to the host activity, and does nothing once the fragment is detached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to an activity that does not implement the listener throws, so every host must
        // provide it.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here so that onButtonPressed is a no-op after detach.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Installs an adapter holding only the placeholder row, so the list shows something before the
     * request returns.
     */
    private void populateImagesAdapter() {
        ProfileImagesHolder profileImagesHolder = new ProfileImagesHolder();
        profileImagesHolder.setID("CameraIcon");
        profileImagesHolder.setImageUrl("https://api-cap.ipublishcentral.com/contents/fullcontent/50002030/ipad/coverarts/thum1b_50002030.jpg");
        profileImagesHolder.setDisplayOrder(-1);
        mProfileImagesList.add(profileImagesHolder);
        mAdapter = new AddImageAdapter(FragmentAddImage.this, new AddImageAdapter.AddImageClickListener() {
            @Override
            public void onRowImageClicked(int position) {

            }

            @Override
            public void onRowImageLongClicked(int position) {

            }
        }, mProfileImagesList);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * The two layouts that setRecyclerViewLayoutManager can install; the type is read from the
     * saved state when one is present.
     */
    private enum LayoutManagerType {
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER
    }
}
