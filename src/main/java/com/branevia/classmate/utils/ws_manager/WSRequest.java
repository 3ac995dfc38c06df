/*
 * Sends the app's web-service calls either through the application's Volley request queue or
 * through an OkHttp call run on an AsyncTask, and hands each outcome to the caller's IWSRequest. A
 * singleton keeps the Context and preferences from the latest getInstance call, so getInstance
 * must run before any request method. When no access token is stored, or an OkHttp call has no
 * Authorization header, the device is registered first through UserInfo and the returned value is
 * put into the header before the real request is sent. In request and the OkHttp path, a 401
 * starts a fresh registration whose result is only logged. A progress bar is shown around loader
 * requests and closed partly through a flag that all calls share.
 */
package com.branevia.classmate.utils.ws_manager;

import com.branevia.classmate.constants.WSConstant;
import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.branevia.classmate.R;
import com.branevia.classmate.application.MyApplication;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.utils.SharedPreferences;
import com.branevia.classmate.utils.Toast;
import com.branevia.classmate.utils.UserInfo;
import com.branevia.classmate.utils.Utils;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public class WSRequest {

    private static final String TAG = WSRequest.class.getSimpleName();

    /**
     * Replaced on every getInstance call, so progress bars and device registration use the Context
     * of the most recent caller.
     */
    private static Context mContext;
    private static WSRequest mInstance = null;
    /**
     * Static and shared by all requests, and read each time a bar is shown, so setCancelable
     * affects only bars shown after it.
     */
    private static boolean isCancelable;
    /**
     * Holds the loader flag of the most recent request; error paths force it to true so that
     * dismissProgDialog closes the bar whatever it held before.
     */
    private boolean mIsLoaderReq;

    /**
     * Set by getInstance; requestWithParam reads the stored access token from it, so it stays null
     * until getInstance has run once.
     */
    private static SharedPreferences mAppPreferences;

    private WSRequest() {
    }

    /**
     * Creates the single instance on first use and, on every call, rebinds the shared Context and
     * preferences to pContext, so one instance and its static state serve all callers.
     */
    public static WSRequest getInstance(Context pContext) {
        if (mInstance == null) {
            mInstance = new WSRequest();
        }
        mContext = pContext;
        mAppPreferences = SharedPreferences.getInstance(mContext);
        return mInstance;
    }

    /**
     * Entry point for token-authenticated calls; it is synchronized on the singleton and only
     * decides whether a registration must run before request.
     */
    public synchronized void requestWithParam(final int gifLoaderType, final String url, final int method, final Map<String, String> pHeader, final String pBody, boolean isLoaderReq, final IWSRequest pWSRequest) {

        // With a non-empty stored token the call goes out at once with pHeader unchanged; a null
        // or empty token sends it through device registration first.
        if(mAppPreferences.getAccessToken()!=null && !mAppPreferences.getAccessToken().isEmpty()) {
            request(gifLoaderType, url, method, pHeader, pBody, isLoaderReq, pWSRequest);
        }

        else{
            // The registration's success value becomes the Authorization header, so pHeader must
            // be non-null and mutable on this path.
            UserInfo.registerDeviceId(gifLoaderType, mContext, new IWSRequest() {
                @Override
                public void onSuccessResponse(String pResponse) {

                    AppLog.log(TAG, "onSuccessResponse------ : [100] " + pResponse);

                    pHeader.put("Authorization", pResponse);
                    request(gifLoaderType, url, method, pHeader, pBody, isLoaderReq, pWSRequest);
                }

                @Override
                public void onFailureResponse(VolleyError pError) {

                    AppLog.errLog(TAG, "Exception------ : VolleyError [107] " + pError);

                    // A registration failure ends the call: the caller gets the registration
                    // error, and forcing the flag to true makes dismissProgDialog close the bar
                    // without condition.
                    pWSRequest.onFailureResponse(pError);
                    mIsLoaderReq = true;
                    dismissProgDialog();
                }
            });

        }

    }

    /**
     * mIsLoaderReq holds the flag of the latest call, not of this request; a response closes the
     * bar by this request's own flag.
     */
    private synchronized void request(final int loaderType, final String url, final int method, final Map<String, String> pHeader, final String pBody, boolean isLoaderReq, final IWSRequest pWSRequest) {

        AppLog.networkLog(TAG, "URL: " + url);
        AppLog.networkLog(TAG, "Header: " + ((pHeader != null) ? pHeader : "blank"));
        AppLog.networkLog(TAG, "pBody: " + ((pBody != null) ? pBody : "blank"));

        mIsLoaderReq = isLoaderReq;
        // The bar is shown before the request is queued, and its cancelability comes from the
        // static isCancelable.
        if (mIsLoaderReq) {
            Utils.showProgressBar(mContext, isCancelable, loaderType);
        }

        // The switch only logs; the method value goes unchanged to Volley, which picks the HTTP
        // verb from it.
        switch (method) {

            case com.android.volley.Request.Method.GET:
                AppLog.networkLog(TAG, "method: GET " + method);
                break;
            case com.android.volley.Request.Method.POST:
                AppLog.networkLog(TAG, "method: POST " + method);
                break;
            default:
                AppLog.networkLog(TAG, "method: " + method);
                break;
        }

        // The anonymous StringRequest subclass supplies the caller's headers and body; by default
        // Volley delivers both listeners on the main thread.
        StringRequest strReq = new StringRequest(method, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String pResponse) {
                        AppLog.networkLog(TAG, "onSuccessResponse-----: [145] " + pResponse.toString());
                        // A non-blank body goes to the caller; a null, empty or whitespace-only
                        // body is only logged in both branches, and the caller gets no callback
                        // for it.
                        if (pResponse != null && pResponse.trim().length() > 0) {
                            pWSRequest.onSuccessResponse(pResponse);
                        } else if (!MyApplication.IS_IN_BACKGROUND) {
                            AppLog.networkLog(TAG, "Response is coming blank for : " + TAG + pResponse.toString());
                        } else AppLog.networkLog(TAG, "Response is coming blank for : " + TAG + pResponse.toString());

                        if (isLoaderReq) {
                            Utils.dismissProgressBar();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError pError) {

                AppLog.errLog(TAG, "Exception------ : VolleyError [160] " + pError);

                String message = "";
                String strExstingAccessToken = null;

                if (pError != null) {

                    strExstingAccessToken = (pError.toString() != null) ? pError.toString() : null;

                    if (pError.networkResponse != null && strExstingAccessToken != null) {

                        // On 401 the error is replaced by a plain VolleyError with the denial
                        // text, and a new device registration starts whose token or error is only
                        // logged; this request is not sent again. The replacement is none of the
                        // subclasses tested below, so message stays empty and no toast shows: a
                        // 401 from any URL ends as onFailureResponse with that plain error.
                        if (pError.networkResponse.statusCode == 401) {

                            AppLog.errLog(TAG, "Exception------ : VolleyError[169] StatusCode " + pError.networkResponse.statusCode);

                            pError = new VolleyError("Authorization has been denied for this request.");
                            UserInfo.registerDeviceId(-1, mContext, new IWSRequest() {
                                @Override
                                public void onSuccessResponse(String pResponse) {

                                    AppLog.log(TAG, "onSuccessResponse------ : AccessToken [175] " + pResponse);
                                }

                                @Override
                                public void onFailureResponse(VolleyError error) {

                                    AppLog.errLog(TAG, "Exception------ : VolleyError[182] AccessToken " + error);
                                }
                            });
                        }

                    }


                } else
                    pError = new VolleyError(MyApplication.getInstance().getResources().getString(R.string.msg_smthing_went_wrong));

                // Maps the error's class to a user-facing text; any other class, including the 401
                // replacement and the fallback for a null error, leaves message empty.
                if (pError instanceof NetworkError) {
                    message = "Cannot connect to Internet...\nPlease check your connection!";
                } else if (pError instanceof ServerError) {
                    message = "The server could not be found. Please try again after some time!!";
                } else if (pError instanceof ParseError) {
                    message = "Parsing error! Please try again after some time!!";
                } else if (pError instanceof NoConnectionError) {
                    message = "Cannot connect to Internet...\nPlease check your connection!";
                } else if (pError instanceof TimeoutError) {
                    message = "Connection TimeOut!\nPlease check your internet connection.";
                }

                // A toast shows only in the foreground, never for the login-validation URL, and
                // only when a text was chosen above.
                if (!MyApplication.IS_IN_BACKGROUND && !url.equals(WSConstant.URL_VALIDATE_LOGIN) && !message.isEmpty() && !message.contains("Authorization has been denied for this request.")) {
                    Toast.makeText(message, true);
                }

                AppLog.networkLog(TAG, "Exception------ : VolleyError [224] Message: " + message);

                pWSRequest.onFailureResponse(pError);
                // Forced to true, as in the registration failure path, so the dismiss below closes
                // the bar even if a later call cleared the flag.
                mIsLoaderReq = true;

                dismissProgDialog();
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The caller's map is sent as it is, including any Authorization value added
                // during registration; a null map sends no extra headers.
                return (pHeader != null) ? pHeader : new HashMap<String, String>();
            }

            @Override
            public String getBodyContentType() {
                // The body is declared JSON whatever it holds; it is sent as given.
                return "application/json";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                byte[] respBody = null;
                try {
                    // A null body returns null, which Volley treats as no body; otherwise the
                    // bytes use the platform default charset of String.getBytes().
                    if (pBody != null) {
                        return pBody.getBytes();
                    }

                } catch (Exception e) {

                    AppLog.errLog(TAG, "Exception------: [243] " + e.getMessage());

                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", pBody, "utf-8");
                    return null;
                }
                return respBody;

            }

            @Override
            public boolean isCanceled() {
                return super.isCanceled();
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse pResponse) {

                AppLog.networkLog(TAG, "onSuccessResponse------: [264] " + pResponse.statusCode);

                // Timing and headers are logged only for status 200; every response is still
                // parsed by StringRequest.
                if (pResponse.statusCode == 200) {
                    Map<String, String> mResponseHeaders = pResponse.headers;

                    AppLog.networkLog(TAG, "Network Time in ms : " + pResponse.networkTimeMs
                            + " --  " + "NotModified : " + pResponse.notModified + " --  " + "Headers : " + mResponseHeaders);
                }
                return super.parseNetworkResponse(pResponse);

            }
        };


        // Adding request to request queue
        strReq.setShouldCache(true);
        // Timeout 20000 ms with 2 retries and multiplier 1: Volley adds timeout times multiplier
        // on each retry, so up to three attempts wait 20, 40 and 80 seconds.
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, 2, 1f));
        // TAG is the class's simple name, so the request is queued under that tag in the
        // application's queue.
        if (TAG == null) {
            MyApplication.getInstance().addToRequestQueue(strReq, "");
        } else {
            MyApplication.getInstance().addToRequestQueue(strReq, TAG);
        }
    }

    /**
     * Sends a request with no token check, so it can run before any token exists; unlike request
     * it never re-registers on 401 and prefers the error's own message for the toast.
     */
    public synchronized void requestForRegisteringDevice(final int loaderType, final String url, final int method, final Map<String, String> pHeader, final String pBody, boolean isLoaderReq, final IWSRequest pWSRequest) {

        AppLog.networkLog(TAG, "URL: " + url);
        AppLog.networkLog(TAG, "Header: " + ((pHeader != null) ? pHeader : "blank"));
        AppLog.networkLog(TAG, "pBody: " + ((pBody != null) ? pBody : "blank"));

        mIsLoaderReq = isLoaderReq;
        if (mIsLoaderReq) {
            Utils.showProgressBar(mContext, isCancelable, loaderType);
        }
        switch (method) {

            case com.android.volley.Request.Method.GET:
                AppLog.networkLog(TAG, "method: GET " + method);
                break;
            case com.android.volley.Request.Method.POST:
                AppLog.networkLog(TAG, "method: POST " + method);
                break;
            default:
                AppLog.networkLog(TAG, "method: " + method);
                break;
        }

        StringRequest strReq = new StringRequest(method, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String pResponse) {
                        AppLog.networkLog(TAG, "onSuccessResponse------: [319] " + pResponse.toString());
                        if (pResponse != null && pResponse.trim().length() > 0) {
                            pWSRequest.onSuccessResponse(pResponse);
                        } else if (!MyApplication.IS_IN_BACKGROUND) {
                            AppLog.networkLog(TAG, "Response is coming blank for : " + TAG + pResponse.toString());
                        } else AppLog.networkLog(TAG, "Response is coming blank for : " + TAG + pResponse.toString());

                        // Success closes the bar through the shared flag, which a later call may
                        // have changed, and not through this call's isLoaderReq.
                        dismissProgDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError pError) {

                AppLog.errLog(TAG, "Exception------ : VolleyError [334] " + pError);

                String message;

                // Status 400 and 401 are only logged here; neither changes the error the caller
                // receives.
                if (pError.networkResponse != null) {

                    AppLog.errLog(TAG, "Exception------ : VolleyError [338] : status code: " + pError.networkResponse.statusCode);

                    if (pError.networkResponse.statusCode == 400) {
                        AppLog.errLog(TAG, "Exception------ : VolleyError [340] onFailureResponse : HTTP_BAD_REQUEST ");
                        AppLog.errLog(TAG, "Exception------ : VolleyError [341] It happens if user switch between different environment. Please clear data and relogin");
                    }

                    if (pError.networkResponse.statusCode == 401) {
                        AppLog.errLog(TAG, "Exception------ : VolleyError [344] : HTTP_UNAUTHORIZED ");
                    }
                }


                message = "";

                if (pError instanceof NetworkError) {
                    message = "Cannot connect to Internet...\nPlease check your connection!";
                } else if (pError instanceof ServerError) {
                    message = "The server could not be found. Please try again after some time!!";
                } else if (pError instanceof ParseError) {
                    message = "Parsing error! Please try again after some time!!";
                } else if (pError instanceof NoConnectionError) {
                    message = "Cannot connect to Internet...\nPlease check your connection!";
                } else if (pError instanceof TimeoutError) {
                    message = "Connection TimeOut!\nPlease check your internet connection.";

                }

                // A non-null message on the error replaces the class-based text, so a VolleyError
                // built with a message shows that message in the toast instead of the fixed text.
                if (pError != null && pError.getMessage() != null) {
                    message = pError.getMessage();
                }

                // Unlike request, the login-validation URL is not excluded; any non-empty text
                // shows unless it contains the denial sentence.
                if (!MyApplication.IS_IN_BACKGROUND && !message.isEmpty() && !message.contains("Authorization has been denied for this request.")) {
                    Toast.makeText(message, true);
                }

                AppLog.errLog(TAG, "Exception------ : VolleyError [379] statusCode: " + message);


                pWSRequest.onFailureResponse(pError);
                mIsLoaderReq = true;

                dismissProgDialog();
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return (pHeader != null) ? pHeader : new HashMap<String, String>();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                byte[] respBody =null;
                try {
                    if (pBody != null) {
                        return pBody.getBytes();
                    }

                } catch (Exception e) {
                    AppLog.errLog(TAG, "Exception------: [396] " + e.getMessage());
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", pBody, "utf-8");
                    return null;
                }
                return respBody;
            }

            @Override
            public boolean isCanceled() {
                return super.isCanceled();
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse pResponse) {

                AppLog.networkLog(TAG, "onSuccessResponse------ : Network statusCode [417] " + pResponse.statusCode);

                if (pResponse.statusCode == 200) {
                    Map<String, String> mResponseHeaders = pResponse.headers;

                    AppLog.networkLog(TAG, "Network Time in ms : " + pResponse.networkTimeMs
                            + " --  " + "NotModified : " + pResponse.notModified + " --  " + "Headers : " + mResponseHeaders);
                }
                return super.parseNetworkResponse(pResponse);

            }
        };

        // Adding request to request queue
        strReq.setShouldCache(true);
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, 2, 1f));
        if (TAG == null) {
            MyApplication.getInstance().addToRequestQueue(strReq, "");
        } else {
            MyApplication.getInstance().addToRequestQueue(strReq, TAG);
        }
    }

    /**
     * Sets the static flag for every user of the instance; it affects only progress bars shown
     * after the call.
     */
    public void setCancelable(boolean cancelable) {
        WSRequest.isCancelable = cancelable;
    }

    /**
     * Dismisses only when the shared flag is set, which is why callers that must close the bar set
     * the flag to true first.
     */
    private void dismissProgDialog() {
        if (mIsLoaderReq) {
            Utils.dismissProgressBar();
        }
    }

    /**
     * Carries one call's inputs into the AsyncTask; the loader type is not kept because the bar is
     * shown before the task starts.
     */
    private class OKHttpRequestData {
        String url;
        Map<String, String> pHeader;
        String pBody;
        boolean isLoaderReq;
        IWSRequest pWSRequest;

    }

    /**
     * Shows the bar, then runs the call through OkHttp on an AsyncTask, registering the device
     * first when pHeader has no non-empty Authorization value; pHeader must be non-null.
     */
    public void okHttprequest(final int loaderType, final String url, final int method, final Map<String, String> pHeader, final String pBody, boolean isLoaderReq, final IWSRequest pWSRequest) {

        if (isLoaderReq) {
            Utils.showProgressBar(mContext, isCancelable, loaderType);
        }

        final OKHttpRequestData data = new OKHttpRequestData();
        data.url = url;
        data.pHeader = pHeader;
        data.pBody = pBody;
        data.isLoaderReq = isLoaderReq;
        data.pWSRequest = pWSRequest;

        if (pHeader.get("Authorization") == null || pHeader.get("Authorization").isEmpty()) {
            // The registration value goes into the same map that data holds, so the task reads the
            // new Authorization header; a registration failure goes straight to the caller.
            UserInfo.registerDeviceId(-1, mContext, new IWSRequest() {
                @Override
                public void onSuccessResponse(String pResponse) {

                    AppLog.log(TAG, "onSuccessResponse------ : AccessToken [463] " + pResponse);

                    pHeader.put("Authorization", pResponse);
                    OKHttpRequest okHttpRequest = new OKHttpRequest();
                    okHttpRequest.execute(data);
                }

                @Override
                public void onFailureResponse(VolleyError pError) {

                    AppLog.errLog(TAG, "Exception------ : VolleyError[471] AccessToken " + pError);

                    pWSRequest.onFailureResponse(pError);
                }
            });
        } else {
            OKHttpRequest okHttpRequest = new OKHttpRequest();
            okHttpRequest.execute(data);
        }


    }


    /**
     * Each task builds its own OkHttp client with 120-second connect, read and write timeouts and
     * sends one POST; it turns the HTTP outcome into a String that onPostExecute sorts into
     * success or failure by comparing fixed texts.
     */
    private class OKHttpRequest extends AsyncTask<OKHttpRequestData, Void, String> {

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(120L, TimeUnit.SECONDS)
                .readTimeout(120L, TimeUnit.SECONDS)
                .writeTimeout(120L, TimeUnit.SECONDS)
                .build();

        /**
         * Copied from the request data in doInBackground so that onPostExecute can reach them.
         */
        IWSRequest pWSRequest;
        boolean isLoaderReq;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(OKHttpRequestData... params) {
            pWSRequest = params[0].pWSRequest;
            isLoaderReq = params[0].isLoaderReq;
            // The request is always a POST with a JSON body, whatever method the caller passed,
            // and the three headers are copied from the map by name.
            RequestBody body = RequestBody.create(JSON, params[0].pBody);
            Request request = new Request.Builder()
                    .url(params[0].url)
                    .addHeader("Accept", params[0].pHeader.get("Accept"))
                    .addHeader("Content-Type", params[0].pHeader.get("Content-Type"))
                    .addHeader("Authorization", params[0].pHeader.get("Authorization"))
                    .post(body)
                    .build();

            // The body is logged by serializing a rebuilt copy of the request.
            AppLog.log(TAG, "Request Body " + bodyToString(request));

            // Try-with-resources closes the response after the body string has been read.
            try (okhttp3.Response response = client.newCall(request).execute()) {

                final int statusID = response.code();

                AppLog.log(TAG, "onSuccessResponse------: doInBackground : HTTP RESPONSE CODE : " + statusID);

                // 200 and 400 return the response body, 401 returns the denial sentence, any other
                // status returns the server-not-found text, and an I/O or null-pointer failure
                // returns the timeout text.
                if (statusID == 200) {

                    return response.body().string();
                } else if (statusID == 400) {
                    return response.body().string();
                } else if (statusID == 401) {
                    return "Authorization has been denied for this request.";
                } else {
                    return "The server could not be found. Please try again after some time!!";
                }


            } catch (IOException | NullPointerException e) {
                AppLog.errLog(TAG, "Exception------: IOException : NullPointerException : [525] " + e.getMessage());
                e.printStackTrace();

                return "Connection TimeOut!. Please check your internet connection.";
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            AppLog.networkLog(TAG, "onSuccessResponse------: onPostExecute [536] : " + response);

            // The outcome is decided by text, so any result containing the denial sentence counts
            // as a 401, even a 200 body that includes it, and it starts a registration whose
            // result is only logged.
            if (response != null && response.contains("Authorization has been denied for this request.")) {
                UserInfo.registerDeviceId(-1, mContext, new IWSRequest() {
                    @Override
                    public void onSuccessResponse(String pResponse) {

                        AppLog.log(TAG, "onSuccessResponse------ : AccessToken [546] " + pResponse);
                    }

                    @Override
                    public void onFailureResponse(VolleyError pError) {

                        AppLog.errLog(TAG, "Exception------ : VolleyError[554] AccessToken " + pError);
                    }
                });
                pWSRequest.onFailureResponse(new VolleyError("Authorization has been denied for this request."));
                if (isLoaderReq) {
                    Utils.dismissProgressBar();
                }
            } else if ((response != null && response.equalsIgnoreCase("The server could not be found. Please try again after some time!!")) || (response != null && response.equalsIgnoreCase("Connection TimeOut!. Please check your internet connection."))) {
                // Reached only when the result equals one of the two fixed failure texts from
                // doInBackground, ignoring case.
                pWSRequest.onFailureResponse(new VolleyError(response));
                if (isLoaderReq) {
                    Utils.dismissProgressBar();
                }
            } else if (response != null) {
                // Any other text counts as success, so the body of a 400 response also reaches
                // onSuccessResponse.
                if (isLoaderReq) {
                    Utils.dismissProgressBar();
                }
                pWSRequest.onSuccessResponse(response);
            } else {
                // For a null result the caller gets a null error, and the flag is forced so that
                // the bar closes.
                mIsLoaderReq = true;
                pWSRequest.onFailureResponse(null);
                dismissProgDialog();
            }
        }
    }

    /**
     * Returns the request body as UTF-8 text for logging by writing a rebuilt copy into an okio
     * Buffer; an I/O failure returns a fixed placeholder instead of throwing.
     */
    private String bodyToString(final Request request) {

        try {

            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();

        } catch (final IOException e) {

            AppLog.errLog(TAG, "Exception------: IOException [596] " + e.getMessage());

            return "did not work";
        }
    }

    /**
     * Installs a socket factory built on the platform's default trust managers as the default for
     * HttpsURLConnection instances created later; any failure is only logged.
     */
    public void trustAllCerts() {

        // Use the platform's default trust managers to validate certificate chains
        try {
            final TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            // Install the default trust managers
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());
            // Create an ssl socket factory with the default trust managers
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
        } catch (Exception e) {

            AppLog.errLog(TAG, "Exception------: [632] " + e.getMessage());
        }
    }

    /**
     * Returns a new mutable map with fixed JSON Accept and Content-Type headers.
     */
    private HashMap<String, String> deviceRegistrationHeaders() {

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");

        return headers;
    }

    /**
     * Builds a JSON body holding the application's device ID; if put fails, the error is logged
     * and the returned object may lack the key.
     */
    private JSONObject deviceRegistrationParams() {

        JSONObject object = new JSONObject();
        try {
            object.put("DeviceID", MyApplication.getInstance().getDeviceID());
        } catch (JSONException e) {
            AppLog.errLog(TAG, "Exception------ : JSONException [648] " + e.getMessage());
        }

        return object;
    }

}
