// Stands in for the survey callback of the com.quadavan engagement SDK (not served by any registry).
package com.quadavan.activity.survey;

/**
 * Told when the user answers or closes a survey layout.
 */
public interface SurveyCallback {

    void onRated(float rating);

    void onClose();
}
