/*
 * Builds one Layer per stored selfie entry and keeps them in a list whose order is the drawing
 * order. Touches go to whichever layer was hit at finger-down. onDraw paints the list from first
 * to last, so the last entry ends up on top.
 */
package com.branevia.classmate.selfi.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.branevia.classmate.models.WTCTrackerDetailsModel;
import com.branevia.classmate.vuforia.videoplayback.CamScannerActivity;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.GetUILImage;

import java.util.LinkedList;
import java.util.List;

class ViewPort extends View {

    private static final String TAG = "ViewPort";
    List<Layer> layers = new LinkedList<>();
    private Layer target;

    public ViewPort(Context context) {
        super(context);
        try {
            // Any exception, such as an unreadable image or a non-numeric value in a layer's
            // details, stops loading; layers added before it stay and are drawn.
            for (WTCTrackerDetailsModel.SelfieDetailsHolder aSelfieDetails : CamScannerActivity.mArrayListSelfieDetails) {

                Bitmap bitmap = GetUILImage.getInstance().getImageFromFile(context, aSelfieDetails.getLocalFileURL());

                Layer layer = new Layer(context, this, bitmap, aSelfieDetails);
                AppLog.log("viewport", "link: " + aSelfieDetails.getLocalFileURL());
                Thread.sleep(500);
                layers.add(layer);
            }
            invalidate();
        } catch (Exception e) {

            AppLog.errLog(TAG, "Exception------: [" + 44 + "] " + e.getMessage());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Layer layer : layers)
            layer.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The target is chosen only on ACTION_DOWN; later moves and lifts of the same gesture go
        // to that layer.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            target = null;
            // pick the topmost touched layer and bring it to the front
            for (int i = layers.size() - 1; i >= 0; i--) {
                Layer layer = layers.get(i);
                if (layer.contains(event)) {
                    target = layer;
                    layers.remove(layer);
                    layers.add(layer);
                    invalidate();
                    break;
                }
            }
        }
        // Returning false on the down event tells Android this view does not want the gesture, so
        // it gets no further events from it.
        if (target == null)
            return false;
        return target.onTouchEvent(event);
    }
}
