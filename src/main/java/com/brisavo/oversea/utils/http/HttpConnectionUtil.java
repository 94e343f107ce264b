/*
 * Builds a URL-encoded form from the params and sends it as a GET query or a POST body on a new
 * thread. The reply text or the failure is posted back through a main-looper Handler, so both
 * callback methods run on the main thread. The tag is passed back unchanged, which lets one
 * callback tell its requests apart.
 */
package com.brisavo.oversea.utils.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends a form to the server on a background thread and hands the reply to the main thread.
 */
public class HttpConnectionUtil {

    public enum HttpMethod {
        GET, POST
    }

    public interface HttpConnectionCallback {
        /** The reply body, with the tag the request was sent with. */
        void onComplete(String result, Object tag);

        /** The server could not be reached or did not answer. */
        void onFault();
    }

    public static void asyncConnect(final String url, final Map<String, Object> params, final HttpMethod method,
                                    final Object tag, final HttpConnectionCallback callback) {
        // The Handler is made on the calling thread but bound to the main looper, so this works
        // from any caller.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only IOException reaches onFault: refused connections, timeouts and, because
                    // getInputStream throws on an HTTP error status, replies of 400 and up, whose
                    // body is dropped.
                    final String result = connect(url, params, method);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete(result, tag);
                        }
                    });
                } catch (IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFault();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * params must not be null; an empty map gives an empty form, and a GET then ends in a bare
     * "?".
     */
    private static String connect(String url, Map<String, Object> params, HttpMethod method) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // Pairs follow the map's iteration order, and values go through String.valueOf, so a
            // null value is sent as "null"; URLEncoder turns {"a": "x y"} into a=x+y.
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        boolean post = method == HttpMethod.POST;
        HttpURLConnection conn = (HttpURLConnection) new URL(post ? url : url + "?" + form).openConnection();
        // 10 s to connect and 15 s per read; going past either throws SocketTimeoutException,
        // which is an IOException.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        try {
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs after success and failure alike.
            conn.disconnect();
        }
    }
}
