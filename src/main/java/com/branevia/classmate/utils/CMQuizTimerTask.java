package com.branevia.classmate.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Countdown like CountDownTimer that can be paused: pause() keeps the time left, and the next
 * start() goes on from there. Callbacks run on the main thread.
 */
public abstract class CMQuizTimerTask {

    private final long mMillisInFuture;
    private final long mInterval;
    private long mMillisRemaining;
    private long mStopTimeInFuture;
    private boolean mRunning;
    private boolean mPaused;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            synchronized (CMQuizTimerTask.this) {
                if (!mRunning) {
                    return;
                }
                long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    mRunning = false;
                    mMillisRemaining = 0;
                    onFinish();
                    return;
                }
                long tickStart = SystemClock.elapsedRealtime();
                onTick(millisLeft);
                // The time onTick took is taken off the next delay, so ticks do not drift.
                long tickDuration = SystemClock.elapsedRealtime() - tickStart;
                long delay;
                if (millisLeft < mInterval) {
                    delay = millisLeft - tickDuration;
                } else {
                    delay = mInterval - tickDuration;
                    while (delay < 0) {
                        delay += mInterval;
                    }
                }
                mHandler.postDelayed(this, Math.max(delay, 0));
            }
        }
    };

    /**
     * @param millisInFuture total time in milliseconds
     * @param interval       milliseconds between two onTick calls
     */
    public CMQuizTimerTask(long millisInFuture, long interval) {
        mMillisInFuture = millisInFuture;
        mInterval = interval;
        mMillisRemaining = millisInFuture;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /**
     * Starts the countdown from the full time, or goes on from where pause() left it. Does nothing
     * while it is already running.
     */
    public synchronized void start() {
        if (mRunning) {
            return;
        }
        if (!mPaused) {
            mMillisRemaining = mMillisInFuture;
        }
        mPaused = false;
        if (mMillisRemaining <= 0) {
            onFinish();
            return;
        }
        mRunning = true;
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisRemaining;
        mHandler.post(mTick);
    }

    /**
     * Stops the ticks and keeps the time left for the next start().
     */
    public synchronized void pause() {
        if (!mRunning) {
            return;
        }
        mHandler.removeCallbacks(mTick);
        mMillisRemaining = Math.max(mStopTimeInFuture - SystemClock.elapsedRealtime(), 0);
        mRunning = false;
        mPaused = true;
    }

    public synchronized boolean isPaused() {
        return mPaused;
    }
}
