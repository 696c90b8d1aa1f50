/*
 * One shared instance runs every load on a pool of two threads, so at most two downloads run at a
 * time and the rest queue. Each call tags the view with its URL first. The download opens and
 * decodes the stream off the main thread, then posts the bitmap to the main looper. There it is
 * set only if the view's tag still equals that URL. A failed download or undecodable data is
 * logged, and the view keeps what it showed.
 */
package com.sylarix.androidframe.Component.imageLoader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.sylarix.module.log.Logger;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the placeholder at once, then the image fetched from its URL in the background. A view
 * given a newer URL in the meantime keeps that one.
 */
public class ImageLoaderHelper {
    private static final ImageLoaderHelper INSTANCE = new ImageLoaderHelper();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static ImageLoaderHelper getInstance() {
        return INSTANCE;
    }

    public void displayImage(String url, ImageView imageView) {
        // A placeholder of 0 means none, so the view keeps what it already shows until the image
        // arrives.
        displayImage(url, 0, imageView);
    }

    public void displayImage(final String url, int placeholderRes, final ImageView imageView) {
        // Tagging comes first, so even a null or empty URL outdates a download started earlier for
        // this view.
        imageView.setTag(url);
        if (placeholderRes != 0) {
            imageView.setImageResource(placeholderRes);
        }
        if (url == null || url.length() == 0) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = new URL(url).openStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    Logger.error("ImageLoader", "image not loaded: " + url, e);
                }
                final Bitmap loaded = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // loaded is null after a failure. The tag check drops an image whose view
                        // has since been given another URL.
                        if (loaded != null && url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
    }
}
