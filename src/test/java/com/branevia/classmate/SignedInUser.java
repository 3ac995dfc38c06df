/*
 * Signs a user up through the server's HTTP API in order (device registration, OTP request,
 * sign-up, sign-in), then writes the result where the app looks for a session: a row in the local
 * profiles table, the preferences and UserInfo's static fields. post sends each call as a JSON
 * POST and parses the reply as one JSON object. The OTP is read from the outbox file the test
 * server writes, so a TestServer must be running.
 */
package com.branevia.classmate;

import android.content.Context;

import com.branevia.classmate.application.MyApplication;
import com.branevia.classmate.database.TableProfiles;
import com.branevia.classmate.models.ProfileDetailsDataModel;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * A user who signed up on the running server and whose session the app holds, stored as the app's sign-in stores
 * it (token, number, profile id, profile row): the setting for the tests that need a signed-in user. Signing up
 * itself has its own test through the screens.
 */
public final class SignedInUser {
    public final long phone;
    public final String profileId;
    public final String token;

    private SignedInUser(long phone, String profileId, String token) {
        this.phone = phone;
        this.profileId = profileId;
        this.token = token;
    }

    /**
     * Each step's token authorises the next: the device-registration token serves the OTP request
     * and sign-up. The sign-up token, prefixed with its token_type, serves sign-in and is the one
     * stored for the app.
     */
    public static SignedInUser signUp(Context context, long phone, String name) throws Exception {
        // The app's own device ID is sent, so the server's record matches what the app sends
        // later.
        String device = MyApplication.getInstance().getDeviceID();
        JSONObject registered = post("Profile/DeviceIDRegistration", null, new JSONObject().put("DeviceID", device));
        String auth = "bearer " + registered.getString("access_token");
        post("Profile/GenerateOTP", auth, new JSONObject().put("MobileNumber", phone));
        // lastOtp takes the newest outbox line for this number, which is the OTP just generated.
        long otp = Long.parseLong(TestServer.lastOtp(phone));
        JSONObject signedUp = post("Profile/Signup", auth, new JSONObject().put("MobileNumber", phone)
                .put("ProfileName", name).put("DeviceID", device).put("DOB", "2010-05-01").put("OTP", otp));
        String token = signedUp.getString("token_type") + " " + signedUp.getString("access_token");
        JSONArray profiles = post("Profile/Signin", token, new JSONObject().put("MobileNumber", phone).put("OTP", otp))
                .getJSONArray("Profiles");

        ArrayList<ProfileDetailsDataModel.ProfilesDetailsHolder> rows = new ArrayList<>();
        ProfileDetailsDataModel.ProfilesDetailsHolder row = new ProfileDetailsDataModel.ProfilesDetailsHolder();
        // Only the first profile in the sign-in reply is stored and made current.
        JSONObject profile = profiles.getJSONObject(0);
        row.setID(profile.getString("ID"));
        row.setMobileNumber(phone);
        row.setProfileName(profile.getString("ProfileName"));
        row.setDOB(profile.getString("DOB"));
        // Email and image are stored as empty strings, since sign-up sent neither.
        row.setEmail("");
        row.setImage("");
        rows.add(row);
        TableProfiles table = new TableProfiles();
        table.openDB(context);
        table.insertAllProfileDetails(rows);
        table.closeDB();

        SharedPreferences preferences = SharedPreferences.getInstance(context);
        preferences.setAccessToken(token);
        preferences.setPhoneNumber(phone);
        preferences.setProfileId(row.getID());
        UserInfo.PHONE_NUMBER = phone;
        UserInfo.PROFILE_ID = row.getID();
        return new SignedInUser(phone, row.getID(), token);
    }

    /** A call to the server as the app makes it (JSON, with the token in Authorization). */
    public static JSONObject post(String path, String authorization, JSONObject body) throws Exception {
        // HttpURLConnection throws an IOException from getInputStream on an error status, so a
        // refused call fails the test there.
        HttpURLConnection connection = (HttpURLConnection) new URL("https://api.school-app.example/api/" + path)
                .openConnection();
        connection.setRequestMethod("POST");
        // Output must be enabled before getOutputStream can send the body.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        if (authorization != null) connection.setRequestProperty("Authorization", authorization);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the reply in 4 KB chunks until the end of the stream. The whole body must be
            // one JSON object, or the JSONObject constructor throws.
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        }
    }
}
