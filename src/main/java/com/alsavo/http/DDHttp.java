/*
 * Runs HTTP requests on a shared cached thread pool and delivers each outcome to its ObjectRCB on
 * the main thread. A request without params is a GET; any RequestParams, even an empty one, makes
 * it a POST that writes to the connection. Statuses below 400 go to onResponse, 400 and above to
 * onHttpFail, and I/O failures to onError.
 */
package com.alsavo.http;

import android.os.Handler;
import android.os.Looper;

import com.alsavo.http.data.ObjectRCB;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 在后台线程请求, 在主线程回调 */
public class DDHttp {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void GET(String url, ObjectRCB<?> rcb) {
        request(url, null, rcb);
    }

    public static void POST(String url, ObjectRCB<?> rcb) {
        request(url, new RequestParams(), rcb);
    }

    public static void POST(String url, RequestParams params, ObjectRCB<?> rcb) {
        request(url, params, rcb);
    }

    private static void request(final String url, final RequestParams params, final ObjectRCB<?> rcb) {
        // The handler targets the main looper, so callbacks run on the UI thread whichever thread
        // called request.
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                // Both limits are 15 seconds; exceeding either raises an IOException that ends in
                // onError.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                if (params != null) {
                    conn.setRequestMethod("POST");
                    params.write(conn);
                }
                final int status = conn.getResponseCode();
                // For error statuses the error stream is read, because getInputStream throws on
                // them.
                final String body = read(status < 400 ? conn.getInputStream() : conn.getErrorStream());
                handler.post(() -> {
                    if (status < 400) {
                        rcb.onResponse(body);
                    } else {
                        // An empty error body is replaced by generic text, so status 404 gives
                        // "HTTP 404".
                        rcb.onHttpFail(status, body.isEmpty() ? "HTTP " + status : body);
                    }
                });
            } catch (IOException e) {
                handler.post(() -> rcb.onError(new NetCode("网络连接失败: " + e.getMessage())));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A null stream yields an empty string, which is why a null error stream is tolerated.
        if (in != null) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
