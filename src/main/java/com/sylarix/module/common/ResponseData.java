/*
 * Answer envelope type used by the common ResponseCallback; it adds nothing to HttpResponse.
 */
package com.sylarix.module.common;

import com.sylarix.module.http.HttpResponse;

import org.json.JSONObject;

public class ResponseData extends HttpResponse {

    public ResponseData(JSONObject json) {
        super(json);
    }
}
