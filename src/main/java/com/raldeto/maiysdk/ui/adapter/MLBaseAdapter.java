/*
 * Shared RecyclerView adapter that inflates every row from one layout looked up by name and leaves
 * row filling to subclasses through bind. Subclasses find TextViews by id name with text and wire
 * clicks with click, which sends a chosen object to the single callback. update swaps in a new
 * list and redraws all rows.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.List;

/**
 * 面板列表的适配器：按布局名称创建条目，点击交给回调
 */
public abstract class MLBaseAdapter<T> extends RecyclerView.Adapter<MLBaseAdapter.Holder> {
    protected final Activity activity;
    protected final OnCallBackListener callBack;
    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    protected List<T> list;
    private final String layout;

    MLBaseAdapter(Activity activity, List<T> list, String layout, OnCallBackListener callBack) {
        this.activity = activity;
        this.list = list;
        this.layout = layout;
        this.callBack = callBack;
    }

    public void update(List<T> list) {
        this.list = list;
        // Redraws every row, since no per-item change is known.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot false lets RecyclerView add the row itself while the row still gets the
        // parent's layout params.
        return new Holder(LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, layout), parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        bind(holder.itemView, list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    protected abstract void bind(View item, T bean, int position);

    protected TextView text(View item, String id) {
        return item.findViewById(ResourceUtil.getId(activity, id));
    }

    /** Sets the view's click to answer the callback with the object. */
    protected void click(View view, final Object answer) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The object is fixed at bind time; a recycled view gets a new listener with its
                // new position on each bind.
                callBack.callBack(answer);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
