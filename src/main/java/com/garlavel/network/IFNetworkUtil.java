/*
 * Form-encoded HTTP POST helper: each request gets its own thread for the blocking I/O, then posts
 * the outcome to the main looper for an IFRequestHandler. Only a parsed JSON object counts as
 * success; a non-200 status, a body that parses to null, or an exception is a failure with a code
 * and a message.
 */
package com.garlavel.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlavel.pay.handler.IFRequestHandler;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class IFNetworkUtil {
    private static final String TAG = "IFNetworkUtil";
    /**
     * Applied to both connect and read, so each stage gives up after 10000 ms, i.e. ten seconds.
     */
    private static final int TIMEOUT_MS = 10000;
    /**
     * Failure code when the request threw before any status arrived; it equals the -1 that
     * getResponseCode gives for a response it cannot read.
     */
    private static final int IO_ERROR = -1;

    /**
     * Posts the params form-encoded on a worker thread. The JSON answer goes to onRequestSuccess,
     * an HTTP error or I/O failure to onRequestFailure, both on the main thread.
     */
    public static void sendPostRequest(final String url, final HashMap<String, String> params, final IFRequestHandler handler) {
        // Created on the calling thread but bound to the main looper, so the callback runs on the
        // main thread whichever thread called.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays IO_ERROR unless getResponseCode returns, so an exception before the
                // response reports -1.
                int code = IO_ERROR;
                String message;
                JSONObject answer = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = connection.getOutputStream();
                    // The body is written as UTF-8 bytes, matching the charset named in the
                    // Content-Type header; a null params map throws here inside the try and ends
                    // as a -1 failure.
                    out.write(encodeForm(params).getBytes(StandardCharsets.UTF_8));
                    out.close();

                    code = connection.getResponseCode();
                    message = connection.getResponseMessage();
                    // Only status 200 reads the body; e.g. a 500 leaves answer null and reaches
                    // onRequestFailure with 500 and the server's status message.
                    if (code == HttpURLConnection.HTTP_OK) {
                        answer = JSON.parseObject(connection.getInputStream(), JSONObject.class);
                        // A 200 whose body parses to null is still a failure, reported with code
                        // 200 and this message.
                        if (answer == null) {
                            message = "empty answer";
                        }
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    Log.e(TAG, "sendPostRequest: " + url + " failed", e);
                    // code keeps whatever value was reached, so a failure while reading a 200 body
                    // reports 200 with the exception text.
                    message = e.toString();
                }

                final int resultCode = code;
                final String resultMessage = message;
                final JSONObject result = answer;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null handler is allowed: the request is still sent, and its result is
                        // dropped here.
                        if (handler == null) {
                            return;
                        }
                        if (result != null) {
                            handler.onRequestSuccess(result);
                        } else {
                            handler.onRequestFailure(resultCode, resultMessage);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Joins key=value pairs with '&' in the map's iteration order, URL-encoding both sides as
     * UTF-8; a null value becomes empty, so {a:"x y", b:null} can give a=x+y&b=.
     */
    private static String encodeForm(Map<String, String> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        return body.toString();
    }
}
