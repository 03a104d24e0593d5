/*
 * Verifies a channel login with the server and reports an STSSUToken to STSSAggSdk.onAuthResult.
 * auth turns the channel's result map into JSON, signs it together with device info and posts it
 * through a RequestTask. The reply is parsed on the main thread. parseAuthResult returns a default
 * STSSUToken for blank replies, codes other than 1 and bad JSON, and shows a toast when the code
 * fails. On success it fires analytics events first, then fills the token from data.
 */
package com.valtevik.sdk.request;

import android.widget.Toast;

import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.plugin.STSSAggAnalytics;
import com.valtevik.sdk.utils.SDKTools;
import com.valtevik.sdk.utils.STSSAggJsonUtils;
import com.valtevik.sdk.utils.STSSAggLog;
import com.valtevik.sdk.utils.http.HttpParamsUtils;
import com.valtevik.sdk.utils.http.ReqResult;
import com.valtevik.sdk.utils.http.RequestParams;
import com.valtevik.sdk.utils.http.RequestTask;
import com.valtevik.sdk.verify.STSSUToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class STSSLoginVerify {
    public static void auth(Map<String, String> result) {
        try {
            // A null or empty map returns without calling onAuthResult, so the caller gets no auth
            // callback at all.
            if (result == null || result.isEmpty()) {
                return;
            }

            // 第一步，转化为json字符串
            String resultJsonStr = STSSAggJsonUtils.map2string(result);

            // 第二步，获取设备信息
            String device = SDKTools.getDeviceInfo();

            // 第三步，添加sign
            Map<String, String> signedParams = new HashMap<>();
            signedParams.put("device", device);
            signedParams.put("os", "1");
            signedParams.put("extension", resultJsonStr);
            // channel_uid comes from the uid key of the channel result and is null if that key is
            // absent.
            signedParams.put("channel_uid", result.get("uid"));
            // The signature covers exactly these four entries; the common parameters are not part
            // of it.
            String sign = HttpParamsUtils.getRequestSign(signedParams);
            Map<String, String> postParams = HttpParamsUtils.getCommonParams();
            // Sign is added before putAll, so a channel field named sign in signedParams would
            // overwrite it; signedParams holds only the four fixed keys.
            postParams.put("sign", sign);
            postParams.putAll(signedParams);

            // 第四步，进行认证请求
            RequestParams params = new RequestParams(postParams, STSSAggSdk.getInstance().getURL("qnAgg_url_auth"));

            RequestTask requestTask = new RequestTask(STSSAggSdk.getInstance().getContext(), new ReqResult() {
                @Override
                public void requestResult(final String result) {
                    // The reply is parsed inside this Runnable, so parseAuthResult, its toast and
                    // its analytics calls all run on the main thread.
                    STSSAggSdk.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            STSSAggSdk.getInstance().onAuthResult(parseAuthResult(result));
                        }
                    });
                }
            });
            requestTask.execute(params);
        } catch (Exception e) {
            e.printStackTrace();
            // If building or starting the request throws, onAuthResult still receives a default
            // token, so the caller learns of the failure. This call is made on the current thread,
            // not posted to the main thread.
            STSSUToken uToken = new STSSUToken();
            STSSAggSdk.getInstance().onAuthResult(uToken);
        }
    }

    private static STSSUToken parseAuthResult(String authResult) {
        // 判空处理：如果传入的字符串为空或只有空白字符，直接返回默认的 uToken
        if (authResult == null || authResult.trim().isEmpty()) {
            return new STSSUToken();
        }

        // uToken stays the default token unless a success reply carries a data object.
        STSSUToken uToken = new STSSUToken();

        try {
            JSONObject jsonObj = new JSONObject(authResult);

            // 使用 optInt 避免因字段缺失抛出异常
            int code = jsonObj.optInt("code", -1); // code 为空或无效时使用默认值 -1
            if (code != 1) {
                String msg = jsonObj.optString("msg", "未知错误"); // msg 为空时使用默认值
                handleAuthFailure(msg);
                return uToken; // 返回默认 uToken
            }

            // 处理成功逻辑
            JSONObject jsonData = jsonObj.optJSONObject("data");
            // A code of 1 without a data object still returns the default token, and no analytics
            // run.
            if (jsonData != null) {
                // Analytics events fire before the token is built.
                handleAnalytics(jsonData); // 处理分析逻辑

                // 构建 STSSUToken 对象
                uToken = new STSSUToken(
                        jsonData.optString("game_uid", ""), // 使用默认值
                        jsonData.optString("channel_uid", ""), // 使用默认值
                        jsonData.optString("token", ""), // 使用默认值
                        jsonData.optString("extension", ""));
            }
        } catch (JSONException e) {
            // 捕获 JSON 解析异常，防止崩溃
            STSSAggLog.eLog("STSSAggSdk", "JSON 解析失败: " + e.getMessage());
        }

        return uToken;
    }

    /**
     * Logs the message, then posts a short toast to the main thread. msg is final so the Runnable
     * can read it.
     */
    private static void handleAuthFailure(final String msg) {
        STSSAggLog.eLog("STSSAggSdk", "认证失败，错误信息: " + msg);
        STSSAggSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(STSSAggSdk.getInstance().getContext(), "登录失败: " + msg,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * register is reported only when isRegister is the string "1". login is reported whenever the
     * analytics plugin supports it, so a newly registered user triggers both events. A missing id
     * becomes an empty string.
     */
    private static void handleAnalytics(JSONObject jsonData) {
        String sdkID = jsonData.optString("id", ""); // 使用默认值避免空值
        if ("1".equals(jsonData.optString("isRegister"))) {
            STSSAggAnalytics.getInstance().register(sdkID);
        }
        if (STSSAggAnalytics.getInstance().isSupport("login")) {
            STSSAggAnalytics.getInstance().login(sdkID);
        }
    }
}
