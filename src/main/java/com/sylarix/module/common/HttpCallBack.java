/*
 * Callback kind over ResponseResult: code "0" reaches onResult, any other code goes to onFailure,
 * and a missing answer is also reported to onFailure.
 */
package com.sylarix.module.common;

import android.content.Context;

import com.sylarix.module.http.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpCallBack extends RequestCallback {

    public HttpCallBack(Context context, boolean showProgress, boolean cancelable) {
        super(context);
    }

    public abstract void onResult(ResponseResult result) throws Exception;

    public abstract void onProgress(int progress);

    public void onFailure(ResponseResult result) {
        logFailure(result);
    }

    @Override
    protected void dispatchSuccess(JSONObject json) throws Exception {
        onResult(new ResponseResult(json));
    }

    @Override
    protected void dispatchFailure(JSONObject json) {
        onFailure(new ResponseResult(json));
    }

    /**
     * This kind has no hook of its own for a missing answer: it gets a failure with the status as
     * its code.
     */
    @Override
    protected void dispatchNoAnswer(int status) {
        try {
            // The status becomes a string code, so a 404 arrives as {"code": "404"} and onFailure
            // treats it like a server failure.
            dispatchFailure(new JSONObject().put("code", String.valueOf(status)).put("msg", "网络请求失败"));
        } catch (JSONException e) {
            // put throws only for a null key or a non-finite number, which these values rule out.
            throw new IllegalStateException(e);
        }
    }
}
