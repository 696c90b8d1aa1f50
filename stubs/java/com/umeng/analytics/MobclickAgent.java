/*
 * Stand-in for Umeng's analytics SDK (MobclickAgent), which can't be had here: it keeps the page
 * sessions the app reports, in order, instead of sending them.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    /** "resume:<class>" and "pause:<class>" for each call. */
    public static final List<String> sessions = new ArrayList<>();

    public static void onResume(Context context) {
        sessions.add("resume:" + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        sessions.add("pause:" + context.getClass().getSimpleName());
    }
}
