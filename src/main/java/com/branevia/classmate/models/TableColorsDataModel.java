package com.branevia.classmate.models;

import java.io.Serializable;

/**
 * One subject colour of table_colors. The id is the packed ARGB value of the colour; the name is
 * its hex text without "#".
 */
public class TableColorsDataModel extends IModel implements Serializable {

    private long ColorID;
    private String ColorName;

    public TableColorsDataModel() {
    }

    public long getColorID() {
        return ColorID;
    }

    public void setColorID(long colorID) {
        ColorID = colorID;
    }

    public String getColorName() {
        return ColorName;
    }

    public void setColorName(String colorName) {
        ColorName = colorName;
    }
}
