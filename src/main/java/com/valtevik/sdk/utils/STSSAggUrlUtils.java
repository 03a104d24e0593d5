/*
 * Builds the five endpoint addresses from a server domain and gives the map to STSSAggSdk. Then,
 * on the main thread, it reports the init result and starts a login if the SDK has one pending.
 */
package com.valtevik.sdk.utils;

import android.text.TextUtils;

import com.valtevik.sdk.InitResult;
import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.plugin.STSSAggUser;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * @ClassName: STSSAggUrlUtils
 * @Description: 初始化获取接口地址工具类
 *
 */
public class STSSAggUrlUtils {

    /**
     * The map is reused across calls, so a second call overwrites the same five keys.
     */
    private Map<String, String> address = new HashMap<String, String>();

    public void getAllUrls(String serverDomain) {
        String baseUrl;
        if (!TextUtils.isEmpty(serverDomain)) {
            baseUrl = "https://api." + serverDomain + "/";
        } else {
            // A null or empty domain falls back to the fixed default base.
            baseUrl = "https://api.sdk-host.example/";
        }
        address.put("qnAgg_url_auth", baseUrl + "unite/login");
        address.put("qnAgg_url_order", baseUrl + "unite/submit_order");
        address.put("qnAgg_url_submit", baseUrl + "unite/role_up");
        address.put("qnAgg_url_online", baseUrl + "unite/online");
        address.put("qnAgg_url_showNotice", baseUrl + "unite/show_notice");
        STSSAggLog.dLog("Domain Result",baseUrl);
        STSSAggSdk.getInstance().setAddressMap(address);
        // goToLogin is posted only after setAddressMap, so the init result and any login see the
        // new addresses.
        STSSAggSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                goToLogin();
            }
        });
    }

    public void goToLogin() {
        InitResult result = new InitResult(false);
        STSSAggSdk.getInstance().onInitResult(result);

        // isUpdate is cleared first. A login then starts only if the SDK's isLogin flag is set.
        STSSAggSdk.getInstance().isUpdate = false;
        if (STSSAggSdk.getInstance().isLogin) {
            STSSAggUser.getInstance().login();
        }
    }

}
