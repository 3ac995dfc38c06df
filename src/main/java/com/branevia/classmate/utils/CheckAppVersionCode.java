/*
 * Asks the server for the latest app release as soon as it is constructed and compares its build
 * number with the installed versionCode. It reports mandatoryUpdate, mediocrityUpdate,
 * noUpdateFound or onError. Requests go to the version URL with JSON and token headers. Parse
 * failures and network failures both pass null to the comparison.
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

public class CheckAppVersionCode {
    private static final String TAG = "CheckAppVersionCode";

    private final Context mContext;
    private final IAppVersionCallback mCallback;
    /**
     * Read in the constructor before the request is sent. A failed package lookup throws out of
     * the constructor.
     */
    private final int mAppVersionCode;
    private SharedPreferences preferences;

    public interface IAppVersionCallback {

        void mandatoryUpdate(CheckAppVersionDataModel model);

        void mediocrityUpdate(CheckAppVersionDataModel model);

        void onError(CheckAppVersionDataModel model);

        void noUpdateFound(CheckAppVersionDataModel model);
    }

    public CheckAppVersionCode(Context context, IAppVersionCallback mCallback) throws PackageManager.NameNotFoundException {
        this.mContext = context;
        this.preferences = SharedPreferences.getInstance(mContext);
        this.mCallback = mCallback;
        this.mAppVersionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;

        // The request starts from the constructor, so mCallback and preferences must be set before
        // this call, as they are above.
        checkAppBuildCode();
    }

    private void checkAppBuildCode() {

        HashMap<String, String> mHeaderMap = new HashMap<>();
        mHeaderMap.put("Accept", "application/json");
        mHeaderMap.put("Content-Type", "application/json");
        mHeaderMap.put("Authorization", preferences.getAccessToken());
        WSRequest.getInstance(mContext).setCancelable(false);
        WSRequest.getInstance(mContext).requestWithParam(Request.Method.DEPRECATED_GET_OR_POST, WSConstant.URL_CHECK_APP_VERSION, 0, mHeaderMap, null, false, new IWSRequest() {
            @Override
            public void onSuccessResponse(String response) {
                AppLog.log(TAG, "onSuccessResponse------ : Network statusCode [51] " + response);

                try {

                    final CheckAppVersionDataModel modelAppVersion;
                    final ParseResponse parser = new ParseResponse(response, WSConstant.URL_CHECK_APP_VERSION);
                    // A parse error or a failed cast is caught below and becomes a null model.
                    modelAppVersion = (CheckAppVersionDataModel) parser.getModel();

                    compairWithServerBuildCode(modelAppVersion);
                } catch (Exception e) {
                    AppLog.errLog(CheckAppVersionCode.class.getSimpleName(), "checkAppBuildCode onSuccessResponse " + e.getMessage());
                    compairWithServerBuildCode(null);

                }
            }

            @Override
            public void onFailureResponse(VolleyError error) {
                AppLog.errLog(TAG, "Exception------: [67] " + error);
                // Logged first, then reported as onError through a null model.
                compairWithServerBuildCode(null);

            }
        });
    }

    private void compairWithServerBuildCode(CheckAppVersionDataModel modelAppVersion) {
        try {
            if (modelAppVersion != null) {
                // The build number is compared as a number, with no string parsing. Server build
                // 57 against versionCode 56 gives mandatoryUpdate if not backward compatible and
                // mediocrityUpdate if it is. 56 against 56 falls to noUpdateFound.
                if (modelAppVersion.getBuildNumber() > mAppVersionCode && !modelAppVersion.isBackwardCompatible()) {
                    mCallback.mandatoryUpdate(modelAppVersion);
                } else if (modelAppVersion.getBuildNumber() > mAppVersionCode && modelAppVersion.isBackwardCompatible()) {
                    mCallback.mediocrityUpdate(modelAppVersion);
                } else {
                    mCallback.noUpdateFound(modelAppVersion);
                }
            } else {
                // Reached for any null model, from network failure or parse failure.
                mCallback.onError(modelAppVersion);
            }
        } catch (Exception e) {
            // Catches anything thrown in the try, including from a callback, and then reports
            // onError as well.
            AppLog.errLog(CheckAppVersionCode.class.getSimpleName(), "compairWithServerBuildCode " + e.getMessage());
            mCallback.onError(modelAppVersion);
        }
    }
}
