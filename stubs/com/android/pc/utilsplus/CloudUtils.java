/* Stand-in for the outside com.android.pc utilities (see README): only what the screens call. */
package com.android.pc.utilsplus;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP requests with JSON bodies on a worker thread. The answer goes back on the main thread to the
 * handler's method marked {@link InjectHttpOk} for a 2xx status, {@link InjectHttpErr} for any other
 * status or no answer.
 */
public class CloudUtils {
    /** The cookies that the server set, sent with the app's requests and handed to its web views. */
    public static final CookieManager COOKIES = new CookieManager();

    static {
        CookieHandler.setDefault(COOKIES);
    }

    public static String getServerHost(String host, String port) {
        return "http://" + host + ":" + port;
    }

    public static void sendGetRequest(String url, boolean showProgress, Context context, Object handler) {
        send(url, null, showProgress, context, handler);
    }

    public static void sendPostRequest(String url, JSONObject json, boolean showProgress, Context context,
                                       Object handler) {
        send(url, json, showProgress, context, handler);
    }

    private static void send(String url, JSONObject json, boolean showProgress, Context context, Object handler) {
        ProgressDialog progress = showProgress ? ProgressDialog.show(context, "", "请稍候...") : null;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int status = 0;
            JSONObject body = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(10000);
                if (json != null) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(json.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                status = conn.getResponseCode();
                InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                body = in == null ? null : new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                // no answer, or not JSON: the error method gets what there is
            }
            ResponseEntity entity = new ResponseEntity(body);
            Class<? extends Annotation> mark = status / 100 == 2 ? InjectHttpOk.class : InjectHttpErr.class;
            main.post(() -> {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                call(handler, mark, entity);
            });
        }).start();
    }

    private static void call(Object handler, Class<? extends Annotation> mark, ResponseEntity entity) {
        for (Class<?> c = handler.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(mark)) {
                    method.setAccessible(true);
                    try {
                        method.invoke(handler, entity);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                    return;
                }
            }
        }
    }
}
