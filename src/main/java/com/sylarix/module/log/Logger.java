/*
 * Thin logging front for the http module and the app: debug and error levels, both written through
 * android.util.Log with the caller's tag.
 */
package com.sylarix.module.log;

import android.util.Log;

import com.lorriza.zdm.AppConfig;

/**
 * 日志输出，由 AppConfig.LOG_ENABLED 控制
 */
public final class Logger {

    public static void debug(String tag, String msg) {
        if (AppConfig.LOG_ENABLED) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable e) {
        if (AppConfig.LOG_ENABLED) {
            Log.e(tag, msg, e);
        }
    }
}
