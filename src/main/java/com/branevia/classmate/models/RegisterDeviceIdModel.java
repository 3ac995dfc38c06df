package com.branevia.classmate.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson target for the token object returned by device registration, sign-up and sign-in.
 * Callers join token_type and access_token into the Authorization value.
 */
public class RegisterDeviceIdModel extends IModel implements Serializable {

    @SerializedName("access_token")
    private String access_token;

    @SerializedName("token_type")
    private String token_type;

    @SerializedName("expires_in")
    private long expires_in;

    @SerializedName("userName")
    private String userName;

    @SerializedName(".issued")
    private String issued;

    @SerializedName(".expires")
    private String expires;

    public String getAccess_token() {
        return access_token;
    }

    public String getToken_type() {
        return token_type;
    }
}
