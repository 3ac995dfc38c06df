/*
 * Callback reporting a short or long click on a list row by position.
 */
package com.branevia.classmate.interfaces;

public interface ClickAdapterListener {
    void onRowClicked(int position);
    void onRowLongClicked(int position);
}
