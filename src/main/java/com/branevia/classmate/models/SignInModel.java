package com.branevia.classmate.models;

import java.io.Serializable;
import java.util.ArrayList;

public class SignInModel extends IModel implements Serializable {
    /**
     * Name list of profile details holder class
     * Its used to hold the multiple profile details
     */
    private ArrayList<ProfileDetailsDataModel.ProfilesDetailsHolder> Profiles;


    /**
     * Starts with an empty list, so getProfiles() is never null unless setProfiles(null) is
     * called.
     */
    public SignInModel() {
        Profiles = new ArrayList<>();
    }

    /**
     * Fetch profile details list
     *
     * @return profile details
     */
    public ArrayList<ProfileDetailsDataModel.ProfilesDetailsHolder> getProfiles() {
        return Profiles;
    }

    /**
     * Set profile details list
     *
     * @param profilesDetailsHolders profile detail holder
     */
    public void setProfiles(ArrayList<ProfileDetailsDataModel.ProfilesDetailsHolder> profilesDetailsHolders) {
        // Stores the caller's list itself, so later changes to that list show through
        // getProfiles().
        Profiles = profilesDetailsHolders;
    }
}
