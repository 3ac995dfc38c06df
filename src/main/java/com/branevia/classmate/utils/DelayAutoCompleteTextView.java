/*
 * Debounces autocomplete filtering. Each text change shows the optional loading indicator and
 * replaces any pending handler message with a new delayed one that carries the text. Only the last
 * message in the delay window reaches the base class's filtering. The indicator is hidden when the
 * filter reports that it is done.
 */
package com.branevia.classmate.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * This is a extension of the AutoCompleteTextView which waits a predetermined
 * amount of time after the user types before triggering the auto complete.
 * <p/>
 * FEATURE: Shows a loading indicator while searching the suggestions.
 */
public class DelayAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    private static final int MESSAGE_TEXT_CHANGED = 100;
    /**
     * With the default of 0, filtering still happens asynchronously on the next handler turn, not
     * inside the call.
     */
    private static final int DEFAULT_AUTOCOMPLETE_DELAY = 0;
    private int mAutoCompleteDelay = DEFAULT_AUTOCOMPLETE_DELAY;
    private ProgressBar mLoadingIndicator;

    /**
     * The handler calls the base class's performFiltering directly, bypassing this class's
     * override, which would otherwise repost forever. obtainMessage(what, obj) leaves arg1 at 0,
     * so the key code passed is always 0.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DelayAutoCompleteTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);

        }
    };

    public DelayAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingIndicator(ProgressBar progressBar) {
        mLoadingIndicator = progressBar;
    }

    public void setAutoCompleteDelay(int autoCompleteDelay) {
        mAutoCompleteDelay = autoCompleteDelay;
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        if (mLoadingIndicator != null) {
            mLoadingIndicator.setVisibility(View.VISIBLE);
        }
        // Dropping the pending message means that typing "c", "ca", "cat" within the delay filters
        // only "cat".
        mHandler.removeMessages(MESSAGE_TEXT_CHANGED);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_TEXT_CHANGED, text), mAutoCompleteDelay);
    }

    @Override
    public void onFilterComplete(int count) {
        if (mLoadingIndicator != null) {

            mLoadingIndicator.setVisibility(View.GONE);

        }
        super.onFilterComplete(count);
    }
}
