/*
 * Stand-in for Umeng's share SDK (UMShareAPI), which can't be had here: no share or sign-in runs;
 * it keeps the last activity result handed to it.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    public int lastRequestCode;
    public int lastResultCode;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastRequestCode = requestCode;
        lastResultCode = resultCode;
    }
}
