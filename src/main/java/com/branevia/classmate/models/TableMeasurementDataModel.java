/*
 * Holds one measurement category as an int id, an int image and a name, each behind a getter and a
 * setter that store the value unchanged.
 */
package com.branevia.classmate.models;

import java.io.Serializable;

/**
 * One converter category of table_measurement (e.g. length, temperature).
 */
public class TableMeasurementDataModel extends IModel implements Serializable {

    private int MeasurementId;
    /**
     * Image is an int here, while TableSubMeasurementDataModel keeps its image as raw bytes.
     */
    private int Image;
    private String MeasurementName;

    public TableMeasurementDataModel() {
    }

    public int getMeasurementId() {
        return MeasurementId;
    }

    public void setMeasurementId(int measurementId) {
        MeasurementId = measurementId;
    }

    public int getImage() {
        return Image;
    }

    public void setImage(int image) {
        Image = image;
    }

    public String getMeasurementName() {
        return MeasurementName;
    }

    public void setMeasurementName(String measurementName) {
        MeasurementName = measurementName;
    }
}
