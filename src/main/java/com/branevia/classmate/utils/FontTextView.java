/*
 * A TextView that always draws its text in the Montserrat_Regular.ttf asset font, with 2dp of
 * extra line spacing. Each of the three constructors loads the font from assets and applies the
 * spacing after the superclass constructor. This keeps the style whether the view is built in code
 * or inflated from XML.
 */
package com.branevia.classmate.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

public class FontTextView extends AppCompatTextView {

    /**
     * These are the extra line spacing in dp and the line-height multiplier. A multiplier of 1.0
     * keeps the font's own height, so only the fixed extra is added.
     */
    private final float mFloatValue = 2f;
    private final float mMultiValue = 1.0f;

	public FontTextView(Context context) {
        super(context);
        
        Typeface tf = Typeface.createFromAsset(context.getAssets(),"Montserrat_Regular.ttf");
        // applyDimension converts 2dp to pixels by screen density, for example 6px at density 3.0.
        this.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mFloatValue, getResources().getDisplayMetrics()), mMultiValue);
        this.setTypeface(tf);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Typeface tf = Typeface.createFromAsset(context.getAssets(),"Montserrat_Regular.ttf");
        this.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mFloatValue, getResources().getDisplayMetrics()), mMultiValue);
        this.setTypeface(tf);
       
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super (context, attrs,defStyle);

        Typeface tf = Typeface.createFromAsset(context.getAssets(),"Montserrat_Regular.ttf");
        this.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mFloatValue, getResources().getDisplayMetrics()), mMultiValue);
        this.setTypeface(tf);
    }

    /**
     * Loads a new Typeface from the asset on every call, for code that needs the same font outside
     * this view.
     */
    public static Typeface getTypeface(Context context)
    {
    	Typeface tf = Typeface.createFromAsset(context.getAssets(),"Montserrat_Regular.ttf");
    	return tf;
    }

	
}
