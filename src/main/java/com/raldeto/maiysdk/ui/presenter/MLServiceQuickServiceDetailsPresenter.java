/*
 * Fetches quick-service details by id directly through ApiClient.post, so it gets the raw JSON
 * reply rather than a parsed bean.
 */
package com.raldeto.maiysdk.ui.presenter;

import com.google.gson.Gson;
import com.raldeto.maiysdk.bean.QuickServiceDetailsBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.ApiClient;
import com.raldeto.maiysdk.net.BasePresenter;
import com.raldeto.maiysdk.ui.contract.MLServiceQuickServiceDetailsContract;

import org.json.JSONObject;

import java.util.Collections;

public class MLServiceQuickServiceDetailsPresenter extends BasePresenter<MLServiceQuickServiceDetailsContract.View> {

    /**
     * 快捷服务详情（回复的 data 为问题列表）；请求失败时不回调
     */
    public void requestData(String id) {
        ApiClient.post(mActivity, "quickServiceDetails", Collections.singletonMap("id", id), new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
                JSONObject reply = (JSONObject) object;
                // optInt gives 0 for a missing code, so only an explicit code of 1, with the view
                // still added, reaches the view. The whole reply, not just data, is re-serialized
                // and mapped by Gson onto QuickServiceDetailsBean.
                if (reply != null && reply.optInt("code") == 1 && isViewAdded()) {
                    mView.requestDataSuccess(new Gson().fromJson(reply.toString(), QuickServiceDetailsBean.class));
                }
            }
        });
    }
}
