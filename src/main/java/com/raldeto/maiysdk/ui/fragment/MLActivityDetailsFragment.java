/*
 * Detail page that posts its type and id to the activityDetails endpoint and shows the returned
 * title and content. It calls closeOnBack before the request is sent. The views are filled only
 * while the page is still attached. When no data arrives, the title is empty and the content shows
 * a failure message.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.ApiClient;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.util.ResourceUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 活动/攻略详情，在面板上打开，返回时关闭
 */
@SuppressLint("ValidFragment")
public class MLActivityDetailsFragment extends BasesFragment {
    /**
     * Empty by default, so a page made with the no-argument constructor posts an empty type and
     * id.
     */
    private String type = "";
    private String id = "";

    /**
     * Public no-argument constructor so the framework can create the fragment; type and id stay
     * empty.
     */
    public MLActivityDetailsFragment() {
    }

    /**
     * @param from 打开它的页面，0 为面板
     * @param type 详情类型（0 攻略，4 活动）
     */
    @SuppressLint("ValidFragment")
    public MLActivityDetailsFragment(int from, String type, String id) {
        this.type = type;
        this.id = id;
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflatePage(inflater, container, "ml_fragment_activity_details");
    }

    @Override
    protected void initView() {
        final TextView tvTitle = rootView.findViewById(ResourceUtil.getId(mContext, "tv_title"));
        final TextView tvContent = rootView.findViewById(ResourceUtil.getId(mContext, "tv_content"));
        closeOnBack();
        Map<String, String> form = new HashMap<>();
        form.put("type", type);
        form.put("id", id);
        ApiClient.post(mContext, "activityDetails", form, new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
                // A null reply and a reply without a data object both give null data.
                JSONObject data = object == null ? null : ((JSONObject) object).optJSONObject("data");
                // The reply can arrive after the page is closed; the views are then left alone.
                if (!isAdded()) {
                    return;
                }
                tvTitle.setText(data == null ? "" : data.optString("title"));
                tvContent.setText(data == null ? "内容加载失败" : data.optString("content"));
            }
        });
    }
}
