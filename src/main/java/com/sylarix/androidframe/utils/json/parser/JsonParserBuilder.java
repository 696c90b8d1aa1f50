/*
 * build returns the shared JsonHelper instance, the same one on every call.
 */
package com.sylarix.androidframe.utils.json.parser;

import com.sylarix.androidframe.utils.json.JsonHelper;

public class JsonParserBuilder {

    public JsonHelper build() {
        return JsonHelper.getInstance();
    }
}
