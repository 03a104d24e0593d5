/*
 * Shows each hot game's name in an ml_item_hot_game row. A tap anywhere on the row sends the row
 * position to the callback.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.app.Activity;
import android.view.View;

import com.raldeto.maiysdk.bean.HotGamesBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;

import java.util.List;

/**
 * 热门游戏：点击回调位置（Integer）
 */
public class MLHotGamesAdapter extends MLBaseAdapter<HotGamesBean.ListDTO> {

    public MLHotGamesAdapter(Activity activity, List<HotGamesBean.ListDTO> list, OnCallBackListener callBack) {
        super(activity, list, "ml_item_hot_game", callBack);
    }

    @Override
    protected void bind(View item, HotGamesBean.ListDTO bean, int position) {
        text(item, "tv_game_name").setText(bean.getName());
        // The position is boxed to Integer, so the receiver casts it back.
        click(item, position);
    }
}
