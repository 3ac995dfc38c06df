// Stands in for the UI customisation hook of the com.quadavan engagement SDK (not served by any registry).
package com.quadavan;

import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.quadavan.activitymanager.BKActivityTypes;

/**
 * Customises the SDK's layouts; set on SdkCore.uiPreferences. None is set by default.
 */
public interface BKUIPreferences {

    void setPreferencesForUIColor(BKUIPrefComponents.BKBGColors color, BKActivityTypes activityType,
                                  BKUIPrefComponents.BKActivityColorTypes colorType);

    void setPreferencesForRelativeLayout(RelativeLayout layout, BKActivityTypes activityType,
                                         BKUIPrefComponents.BKActivityRelativeLayoutTypes layoutType, boolean isFullScreen);

    void setPreferencesForImageButton(ImageButton button, BKActivityTypes activityType,
                                      BKUIPrefComponents.BKActivityImageButtonTypes buttonType);
}
