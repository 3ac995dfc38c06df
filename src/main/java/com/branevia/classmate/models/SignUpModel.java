package com.branevia.classmate.models;

import java.io.Serializable;

/**
 * Holder class of SignUpModel
 */
public class SignUpModel extends IModel implements Serializable {
    /**
     * Its return id from response.
     */
    private String ID;

    /**
     * Its get the ID value of response holder object
     *
     * @return profile id
     */
    public String getID() {
        // Null until set. No constructor or initialiser gives ID a value.
        return ID;
    }

    /**
     * Its set the ID value of response holder object
     *
     * @param ID ID
     */
    public void setID(String ID) {
        this.ID = ID;
    }
}
