package com.branevia.classmate.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.branevia.classmate.application.MyApplication;
import com.branevia.classmate.constants.WSConstant;
import com.branevia.classmate.models.RegisterDeviceIdModel;
import com.branevia.classmate.parser.ParseResponse;
import com.branevia.classmate.utils.ws_manager.IWSRequest;
import com.branevia.classmate.utils.ws_manager.WSRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Session values shared across screens, and the device registration that issues the access
 * token.
 */
public class UserInfo {

    private static final String TAG = UserInfo.class.getSimpleName();

    /**
     * YouTube Data API key for the video thumbnails. None is available, so it is empty.
     */
    public static final String API_KEY = "";

    /**
     * -1 until a registered number is loaded.
     */
    public static long PHONE_NUMBER = -1;
    public static String PROFILE_ID = "";
    public static boolean isViewingVideo = false;

    /**
     * Registers this device and stores the token it returns. On success the callback receives
     * the full Authorization value "<token_type> <access_token>", which callers put into their
     * headers as is. The request carries no Authorization header and shows no loader of its own.
     */
    public static void registerDeviceId(int loaderType, Context context, final IWSRequest callback) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");

        JSONObject body = new JSONObject();
        try {
            body.put("DeviceID", MyApplication.getInstance().getDeviceID());
        } catch (JSONException e) {
            AppLog.errLog(TAG, "Exception------ : JSONException " + e.getMessage());
        }

        WSRequest.getInstance(context).requestForRegisteringDevice(loaderType, WSConstant.URL_DEVICE_ID_REGISTRATION,
                Request.Method.POST, headers, body.toString(), false, new IWSRequest() {
                    @Override
                    public void onSuccessResponse(String response) {
                        RegisterDeviceIdModel model = (RegisterDeviceIdModel) new ParseResponse(response, WSConstant.URL_DEVICE_ID_REGISTRATION).getModel();

                        if (model == null || model.getAccess_token() == null || model.getAccess_token().isEmpty()) {
                            callback.onFailureResponse(new VolleyError("Device registration returned no access token."));
                            return;
                        }

                        String token = model.getToken_type() + " " + model.getAccess_token();
                        SharedPreferences.getInstance(appContext).setAccessToken(token);
                        callback.onSuccessResponse(token);
                    }

                    @Override
                    public void onFailureResponse(VolleyError error) {
                        AppLog.errLog(TAG, "Exception------ : VolleyError " + error);
                        callback.onFailureResponse(error);
                    }
                });
    }
}
