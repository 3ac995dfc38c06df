/*
 * Holds one converter tab as two int ids, a name and an image byte array, each behind a plain
 * getter and setter.
 */
package com.branevia.classmate.models;

import java.io.Serializable;

/**
 * One converter tab of table_submeasurement: a unit group of a measurement, with its icon as
 * image bytes.
 */
public class TableSubMeasurementDataModel extends IModel implements Serializable {

    private int UnitId;
    private int MeasurementID;
    private String UnitName;
    private byte[] Image;

    public TableSubMeasurementDataModel() {
    }

    public int getUnitId() {
        return UnitId;
    }

    public void setUnitId(int unitId) {
        UnitId = unitId;
    }

    public int getMeasurementID() {
        return MeasurementID;
    }

    public void setMeasurementID(int measurementID) {
        MeasurementID = measurementID;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    /**
     * getImage returns the stored array itself, and setImage keeps the caller's array without
     * copying it, so writing into either array changes this object's image too.
     */
    public byte[] getImage() {
        return Image;
    }

    public void setImage(byte[] image) {
        Image = image;
    }
}
