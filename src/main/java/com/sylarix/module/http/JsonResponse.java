/*
 * Answer envelope type used by HttpCallback; it adds no members of its own.
 */
package com.sylarix.module.http;

import org.json.JSONObject;

public class JsonResponse extends HttpResponse {

    public JsonResponse(JSONObject json) {
        super(json);
    }
}
