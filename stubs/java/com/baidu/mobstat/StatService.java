/*
 * Stand-in for Baidu's mobile statistics SDK (StatService), which can't be had here: it keeps the
 * page starts and ends the app reports, in order, instead of sending them.
 */
package com.baidu.mobstat;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class StatService {
    /** "start:<page>" and "end:<page>" for each call. */
    public static final List<String> pages = new ArrayList<>();

    public static void onPageStart(Context context, String page) {
        pages.add("start:" + page);
    }

    public static void onPageEnd(Context context, String page) {
        pages.add("end:" + page);
    }
}
