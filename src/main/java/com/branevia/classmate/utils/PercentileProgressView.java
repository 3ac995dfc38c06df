package com.branevia.classmate.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Horizontal score bar: a grey track, a filled part for value/max and the percentage written
 * above the end of the fill. With runAsync(true) the fill grows to a new value over a second;
 * otherwise it is drawn at once. The finish listener is told when the bar shows the value.
 */
public class PercentileProgressView extends View {

    private static final long ANIMATION_DURATION = 1000;
    private static final int TRACK_COLOR = Color.parseColor("#e0e0e0");
    private static final int PROGRESS_COLOR = Color.parseColor("#4caf50");
    private static final int TEXT_COLOR = Color.parseColor("#333333");

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mBarHeight;
    private float mTextGap;

    private int mMaxValue = 100;
    private int mValue;
    private int mPercentile;
    private float mShownValue;
    private boolean mRunAsync;
    private ValueAnimator mAnimator;
    private OnFinishListener mOnFinishListener;

    public PercentileProgressView(Context context) {
        super(context);
        init();
    }

    public PercentileProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PercentileProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mBarHeight = dp(8);
        mTextGap = dp(4);
        mTrackPaint.setColor(TRACK_COLOR);
        mProgressPaint.setColor(PROGRESS_COLOR);
        mTextPaint.setColor(TEXT_COLOR);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * true: the next setValue animates the bar; false: it is drawn at once.
     */
    public void runAsync(boolean async) {
        mRunAsync = async;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        mOnFinishListener = listener;
    }

    /**
     * @param value      filled amount, clamped to 0..maxValue
     * @param maxValue   amount of a full bar (100 when not positive)
     * @param percentile number written above the fill, followed by "%"
     */
    public void setValue(int value, int maxValue, int percentile) {
        mMaxValue = maxValue > 0 ? maxValue : 100;
        mValue = Math.max(0, Math.min(value, mMaxValue));
        mPercentile = percentile;
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (mRunAsync) {
            mAnimator = ValueAnimator.ofFloat(mShownValue, mValue);
            mAnimator.setDuration(ANIMATION_DURATION);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mShownValue = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimator.addListener(new AnimatorListenerAdapter() {
                private boolean mCancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    mCancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!mCancelled) {
                        mShownValue = mValue;
                        invalidate();
                        notifyFinish();
                    }
                }
            });
            mAnimator.start();
        } else {
            mShownValue = mValue;
            invalidate();
            notifyFinish();
        }
    }

    private void notifyFinish() {
        if (mOnFinishListener != null) {
            mOnFinishListener.onFinish();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        int desiredHeight = (int) Math.ceil(getPaddingTop() + (fm.descent - fm.ascent) + mTextGap
                + mBarHeight + getPaddingBottom());
        int desiredWidth = getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float top = bottom - mBarHeight;
        if (right <= left) {
            return;
        }
        float radius = mBarHeight / 2f;

        mRect.set(left, top, right, bottom);
        canvas.drawRoundRect(mRect, radius, radius, mTrackPaint);

        float fillEnd = left + (right - left) * (mShownValue / mMaxValue);
        if (fillEnd > left) {
            mRect.set(left, top, fillEnd, bottom);
            canvas.drawRoundRect(mRect, radius, radius, mProgressPaint);
        }

        // The label follows the fill end but stays inside the view.
        String label = mPercentile + "%";
        float halfText = mTextPaint.measureText(label) / 2f;
        float textX = Math.max(left + halfText, Math.min(fillEnd, right - halfText));
        float textY = top - mTextGap - mTextPaint.getFontMetrics().descent;
        canvas.drawText(label, textX, textY, mTextPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
