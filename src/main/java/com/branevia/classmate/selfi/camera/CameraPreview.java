/*
 * Wraps the hardware camera in a SurfaceView. The camera named by CameraActivity.currentCameraId
 * opens when the surface is created, gets a preview size and starts when the surface changes, and
 * is stopped and released when the surface is destroyed. A preview callback keeps only the most
 * recent frame's bytes, and getBitmap turns that frame into an upright Bitmap on demand. getBitmap
 * returns null until surfaceChanged has stored the parameters and at least one frame has arrived.
 */
package com.branevia.classmate.selfi.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.branevia.classmate.utils.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback
{
    private static final String TAG = "CameraSurfaceView";
    public SurfaceHolder mSurfaceHolder;
    private Camera mCamera = null;
    private Camera.Parameters mParameters;
    private Camera.Size mPreviewSize;
    private Context mContext;

    public CameraPreview(Context paramContext)
    {
      this(paramContext,null);
    }

    public CameraPreview(Context paramContext, AttributeSet paramAttributeSet)
    {
      this(paramContext, paramAttributeSet,0);
    }

    /**
     * Both shorter constructors end here. The view registers itself for its own surface lifecycle
     * callbacks, and any failure is only logged.
     */
    public CameraPreview(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
      super(paramContext, paramAttributeSet, paramInt);
      this.mContext = paramContext;
      try {
        this.mSurfaceHolder = getHolder();
        this.mSurfaceHolder.addCallback(this);
        this.mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
      } catch (Exception e) {
        AppLog.errLog(TAG,"Exception------: [54] " +e.getMessage());
      }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        AppLog.log(TAG, "surfaceCreated");
        if (this.mCamera == null)
        {
            try {
                // Camera.open throws RuntimeException when the camera cannot be opened, for
                // example while another app holds it. mCamera then stays null, and the method
                // returns below without setting a preview callback.
                this.mCamera = Camera.open(CameraActivity.currentCameraId);
            } catch (RuntimeException exception) {
                AppLog.errLog(TAG,"Exception------: RuntimeException [364] " +exception.getMessage());
            }
        }

        try{
            if (this.mCamera != null)
            {
                WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                // Turns the on-screen preview 90 degrees for portrait. The raw frame bytes are not
                // rotated by this, so getBitmap applies its own 90-degree rotation.
                this.mCamera.setDisplayOrientation(90);
                this.mCamera.lock();
                this.mCamera.setPreviewDisplay(this.mSurfaceHolder);
            }
        }catch (Exception exception){
            AppLog.errLog(TAG,"Exception------: [78] " +exception.getMessage());
            if (this.mCamera != null)
                this.mCamera.release();
            this.mCamera = null;
        }

        if (this.mCamera == null) {
            return;
        }

        // Frames are ignored until surfaceChanged has stored mParameters. After that each frame
        // replaces byteArray, so only the latest one is kept.
        this.mCamera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] arrayOfByte, Camera camera)
            {
                if (CameraPreview.this.mParameters==null)
                    return;
                CameraPreview.this.byteArray = arrayOfByte;
            }
        });

        setWillNotDraw(false);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
      try
      {
        AppLog.log(TAG, "surfaceChanged 22222");

        this.mParameters = this.mCamera.getParameters();
        List<Camera.Size> localList = this.mParameters.getSupportedPreviewSizes();

        this.mPreviewSize = getOptimalPreviewSize(localList, width, height);

          // Each wider size replaces the current choice, so the loop ends on the widest listed
          // size (the first one in case of a tie). The aspect-based choice survives only when no
          // size is wider. Example: a 1280x720 match among 640x480, 1920x1080 and 1280x720 ends as
          // 1920x1080.
          for (Camera.Size itemSizes : localList) {
            if (itemSizes.width <= this.mPreviewSize.width)
              continue;
            this.mPreviewSize = itemSizes;
          }
        AppLog.log(TAG, "mPreviewSize width " + this.mPreviewSize.width + " H: "+this.mPreviewSize.height);
        AppLog.log(TAG, "mPreviewSize width++ " + width + " H++: "+height);

        this.mParameters.setPreviewSize(this.mPreviewSize.width, this.mPreviewSize.height);

        this.mCamera.setParameters(this.mParameters);
        this.mCamera.startPreview();
      } catch (Exception e) {
        AppLog.errLog(TAG,"Exception------: [123] " +e.getMessage());
        // Any failure while configuring releases the camera, so no preview runs until the surface
        // is created again.
        if (this.mCamera != null)
        {
          this.mCamera.release();
          this.mCamera = null;
        }
      }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder paramSurfaceHolder)
    {
      AppLog.log(TAG, "surfaceDestroyed");

      // CameraActivity.releaseCameraPreview also calls this directly; the null check makes any
      // later call do nothing.
      if (this.mCamera != null)
      {
        this.mCamera.setPreviewCallback(null);
        this.mCamera.stopPreview();
        this.mCamera.release();
        this.mCamera = null;
          destroyDrawingCache();
      }
    }

    private Bitmap mBitmap;
    private byte[] byteArray;
    /**
     * Compresses the latest raw frame to JPEG at quality 75 and decodes it. It then mirrors the
     * image for camera 1 and rotates it 90 degrees, so a 1280x720 frame becomes a 720x1280 bitmap.
     * Returns null when the parameters, the size or the frame are still missing, or when an
     * IOException is thrown.
     */
    public Bitmap getBitmap()
    {
        Bitmap targetBitmap = null;
        try
        {
          if (this.mParameters==null)
          {
            return null;
          }
            if (mPreviewSize==null || byteArray==null)
            {
                return null;
            }

          int format = this.mParameters.getPreviewFormat();
          YuvImage image = new YuvImage(byteArray, format, mPreviewSize.width, mPreviewSize.height, null);
          Rect rect = new Rect(0, 0, this.mPreviewSize.width, this.mPreviewSize.height);
          ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
          image.compressToJpeg(rect, 75, outputstream);

          BitmapFactory.Options opts = new BitmapFactory.Options();
          opts.inPurgeable = true;
          opts.inInputShareable = true;

          Matrix m = new Matrix();
            // Camera 1 is flipped horizontally before the 90-degree rotation; other ids are only
            // rotated.
            if (CameraActivity.currentCameraId==1){
                m.setScale(-1, 1);
                m.postTranslate(mPreviewSize.width, 0);
            }
          m.postRotate(90);

          mBitmap = BitmapFactory.decodeByteArray(outputstream.toByteArray(), 0, outputstream.size(),opts);
          targetBitmap = Bitmap.createBitmap(mBitmap, 0, 0,mBitmap.getWidth(), mBitmap.getHeight(),m, true);

            AppLog.log(TAG, "mPreviewSize getWidth++ " + targetBitmap.getWidth() + " H++: "+ targetBitmap.getHeight());

          outputstream.flush();
          outputstream.close();
        } catch (IOException e) {
          AppLog.errLog(TAG,"Exception------: IOException [179] " +e.getMessage());
        }
        return targetBitmap;
    }

    /**
     * Returns null until surfaceCreated has opened the camera, and again after the camera is
     * released.
     */
    public Camera getCamera()
    {
      return this.mCamera;
    }

    /**
     * Among sizes whose width/height ratio is within 0.1 of w/h, picks the one with the height
     * closest to h; if none qualifies, it picks the closest height overall. Returns null only for
     * a null list. Example: w=1280, h=720 (ratio 1.78) keeps 1920x1080 and 1280x720 and picks
     * 1280x720.
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h)
    {
      double ASPECT_TOLERANCE = 0.1;
      double aspectRatio = (double)w / (double) h;
        if (sizes == null)
            return null;
      Camera.Size optimalSize = null;
      double minDiff = Double.MAX_VALUE;
      for (Camera.Size size : sizes)
      {
        if (Math.abs((double) size.width / (double) size.height - aspectRatio) > ASPECT_TOLERANCE)
          continue;
        if (Math.abs(size.height - h) < minDiff)
        {
          optimalSize = size;
          minDiff = Math.abs(size.height - h);
        }
      }
      // No size matches the aspect ratio: take the one with the closest height
      if (optimalSize == null)
      {
        minDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes)
        {
          if (Math.abs(size.height - h) < minDiff)
          {
            optimalSize = size;
            minDiff = Math.abs(size.height - h);
          }
        }
      }
      return optimalSize;
    }
}
