package com.valtevik.sdk.utils.http;

import com.seldeno.h5game.tools.http.AggH5HttpUtils;
import com.seldeno.h5game.tools.http.AggH5ResResult;
import com.valtevik.sdk.utils.STSSAggLog;

import org.json.JSONObject;

import java.util.Map;

public class STSSAggHttpUtils {

    /**
     * Synchronous form POST (null values are left out); answers the body, or "" when the request
     * fails.
     */
    public static String httpPost(String url, Map<String, String> params) {
        // The map becomes a JSONObject, and its jsonToString form is sent as the request body.
        AggH5ResResult result = new AggH5HttpUtils().beginPostRequest(url, AggH5HttpUtils.jsonToString(new JSONObject(params)));
        // Callers cannot tell a failed request from an empty body, because both give "".
        if (result.getStatus() != 0) {
            STSSAggLog.eLog("STSSAggHttpUtils", url + " failed: " + result.getResult());
            return "";
        }
        return result.getResult();
    }
}
