/*
 * Base class for background tasks that use one type for parameters, progress and result. Before
 * work starts it can show a progress bar. It runs the subclass's doInBg off the main thread and
 * logs any exception, turning it into a null result. Afterwards a non-null result goes to
 * onPostResult and null goes to onError, and then the progress bar is dismissed.
 */
package com.branevia.classmate.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.branevia.classmate.application.MyApplication;

public abstract class CustomAsyncTask<T> extends AsyncTask<T, T, T> {

    private static final String TAG = CustomAsyncTask.class.getCanonicalName();
    private final boolean IS_PROGRESSBAR_ALLOW;
    private final String WAITING_MESSAGE;
    private Context mContext;

    public CustomAsyncTask(Context context, boolean progressbarAllow, String waitingMessage) {
        mContext = context;
        IS_PROGRESSBAR_ALLOW = progressbarAllow;
        this.WAITING_MESSAGE = waitingMessage;
    }

    @Override
    protected void onPreExecute() {
        // A progress bar appears only when the constructor flag is set.
        if (IS_PROGRESSBAR_ALLOW) {
            if (WAITING_MESSAGE != null) {
                Utils.showProgressBar(mContext, false, -1);
            } else {
                Utils.showProgressBar(mContext, false, -1);
            }
        }
    }

    public abstract T doInBg(T... value) throws Exception;

    @Override
    protected T doInBackground(T... param) {
        T returnValue = null;
        try {
            // A task cancelled before it starts skips doInBg and yields null.
            if (!isCancelled()) {
                returnValue = doInBg(param);
            }
        } catch (Exception e) {
           AppLog.errLog(TAG, "Exception from doInBackground: " + e.getMessage());
        }
        return returnValue;
    }

    @Override
    protected void onPostExecute(T result) {
        // Null counts as failure, so a subclass whose doInBg returns null on purpose still lands
        // in onError.
        if (result != null) {
            onPostResult(result);
        } else {
            onError();
        }
        Utils.dismissProgressBar();

    }

    @Override
    protected void onCancelled(T result) {
        super.onCancelled(result);
        Toast.makeText(MyApplication.getInstance().getApplicationContext(),
                "onCancelled",
                0, false)
                .show();
        Utils.dismissProgressBar();
    }

    public abstract void onError();

    public abstract void onPostResult(T result);

    @Override
    public abstract void onCancelled();
}
