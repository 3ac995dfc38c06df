/*
 * Callback through which a request hands back its response text or a Volley error.
 */
package com.branevia.classmate.utils.ws_manager;

import com.android.volley.VolleyError;

public interface IWSRequest {
    void onSuccessResponse(String response);

    void onFailureResponse(VolleyError error);
}
