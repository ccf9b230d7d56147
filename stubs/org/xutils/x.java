/*
 * Stand-in for xUtils3 (org.xutils), which is not served: only the members that the SDK calls, doing
 * the real work with HttpURLConnection (form POSTs and image downloads on worker threads, results
 * on the main looper).
 */
package org.xutils;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class x {
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "xutils-worker");
        t.setDaemon(true);
        return t;
    });
    private static final Http HTTP = new Http();
    private static final Image IMAGE = new Image();

    private x() {
    }

    public static Http http() {
        return HTTP;
    }

    public static Image image() {
        return IMAGE;
    }

    public static class Ext {
        /** The stand-in's requests need no application context. */
        public static void init(Application application) {
        }
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static byte[] read(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        if (code < 200 || code >= 300) {
            throw new HttpException(code, conn.getResponseMessage());
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    public static class Http {
        /** A form POST with the params' headers; the body or the error reaches the callback on the main looper. */
        public void post(final RequestParams params, final Callback.CommonCallback<String> callback) {
            // Unlike xUtils3, whose post returns a Cancelable, this post returns nothing and
            // cannot be stopped, so onCancelled is never called.
            WORKERS.execute(() -> {
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> e : params.getBodyParams().entrySet()) {
                        if (form.length() > 0) {
                            form.append('&');
                        }
                        form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(params.getUri()).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    for (Map.Entry<String, String> h : params.getHeaders().entrySet()) {
                        conn.setRequestProperty(h.getKey(), h.getValue());
                    }
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    final String body = new String(read(conn), StandardCharsets.UTF_8);
                    onMain(() -> {
                        try {
                            callback.onSuccess(body);
                        } finally {
                            callback.onFinished();
                        }
                    });
                } catch (final Throwable ex) {
                    onMain(() -> {
                        try {
                            // isOnCallback is always false here. In xUtils3, an exception thrown
                            // inside onSuccess reaches onError with true; in this stub it escapes
                            // onSuccess on the main looper instead.
                            callback.onError(ex, false);
                        } finally {
                            callback.onFinished();
                        }
                    });
                }
            });
        }
    }

    public static class Image {
        public void bind(ImageView view, String url) {
            bind(view, url, null);
        }

        /** Downloads the picture and sets it on the view on the main looper; a failed download leaves the view as it was. */
        public void bind(final ImageView view, final String url, final ImageOptions options) {
            // A null options leaves the view's scale type as it is. There is no memory or disk
            // cache, unlike xUtils3, so every bind downloads the picture again.
            if (options != null) {
                view.setScaleType(options.getImageScaleType());
            }
            WORKERS.execute(() -> {
                try {
                    byte[] data = read((HttpURLConnection) new URL(url).openConnection());
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap != null) {
                        onMain(() -> view.setImageBitmap(bitmap));
                    }
                } catch (Exception ignored) {
                }
            });
        }
    }
}
