package com.valtevik.sdk.request;

import android.app.Activity;
import android.text.TextUtils;

import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.defaultSdk.STSSNoticeDialog;
import com.valtevik.sdk.utils.http.HttpParamsUtils;
import com.valtevik.sdk.utils.http.ReqResult;
import com.valtevik.sdk.utils.http.RequestParams;
import com.valtevik.sdk.utils.http.RequestTask;

import java.util.Map;

import org.json.JSONObject;

public class STSSNotice {
    public static void getNotice() {
        Map<String, String> params = HttpParamsUtils.getCommonParams();
        RequestParams requestParams = new RequestParams(params, STSSAggSdk.getInstance().getURL("qnAgg_url_showNotice"));
        RequestTask requestTask = new RequestTask(new ReqResult() {
            @Override
            public void requestResult(final String result) {
            // Check if the result is null or blank
            if (null == result || result.trim().isEmpty()) {
                // A blank response means no notice; nothing is shown and nothing is logged.
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("code"); // Get response code
                if (1 != code) { // Code not successful
                    return;
                }
                // The return value is unused; the call only makes a response without msg throw and
                // skip the notice.
                jsonObject.getString("msg"); // Requires the message field to be present
                JSONObject data = jsonObject.getJSONObject("data"); // Get data object
                String noticeState = data.getString("is_open"); // Get notice state
                final String noticeUrl = data.getString("notice_url"); // Get notice URL
                // If notice is open and URL is not empty
                if (noticeState.equals("Y") && (!TextUtils.isEmpty(noticeUrl))) {
                    // The dialog must be created on the main thread, and the context is read when
                    // it runs, not when the response arrives.
                    STSSAggSdk.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Activity ctx = STSSAggSdk.getInstance().getContext();
                            STSSNoticeDialog noticeDialog = new STSSNoticeDialog(ctx, noticeUrl);
                            noticeDialog.show();
                        }
                    });
                }
            } catch (Exception e) { // Catch any exception
                e.printStackTrace(); // Print the stack trace
            }
            }
        });
        requestTask.execute(requestParams);
    }
}
