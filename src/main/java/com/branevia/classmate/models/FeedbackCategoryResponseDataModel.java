/*
 * Response wrapper carrying the list of feedback categories. The field has no initialiser, so the
 * getter returns null until a list is set or deserialized.
 */
package com.branevia.classmate.models;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedbackCategoryResponseDataModel extends IModel implements Serializable {
    private ArrayList<FeedbackCategoryDataModel> FeedbackCategories;

    public ArrayList<FeedbackCategoryDataModel> getFeedbackCategories() {
        return FeedbackCategories;
    }

    public void setFeedbackCategories(ArrayList<FeedbackCategoryDataModel> feedbackCategories) {
        FeedbackCategories = feedbackCategories;
    }
}
