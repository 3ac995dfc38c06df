/*
 * Holds a list of KEY and VALUE string pairs in the field SharedPref. The constructor starts the
 * list empty, and its accessors are named getCities and setCities.
 */
package com.branevia.classmate.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Get table SharedPref List
 */
public class TableSharedPrefDataModel extends IModel implements Serializable {

    private ArrayList<SharedPrefHolder> SharedPref;

    public TableSharedPrefDataModel() {
        SharedPref = new ArrayList<>();
    }

    /**
     * Get table shared pref holder list
     *
     * @return Holder
     */
    public ArrayList<SharedPrefHolder> getCities() {
        return SharedPref;
    }

    public void setCities(ArrayList<SharedPrefHolder> sharedPref) {
        SharedPref = sharedPref;
    }

    public static class SharedPrefHolder extends IModel {
        /**
         * No annotations here, so Gson, if used, matches the JSON keys "KEY" and "VALUE" exactly
         * by field name.
         */
        private String KEY;

        private String VALUE;

        public String getKEY() {
            return KEY;
        }

        public void setKEY(String KEY) {
            this.KEY = KEY;
        }

        public String getVALUE() {
            return VALUE;
        }

        public void setVALUE(String VALUE) {
            this.VALUE = VALUE;
        }
    }
}
