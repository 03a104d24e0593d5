/*
 * Runs one HTTP POST off the UI thread with AsyncTask. doInBackground posts the first
 * RequestParams through STSSAggHttpUtils.httpPost and logs the URL, params and result.
 * onPostExecute then hands that result string to the ReqResult callback on the UI thread.
 */
package com.valtevik.sdk.utils.http;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.valtevik.sdk.utils.STSSAggLog;

/**
 * 通用的网络请求
 */
public class RequestTask extends AsyncTask<RequestParams, Void, String> {
    private Activity taskActivity;
    private final ReqResult reqResult;

    public RequestTask(ReqResult reqResult) {
        this.reqResult = reqResult;

        taskActivity = null;
    }

    public RequestTask(Activity activity, ReqResult reqResult) {
        this.taskActivity = activity;
        this.reqResult = reqResult;
    }

    @Override
    protected void onPreExecute() {
        if (taskActivity == null) {
            return;
        }
    }

    @Override
    protected String doInBackground(RequestParams... requestParams) {
        // Only the first argument is used; any extra RequestParams passed to execute are ignored.
        RequestParams reqParams = requestParams[0];
        String result = null;
        // An empty address skips the request, and the callback then receives null.
        if (TextUtils.isEmpty(reqParams.reqAddress)) {
            return null;
        }

        result = STSSAggHttpUtils.httpPost(reqParams.reqAddress, reqParams.params);
        STSSAggLog.log("RequestTask", "doInBackground\nurl："+reqParams.reqAddress+"\nparams" + reqParams.params.toString() + "\nresult:" + result);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // 在UI线程中执行
        reqResult.requestResult(result);
    }

}
