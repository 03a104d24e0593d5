/*
 * Fetches the base domain for later SDK requests on a background thread by posting the common
 * parameters to each candidate endpoint until one returns a non-empty body, then parsing that
 * body. A code of 1 hands the data string to STSSAggUrlUtils to build the request URLs. Any other
 * code shows the server's msg as a toast on the main thread. Errors are only printed.
 */
package com.valtevik.sdk.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.utils.STSSAggLog;
import com.valtevik.sdk.utils.STSSAggUrlUtils;
import com.valtevik.sdk.utils.http.HttpParamsUtils;
import com.valtevik.sdk.utils.http.STSSAggHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DomainConfigTask extends AsyncTask<Void, Void, Void> {
    @Override
    protected Void doInBackground(Void... params) {
        List<String> domains = new ArrayList<>();
        //拿到所有域名配置
        domains.add("https://api.sdk-host.example/unite/api_domain/");
        Map<String, String> urlParams = HttpParamsUtils.getCommonParams();
        STSSAggLog.dLog("STSSAggSdk", "Pay request params is " + urlParams.toString());
        String result = null;
        try {
            // Tries the endpoints in order and stops at the first non-empty response; if all come
            // back empty, result stays empty and nothing is parsed.
            for (String url : domains) {
                result = STSSAggHttpUtils.httpPost(url, urlParams);
                if (!TextUtils.isEmpty(result)) {
                    break;
                }
            }
            //http请求完成  开始解析域名数据
            if (!TextUtils.isEmpty(result)) {
                parseDomainResult(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void parseDomainResult(String result) {
        try {
            final JSONObject jsonObj = new JSONObject(result);
            int code = jsonObj.getInt("code");
            if (code == 1) {
                String domain = jsonObj.getString("data");
                //根据Base域名  手动拼装出 SDK请求所需的各种域名
                new STSSAggUrlUtils().getAllUrls(domain);
            } else {
                //获取域名失败，提示返回的信息
                final String msg = jsonObj.getString("msg");
                // Parsing runs on the worker thread, so the toast is posted to the main thread
                // through the SDK.
                STSSAggSdk.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(STSSAggSdk.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
