/*
 * Sends the shared common parameters to the endpoint configured under qnAgg_url_online as a
 * background request and ignores the reply.
 */
package com.valtevik.sdk.request;

import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.utils.http.HttpParamsUtils;
import com.valtevik.sdk.utils.http.ReqResult;
import com.valtevik.sdk.utils.http.RequestParams;
import com.valtevik.sdk.utils.http.RequestTask;

import java.util.Map;

public class STSSCheckOnline {
    public static void checkOnline() {
        Map<String, String> params = HttpParamsUtils.getCommonParams();
        RequestParams requestParams = new RequestParams(params, STSSAggSdk.getInstance().getURL("qnAgg_url_online"));
        // The callback body is empty, so any reply, including an error or an empty one, has no
        // effect.
        RequestTask requestTask = new RequestTask(new ReqResult() {
            @Override
            public void requestResult(String result) {

            }
        });
        requestTask.execute(requestParams);
    }
}
