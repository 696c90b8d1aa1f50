/*
 * Posts requests over HttpURLConnection: post and upload encode the parameters, send runs the
 * exchange on a pooled thread, and answer hands the result to the main looper. There the callback
 * gets deliver for a parsed 200 body, or dispatchNoAnswer with the status in every other case.
 */
package com.sylarix.module.http;

import android.os.Handler;
import android.os.Looper;

import com.sylarix.module.log.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts a request on a background thread and hands the answer to its callback on the main thread.
 */
public final class HttpClient {
    private static final String TAG = "HttpClient";
    /**
     * A cached pool starts a thread whenever none is idle, so requests never wait behind one
     * another.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Posts the parameters as a form.
     */
    public static void post(String url, Map<String, String> params, RequestCallback callback) {
        // URL encoding leaves only ASCII, so getBytes() gives the same bytes in any charset; {a:
        // "1", b: "x y"} becomes a=1&b=x+y, in map order.
        send(url, "application/x-www-form-urlencoded", encode(params).getBytes(), callback);
    }

    /**
     * Posts the bytes of a file as the body, with the parameters in the query string.
     */
    public static void upload(String url, Map<String, String> params, byte[] file, RequestCallback callback) {
        // An empty map leaves a trailing "?", and a url that already has a query gets a second
        // "?".
        send(url + "?" + encode(params), "application/octet-stream", file, callback);
    }

    private static void send(final String url, final String contentType, final byte[] body,
                             final RequestCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when no status was read, for example when connecting or writing fails.
                int status = -1;
                JSONObject json = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(20000);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", contentType);
                    OutputStream out = connection.getOutputStream();
                    out.write(body);
                    out.close();
                    status = connection.getResponseCode();
                    // Any other status, 201 included, leaves json null and reaches
                    // dispatchNoAnswer with that status.
                    if (status == HttpURLConnection.HTTP_OK) {
                        // A 200 body that is not a JSON object throws here, is logged, and ends as
                        // dispatchNoAnswer(200).
                        json = new JSONObject(read(connection.getInputStream()));
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    Logger.error(TAG, "no answer from " + url, e);
                }
                // This runs outside the try, so each request yields exactly one callback call
                // whatever happened above.
                answer(callback, json, status);
            }
        });
    }

    private static void answer(final RequestCallback callback, final JSONObject json, final int status) {
        // Posting to the main looper lets callbacks touch views and keeps them in posting order.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (json != null) {
                    callback.deliver(json);
                } else {
                    callback.dispatchNoAnswer(status);
                }
            }
        });
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A null value is sent empty, as key=; a null key makes URLEncoder throw.
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        // Decoded as UTF-8 whatever charset the response declares.
        return out.toString("UTF-8");
    }
}
