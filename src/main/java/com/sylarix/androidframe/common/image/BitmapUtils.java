/*
 * Encodes a bitmap to JPEG bytes in memory. The quality goes to Bitmap.compress unchanged, so 100
 * keeps the most detail.
 */
package com.sylarix.androidframe.common.image;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class BitmapUtils {

    /**
     * The bitmap as JPEG at the given quality (0-100).
     */
    public static byte[] toByteArray(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
