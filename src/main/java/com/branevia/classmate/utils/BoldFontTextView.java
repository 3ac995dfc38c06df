/*
 * Text view that uses the bold font from the app's assets and adds 2 dp of extra line spacing.
 */
package com.branevia.classmate.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

public class BoldFontTextView extends android.support.v7.widget.AppCompatTextView {

    // Constants
    private final float mFloatValue = 2f;
    /**
     * A multiplier of 1 leaves the normal line height unchanged, so only the added spacing
     * applies.
     */
    private final float mMultiValue = 1f;


    public BoldFontTextView(Context context) {
        super(context);
        // Each constructor loads the font file again and creates a new Typeface for every
        // instance.
        Typeface myFont = Typeface.createFromAsset(context.getAssets(), "Montserrat_Bold.ttf");
        // Converts 2 dp to pixels for the current display density before adding it as extra line
        // spacing.
        setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mFloatValue, getResources().getDisplayMetrics()), mMultiValue);
        setTypeface(myFont);
    }

    public BoldFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface myFont = Typeface.createFromAsset(context.getAssets(), "Montserrat_Bold.ttf");
        setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mFloatValue, getResources().getDisplayMetrics()), mMultiValue);
        setTypeface(myFont);
    }

    public BoldFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Typeface myFont = Typeface.createFromAsset(context.getAssets(), "Montserrat_Bold.ttf");
        setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mFloatValue, getResources().getDisplayMetrics()), mMultiValue);
        setTypeface(myFont);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

    }

    /**
     * Returns a newly created Typeface from the same asset on every call, for code outside this
     * view.
     */
    public static Typeface getTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Montserrat_Bold.ttf");
    }

}
