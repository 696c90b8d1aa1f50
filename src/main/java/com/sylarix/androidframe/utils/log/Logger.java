/*
 * Debug logging under the tag "Logger", passed on to the module logger.
 */
package com.sylarix.androidframe.utils.log;

public final class Logger {

    public static void log(String msg) {
        com.sylarix.module.log.Logger.debug("Logger", msg);
    }
}
