// Stands in for the activity manager of the com.quadavan engagement SDK (not served by any registry).
package com.quadavan.activitymanager;

import com.quadavan.activity.ratings.pojos.RatingData;

/**
 * Holds the data of the activity (here: a rating survey) that is being shown.
 */
public class ActivityManager {

    private final RatingData ratingData;

    public ActivityManager(RatingData ratingData) {
        this.ratingData = ratingData;
    }

    public RatingData getRatingData() {
        return ratingData;
    }
}
