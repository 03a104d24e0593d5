/*
 * Uploads role data for the logged-in user and reports the outcome only through logs and toasts;
 * the caller gets nothing back. submitData signs game_uid plus the data fields. It then posts the
 * common parameters, the sign and the data through a RequestTask. The callback hands the reply to
 * parseSubmitResult on the main thread.
 */
package com.valtevik.sdk.request;

import android.text.TextUtils;
import android.widget.Toast;

import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.bean.STSSUserExtraData;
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

public class STSSSubmitData {
    /**
     * 上传角色信息
     * @param data 角色数据信息
     */
    public static void submitData(STSSUserExtraData data) {
        try {
            STSSUToken token = STSSAggSdk.getInstance().getUToken();
            // Only a null token object or null data stops the upload; the token string itself is
            // not checked here.
            if (null == token || null == data) {
                return;
            }

            // 第一步：添加签名信息
            Map<String, String> extraParams = new HashMap<>();
            extraParams.put("game_uid", token.getGame_uid());
            extraParams.putAll(data.toMap());

            String sign = HttpParamsUtils.getRequestSign(extraParams);
            // extraParams is reused for the posted map: common parameters first, then the sign.
            // game_uid is signed but not added here.
            extraParams = HttpParamsUtils.getCommonParams();
            extraParams.put("sign", sign);
            // data.toMap is read a second time. Its entries go in last, so they override common
            // parameters with the same keys.
            extraParams.putAll(data.toMap());

            RequestParams requestParams = new RequestParams(extraParams, STSSAggSdk.getInstance().getURL("qnAgg_url_submit"));
            RequestTask requestTask = new RequestTask(new ReqResult() {
                @Override
                public void requestResult(final String result) {
                    // Parsing is posted to the main thread, so the log and any toast happen there.
                    STSSAggSdk.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            parseSubmitResult(result);
                        }
                    });
                }
            });
            requestTask.execute(requestParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析上传结果
     * @param orderResult 上传接口返回的结果
     */
    private static void parseSubmitResult(String orderResult) {
        // A null or empty reply ends with no log and no toast, so a failed request is not
        // reported.
        if (TextUtils.isEmpty(orderResult)) {
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(orderResult);
            int state = jsonObj.getInt("code");
            // Any code other than 1 is a failure. A missing code or msg makes getInt or getString
            // throw a JSONException, which is caught below, and then no toast appears.
            if (1 != state) {
                String msg = jsonObj.getString("msg");
                STSSAggLog.eLog("submitExtraData", "STSSAggSdk SubmitExtraData is fail!"
                        + " code is " + state + ", msg is " + msg);
                showErrorMessage(msg);
            } else {
                STSSAggLog.dLog("submitExtraData", "STSSAggSdk SubmitExtraData is success!");
            }
        } catch (JSONException e) {
            // Only JSON errors are caught here; they are printed and nothing is shown to the user.
            e.printStackTrace();
        }
    }

    /**
     * Posts a short toast that joins a fixed label with the server message.
     */
    private static void showErrorMessage(final String error) {
        STSSAggSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(STSSAggSdk.getInstance().getContext(), "上传角色信息失败---->" + error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
