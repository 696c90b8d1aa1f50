/*
 * Stand-in for the obfuscated name com.blankj.utilcode.util.d of AndroidUtilCode: e(pkg) hands on
 * to the real AppUtils.isAppInstalled.
 */
package com.blankj.utilcode.util;

public final class d {
    public static boolean e(String packageName) {
        return AppUtils.isAppInstalled(packageName);
    }
}
