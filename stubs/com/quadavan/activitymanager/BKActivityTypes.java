// Stands in for the activity types of the com.quadavan engagement SDK (not served by any registry).
package com.quadavan.activitymanager;

public enum BKActivityTypes {
    /**
     * Whatever activity is configured for a tag.
     */
    ACTIVITY_ANY,
    ACTIVITY_RATINGS
}
