/*
 * Lists recommended games with name and comment in separate views, each with its own click target.
 * One callback can tell from the ClickBean which part of which row was tapped.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.app.Activity;
import android.view.View;

import com.raldeto.maiysdk.bean.RecommendedGamesBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;

import java.util.List;

/**
 * 推荐游戏：点游戏回调 ClickBean(位置, 0)，点帖子回调 ClickBean(位置, 1)
 */
public class MLRecommendedAdapter extends MLBaseAdapter<RecommendedGamesBean.ListDTO> {

    public MLRecommendedAdapter(Activity activity, List<RecommendedGamesBean.ListDTO> list, OnCallBackListener callBack) {
        super(activity, list, "ml_item_recommended_game", callBack);
    }

    @Override
    protected void bind(View item, RecommendedGamesBean.ListDTO bean, int position) {
        text(item, "tv_game_name").setText(bean.getGamename());
        text(item, "tv_comment").setText(bean.getComment());
        // For row 3, tapping the name sends ClickBean(3, 0) and tapping the comment sends
        // ClickBean(3, 1).
        click(text(item, "tv_game_name"), new ClickBean(position, 0));
        click(text(item, "tv_comment"), new ClickBean(position, 1));
    }

    /**
     * Immutable pair of the row position and the part that was tapped.
     */
    public static class ClickBean {
        private final int pos;
        private final int type;

        ClickBean(int pos, int type) {
            this.pos = pos;
            this.type = type;
        }

        public int getPos() {
            return pos;
        }

        /** 0 游戏，1 帖子 */
        public int getType() {
            return type;
        }
    }
}
