// Stands in for the survey layout base of the com.quadavan engagement SDK (not served by any registry).
package com.quadavan.baseclass;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.R;
import com.quadavan.activity.ratings.pojos.RatingData;
import com.quadavan.activity.survey.SurveyCallback;
import com.quadavan.activitymanager.ActivityManager;
import com.quadavan.activitymanager.BKActivityTypes;

/**
 * Full-screen overlay holding a survey card. Subclasses build the card's parts (inner layout with
 * header, logo, description and bottom, and the close button); this class adds the content: the
 * question in the header and a star bar in the bottom part, reported through the callback.
 */
public abstract class BKActivityLayout extends RelativeLayout {

    protected Context context;
    protected BKActivityTypes activityType;
    protected SurveyCallback activityCallback;
    protected ActivityManager activityManager;

    protected RelativeLayout rootLayout;
    protected RelativeLayout innerLayout;
    protected RelativeLayout headerLayout;
    protected RelativeLayout logoLayout;
    protected RelativeLayout descriptionLayout;
    protected RelativeLayout bottomLayout;
    protected ImageButton closeButton;

    public BKActivityLayout(Context context) {
        super(context);
        this.context = context;
    }

    public BKActivityLayout(Context context, BKActivityTypes activityType, SurveyCallback surveyCallback,
                            ActivityManager activityManager) {
        super(context);
        this.context = context;
        this.activityType = activityType;
        this.activityCallback = surveyCallback;
        this.activityManager = activityManager;
    }

    protected abstract void loadRatingData(ActivityManager activityManager);

    protected abstract RelativeLayout createHeaderLayout();

    protected abstract RelativeLayout createDescriptionLayout();

    protected abstract RelativeLayout createBottomLayout();

    protected abstract RelativeLayout createInnerLayout();

    protected abstract ImageButton createCloseButton();

    /**
     * Height of the bottom part as a fraction of the card or screen height.
     */
    public abstract double getBottomLayoutHeightPer();

    /**
     * Builds the overlay; the SDK calls it once after construction, before showing the layout.
     */
    public void buildLayout() {
        loadRatingData(activityManager);

        rootLayout = new RelativeLayout(context);
        rootLayout.setBackgroundColor(0x99000000);
        rootLayout.setClickable(true);
        addView(rootLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RelativeLayout inner = createInnerLayout();
        inner.addView(createCloseButton());
        rootLayout.addView(inner);

        fillContent();
    }

    /**
     * Empty strip at the top of the card where an app logo would go; the header sits below it.
     */
    protected RelativeLayout createLogoLayout() {
        logoLayout = new RelativeLayout(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_TOP);
        logoLayout.setId(R.id.ID_APP_LOGO_LAYOUT);
        logoLayout.setLayoutParams(params);
        return logoLayout;
    }

    protected Animation getEnterAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        return animation;
    }

    /**
     * Width or height of the display in pixels; 0 when it cannot be read.
     */
    public static int getScreenSize(boolean forWidth, Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        return forWidth ? metrics.widthPixels : metrics.heightPixels;
    }

    private void fillContent() {
        int padding = dp(16);
        RatingData ratingData = activityManager != null ? activityManager.getRatingData() : null;

        if (headerLayout != null) {
            TextView question = new TextView(context);
            question.setText(ratingData != null ? ratingData.getQuestion() : "");
            question.setTextColor(Color.BLACK);
            question.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            question.setGravity(Gravity.CENTER);
            question.setPadding(padding, padding, padding, padding);
            headerLayout.addView(question, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if (bottomLayout != null) {
            RatingBar ratingBar = new RatingBar(context);
            ratingBar.setNumStars(5);
            ratingBar.setStepSize(1f);
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                    if (fromUser && activityCallback != null) {
                        activityCallback.onRated(rating);
                    }
                }
            });
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_IN_PARENT);
            bottomLayout.addView(ratingBar, params);
        }
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
