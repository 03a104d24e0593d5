/*
 * ListView adapter for strategy entries that keeps its own list. clearData empties it and addData
 * extends it, so paged results build up in order. Each row shows the entry's title in an
 * ml_item_strategy view and reuses a recycled row when the ListView offers one.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.GetGameActivityListInfo;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 攻略列表，分页追加
 */
public class MLStrategyAdapter extends BaseAdapter {
    private final Activity activity;
    /**
     * Public, so direct edits to this list skip notifyDataSetChanged unless the caller runs it.
     */
    public List<GetGameActivityListInfo.ListDTO> mDatas = new ArrayList<>();

    public MLStrategyAdapter(Activity activity) {
        this.activity = activity;
    }

    public void clearData() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void addData(List<GetGameActivityListInfo.ListDTO> list) {
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay tied to entries across clearData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "ml_item_strategy"), parent, false);
        ((TextView) item.findViewById(ResourceUtil.getId(activity, "tv_title"))).setText(mDatas.get(position).getTitle());
        return item;
    }
}
