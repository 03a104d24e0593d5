/*
 * Navigation adapter that colours the selected title with the theme colour and every other title
 * dark grey. A tap answers with the tapped index.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.util.SetThemeColorUtil;

import java.util.List;

/**
 * 面板导航：横屏为侧边竖排，竖屏为底部四列；点击回调所选下标（Integer）
 */
public class MLMainNavAdapter extends MLBaseAdapter<String> {
    /**
     * Index of the highlighted entry; the first entry is highlighted at start.
     */
    private int selected = 0;

    /**
     * @param landscape 横屏侧边栏或竖屏底部栏；两者用同一个条目
     */
    public MLMainNavAdapter(Activity activity, List<String> list, boolean landscape, OnCallBackListener callBack) {
        super(activity, list, "ml_item_nav", callBack);
    }

    public void setSelected(int selected) {
        this.selected = selected;
        // Rebinds all rows so both the old and the new selection repaint. A tap only reports its
        // index; the highlight moves only when this is called.
        notifyDataSetChanged();
    }

    @Override
    protected void bind(View item, String title, int position) {
        TextView tv = text(item, "tv_nav");
        tv.setText(title);
        tv.setTextColor(position == selected ? SetThemeColorUtil.THEME_COLOR : Color.DKGRAY);
        click(item, position);
    }
}
