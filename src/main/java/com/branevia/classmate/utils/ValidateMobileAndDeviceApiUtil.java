/*
 * Sends a phone number, an OTP and the device id as one JSON POST, and reduces the server's reply
 * to one of two listener calls. The reply text from WSRequest is sorted in order: null, then the
 * two network error texts, then JSON with a StatusCode, then JSON with ModelState, and everything
 * else counts as failure. Parse errors and Volley errors also end in onFailureMobileDevice, so
 * each request produces exactly one callback. The listener always gets a non-null string.
 */
package com.branevia.classmate.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.branevia.classmate.constants.WSConstant;
import com.branevia.classmate.utils.ws_manager.IWSRequest;
import com.branevia.classmate.utils.ws_manager.WSRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helper that checks an OTP together with the mobile number and this device, reporting
 * the server's reply through MobileDeviceIdListener. The callers show and hide the progress bar.
 */
public class ValidateMobileAndDeviceApiUtil {

    private static final String TAG = "ValidateMobileAndDeviceApiUtil";

    /**
     * Each request calls exactly one of these two methods, once, with the raw reply text or an
     * error text, and never with null.
     */
    public interface MobileDeviceIdListener {
        void onSuccessMobileDevice(String response);

        void onFailureMobileDevice(String response);
    }

    /**
     * Sends MobileNumber, OTP and DeviceID with the saved access token. StatusCode 308 and 310 to
     * 313 (and a validation reply carrying ModelState) go to onSuccessMobileDevice; anything else,
     * such as 320 or 323, goes to onFailureMobileDevice. Both receive the whole response body.
     */
    public static void validateMobileAndDeviceApi(Context context, long mobileNumber, int otp, String deviceId,
                                                  final MobileDeviceIdListener callback) {
        // If a put throws, the fields added before it are still sent, because the request goes out
        // regardless.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(WSConstant.TAG_MOBILENUMBER, mobileNumber);
            jsonObject.put(WSConstant.TAG_OTP, otp);
            jsonObject.put(WSConstant.TAG_PROFILE_DEVICE_ID, deviceId);
        } catch (JSONException e) {
            // The request is not aborted here, so the server sees a body that lacks the failed
            // field.
            AppLog.errLog(TAG, "Exception------: JSONException------ : " + e.getMessage());
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        // The stored token is sent as it is; no scheme prefix is added here.
        headers.put("Authorization", SharedPreferences.getInstance(context).getAccessToken());

        // The reply comes back asynchronously through the IWSRequest below; this method returns
        // before either callback runs.
        WSRequest.getInstance(context).okHttprequest(-1, WSConstant.URL_VALIDATE_PHONE_AND_DEVICE,
                Request.Method.POST, headers, jsonObject.toString(),
                false, new IWSRequest() {
                    @Override
                    public void onSuccessResponse(String response) {
                        AppLog.log(TAG, "onSuccessResponse------: " + response);

                        // A null reply becomes an empty string, so listeners that parse or search
                        // the text don't need a null check.
                        if (response == null) {
                            callback.onFailureMobileDevice("");
                            return;
                        }
                        // Network error texts arrive here as plain strings.
                        if (response.equalsIgnoreCase("Connection TimeOut!. Please check your internet connection.")
                                || response.equalsIgnoreCase("The server could not be found. Please try again after some time!!")) {
                            callback.onFailureMobileDevice(response);
                            return;
                        }
                        try {
                            // A body that is not JSON, such as an HTML error page, throws here and
                            // reaches the catch block, which reports failure with the raw text.
                            JSONObject jsonResponse = new JSONObject(response);
                            if (jsonResponse.has(WSConstant.TAG_STATUS_CODE)) {
                                // optInt yields 0 when the value isn't a number; for example
                                // {"StatusCode":"abc"} gives 0, which matches no case and goes to
                                // default.
                                switch (jsonResponse.optInt(WSConstant.TAG_STATUS_CODE)) {
                                    case 308:
                                    case WSConstant.TAG_DEVICE_UNREGISTERED:
                                    case WSConstant.TAG_PHONE_NUMBER_UNREGISTERED:
                                    case WSConstant.TAG_PHONE_AND_DEVICE_MISMATCHED:
                                    case WSConstant.TAG_PHONE_AND_DEVICE_MATCHED:
                                        callback.onSuccessMobileDevice(response);
                                        break;
                                    default:
                                        callback.onFailureMobileDevice(response);
                                        break;
                                }
                            } else if (jsonResponse.has(WSConstant.TAG_MODEL_STATE)) {
                                callback.onSuccessMobileDevice(response);
                            } else {
                                callback.onFailureMobileDevice(response);
                            }
                        } catch (JSONException e) {
                            AppLog.errLog(TAG, "Exception------ : JSONException : " + e.getMessage());
                            callback.onFailureMobileDevice(response);
                        }
                    }

                    @Override
                    public void onFailureResponse(VolleyError error) {
                        AppLog.errLog(TAG, "Exception------ : onFailureResponse : " + error);
                        // Never null: the listeners parse or search this text.
                        callback.onFailureMobileDevice(error != null && error.getMessage() != null ? error.getMessage() : "");
                    }
                });
    }
}
