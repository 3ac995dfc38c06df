/*
 * Displays text in the Montserrat_Medium.ttf asset font, with 2 dp of extra line spacing set in
 * every constructor. The static getTypeface hands other views the same font. Each constructor and
 * each getTypeface call loads a new Typeface from the asset.
 */
package com.branevia.classmate.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

public class MediumFontTextView extends AppCompatTextView {

    /**
     * Extra line spacing in dp and the spacing multiplier, passed to setLineSpacing in every
     * constructor.
     */
    private final float mFloatValue, mMultiValue;

    public MediumFontTextView(Context context) {
        super(context);
        mFloatValue = (float) 2;
        mMultiValue = (float) 1;
        Typeface myTypeface = Typeface
                .createFromAsset(context.getAssets(), "Montserrat_Medium.ttf");
        // The 2 dp are turned into pixels using the screen density, so at density 3.0 each line
        // gets 6 px added. The multiplier of 1 keeps the font's own line height.
        setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                mFloatValue, getResources().getDisplayMetrics()),
                mMultiValue);
        setTypeface(myTypeface);
    }


    public MediumFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFloatValue = (float) 2;
        mMultiValue = (float) 1;
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "Montserrat_Medium.ttf");
        setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                mFloatValue, getResources().getDisplayMetrics()),
                mMultiValue);
        setTypeface(myTypeface);
    }


    public MediumFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mFloatValue = (float) 2;
        mMultiValue = (float) 1;
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "Montserrat_Medium.ttf");
        setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                mFloatValue, getResources().getDisplayMetrics()),
                mMultiValue);
        setTypeface(myTypeface);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Lets code outside this view apply the same asset font, for example to a Paint or another
     * widget, without subclassing.
     */
    public static Typeface getTypeface(Context context) {
        return Typeface
                .createFromAsset(context.getAssets(), "Montserrat_Medium.ttf");
    }

}
