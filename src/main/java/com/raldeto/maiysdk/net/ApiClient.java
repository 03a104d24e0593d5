/*
 * Sends form-encoded POST requests to BASE_URL plus a path on a shared background pool, then hands
 * the parsed JSON reply back on the main thread. The headers come from
 * MLServiceQuestieDetailsFagment.getHeader and are read on the caller's thread before the work
 * starts. The typed overload wraps the plain one: it keeps only replies whose code is 1 and turns
 * their data into the given type with Gson. Any failure along the way reaches the callback as
 * null.
 */
package com.raldeto.maiysdk.net;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.ui.fragment.MLServiceQuestieDetailsFagment;
import com.valtevik.sdk.utils.SDKTools;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 游戏盒服务器请求：带SDK请求头（与常见问题页面的相同）的表单POST，结果在主线程回调
 * （JSONObject，失败时为 null）
 */
public class ApiClient {
    public static final String BASE_URL = "https://sdk.gamebox.example/";

    public static void post(Context context, final String path, final Map<String, String> form, final OnCallBackListener callBack) {
        final Map<String, String> headers = MLServiceQuestieDetailsFagment.getHeader(context);
        final Handler main = new Handler(Looper.getMainLooper());
        // The pool is shared, so several requests may run at once and finish in any order.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject reply = request(BASE_URL + path, form, headers);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.callBack(reply);
                    }
                });
            }
        });
    }

    /**
     * 请求并把回复的 data 按类型解析（Gson）后回调，失败时为 null
     */
    public static void post(Context context, String path, Map<String, String> form, final Type type, final OnCallBackListener callBack) {
        post(context, path, form, new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
                JSONObject reply = (JSONObject) object;
                // A reply with code 1 and data yields that data. Code 0, a missing code (optInt
                // returns 0) or missing data yields null.
                Object data = reply == null || reply.optInt("code") != 1 ? null : reply.opt("data");
                // A JSON null data value is JSONObject.NULL, whose text "null" Gson also turns
                // into null.
                callBack.callBack(data == null ? null : new Gson().fromJson(data.toString(), type));
            }
        });
    }

    private static JSONObject request(String url, Map<String, String> form, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> field : form.entrySet()) {
                // Keys and values are UTF-8 URL-encoded and joined with & in the map's iteration
                // order, and a null value becomes empty. For example, name "a b" and id null give
                // name=a+b&id=.
                body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(field.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            connection.setRequestProperty("content-type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws on an HTTP error status, so such replies also end as null.
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(SDKTools.readText(in, "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                // The connection is disconnected on success and failure alike, after the reply has
                // been read.
                connection.disconnect();
            }
        }
    }
}
