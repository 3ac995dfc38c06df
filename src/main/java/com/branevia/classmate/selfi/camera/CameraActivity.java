/*
 * Shows a full-screen camera preview with an optional overlay picture that the user can drag,
 * pinch-zoom and twist, and turns a button press into a watermarked photo that can be saved or
 * shared. Once camera and storage permissions are granted, init builds the CameraPreview and
 * initView stacks the preview, the overlay and a ViewPort in one FrameLayout. A capture draws a
 * snapshot of that layout over the latest preview frame, stamps the watermark, and shows the
 * result in a dialog. Switching cameras flips the static currentCameraId and restarts the
 * activity, and CameraPreview reads that id when it opens the camera.
 */
package com.branevia.classmate.selfi.camera;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.branevia.classmate.R;
import com.branevia.classmate.activities.ProfileChooser;
import com.branevia.classmate.activities.ProfilesDashboardActivity;
import com.branevia.classmate.vuforia.videoplayback.CamScannerActivity;
import com.branevia.classmate.selfi.gallary.ImageGallary;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.FileManager;
import com.branevia.classmate.utils.FontTextView;
import com.branevia.classmate.utils.ProfileImageDownloader;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Utils;
import com.branevia.classmate.utils.permission_manager.ActivityManagePermission;
import com.branevia.classmate.utils.permission_manager.PermissionResult;

import java.io.File;

