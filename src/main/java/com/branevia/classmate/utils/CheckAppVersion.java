/*
 * Checks, as soon as it is constructed, whether the server offers a newer app version than the
 * installed one, and reports the outcome through one of four callbacks. The constructor reads the
 * installed versionCode and then sends the request. The response is parsed into a model. Parsing
 * failures and network failures both reach the comparison as null, which reports onError.
 */
package com.branevia.classmate.utils;

import com.branevia.classmate.constants.WSConstant;
import android.content.Context;
import android.content.pm.PackageManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.branevia.classmate.models.CheckAppVersionDataModel;
import com.branevia.classmate.parser.ParseResponse;
import com.branevia.classmate.utils.ws_manager.IWSRequest;
import com.branevia.classmate.utils.ws_manager.WSRequest;

import java.util.HashMap;

public class CheckAppVersion {
    private static final String TAG = "CheckAppVersion";

    private final Context mContext;
    private final IAppVersionCallback mCallback;
    /**
     * Read once in the constructor. If the package lookup throws, the exception leaves the
     * constructor and no request is sent.
     */
    private final int mAppVersionCode;
    private SharedPreferences preferences;

    public interface IAppVersionCallback {

        void mandatoryUpdate(CheckAppVersionDataModel model);

        void mediocrityUpdate(CheckAppVersionDataModel model);

        void onError(CheckAppVersionDataModel model);

        void noUpdateFound(CheckAppVersionDataModel model);
    }

    public CheckAppVersion(Context context, IAppVersionCallback mCallback) throws PackageManager.NameNotFoundException {
        this.mContext = context;
        this.preferences = SharedPreferences.getInstance(mContext);
        this.mCallback = mCallback;
        this.mAppVersionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;

        checkAppversion();
    }

    private void checkAppversion() {

        HashMap<String, String> mHeaderMap = new HashMap<>();
        mHeaderMap.put("Accept", "application/json");
        mHeaderMap.put("Content-Type", "application/json");
        // The authorization header carries the access token stored in the preferences held by this
        // object.
        mHeaderMap.put("Authorization", preferences.getAccessToken());
        WSRequest.getInstance(mContext).setCancelable(false);
        WSRequest.getInstance(mContext).requestWithParam(Request.Method.DEPRECATED_GET_OR_POST, WSConstant.URL_CHECK_APP_VERSION, 0, mHeaderMap, null, false, new IWSRequest() {
            @Override
            public void onSuccessResponse(String response) {
                AppLog.log(TAG, "onSuccessResponse------ : Network statusCode [51] " + response);


                try {

                    final CheckAppVersionDataModel modelAppVersion;
                    // Any exception from parsing or from the cast is caught below and turned into
                    // a null model, so the caller hears onError.
                    final ParseResponse parser = new ParseResponse(response, WSConstant.URL_CHECK_APP_VERSION);
                    modelAppVersion = (CheckAppVersionDataModel) parser.getModel();

                    checkServerVersionWithAppVersion(modelAppVersion);
                } catch (Exception e) {
                    AppLog.errLog(CheckAppVersion.class.getSimpleName(), "checkAppversion onSuccessResponse " + e.getMessage());
                    checkServerVersionWithAppVersion(null);
                }
            }

            @Override
            public void onFailureResponse(VolleyError error) {
                // Network failures give no model, so the comparison reports onError.
                checkServerVersionWithAppVersion(null);
                AppLog.errLog(TAG, "Exception------: [67] " + error);

            }
        });

    }

    /**
     * The tests are ordered. Newer and not backward compatible gives mandatoryUpdate, and newer
     * and backward compatible gives mediocrityUpdate. Anything else, including an equal or older
     * server number such as 56 against 56, gives noUpdateFound.
     */
    private void checkServerVersionWithAppVersion(CheckAppVersionDataModel modelAppVersion) {
        try {
            if (modelAppVersion != null) {
                // The version number must parse as an int. A non-numeric value is caught below,
                // and then reported through onError. For example, server "57" against
                // versionCode 56, not backward compatible, gives mandatoryUpdate.
                if (Integer.parseInt(modelAppVersion.getVersionNumber()) > mAppVersionCode && !modelAppVersion.isBackwardCompatible()) {
                    mCallback.mandatoryUpdate(modelAppVersion);
                } else if (Integer.parseInt(modelAppVersion.getVersionNumber()) > mAppVersionCode && modelAppVersion.isBackwardCompatible()) {
                    mCallback.mediocrityUpdate(modelAppVersion);
                } else {
                    mCallback.noUpdateFound(modelAppVersion);
                }
            } else {
                // Null means the request failed or the response could not be parsed.
                mCallback.onError(modelAppVersion);
            }
        } catch (Exception e) {
            // Any exception in the try, including one thrown by a callback after it was called,
            // lands here and also triggers onError.
            AppLog.errLog(CheckAppVersion.class.getSimpleName(), "checkServerVersionWithAppVersion " + e.getMessage());
            mCallback.onError(modelAppVersion);
        }
    }
}
