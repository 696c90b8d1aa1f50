/*
 * Tagged debug and error logging forwarded to the module Logger; errors carry no throwable.
 */
package com.sylarix.module.common;

import com.sylarix.module.log.Logger;

public final class LogUtil {

    public static void log(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger.error(tag, msg, null);
    }
}
