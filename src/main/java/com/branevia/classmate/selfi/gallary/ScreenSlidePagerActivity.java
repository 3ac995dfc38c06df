/*
 * Shows the gallery images one per page in a ViewPager, starting at the position passed in the
 * "position" extra, with share and delete buttons in the toolbar and left and right arrow buttons.
 * Pages come from ImageGallary.mArrayList, the same static list the gallery grid uses. A delete
 * here removes the file from storage and the entry from that list, then initView rebuilds the
 * pager and toolbar over the shorter list. Every page change, scroll, arrow click or toolbar click
 * ends in onRefreshNavigation, which shows or hides the arrows for the current page.
 */
package com.branevia.classmate.selfi.gallary;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.branevia.classmate.R;
import com.branevia.classmate.activities.BaseActivity;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.FileManager;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.Utils;

import java.io.File;

public class ScreenSlidePagerActivity extends BaseActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * The pager widget, which handles animation and allows swiping horizontally between images.
     */
    private ViewPager mPager;

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private PagerAdapter mPagerAdapter;

    /**
     * Stays 0 when no "position" extra arrives; initView reuses it on every rebuild, including
     * after a delete.
     */
    private int mSelectedPosition;

    private ImageButton mLeftNavigation, mRightNavigation;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_slide);
        Utils.setStatusBarColor(this, R.color.colorUncoverBG);
        Bundle mBundle = getIntent().getExtras();

        // getSerializable only tests that the key is present, which works because the int is
        // stored boxed as a Serializable Integer; getInt alone would also return 0 for a missing
        // key.
        if (mBundle != null && mBundle.getSerializable("position") != null) {
            mSelectedPosition = mBundle.getInt("position");
        }
        initView();

    }

    private void initView() {

        initActionbar();

        // Instantiate a ViewPager and a PagerAdapter.
        mPager = (ViewPager) findViewById(R.id.pager);
        // The adapter gets the shared list and the start position, so whatever the list holds at
        // this moment decides the page count.
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), ImageGallary.mArrayList, mSelectedPosition);
        mPager.setAdapter(mPagerAdapter);
        // Must follow setAdapter; with no adapter the pager has no pages to select.
        mPager.setCurrentItem(mSelectedPosition);
        mPager.addOnPageChangeListener(this);

        mLeftNavigation = (ImageButton) findViewById(R.id.left_nav);
        mRightNavigation = (ImageButton) findViewById(R.id.right_nav);
        mLeftNavigation.setOnClickListener(this);
        mRightNavigation.setOnClickListener(this);

        // Sets the arrows for the opening page before any scroll event arrives.
        onRefreshNavigation(mPager.getCurrentItem());
    }

    /**
     * init action bar
     */
    private void initActionbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // toolbar title
        FontTextView titlePlayerName = (FontTextView) toolbar.findViewById(R.id.textview_toolbar_title);
        titlePlayerName.setText(getString(R.string.title_gallary));

        // profile image is hidden on this screen
        ImageView imgViewProfile = (ImageView) toolbar.findViewById(R.id.imgview_toolbar_profile);
        imgViewProfile.setVisibility(View.GONE);

        ImageView imgViewshare = (ImageView) toolbar.findViewById(R.id.imgview_toolbar_share);
        ImageView imgViewDelete = (ImageView) toolbar.findViewById(R.id.imgview_toolbar_delete);
        imgViewDelete.setImageResource(R.drawable.gallery_delete_icon);
        imgViewshare.setImageResource(R.drawable.tt_share);
        imgViewshare.setVisibility(View.VISIBLE);
        imgViewDelete.setVisibility(View.VISIBLE);
        imgViewshare.setOnClickListener(this);
        imgViewDelete.setOnClickListener(this);

        toolbar.setBackgroundColor(getResources().getColor(R.color.colorUncoverBG));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setLogo(R.drawable.clogo);

        Utils.getToolbarLogoIcon(toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Utils.navigateToHome(ScreenSlidePagerActivity.this);
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        AppLog.log("ScreenSlider", "ImageGallary.mArrayList " + ImageGallary.mArrayList.size());
        AppLog.log("ScreenSlider", "ImageGallary.mArrayList " + ImageGallary.mArrayList.isEmpty());
        // Hides share and delete when the list is empty, as after the last image is deleted, since
        // initView runs this again.
        if (ImageGallary.mArrayList != null && ImageGallary.mArrayList.isEmpty()) {
            imgViewshare.setVisibility(View.INVISIBLE);
            imgViewDelete.setVisibility(View.INVISIBLE);
        } else {
            imgViewshare.setVisibility(View.VISIBLE);
            imgViewDelete.setVisibility(View.VISIBLE);
        }
    }

    /*
    * on back key press
    * */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
           /*
           * Share button click
           * */
            case R.id.imgview_toolbar_share:
                shareImage(mPager.getCurrentItem());
                break;
           /*
           * Delete button click
           * */
            case R.id.imgview_toolbar_delete:

                // Touching outside does not cancel it, and the key listener below dismisses on
                // Back and consumes every key, so only Yes, No or Back close it.
                final AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(v.getContext(), R.style.AlertDialogCustom);

                mAlertDialogBuilder.setCancelable(false);
                mAlertDialogBuilder.setMessage(getString(R.string.msg_delete_uncover_image));

                mAlertDialogBuilder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        // Deletes whichever page is showing when Yes is tapped.
                        deleteImage(mPager.getCurrentItem());
                    }
                });

                mAlertDialogBuilder.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                });
                mAlertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                        }
                        return true;
                    }
                });

                // creates alert dialog
                AlertDialog alertDialogToShow = mAlertDialogBuilder.create();
                alertDialogToShow.show();
                break;


            case R.id.left_nav:
                tab = mPager.getCurrentItem();
                // On the first page the pager is just set to page 0 again.
                if (tab > 0) {
                    tab--;
                    mPager.setCurrentItem(tab);
                } else if (tab == 0) {
                    mPager.setCurrentItem(tab);
                }
                break;

            case R.id.right_nav:
                tab = mPager.getCurrentItem();
                // There is no upper check here; ViewPager clamps an index past the last page to
                // the last page.
                tab++;
                mPager.setCurrentItem(tab);
                break;
        }
        // Refresh the arrows from the page the pager is actually showing.
        onRefreshNavigation(mPager.getCurrentItem());

    }

    int tab;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called repeatedly during a swipe, so the arrows follow the page at the pager's left edge
        // as it moves.
        onRefreshNavigation(position);
    }

    @Override
    public void onPageSelected(int position) {
        onRefreshNavigation(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        onRefreshNavigation(mPager.getCurrentItem());
    }

    /**
     * Shows both arrows, then the branches handle the single-image, first-page and last-page
     * cases.
     */
    private void onRefreshNavigation(int position) {
        mLeftNavigation.setVisibility(View.VISIBLE);
        mRightNavigation.setVisibility(View.VISIBLE);

        // Example with three images: page 0 hides the left arrow, page 2 hides the right, and page
        // 1 shows both; with one image both go. An empty list is not size 1, so page 0 then shows
        // only the right arrow.
        if (ImageGallary.mArrayList.size() == 1) {
            mRightNavigation.setVisibility(View.GONE);
            mLeftNavigation.setVisibility(View.GONE);
        } else if (position == 0) {
            mLeftNavigation.setVisibility(View.GONE);
        } else if (position == ImageGallary.mArrayList.size() - 1) {
            mRightNavigation.setVisibility(View.GONE);
        }
    }

    private void shareImage(int position) {
        // Both checks keep the index inside the list, for instance after the last image has been
        // deleted.
        if (ImageGallary.mArrayList.size() > 0 && ImageGallary.mArrayList.size() > position)
            Utils.shareSnapShot(this, new File(ImageGallary.mArrayList.get(position).getImageFilePath()));
    }

    private void deleteImage(int position) {
        if (ImageGallary.mArrayList.size() > 0 && ImageGallary.mArrayList.size() > position) {
            // The entry leaves the list only when the file delete reports success; on failure the
            // list stays as it was, but the pager is still rebuilt.
            if (FileManager.deleteFileFrom(ImageGallary.mArrayList.get(position).getImageFilePath())) {
                ImageGallary.mArrayList.remove(ImageGallary.mArrayList.get(position));
                Toast.makeText("Image has been deleted from phone", false);
            } else {
                Toast.makeText("Unable to delete this image", false);
            }
            AppLog.log("deleteImage", "ImageGallary.mArrayList " + ImageGallary.mArrayList.size());
            // Rebuilds the pager and toolbar over the shorter list. The pager then goes back to
            // mSelectedPosition, the page it was first opened at, not the page next to the deleted
            // one.
            initView();
        }
    }
}
