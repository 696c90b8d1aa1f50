package com.sylarix.module.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One answer of the backend: {"code": "0", "msg": "...", "data": ...}. Code "0" is success, "009"
 * an expired or unknown token, and SPECIAL_CODE says the customer already has a group.
 */
public class HttpResponse {
    public static final String SUCCESS_CODE = "0";
    public static final String TOKEN_EXPIRED_CODE = "009";
    public static final String SPECIAL_CODE = "010";

    private final JSONObject json;

    public HttpResponse(JSONObject json) {
        this.json = json;
    }

    public String getCode() {
        return json.optString("code");
    }

    public String getMessage() {
        return json.optString("msg");
    }

    public boolean isSuccess() {
        return SUCCESS_CODE.equals(getCode());
    }

    public boolean isSpecialCode() {
        return SPECIAL_CODE.equals(getCode());
    }

    /**
     * data as text: a string as it is, an object or array as JSON, "" when there is none.
     */
    public String getData() {
        Object data = json.opt("data");
        return data == null || data == JSONObject.NULL ? "" : data.toString();
    }

    public String getContent() {
        return getData();
    }

    public String getResult() {
        return getData();
    }

    /**
     * A key of the data object.
     */
    public String getString(String key) throws JSONException {
        return json.getJSONObject("data").getString(key);
    }

    public int getInt(String key) throws JSONException {
        return json.getJSONObject("data").getInt(key);
    }

    public JSONObject getJson() {
        return json;
    }

    public JSONObject getJsonObject() {
        return json;
    }
}
