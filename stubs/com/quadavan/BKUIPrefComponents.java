// Stands in for the UI customisation types of the com.quadavan engagement SDK (not served by any registry).
package com.quadavan;

import android.graphics.Color;

public class BKUIPrefComponents {

    /**
     * A background colour that the app's UI preferences may change.
     */
    public static class BKBGColors {
        private int color = Color.WHITE;

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }

    public enum BKActivityColorTypes {
        BKACTIVITY_SURVEY_HEADER_COLOR,
        BKACTIVITY_BOTTOM_COLOR
    }

    public enum BKActivityRelativeLayoutTypes {
        BKACTIVITY_BACKGROUND_IMAGE
    }

    public enum BKActivityImageButtonTypes {
        BKACTIVITY_SKIP_BUTTON
    }
}
