/*
 * One holiday entry: a name and a date, with the date kept as unparsed text. Both fields are null
 * until set.
 */
package com.branevia.classmate.models;

public class HolidayApiDetails implements java.io.Serializable{
    private String Name, Date;

    public String getName() {
        return Name;
    }

    public void setName(String value) {
        this.Name = value;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String value) {
        this.Date = value;
    }
}
