/*
 * Response wrapper holding a list of holiday entries, null until set. The setter stores the given
 * list itself, not a copy.
 */
package com.branevia.classmate.models;

import java.io.Serializable;
import java.util.ArrayList;

public class HolidayApiDataModel extends IModel implements Serializable {
    private ArrayList<HolidayApiDetails> Holidays;

    public ArrayList<HolidayApiDetails> getHolidays() {
        return Holidays;
    }

    public void setHolidays(ArrayList<HolidayApiDetails> holidays) {
        Holidays = holidays;
    }
}
