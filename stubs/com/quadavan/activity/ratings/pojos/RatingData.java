// Stands in for the rating-survey data of the com.quadavan engagement SDK (not served by any registry).
package com.quadavan.activity.ratings.pojos;

/**
 * One rating survey: its question and how it is laid out.
 */
public class RatingData {

    private final String question;
    private final boolean fullScreen;
    private final boolean extendedBottom;

    public RatingData(String question, boolean fullScreen, boolean extendedBottom) {
        this.question = question;
        this.fullScreen = fullScreen;
        this.extendedBottom = extendedBottom;
    }

    public String getQuestion() {
        return question;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean hasExtendedBottom() {
        return extendedBottom;
    }
}
