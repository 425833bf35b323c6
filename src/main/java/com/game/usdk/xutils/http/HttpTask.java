/*
 * Sends one url-encoded form per post call on a new thread, then hands the raw reply text, or the
 * exception text, to the main thread. There, deliver parses it and calls one of the three
 * callbacks. Each call starts its own thread, and there is no queue, retry or cancel.
 */
package com.game.usdk.xutils.http;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.game.usdk.xutils.tools.log.LoggerU;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A form POST on a background thread. The reply is {"code":0,"msg":...,"data":...}.
 */
public class HttpTask {

    private final Handler mainHandler;

    public HttpTask(Context context) {
        // Answers are posted to the context's main looper, so the callbacks run on the UI thread
        // whichever thread called post.
        mainHandler = new Handler(context.getMainLooper());
    }

    public void post(final String url, final Map<String, String> params, final GameSDKCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reply = null;
                String error = null;
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        // Null values are skipped, so their keys are not sent at all.
                        if (param.getValue() != null) {
                            // An ampersand goes before every pair except the first. For example,
                            // {a=1, b=x y} gives a=1&b=x+y, because URLEncoder turns a space into
                            // a plus; pair order follows the map's iteration order.
                            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "utf-8"))
                                    .append('=').append(URLEncoder.encode(param.getValue(), "utf-8"));
                        }
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting and reading each time out after 10 seconds, and a timeout ends up
                    // in the catch as a network error.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(form.toString().getBytes("utf-8"));
                    out.close();
                    // getInputStream throws for an HTTP error status, so such replies reach
                    // onNetError as exception text and are never parsed.
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // Copies the body in 4 KB chunks until read signals the end of the stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                    // The body is decoded as UTF-8 whatever charset the server declares.
                    reply = body.toString("utf-8");
                } catch (Exception e) {
                    // Any failure, from encoding to reading, leaves reply null and keeps the
                    // exception's text.
                    error = e.toString();
                }
                // Copied into final locals so the main-thread runnable can capture them.
                final String answer = reply;
                final String netError = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(url, answer, netError, callback);
                    }
                });
            }
        }).start();
    }

    private static void deliver(String url, String reply, String netError, GameSDKCallback callback) {
        LoggerU.d("post " + url + " => " + reply);
        JSONObject json = null;
        // A parse failure is caught and logged, and json is left null.
        try {
            json = JSON.parseObject(reply);
        } catch (Exception e) {
            LoggerU.e("no JSON: " + e);
        }
        if (json == null) {
            // With no reply, the exception text is passed on. With a reply that is not JSON, the
            // text itself is passed, so a body of "oops" gives "no JSON: oops".
            callback.onNetError(reply == null ? netError : "no JSON: " + reply);
        } else if (json.getIntValue("code") == 0) {
            // data comes back as text, with a nested object turned into its JSON string, and the
            // code argument is always "0".
            callback.onSuccess(json.getString("data"), "0");
        } else {
            // Any non-zero code, for example {"code":3,"msg":"x"}, calls onError(3, "x").
            callback.onError(json.getIntValue("code"), json.getString("msg"));
        }
    }
}
