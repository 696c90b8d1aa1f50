/*
 * Callback kind over JsonResponse: successes pass through onResult to onSuccess, other codes go to
 * onFailure, and a missing answer goes to onError.
 */
package com.sylarix.module.http;

import android.content.Context;

import org.json.JSONObject;

public abstract class HttpCallback extends RequestCallback {

    public HttpCallback(Context context) {
        super(context);
    }

    public HttpCallback(Context context, boolean showProgress, boolean cancelable) {
        super(context);
    }

    /**
     * A successful answer; hands it on to onSuccess.
     */
    public void onResult(HttpResponse response) throws Exception {
        // The cast holds for calls from dispatchSuccess, which passes a JsonResponse; a subclass
        // that calls onResult with another HttpResponse type gets a ClassCastException.
        onSuccess((JsonResponse) response);
    }

    /**
     * Empty by default, so a subclass that overrides neither onResult nor onSuccess ignores
     * successes.
     */
    public void onSuccess(JsonResponse response) throws Exception {
    }

    public void onFailure(JsonResponse response) {
        logFailure(response);
    }

    public abstract void onError(int statusCode);

    @Override
    protected void dispatchSuccess(JSONObject json) throws Exception {
        onResult(new JsonResponse(json));
    }

    @Override
    protected void dispatchFailure(JSONObject json) {
        onFailure(new JsonResponse(json));
    }

    @Override
    protected void dispatchNoAnswer(int status) {
        onError(status);
    }
}
