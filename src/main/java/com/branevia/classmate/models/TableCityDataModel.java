/*
 * Parses a "Cities" array into CityHolder entries, each an ID and city name pair; the list starts
 * empty, so getCities returns an empty list when the key is missing.
 */
package com.branevia.classmate.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Get table city DetailsData
 */
public class TableCityDataModel extends IModel implements Serializable {

    /**
     * The field initializer runs in the implicit constructor that Gson uses, so the empty default
     * holds; setCities can still replace it with any list, including null.
     */
    @SerializedName("Cities")
    private ArrayList<CityHolder> Cities = new ArrayList<>();

    /**
     * Get table city model holder
     *
     * @return Holder
     */
    public ArrayList<CityHolder> getCities() {
        return Cities;
    }

    /**
     * Set CityDetails
     * @param cities cityDetails
     */
    public void setCities(ArrayList<CityHolder> cities) {
        Cities = cities;
    }

    /**
     * City Holder Object
     */
    public static class CityHolder extends IModel {
        @SerializedName("ID")
        private String ID;

        @SerializedName("City")
        private String City;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getCity() {
            return City;
        }

        public void setCity(String city) {
            City = city;
        }


    }
}
