package com.branevia.classmate.selfi.camera;

import android.graphics.Matrix;
import android.view.MotionEvent;

/**
 * Applies touch gestures to a Matrix: one finger drags, two fingers drag, pinch-zoom and rotate
 * about their midpoint. The listener is told after every change.
 */
public class MatrixGestureDetector {

    private final Matrix mMatrix;
    private final OnMatrixChangeListener mListener;
    /** Ids and last positions (x0, y0, x1, y1) of the one or two fingers followed. */
    private final int[] mIds = new int[2];
    private final float[] mLast = new float[4];
    private int mCount;

    public interface OnMatrixChangeListener {
        void onChange(Matrix matrix);
    }

    public MatrixGestureDetector(Matrix matrix, OnMatrixChangeListener listener) {
        this.mMatrix = matrix;
        this.mListener = listener;
    }

    public void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                follow(event, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                follow(event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                move(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mCount = 0;
                break;
        }
    }

    /**
     * Starts following the first two fingers down, leaving out the one at skipIndex (lifting).
     */
    private void follow(MotionEvent event, int skipIndex) {
        mCount = 0;
        for (int i = 0; i < event.getPointerCount() && mCount < 2; i++) {
            if (i == skipIndex) {
                continue;
            }
            mIds[mCount] = event.getPointerId(i);
            mLast[mCount * 2] = event.getX(i);
            mLast[mCount * 2 + 1] = event.getY(i);
            mCount++;
        }
    }

    private void move(MotionEvent event) {
        if (mCount == 0) {
            return;
        }
        float[] now = new float[4];
        for (int n = 0; n < mCount; n++) {
            int index = event.findPointerIndex(mIds[n]);
            if (index < 0) {
                follow(event, -1);
                return;
            }
            now[n * 2] = event.getX(index);
            now[n * 2 + 1] = event.getY(index);
        }

        if (mCount == 1) {
            mMatrix.postTranslate(now[0] - mLast[0], now[1] - mLast[1]);
        } else {
            float oldMidX = (mLast[0] + mLast[2]) / 2, oldMidY = (mLast[1] + mLast[3]) / 2;
            float newMidX = (now[0] + now[2]) / 2, newMidY = (now[1] + now[3]) / 2;
            float oldDx = mLast[2] - mLast[0], oldDy = mLast[3] - mLast[1];
            float newDx = now[2] - now[0], newDy = now[3] - now[1];
            float oldSpan = (float) Math.hypot(oldDx, oldDy);
            float newSpan = (float) Math.hypot(newDx, newDy);

            mMatrix.postTranslate(newMidX - oldMidX, newMidY - oldMidY);
            // Fingers closer than a pixel give no usable scale or angle.
            if (oldSpan >= 1f && newSpan >= 1f) {
                float degrees = (float) Math.toDegrees(Math.atan2(newDy, newDx) - Math.atan2(oldDy, oldDx));
                mMatrix.postRotate(degrees, newMidX, newMidY);
                float scale = newSpan / oldSpan;
                mMatrix.postScale(scale, scale, newMidX, newMidY);
            }
        }
        System.arraycopy(now, 0, mLast, 0, 4);
        mListener.onChange(mMatrix);
    }
}
