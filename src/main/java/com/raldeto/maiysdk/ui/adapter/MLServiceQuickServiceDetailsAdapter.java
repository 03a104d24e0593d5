/*
 * Lists quick-service questions and shows an answer only for rows whose position is a key in
 * selected. Taps report the position, which the owner can use to toggle that key.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.app.Activity;
import android.view.View;

import com.raldeto.maiysdk.bean.QuickServiceDetailsBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快捷服务：问题列表，展开的行（selected 中的位置）显示解答；点击回调位置（Integer）
 */
public class MLServiceQuickServiceDetailsAdapter extends MLBaseAdapter<QuickServiceDetailsBean.DataDTO> {
    public final Map<Integer, Boolean> selected = new HashMap<>();

    public MLServiceQuickServiceDetailsAdapter(Activity activity, List<QuickServiceDetailsBean.DataDTO> list, OnCallBackListener callBack) {
        super(activity, list, "ml_item_quick_service", callBack);
    }

    @Override
    protected void bind(View item, QuickServiceDetailsBean.DataDTO bean, int position) {
        text(item, "tv_question").setText(bean.getTitle());
        text(item, "tv_answer").setText(bean.getContent());
        // Only the presence of a key counts: a position mapped to false still shows its answer, so
        // the key has to be removed to collapse the row.
        text(item, "tv_answer").setVisibility(selected.get(position) != null ? View.VISIBLE : View.GONE);
        click(item, position);
    }
}
