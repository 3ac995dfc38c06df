package com.branevia.classmate.models;

import java.io.Serializable;

/**
 * One conversion of table_converter_unit_to_from. Factor is a MathEval expression in the variable
 * "a" (the value to convert); Formula is the text shown to the user.
 */
public class TableConversionUnitToFromDataModel extends IModel implements Serializable {

    private int UnitId;
    private String From;
    private String To;
    private String Factor;
    private String Formula;

    public TableConversionUnitToFromDataModel() {
    }

    public int getUnitId() {
        return UnitId;
    }

    public void setUnitId(int unitId) {
        UnitId = unitId;
    }

    public String getFrom() {
        return From;
    }

    public void setFrom(String from) {
        From = from;
    }

    public String getTo() {
        return To;
    }

    public void setTo(String to) {
        To = to;
    }

    public String getFactor() {
        return Factor;
    }

    public void setFactor(String factor) {
        Factor = factor;
    }

    public String getFormula() {
        return Formula;
    }

    public void setFormula(String formula) {
        Formula = formula;
    }
}
