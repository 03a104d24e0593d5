/*
 * Requests an order for a payment from the server and turns the JSON reply into an STSSOrder.
 * getOrder checks for a user token and non-empty pay parameters, signs them, posts them with
 * STSSAggHttpUtils.httpPost and passes the reply text to parseOrderResult. Every failure path,
 * from no login to an exception or a code other than 1, ends in null. A code other than 1 also
 * shows the server message in a toast.
 */
package com.valtevik.sdk.request;

import android.widget.Toast;

import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.bean.STSSOrder;
import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.utils.STSSAggLog;
import com.valtevik.sdk.utils.http.HttpParamsUtils;
import com.valtevik.sdk.utils.http.STSSAggHttpUtils;
import com.valtevik.sdk.verify.STSSUToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class STSSCreateOrder {
    /**
     * 获取订单号
     *
     * @param orderUrl  获取订单的路径
     * @param payParams 参数
     * @return 订单信息，失败时为 null
     */
    public static STSSOrder getOrder(String orderUrl, STSSPayParams payParams,String payment) {
        try {
            STSSUToken token = STSSAggSdk.getInstance().getUToken();
            // A missing token object or a null token string counts as no login, so the method logs
            // and returns null before building any request.
            if (null == token || token.getToken() == null) {
                STSSAggLog.eLog("STSSAggSdk", "The user now not login. the token is null");
                return null;
            }

            // Null or empty pay parameters return null, so no request is sent.
            if (null == payParams || null == payParams.toMap() || payParams.toMap().isEmpty()) {
                return null;
            }
            // This map is used only to compute the signature. It holds game_uid, os "1" and every
            // pay parameter. A pay parameter with the key game_uid or os replaces that entry,
            // because putAll runs last.
            Map<String, String> extraParams = new HashMap<>();
            extraParams.put("game_uid", token.getGame_uid());
            extraParams.put("os", "1");
            extraParams.putAll(payParams.toMap());

            String signStr = HttpParamsUtils.getRequestSign(extraParams);
            // The posted map starts from the common parameters, takes the pay parameters over them
            // and then the sign. game_uid and os enter only the signature, not this map.
            Map<String, String> parameter = HttpParamsUtils.getCommonParams();
            parameter.putAll(payParams.toMap());
            parameter.put("sign", signStr);
            STSSAggLog.dLog("STSSAggSdk", "Pay request params is " + parameter.toString());

            // httpPost hands back the reply text as its return value, so getOrder waits here for
            // the server.
            String orderResult = STSSAggHttpUtils.httpPost(orderUrl, parameter);
            STSSAggLog.wLog("STSSAggSdk", "The order result is " + orderResult);
            return parseOrderResult(orderResult);
        } catch (Exception e) {
            // Any exception while signing, posting or logging is printed, and the method falls
            // through to return null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析订单号返回的参数
     *
     * @param orderResult 下单接口返回的结果
     * @return 订单信息，失败时为 null
     */
    private static STSSOrder parseOrderResult(String orderResult) {
        try {
            // A reply that is not a JSON object throws here, and the catch below turns that into
            // null.
            JSONObject jsonObj = new JSONObject(orderResult);
            int code = jsonObj.getInt("code");
            // Only code 1 counts as success. For any other code, msg must be present; otherwise
            // getString throws and no toast is shown.
            if (1 != code) {
                final String msg = jsonObj.getString("msg");
                // The toast is posted through runOnMainThread because parseOrderResult runs on
                // whichever thread called getOrder.
                STSSAggSdk.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(STSSAggSdk.getInstance().getContext(), "获取订单号失败---->" + msg, Toast.LENGTH_SHORT).show();
                    }
                });
                return null;
            }

            // 下单成功
            JSONObject jsonData = jsonObj.getJSONObject("data");
            // url_web_channel is optional and defaults to an empty string. order_code, call_back,
            // extension, product_price and product_count are required, and a missing one throws,
            // which yields null.
            String webChannelUrl = "";
            if (jsonData.has("url_web_channel")) {
                webChannelUrl = jsonData.getString("url_web_channel");
            }
            // The fourth constructor argument is the literal 1, not a value taken from the reply.
            return new STSSOrder(
                    jsonData.getString("order_code"),
                    jsonData.getString("call_back"),
                    jsonData.getString("extension"),
                    1,
                    jsonData.getString("product_price"),
                    jsonData.getString("product_count"),
                    webChannelUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
