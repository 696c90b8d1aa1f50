/*
 * Answer envelope type used by HttpCallBack; it adds nothing to HttpResponse.
 */
package com.sylarix.module.common;

import com.sylarix.module.http.HttpResponse;

import org.json.JSONObject;

public class ResponseResult extends HttpResponse {

    public ResponseResult(JSONObject json) {
        super(json);
    }
}
