// Stands in for the display helpers of the com.quadavan engagement SDK (not served by any registry).
package com.quadavan.utils;

import android.content.Context;
import android.content.res.Configuration;

public class DisplayUtils {

    /**
     * 1 in portrait, 2 in landscape (the Configuration values).
     */
    public static int getOrientation(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
    }
}
