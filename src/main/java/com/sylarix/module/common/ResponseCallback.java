/*
 * Callback kind over ResponseData: code "0" goes to onResult, other codes to onFailure, and a
 * missing answer to onError with the HTTP status, or -1 when there is none.
 */
package com.sylarix.module.common;

import android.content.Context;

import com.sylarix.module.http.RequestCallback;

import org.json.JSONObject;

public abstract class ResponseCallback extends RequestCallback {

    public ResponseCallback(Context context) {
        super(context);
    }

    public abstract void onResult(ResponseData response) throws Exception;

    public abstract void onError(int status);

    /**
     * By default this only logs the code and message; override it to react to the failure.
     */
    public void onFailure(ResponseData response) {
        logFailure(response);
    }

    @Override
    protected void dispatchSuccess(JSONObject json) throws Exception {
        onResult(new ResponseData(json));
    }

    @Override
    protected void dispatchFailure(JSONObject json) {
        onFailure(new ResponseData(json));
    }

    @Override
    protected void dispatchNoAnswer(int status) {
        onError(status);
    }
}
