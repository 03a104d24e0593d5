/*
 * Fills each ml_item_active_welfare row with its item's title. The whole row is the click target,
 * and the callback gets the row position boxed as an Integer.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.app.Activity;
import android.view.View;

import com.raldeto.maiysdk.bean.ActiveWelfareBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;

import java.util.List;

/**
 * 活跃福利：点击回调位置（Integer）
 */
public class MLActiveWelfareAdapter extends MLBaseAdapter<ActiveWelfareBean> {

    public MLActiveWelfareAdapter(Activity activity, List<ActiveWelfareBean> list, OnCallBackListener callBack) {
        super(activity, list, "ml_item_active_welfare", callBack);
    }

    @Override
    protected void bind(View item, ActiveWelfareBean bean, int position) {
        text(item, "tv_title").setText(bean.getTitle());
        click(item, position);
    }
}
