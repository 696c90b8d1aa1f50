/*
 * Reads and writes strings in one private SharedPreferences file. A missing key reads as null.
 * Writes use apply, so reads see them at once while the file is written in the background.
 */
package com.sylarix.androidframe.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferencesUtils {
    private static final String NAME = "app_preferences";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
