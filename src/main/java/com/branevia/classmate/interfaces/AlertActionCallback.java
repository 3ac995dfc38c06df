/*
 * Callback for reporting an alert's positive or negative button choice.
 */
package com.branevia.classmate.interfaces;

public interface AlertActionCallback {
    void positive();
    void negative();
}
