/*
 * Shows a short toast with the given message in the given context.
 */
package com.sylarix.androidframe.common.toast;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
