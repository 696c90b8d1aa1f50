/*
 * Answer envelope type used by the http ResponseCallback; it adds no members.
 */
package com.sylarix.module.http;

import org.json.JSONObject;

public class HttpResult extends HttpResponse {

    public HttpResult(JSONObject json) {
        super(json);
    }
}
