/* Stand-in for Umeng push's MessageSharedPrefs (the SDK can't be had here): keeps the enabled flag. */
package com.umeng.message;

import android.content.Context;

public class MessageSharedPrefs {
    private static final MessageSharedPrefs INSTANCE = new MessageSharedPrefs();
    private volatile boolean enabled;

    public static MessageSharedPrefs getInstance(Context context) {
        return INSTANCE;
    }

    public void setIsEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
