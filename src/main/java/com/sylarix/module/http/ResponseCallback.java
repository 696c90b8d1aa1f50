/*
 * Callback kind over HttpResult: code "0" goes to onSuccess, other codes to onFailure, and a
 * missing answer to onResult with the HTTP status.
 */
package com.sylarix.module.http;

import android.content.Context;

import org.json.JSONObject;

public abstract class ResponseCallback extends RequestCallback {

    public ResponseCallback(Context context, boolean showProgress, boolean cancelable) {
        super(context);
    }

    public abstract void onSuccess(HttpResult result) throws Exception;

    /**
     * No answer, with the HTTP status (-1 when the server could not be reached).
     */
    public abstract void onResult(int status);

    /**
     * By default this only logs the code and message through the shared logFailure; override it to
     * show the error.
     */
    public void onFailure(HttpResult result) {
        logFailure(result);
    }

    @Override
    protected void dispatchSuccess(JSONObject json) throws Exception {
        onSuccess(new HttpResult(json));
    }

    @Override
    protected void dispatchFailure(JSONObject json) {
        onFailure(new HttpResult(json));
    }

    @Override
    protected void dispatchNoAnswer(int status) {
        onResult(status);
    }
}
