/*
 * Asks the server to send a one-time password to a mobile number and reports the outcome through
 * an OTPListener. getOtpApi builds a JSON body and headers, shows a progress bar and posts through
 * WSRequest. The anonymous IWSRequest then sorts the reply: two known network error texts, a
 * StatusCode of 321 for success, 320, 322 or 323 for a failure shown in an alert dialog, and any
 * other code as a plain failure. On each reply path it dismisses the progress bar and clears the
 * static context that displayOTPFailureCause reads.
 */
package com.branevia.classmate.utils;

import com.branevia.classmate.constants.WSConstant;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.branevia.classmate.R;
import com.branevia.classmate.utils.ws_manager.IWSRequest;
import com.branevia.classmate.utils.ws_manager.WSRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GenerateOTPApiUtil {

    /**
     * Holds the context from the latest getOtpApi call so the failure dialog can be built inside
     * the response callback; each call overwrites it and the reply clears it.
     */
    private static Context mContext;
    /**
     * Tag used in the entire class
     */
    private static final String TAG = "GenerateOTPApiUtil";

    /**
     * Result callback; the failure message may be the raw response text, an exception message, or
     * null when Volley gives no error object.
     */
    public interface OTPListener {
        void onSuccessOTP();

        void onFailureOTP(String message);

    }

    /**
     * Must be called with a context that can host dialogs, because the same context is later used
     * to build the failure AlertDialog.
     */
    public static void getOtpApi(final Context context, long mobileNumber, final OTPListener callback) {
        mContext = context;
        JSONObject jsonObject = null;

        // If the put fails, the request still goes out with an empty "{}" body.
        jsonObject = new JSONObject();
        try {
            jsonObject.put("MobileNumber", mobileNumber);
        } catch (JSONException e) {
            AppLog.errLog(TAG, "Exception------: JSONException------ : [45] " + e.getMessage());

        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        // The Authorization header carries the stored access token exactly as stored, with no
        // prefix added here.
        headers.put("Authorization", SharedPreferences.getInstance(context).getAccessToken());
        // The progress bar is shown before the request and every reply path below dismisses it.
        Utils.showProgressBar(mContext, false, -1);

        WSRequest.getInstance(context).okHttprequest(-1, WSConstant.URL_GET_OTP,
                Request.Method.POST, headers, jsonObject.toString(),
                false, new IWSRequest() {
                    @Override
                    public void onSuccessResponse(String response) {
                        AppLog.log(TAG, "onSuccessResponse------: [51] : " + response);

                        // These error texts arrive through the success callback, so they are
                        // matched by exact wording, ignoring case, before any JSON parsing is
                        // tried.
                        if (response != null) {
                            if (response.equalsIgnoreCase("Connection TimeOut!. Please check your internet connection.")
                                    || response.equalsIgnoreCase("The server could not be found. Please try again after some time!!")) {
                                callback.onFailureOTP(response);
                                Utils.dismissProgressBar();
                                mContext = null;
                                return;
                            }

                        }
                        JSONObject jsonObject;
                        try {
                            // A reply that is not valid JSON throws here and is reported through
                            // the catch block with the exception message.
                            jsonObject = new JSONObject(response);

                            // optInt gives 0 when StatusCode is missing or not a number; any
                            // code other than the known ones is a failure.
                            int status = jsonObject.optInt("StatusCode");
                            switch (status) {
                                case 321:
                                    callback.onSuccessOTP();
                                    break;
                                case 320:
                                case 322:
                                case 323:
                                    // The static field may have been overwritten by a later call
                                    // or cleared, so it is set back to this call's context just
                                    // before the dialog is built.
                                    mContext = context;
                                    displayOTPFailureCause(jsonObject.optString("Message"));
                                    // The listener gets the whole raw response, while the dialog
                                    // shows only its Message field.
                                    callback.onFailureOTP(response);
                                    break;
                                default:
                                    callback.onFailureOTP(response);
                            }
                        } catch (JSONException e) {
                            AppLog.errLog(TAG, "Exception------ : JSONException [82]: " + e.getMessage());
                            callback.onFailureOTP(e.getMessage());
                        }
                        Utils.dismissProgressBar();
                        mContext = null;
                    }

                    @Override
                    public void onFailureResponse(VolleyError response) {
                        Utils.dismissProgressBar();
                        mContext = null;
                        AppLog.errLog(TAG, "Exception------ : onFailureResponse [94] : " + response);
                        // Guards against a null error so that getMessage is never called on it.
                        callback.onFailureOTP(response != null ? response.getMessage() : null);
                    }
                });
    }

    /**
     * Does nothing once mContext has been cleared, so a failure after cleanup shows no dialog.
     */
    private static void displayOTPFailureCause(String message) {
        if (mContext != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogCustom);
            builder.setTitle(R.string.otp_fail);
            builder.setCancelable(true);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true for every key consumes all key events while the dialog is
                    // open; only Back closes it this way.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                    }
                    return true;
                }
            });
            builder.create().show();
        }
    }
}
