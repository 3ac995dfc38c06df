/*
 * Builds the view tree for a rating screen on top of BKActivityLayout. Each section is sized
 * either as a centred card, scaled to a fraction of the display, or as a full-screen panel,
 * depending on the RatingData taken from the ActivityManager. createInnerLayout calls the header,
 * logo, description and bottom builders, and their positions chain through resource ids.
 * getBottomLayoutHeightPer and createInnerLayout read ratingData directly, so loadRatingData is
 * expected to have run before they do. Colours, images and the background come from SdkCore's
 * uiPreferences when present; otherwise an error is logged and the defaults stay.
 */
package com.quadavan.activity.ratings.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.quadavan.BKUIPrefComponents;
import com.quadavan.R;
import com.quadavan.SdkCore;
import com.quadavan.activity.ratings.pojos.RatingData;
import com.quadavan.activity.survey.SurveyCallback;
import com.quadavan.activitymanager.ActivityManager;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.baseclass.BKActivityLayout;
import com.quadavan.baseclass.RoundedRelativeLayout;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.DisplayUtils;

public class BKRatingActivityLayout extends BKActivityLayout {
    /**
     * Filled by loadRatingData. Its isFullScreen flag picks between card sizing (getScaledSize)
     * and full-screen sizing (getScreenSize) in every create method.
     */
    private RatingData ratingData;

    public BKRatingActivityLayout(Context context) {
        super(context);
    }

    public BKRatingActivityLayout(Context context, BKActivityTypes BKActivityTypes,
                                  SurveyCallback surveyCallBack, ActivityManager activityManager) {
        super(context, BKActivityTypes, surveyCallBack, activityManager);
    }

    /**
     * Returns a pixel size as a fraction of the default display's metrics, for width or height.
     * The fraction depends on DisplayUtils.getOrientation: with a 1080-pixel width, orientation 1
     * gives 864 and any other value gives 648. Height uses 0.35 or 0.6 of heightPixels. If no
     * WindowManager is available, the metrics keep their zero defaults, so the result is 0.
     */
    public static int getScaledSize(boolean forWidth, Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null)
        {
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        if (forWidth) {
            if (DisplayUtils.getOrientation(context) == 1) {
                return ((int) (0.8 * (double) metrics.widthPixels));
            } else {
                return ((int) (0.6 * (double) metrics.widthPixels));
            }
        } else {
            if (DisplayUtils.getOrientation(context) == 1) {
                return ((int) (0.35 * (double) metrics.heightPixels));
            } else {
                return ((int) (0.6 * (double) metrics.heightPixels));
            }
        }
    }

    @Override
    protected void loadRatingData(ActivityManager activityManager2) {
        ratingData = activityManager2.getRatingData();
    }

