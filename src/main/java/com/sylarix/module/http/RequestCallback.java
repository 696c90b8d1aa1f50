package com.sylarix.module.http;

import android.content.Context;

import com.sylarix.module.common.TokenCallback;
import com.sylarix.module.log.Logger;

import org.json.JSONObject;

/**
 * What HttpClient hands an answer to, on the main thread. Each callback kind turns the envelope
 * into its own result type and hooks. Code "009" on a request that carries a TokenCallback goes to
 * refreshToken instead of the failure hook.
 */
public abstract class RequestCallback {
    private static final String TAG = "RequestCallback";
    private final Context requestContext;
    private TokenCallback tokenCallback;

    protected RequestCallback(Context context) {
        this.requestContext = context;
    }

    public void setTokenCallback(TokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    void deliver(JSONObject json) {
        String code = json.optString("code");
        if (HttpResponse.TOKEN_EXPIRED_CODE.equals(code) && tokenCallback != null) {
            tokenCallback.refreshToken(requestContext);
            return;
        }
        try {
            if (HttpResponse.SUCCESS_CODE.equals(code)) {
                dispatchSuccess(json);
            } else {
                dispatchFailure(json);
            }
        } catch (Exception e) {
            Logger.error(TAG, "answer not handled: " + json, e);
        }
    }

    protected abstract void dispatchSuccess(JSONObject json) throws Exception;

    protected abstract void dispatchFailure(JSONObject json);

    /**
     * No answer: status is the HTTP status, or -1 when the server could not be reached.
     */
    protected abstract void dispatchNoAnswer(int status);

    /**
     * Failure handling that every kind shares; its failure hook calls this through super.
     */
    protected void logFailure(HttpResponse response) {
        Logger.debug(TAG, "code " + response.getCode() + ": " + response.getMessage());
    }
}
