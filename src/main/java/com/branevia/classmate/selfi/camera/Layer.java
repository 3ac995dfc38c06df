/*
 * Holds one movable bitmap layer. The constructor reads the scale from the selfie details,
 * defaulting to 1, and centres the scaled bitmap with a transform matrix. A gesture detector then
 * edits that matrix in place and calls onChange, which invalidates the parent so draw repaints it.
 * contains maps a touch back into bitmap pixels through the inverted matrix and counts only opaque
 * pixels as a hit.
 */
package com.branevia.classmate.selfi.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.branevia.classmate.application.MyApplication;
import com.branevia.classmate.models.WTCTrackerDetailsModel;
import com.branevia.classmate.utils.AppLog;

class Layer implements MatrixGestureDetector.OnMatrixChangeListener {

    Bitmap bitmap;
    RectF bounds;
    Matrix matrix = new Matrix();
    Matrix inverse = new Matrix();
    /**
     * Declared after matrix so that object exists when it is handed over; the detector edits it in
     * place and reports through onChange.
     */
    MatrixGestureDetector mgd = new MatrixGestureDetector(matrix, this);
    View parent;
    private Context mContext;

    public Layer(Context mContext, ViewPort parent, Bitmap bitmap, WTCTrackerDetailsModel.SelfieDetailsHolder mSelfieDetails) {

        this.mContext = mContext;
        this.parent = parent;
        this.bitmap = bitmap;
        bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

        String scaleFactor;

        if (mSelfieDetails.getScaleFactor() != null && !mSelfieDetails.getScaleFactor().isEmpty())
            scaleFactor = mSelfieDetails.getScaleFactor();
        else
            scaleFactor = "1";


        String strX = mSelfieDetails.getXCordinate() != null && !mSelfieDetails.getXCordinate().isEmpty()
                ? mSelfieDetails.getXCordinate() : "0";
        String strY = mSelfieDetails.getYCordinate() != null && !mSelfieDetails.getYCordinate().isEmpty()
                ? mSelfieDetails.getYCordinate() : "0";
        // The scale keeps its fractional part, so "2.7" stays 2.7.
        float scale = (float) Double.parseDouble(scaleFactor);

        int x, y;
        // Scaling before translating keeps the centring offset unscaled. Example: a 200 px wide
        // bitmap at scale 2 on a 1080 px screen gets x offset 1080 - (1080 + 400) / 2 = 340, so it
        // spans 340 to 740.
        matrix.postScale(scale, scale);
        x = (int) Double.parseDouble(strX);
        y = (int) Double.parseDouble(strY);
        // centre the scaled bitmap on the screen
        matrix.postTranslate(MyApplication.getInstance().pxWidth - ((
                        MyApplication.getInstance().pxWidth +
                                bitmap.getWidth() * scale) / 2)
                , MyApplication.getInstance().pxHeight - ((
                        MyApplication.getInstance().pxHeight +
                                bitmap.getHeight() * scale) / 2));
        AppLog.log("viewport", "x,y: " + x + " " + y);
        AppLog.log("viewport", "scale: " + scale);
    }

    public boolean contains(MotionEvent event) {
        // Example: after scale 2 and translate (100, 50), a touch at (120, 70) maps back to bitmap
        // pixel (10, 10).
        matrix.invert(inverse);
        float[] pt = new float[2];
        pt[0] = event.getX();
        pt[1] = event.getY();
        inverse.mapPoints(pt);
        // RectF.contains excludes the right and bottom edges, so the truncated point stays a valid
        // getPixel index.
        if (!bounds.contains(pt[0], pt[1]))
            return false;
        int pixel = bitmap.getPixel((int) pt[0], (int) pt[1]);
        // A touch on a transparent pixel misses, so it can reach a layer underneath.
        if (Color.alpha(pixel) == 0)
            return false;
        return true;
    }

    public boolean onTouchEvent(MotionEvent event) {
        mgd.onTouchEvent(event);
        return true;
    }

    @Override
    public void onChange(Matrix matrix) {

        parent.invalidate();
    }

    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
    }
}
