/*
 * Shows the current profile's gallery images in a three-column grid; onClick opens
 * ScreenSlidePagerActivity at the tapped row's position. The image list is a public static field
 * reloaded in every onResume from Utils.getFilteredGallaryImages for the stored profile id.
 * ScreenSlidePagerActivity reads and deletes from that same list, so coming back here rebuilds the
 * grid from fresh data. onResume also refreshes the profile picture, toggles the empty-gallery
 * message and reports the image count as an analytics event.
 */
package com.branevia.classmate.selfi.gallary;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevia.classmate.R;
import com.branevia.classmate.activities.BaseActivity;
import com.branevia.classmate.activities.ProfileChooser;
import com.branevia.classmate.activities.ProfilesDashboardActivity;
import com.branevia.classmate.adapters.ImageGallaryAdapter;
import com.branevia.classmate.models.ImageGallaryDataModel;
import com.branevia.classmate.upshot.UpshotHelper;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.ProfileImageDownloader;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageGallary extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "ImageGallary";
    /**
     * Shared with ScreenSlidePagerActivity, which indexes it with the position passed in the
     * intent, so its order must match the grid's.
     */
    public static ArrayList<ImageGallaryDataModel> mArrayList = new ArrayList<>();

    private UpshotHelper mUSHelper;
    private String mPreviousPage;

    private SharedPreferences preferences;
    private ImageView imgViewProfile;

    private ImageGallaryAdapter mAdapter;
    private TextView mNoImageFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallary);
        Utils.setStatusBarColor(this, R.color.colorUncoverBG);


        preferences = SharedPreferences.getInstance(this);

        init();

        initActionbar();
        initView();

        mUSHelper = new UpshotHelper();
        mUSHelper.createScreenViewEvent("My Uncover Gallery Screen", false);
    }

    private void init() {
        // A "Title" extra marks that this screen was opened from another page; it is used only to
        // decide what the profile icon does.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            if (extra.getString("Title") != null) {
                mPreviousPage = extra.getString("Title");
            }
        }
    }

    private void initView() {
        mNoImageFound = (TextView) findViewById(R.id.textview_no_image);
    }

    private void initActionbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // toolbar title
        FontTextView titlePlayerName = (FontTextView) toolbar.findViewById(R.id.textview_toolbar_title);
        titlePlayerName.setText(getString(R.string.title_gallary));

        // profile image
        imgViewProfile = (ImageView) toolbar.findViewById(R.id.imgview_toolbar_profile);
        imgViewProfile.setVisibility(View.VISIBLE);
        imgViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A stored phone number of -1 sends the user to ProfileChooser. Otherwise, if a
                // Title came in, finishing returns to that page; if not, the dashboard opens.
                if (SharedPreferences.getInstance(ImageGallary.this).getPhoneNumber() == -1) {
                    navigateToNextPage(ProfileChooser.class, null, false);
                } else {
                    if (mPreviousPage != null) {
                        finish();
                    } else {
                        navigateToNextPage(ProfilesDashboardActivity.class, null, false);
                    }
                }

            }
        });

        toolbar.setBackgroundColor(getResources().getColor(R.color.colorUncoverBG));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setLogo(R.drawable.clogo);

        Utils.getToolbarLogoIcon(toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Utils.navigateToHome(ImageGallary.this);
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titlePlayerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /*Put images into a recycle view */
    private void initRecyclerView() {
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setHasFixedSize(false);
        // three-column grid
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(mGridLayoutManager);

        // specify an adapter
        mAdapter = new ImageGallaryAdapter(this, mArrayList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.lin_image_gallary_row:
                // The row's tag carries its list position, which ScreenSlidePagerActivity reads
                // back from the "position" extra.
                int position = (int) view.getTag();
                AppLog.log(TAG, "position++++ " + position);
                Bundle mBundle = new Bundle();
                mBundle.putInt("position", position);
                navigateToNextPage(ScreenSlidePagerActivity.class, mBundle, false);
                break;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /*
    * on back key press
    * */
    @Override
    public void onBackPressed() {
        // Finishes first, then runs the left-to-right transition helper for this exit.
        finish();
        Utils.animLeftToRight(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads the profile picture off the main thread on the shared thread-pool executor, so
        // several such tasks can run at once.
        new ProfileImageDownloader(this, imgViewProfile, 70).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{preferences.getUserProfilePic()});
        mArrayList = Utils.getFilteredGallaryImages(preferences.getProfileId());

        initRecyclerView();

        // A null or empty list shows the no-image message.
        if (mArrayList != null && !mArrayList.isEmpty()) {
            mNoImageFound.setVisibility(View.GONE);
        } else {
            mNoImageFound.setVisibility(View.VISIBLE);
        }

        Bundle mBundle = new Bundle();
        HashMap<String, Object> map = new HashMap<>();
        // A null list is reported as zero images.
        map.put("MyUncoverGalleryCount", mArrayList != null ? mArrayList.size() : 0);
        mUSHelper.createCustomEvent("MyUncoverGalleryCount", map, false);
    }

    @Override
    protected void onStart() {
        super.onStart();

        mArrayList.size();

    }
}
