/*
 * Static text helpers: an emptiness test where null counts as empty, and a TextView text setter.
 */
package com.sylarix.androidframe.common.text;

import android.widget.TextView;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static void setText(TextView textView, String text) {
        textView.setText(text);
    }
}
