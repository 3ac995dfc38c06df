package com.branevia.classmate.models;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Subject Fundamental Model
 */
public class TableSubjectGroupModel extends IModel implements Serializable {
    /**
     * The JSON key "SubjectFundamentalCategories" fills this list. The constructor's empty list
     * remains when that key is absent.
     */
    @SerializedName("SubjectFundamentalCategories")
    private ArrayList<SubjectGroupHolder> SubjectGroup;

    public TableSubjectGroupModel() {
        SubjectGroup = new ArrayList<>();
    }

    /**
     * get Subject Fundamental
     *
     * @return Holder
     */
    public ArrayList<SubjectGroupHolder> getSubjectGroup() {
        return SubjectGroup;
    }


    /**
     * Subject Group Holder Object
     */
    public static class SubjectGroupHolder extends IModel implements Comparable<SubjectGroupHolder> {
        @SerializedName("ID")
        private int ID;

        @SerializedName("Url")
        private String Url;

        @SerializedName("Name")
        private String Name;

        /**
         * DisplayOrder is text here; sorting compares it as a number when both sides parse as one.
         */
        @SerializedName("DisplayOrder")
        private String DisplayOrder;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }

        public String getDisplayOrder() {
            return DisplayOrder;
        }

        public void setDisplayOrder(String displayOrder) {
            DisplayOrder = displayOrder;
        }

        /**
         * Sorts ascending by DisplayOrder as a number, so "9" comes before "10"; values that do
         * not parse as numbers are compared as text. If either side has a
         * null DisplayOrder, the pair counts as equal and 0 is returned.
         */
        @Override
        public int compareTo(@NonNull SubjectGroupHolder subjectGroupHolder) {
            if (getDisplayOrder() != null && subjectGroupHolder.getDisplayOrder() != null) {
                try {
                    return Long.valueOf(getDisplayOrder())
                            .compareTo(Long.valueOf(subjectGroupHolder.getDisplayOrder()));
                } catch (NumberFormatException e) {
                    return this.getDisplayOrder().compareTo(subjectGroupHolder.getDisplayOrder());
                }
            }

            return 0;
        }
    }
}