public class CameraActivity extends ActivityManagePermission implements View.OnClickListener
{
    /**
     * CameraPreview reads this when it opens the camera, and getBitmap reads it to decide on
     * mirroring. Because it is static, it keeps its value across the restart done by flipCamera.
     * Only 0 and 1 are ever set here.
     */
    public static int currentCameraId;
    private static final String TAG = CameraActivity.class.getSimpleName();
    private CameraPreview mPreview;
    private Camera mCamera;
    private ImageView mImageViewGallary;
    private ImageView mImageViewCamera;
    private ImageView mImageViewFlipCamera;
    /**
     * Path from the OverlayImagePath extra. While it is null, initView adds no overlay view and no
     * touch handler.
     */
    private String mVuImagePath = null;
    private FrameLayout mFrameLayout;
    private ImageView myImage;
    private SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custome_camera);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Utils.setStatusBarColor(this, R.color.colorUncoverBG);
        initActionbar();
        // Both setup steps run only after the camera and storage permissions are granted, so the
        // preview and the views stay null until then.
        askCompactPermissions(new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionResult() {
            @Override
            public void permissionGranted() {
                //code to Initialize
                init();
                initView();
            }

            @Override
            public void permissionDenied() {
                CameraActivity.this.finish();
            }

            @Override
            public void permissionForeverDenied() {
                openSettingsApp(CameraActivity.this);
            }
        });
    }

    /**
     * Creating CameraPreview only registers its surface callbacks. The camera itself opens in
     * CameraPreview.surfaceCreated, after initView attaches the preview to the layout.
     */
    private void init() {
        preferences = SharedPreferences.getInstance(this);
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null && mBundle.getString("OverlayImagePath") != null) {
            mVuImagePath = mBundle.getString("OverlayImagePath");
        }
        mPreview = new CameraPreview(this);
        mCamera = mPreview.getCamera();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The order in which children are added fixes the drawing order: the preview at the bottom,
     * the overlay image if any above it, and the ViewPort on top. The overlay gets the touch
     * handler so it can be moved, scaled and rotated over the live preview.
     */
    private void initView() {
        mFrameLayout = (FrameLayout) findViewById(R.id.camera_preview);
        myImage = new ImageView(this);
        mFrameLayout.addView(mPreview);
        if (mVuImagePath != null) {
            myImage.setOnTouchListener(new VuZoomTouch());
            myImage.performClick();
            setImage(myImage);
            mFrameLayout.addView(myImage);
        }
        mFrameLayout.addView(new ViewPort(this));
        mImageViewGallary = (ImageView) findViewById(R.id.imageview_gallary);
        mImageViewCamera = (ImageView) findViewById(R.id.imagebtn_click_btn);
        mImageViewFlipCamera = (ImageView) findViewById(R.id.imagebtn_switch_camera);
        mImageViewFlipCamera.setVisibility(View.VISIBLE);
        mImageViewGallary.setOnClickListener(this);
        mImageViewCamera.setOnClickListener(this);
        mImageViewFlipCamera.setOnClickListener(this);

        mImageViewGallary.setVisibility(View.VISIBLE);
    }

    private ImageView mImageViewProfile;

    /**
     * The title and the back icon both act as back, and the logo goes home. The profile icon opens
     * ProfileChooser when getPhoneNumber returns -1, and the dashboard otherwise.
     */
    private void initActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FontTextView mTextViewTitle = (FontTextView) toolbar.findViewById(R.id.textview_toolbar_title);
        mTextViewTitle.setText(getString(R.string.title_uncover));
        mImageViewProfile = (ImageView) toolbar.findViewById(R.id.imgview_toolbar_profile);
        mImageViewProfile.setVisibility(View.VISIBLE);

        mImageViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedPreferences.getInstance(CameraActivity.this).getPhoneNumber() == -1) {
                    navigateToNextPage(ProfileChooser.class, null, false);
                } else {
                    navigateToNextPage(ProfilesDashboardActivity.class, null, false);
                }
            }
        });
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorUncoverBG));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.setLogo(R.drawable.clogo);
        ImageView mImageViewToolbarLogoIcon = Utils.getToolbarLogoIcon(toolbar);
        mImageViewToolbarLogoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.navigateToHome(CameraActivity.this);
            }
        });
        mTextViewTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * When the overlay file does not exist, the image view stays empty, so a bad path gives an
     * invisible overlay rather than a decode attempt.
     */
    private void setImage(ImageView myImage) {
        File mFile = new File(this.mVuImagePath);
        if (mFile.exists()) {
            myImage.setImageBitmap(BitmapFactory.decodeFile(mFile.getAbsolutePath()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the toolbar profile picture on every resume. It runs on the shared thread-pool
        // executor rather than AsyncTask's default serial one.
        ProfileImageDownloader myProfileImageDownloader = new ProfileImageDownloader(this, mImageViewProfile, 70);
        myProfileImageDownloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, SharedPreferences.getInstance(this).getUserProfilePic());
    }

    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case (R.id.imagebtn_switch_camera):
                flipCamera();
                break;

            case (R.id.imagebtn_click_btn):
                // The capture is queued on the UI thread, so it runs after this click handler
                // returns. That means the analytics event below is logged first, even when no
                // frame is ready yet.
                mFrameLayout.post(new Runnable() {
                    public void run() {
                        Bitmap frame = mPreview.getBitmap();
                        // Before the first preview frame there is nothing to capture.
                        if (frame != null) {
                            // overlay stretches the layout snapshot to the frame's size and draws
                            // it over the frame; saveOrSharingSnapshot then adds the watermark.
                            saveOrSharingSnapshot(CameraActivity.overlay(frame, getBitmapFromView(mFrameLayout)));
                        }
                    }
                });
                // Logs a selfie_uncover event named after the first entry of CamScannerActivity's
                // static list. Any exception is only logged, so it never blocks the capture.
                try {
                    if (null != CamScannerActivity.mArrayListSelfieDetails && CamScannerActivity.mArrayListSelfieDetails.size() > 0) {
                        FirebaseAnalytics mFireBaseAnalytics;
                        mFireBaseAnalytics = FirebaseAnalytics.getInstance(this);
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, CamScannerActivity.mArrayListSelfieDetails.get(0).getTrackerName());
                        mFireBaseAnalytics.logEvent("selfie_uncover", bundle);
                    }
                } catch (Exception exp) {
                    AppLog.errLog(TAG, "Exception------: [199] " + exp.getMessage());
                }

                break;
            case (R.id.imageview_gallary):
                Utils.navigateToGallary(this, ImageGallary.class);
                break;
        }
    }

    /**
     * Shows the watermarked photo in a full-screen dialog. Save and share both write it through
     * FileManager, with the last argument choosing whether to share afterwards, and each one
     * closes the dialog. Save is disabled after its first press.
     */
    private void saveOrSharingSnapshot(Bitmap mBitmap) {
        final Bitmap watermarkBitmap = combineImages(mBitmap, Utils.getBitmapFromDrawable(this, R.drawable.watermark));
        final Dialog alertDialog = new Dialog(this, R.style.full_screen_dialog);
        alertDialog.setContentView(R.layout.activity_selfi_popup);

        final ImageView save_selfie = (ImageView) alertDialog.findViewById(R.id.imageview_save_selfie);
        ImageView shareButton = (ImageView) alertDialog.findViewById(R.id.imageview_share);
        ImageView cancelButton = (ImageView) alertDialog.findViewById(R.id.imageview_cancel);

        ImageView capture_image = (ImageView) alertDialog.findViewById(R.id.imgview_preview);
        capture_image.setImageBitmap(watermarkBitmap);

        save_selfie.setEnabled(true);
        save_selfie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileManager.saveScreenCaptureToExternalStorage(CameraActivity.this, preferences, watermarkBitmap, false);
                save_selfie.setEnabled(false);
                alertDialog.dismiss();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileManager.saveScreenCaptureToExternalStorage(CameraActivity.this, preferences, watermarkBitmap, true);
                alertDialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        // Back dismisses the dialog. Returning true consumes every key, including back, so none
        // reaches the dialog's default handling.
        alertDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogExit, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialogExit.dismiss();
                }
                return true;
            }
        });
        alertDialog.show();
        // Stops touches outside the dialog from cancelling it. Back still closes it through the
        // key listener above.
        alertDialog.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The cache is copied before caching is turned off, because disabling the drawing cache
     * discards the cached bitmap that the copy is made from.
     */
    public static Bitmap getBitmapFromView(View paramView) {
        paramView.setDrawingCacheEnabled(true);
        Bitmap ret = Bitmap.createBitmap(paramView.getDrawingCache());
        paramView.setDrawingCacheEnabled(false);
        return ret;
    }

    /**
     * Any value other than 0 becomes 0, so ids alternate between 0 and 1. The current camera is
     * released before the activity restarts with its own intent, and the new CameraPreview then
     * opens the camera named by currentCameraId.
     */
    private void flipCamera() {
        if (currentCameraId == 0) {
            currentCameraId = 1;
        } else {
            currentCameraId = 0;
        }
        if (mPreview.mSurfaceHolder != null) {
            mPreview.mSurfaceHolder.removeCallback(null);
        }
        releaseCameraPreview();
        finish();
        startActivity(getIntent());
    }

    /**
     * Stops the preview and frees the camera by calling surfaceDestroyed directly, then detaches
     * the preview from the layout. It returns early when permissions were never granted, because
     * mPreview is still null in that case.
     */
    private void releaseCameraPreview() {
        if (mPreview == null) {
            return;
        }
        mPreview.surfaceDestroyed(mPreview.mSurfaceHolder);
        mPreview.mSurfaceHolder.removeCallback(null);
        mPreview.mSurfaceHolder.removeCallback(mPreview);
        mPreview.destroyDrawingCache();
        mFrameLayout.removeView(mPreview);
        AppLog.log(TAG, "flipCamera++++");
    }

    /**
     * Releases the camera before finishing, so the preview stops before this screen closes.
     */
    @Override
    public void onBackPressed() {
        releaseCameraPreview();
        finish();
        Utils.animLeftToRight(this);
    }

    /**
     * Draws watermark s over photo c so that its bottom-right corner sits 50 px in from c's right
     * and bottom edges. The result always has c's size. Example: a 1080x1920 photo with a 200x100
     * watermark puts the watermark's top-left corner at (830, 1770).
     */
    public Bitmap combineImages(Bitmap c, Bitmap s) {
        Bitmap cs = null;

        int width, height;

        width = c.getWidth();
        height = c.getHeight();
        cs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas comboImage = new Canvas(cs);

        comboImage.drawBitmap(c, 0f, 0f, null);
        comboImage.drawBitmap(s, c.getWidth() - s.getWidth() - 50, c.getHeight() - s.getHeight() - 50, null);
        return cs;
    }

    /**
     * Stretches bitmap2 to bitmap1's size and draws it on top, so bitmap1 shows through the
     * transparent parts of bitmap2. Example: a 1080x1440 layout snapshot drawn over a 720x960
     * frame is first scaled down to 720x960.
     */
    public static Bitmap overlay(Bitmap bitmap1, Bitmap bitmap2) {
        Bitmap bitmap3 = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap temp = Bitmap.createScaledBitmap(bitmap2, bitmap1.getWidth(), bitmap1.getHeight(), false);
        Canvas canvas = new Canvas(bitmap3);
        canvas.drawBitmap(bitmap1, 0, 0, null);
        canvas.drawBitmap(temp, 0, 0, null);
        return bitmap3;
    }

    /**
     * Offset between the view's position and the finger's raw screen position, taken at
     * ACTION_DOWN, so that dragging keeps the grabbed point under the finger.
     */
    private float xCoOrdinate;
    private float yCoOrdinate;
    /**
     * Raises the touched overlay above its siblings on every event and consumes every event, so
     * the whole gesture stays with the overlay.
     */
    private class VuZoomTouch implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            ImageView view2 = (ImageView) view;
            view2.bringToFront();
            viewTransformation(view2, event);
            return true;
        }
    }

    /**
     * Gesture state shared across successive touch events. mode is NONE, DRAG for one finger, or
     * ZOOM for two fingers more than 10 px apart. oldDist and previousRotation hold the two-finger
     * distance and angle taken when the second finger went down.
     */
    float[] lastEvent = null;
    float previousRotation = 0;
    float newRot = 0;
    private int mode = NONE;
    private PointF start = new PointF();
    private PointF mid = new PointF();
    float oldDist = 1f;
    private boolean isZoomAndRotate;
    private boolean isOutSide;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private void viewTransformation(View view, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Example: with the view at x=200 and the finger at raw x=350, the offset is -150;
                // moving the finger to raw x=400 then places the view at x=250.
                xCoOrdinate = view.getX() - event.getRawX();
                yCoOrdinate = view.getY() - event.getRawY();

                start.set(event.getX(), event.getY());
                isOutSide = false;
                mode = DRAG;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // When the fingers are 10 px apart or less, the mode stays as it was. This keeps
                // the scale division below from using a tiny starting distance.
                if (oldDist > 10f) {
                    midPoint(mid, event);
                    mode = ZOOM;
                }

                lastEvent = new float[4];
                lastEvent[0] = event.getX(0);
                lastEvent[1] = event.getX(1);
                lastEvent[2] = event.getY(0);
                lastEvent[3] = event.getY(1);
                previousRotation = rotation(event);
                break;
            // ACTION_UP has no break and falls through the next two cases. Lifting the last finger
            // therefore ends with mode NONE, lastEvent null and isOutSide true, and the next
            // ACTION_DOWN clears isOutSide again.
            case MotionEvent.ACTION_UP:
                isZoomAndRotate = false;
                if (mode == DRAG) {
                    float x = event.getX();
                    float y = event.getY();
                }
            case MotionEvent.ACTION_OUTSIDE:
                isOutSide = true;
                mode = NONE;
                lastEvent = null;
            // Lifting one of two fingers stops both zoom and drag until a new ACTION_DOWN starts a
            // gesture.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isOutSide) {
                    if (mode == DRAG) {
                        isZoomAndRotate = false;
                        view.animate().x(event.getRawX() + xCoOrdinate).y(event.getRawY() + yCoOrdinate).setDuration(0).start();
                    }
                    if (mode == ZOOM && event.getPointerCount() == 2) {
                        float newDist = spacing(event);

                        if (newDist > 10f) {
                            // Multiplies the view's current scale by the current finger distance
                            // over the distance at pointer-down. Example: fingers 100 px apart at
                            // pointer-down and 150 px apart now, with scale 1.0, give a scale of
                            // 1.5.
                            float scale = (newDist / oldDist) * view.getScaleX();
                            view.setScaleX(scale);
                            view.setScaleY(scale);
                        }
                        if (lastEvent != null) {
                            newRot = rotation(event);
                            // Adds the change in finger angle since pointer-down to the view's
                            // rotation. Example: an angle of 0 degrees at pointer-down and 30
                            // degrees now adds 30 degrees.
                            view.setRotation((float) (view.getRotation() + (newRot - previousRotation)));
                        }
                    }
                }
                break;
        }
    }

    /**
     * Returns the angle in degrees of the line from pointer 1 to pointer 0, in the range -180 to
     * 180. Example: dx 0 and dy 100 give 90.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Returns the distance between the first two pointers, truncated to whole pixels. Example:
     * offsets 3 and 4 give 5, while offsets 1 and 1 give 1.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (int) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the halfway point between the first two pointers into the caller's PointF instead of
     * allocating a new one.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
}
