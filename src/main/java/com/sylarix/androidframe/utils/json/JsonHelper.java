/*
 * One shared Gson-backed parser, reached through getInstance, with single-object and list parsing.
 */
package com.sylarix.androidframe.utils.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Parses JSON text into beans and lists of beans.
 */
public class JsonHelper {
    private static final JsonHelper INSTANCE = new JsonHelper();
    private final Gson gson = new Gson();

    public static JsonHelper getInstance() {
        return INSTANCE;
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public <T> T parseObject(String json, Class<T> type) {
        return fromJson(json, type);
    }

    public <T> List<T> parseList(String json, Class<T> type) {
        // A List<T> type is built at runtime, so Gson creates T elements rather than generic maps;
        // parseList of a JSON array with User.class yields a List of User.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
    }
}