    @Override
    protected RelativeLayout createHeaderLayout() {
        headerLayout = new RelativeLayout(context);
        headerLayout.setContentDescription("headerLayout");
        RelativeLayout.LayoutParams params;
        // Card mode and a null ratingData both get the scaled card width with wrapped height.
        // Full-screen mode takes the full screen width and 15% (portrait) or 13% (landscape) of
        // the screen height, e.g. 288 pixels on a 1920-pixel-tall portrait screen.
        if (ratingData != null && !ratingData.isFullScreen()) {
            params = new RelativeLayout.LayoutParams(
                    getScaledSize(true, context),
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else if (ratingData != null && ratingData.isFullScreen()) {
            if ((context.getResources().getConfiguration().orientation) == Configuration.ORIENTATION_PORTRAIT) {
                params = new RelativeLayout.LayoutParams(
                        getScreenSize(true, context),
                        (int) (getScreenSize(
                                false,
                                context) * 0.15));
            } else {
                params = new RelativeLayout.LayoutParams(
                        getScreenSize(true, context),
                        (int) (getScreenSize(
                                false,
                                context) * 0.13));
            }
        } else {
            params = new RelativeLayout.LayoutParams(
                    getScaledSize(true, context),
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        // RelativeLayout resolves this rule by id, so it works even though the logo is added to
        // innerLayout after the header.
        params.addRule(RelativeLayout.BELOW, R.id.ID_APP_LOGO_LAYOUT);
        headerLayout.setId(R.id.ID_HEADER_LAYOUT);
        headerLayout.setGravity(Gravity.CENTER);
        headerLayout.setLayoutParams(params);
        // If no preferences exist, the header keeps whatever colour a fresh BKBGColors holds.
        BKUIPrefComponents.BKBGColors headerColor = new BKUIPrefComponents.BKBGColors();
        if (SdkCore.getInstance().uiPreferences != null)
            SdkCore.getInstance().uiPreferences.setPreferencesForUIColor(headerColor,
                    BKActivityTypes.ACTIVITY_RATINGS, BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_SURVEY_HEADER_COLOR);
        else
            BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization : Rating activity - header bg color.");
        headerLayout.setBackgroundColor(headerColor.getColor());
        return headerLayout;
    }

    @Override
    protected RelativeLayout createDescriptionLayout() {
        descriptionLayout = new RelativeLayout(context);
        descriptionLayout.setContentDescription("descriptionLayout-Rat");
        RelativeLayout.LayoutParams params;
        // In card mode the description wraps its content under the header. Otherwise, including
        // when ratingData is null, it takes the full width and is stretched between the header and
        // the bottom section, filling the remaining height.
        if (ratingData != null && !ratingData.isFullScreen()) {
            params = new RelativeLayout.LayoutParams(
                    getScaledSize(true, context),
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, R.id.ID_HEADER_LAYOUT);
        } else {
            params = new RelativeLayout.LayoutParams(
                    getScreenSize(true, context),
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, R.id.ID_HEADER_LAYOUT);
            params.addRule(RelativeLayout.ABOVE, R.id.ID_BOTTOM_LAYOUT);
        }
        descriptionLayout.setId(R.id.ID_DESCRIPTION_LAYOUT);
        descriptionLayout.setLayoutParams(params);
        return descriptionLayout;
    }

    @Override
    protected RelativeLayout createBottomLayout() {
        bottomLayout = new RelativeLayout(context);
        bottomLayout.setContentDescription("bottomLayout-Rat");
        RelativeLayout.LayoutParams params;
        if (ratingData != null && !ratingData.isFullScreen()) {
            // The height is the bottom fraction times the scaled card height. For example, a
            // 2000-pixel-tall display with orientation 1 gives 700, which becomes 140 at 0.2 or
            // 224 with an extended bottom (0.32).
            params = new RelativeLayout.LayoutParams(
                    getScaledSize(true, context), (int) (getBottomLayoutHeightPer() * getScaledSize(
                    false,
                    context)));
            params.addRule(RelativeLayout.BELOW, R.id.ID_DESCRIPTION_LAYOUT);
        } else {
            params = new RelativeLayout.LayoutParams(
                    getScreenSize(true, getContext()), (int) (getBottomLayoutHeightPer() * getScreenSize(
                    false,
                    getContext())));
            // Pinning the bottom section to the parent's bottom edge gives the description's ABOVE
            // rule a fixed anchor in full-screen mode.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        bottomLayout.setId(R.id.ID_BOTTOM_LAYOUT);
        bottomLayout.setLayoutParams(params);
        // Lets child views of the bottom section draw beyond its bounds instead of being cut off.
        bottomLayout.setClipChildren(false);
        BKUIPrefComponents.BKBGColors bottomColor = new BKUIPrefComponents.BKBGColors();
        if (SdkCore.getInstance().uiPreferences != null)
            SdkCore.getInstance().uiPreferences.setPreferencesForUIColor(bottomColor,
                    BKActivityTypes.ACTIVITY_RATINGS, BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_BOTTOM_COLOR);
        else
            BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization : Rating activity - bottom bg color.");
        bottomLayout.setBackgroundColor(bottomColor.getColor());
        return bottomLayout;
    }

    @Override
    protected RelativeLayout createInnerLayout() {
        innerLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params;
        if (ratingData != null && !ratingData.isFullScreen()) {
            // In card mode, API 16 and above replace the plain layout with a
            // RoundedRelativeLayout. Older versions keep the RelativeLayout made just above. The
            // enter animation runs only in card mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                innerLayout = new RoundedRelativeLayout(context);
            }
            params = new RelativeLayout.LayoutParams(
                    getScaledSize(true, context),
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            innerLayout.startAnimation(getEnterAnimation());
        } else {
            innerLayout = new RelativeLayout(context);
            params = new RelativeLayout.LayoutParams(getScreenSize(true, context),
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        innerLayout.setContentDescription("innerLayout");
        innerLayout.setId(R.id.ID_INNER_LAYOUT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        innerLayout.setLayoutParams(params);
        // The section builders run here, in this order, and each one also assigns its inherited
        // field. Creating the inner layout therefore rebuilds all four sections.
        innerLayout.addView(createHeaderLayout());
        innerLayout.addView(createLogoLayout());
        innerLayout.addView(createDescriptionLayout());
        innerLayout.addView(createBottomLayout());
        innerLayout.setClipChildren(false);
        innerLayout.setClipToPadding(false);
        // The white default is set before preferences are applied, so a configured background
        // image can replace it. The preferences call reads ratingData.isFullScreen directly.
        innerLayout.setBackgroundColor(Color.WHITE);
        if (SdkCore.getInstance().uiPreferences != null)
            SdkCore.getInstance().uiPreferences.setPreferencesForRelativeLayout(innerLayout,
                    BKActivityTypes.ACTIVITY_RATINGS,
                    BKUIPrefComponents.BKActivityRelativeLayoutTypes.BKACTIVITY_BACKGROUND_IMAGE, ratingData.isFullScreen());
        else
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
        return innerLayout;
    }

    @Override
    public double getBottomLayoutHeightPer() {
        // The default fraction is 0.2. Full-screen ratings use 0.08 in portrait and 0.13 in
        // landscape. An extended bottom multiplies the chosen value by 1.6, e.g. full-screen
        // portrait becomes 0.128. Callers multiply the result by a scaled or screen height.
        double bottomLayoutHeight = 0.2;
        if (activityType == BKActivityTypes.ACTIVITY_RATINGS && ratingData.isFullScreen()) {
            if (ratingData.isFullScreen()) {
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    bottomLayoutHeight = 0.08;
                } else {
                    bottomLayoutHeight = 0.13;
                }
            }
        }
        if (ratingData.hasExtendedBottom()) {
            return bottomLayoutHeight * 1.6;
        }
        return bottomLayoutHeight;
    }

    @Override
    protected ImageButton createCloseButton() {
        closeButton = new ImageButton(context);
        closeButton.setContentDescription("closeButton");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int closeButtonId = R.id.ID_CLOSE_BUTTON;
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Creating the close button also makes rootLayout transparent (colour 0), so rootLayout
        // must already exist when this runs.
        rootLayout.setBackgroundColor(0);
        closeButton.setId(closeButtonId);
        closeButton.setImageResource(R.drawable.close_button);
        // The transparent background leaves only the drawable visible. Skip-button preferences are
        // applied afterwards and may replace the default image.
        closeButton.setBackgroundColor(0);
        if (SdkCore.getInstance().uiPreferences != null)
            SdkCore.getInstance().uiPreferences.setPreferencesForImageButton(closeButton, BKActivityTypes.ACTIVITY_RATINGS, BKUIPrefComponents.BKActivityImageButtonTypes.BKACTIVITY_SKIP_BUTTON);
        else
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
        closeButton.setLayoutParams(params);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View closeButtonView) {
                // Closing is delegated to the inherited activityCallback; this layout removes
                // nothing itself.
                BKRatingActivityLayout.this.activityCallback
                        .onClose();
            }
        });
        return closeButton;
    }
}
