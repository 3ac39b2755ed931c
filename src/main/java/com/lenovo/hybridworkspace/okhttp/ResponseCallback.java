/*
 * Receives a request's outcome, either a result object or an OkHttpException.
 */
package com.lenovo.hybridworkspace.okhttp;

import org.json.JSONException;

public interface ResponseCallback {
    void onSuccess(Object responseObj) throws JSONException;

    void onFailure(OkHttpException e);
}
