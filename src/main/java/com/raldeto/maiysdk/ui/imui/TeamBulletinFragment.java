/*
 * Shows a team's bulletins. initView sets a title chosen by fromTop, arms back-to-close, then
 * posts tid to teamBulletins. The reply's data array is joined into one text block: each entry's
 * title in 【】 sits on its own line with the content below it, and a blank line separates entries.
 */
package com.raldeto.maiysdk.ui.imui;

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

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;

/**
 * 群公告，在面板上打开，返回时关闭
 */
@SuppressLint("ValidFragment")
public class TeamBulletinFragment extends BasesFragment {
    /**
     * Team id sent with the request; it stays empty when the no-arg constructor is used.
     */
    private String tid = "";
    private boolean fromTop;

    public TeamBulletinFragment() {
    }

    /**
     * @param fromTop 从聊天页顶部的公告栏打开
     */
    @SuppressLint("ValidFragment")
    public TeamBulletinFragment(String tid, boolean fromTop) {
        this.tid = tid;
        this.fromTop = fromTop;
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflatePage(inflater, container, "ml_fragment_team_bulletin");
    }

    @Override
    protected void initView() {
        ((TextView) rootView.findViewById(ResourceUtil.getId(mContext, "tv_title"))).setText(fromTop ? "置顶公告" : "群公告");
        final TextView tvContent = rootView.findViewById(ResourceUtil.getId(mContext, "tv_content"));
        closeOnBack();
        ApiClient.post(mContext, "teamBulletins", Collections.singletonMap("tid", tid), new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
                JSONArray list = object == null ? null : ((JSONObject) object).optJSONArray("data");
                // The reply can arrive after the fragment is detached, so the text view is left
                // alone in that case.
                if (!isAdded()) {
                    return;
                }
                StringBuilder text = new StringBuilder();
                // Example: entries (A, x) and (B, y) give 【A】, newline, x, blank line, 【B】,
                // newline, y; no separator comes before the first entry.
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject bulletin = list.optJSONObject(i);
                    text.append(text.length() > 0 ? "\n\n" : "").append("【").append(bulletin.optString("title"))
                            .append("】\n").append(bulletin.optString("content"));
                }
                // A missing reply or data array shows the failure text, while an empty array
                // leaves the view blank.
                tvContent.setText(list == null ? "公告加载失败" : text.toString());
            }
        });
    }
}
