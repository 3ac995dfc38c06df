/*
 * Pair of a parent index and a child index, fixed at construction because the class has no
 * setters.
 */
package com.branevia.classmate.models;

public class EventPositionDataModel {
    private int parentPosition,childPosition;


    public EventPositionDataModel(int parentPosition, int childPosition) {
        this.parentPosition = parentPosition;
        this.childPosition = childPosition;
    }

    public int getParentPosition() {
        return parentPosition;
    }


    public int getChildPosition() {
        return childPosition;
    }


}
