/*
 * Chat tab that asks the teamInfo endpoint for a TeamBulletinInfo. When one arrives, it hides its
 * message text and nests an MLChatTeamWebViewFragment with the returned URL. With no info it shows
 * a no-chat message instead. A preload flag lets the page build while hidden and show once the
 * flag is cleared.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.TeamBulletinInfo;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.ApiClient;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.HashMap;

/**
 * 交流：游戏的群聊页面
 */
public class MLMainCommunicationFragment extends BasesFragment {
    /**
     * Read when the view is inflated, so it can be set either before or after the page exists.
     */
    private boolean preload;

    /**
     * @param preload 从“我的”预先加载时为 true，此时页面不显示，直到切到本页
     */
    public void setPreload(boolean preload) {
        this.preload = preload;
        // Before inflation there is no view; instantiateView applies the stored flag later.
        if (rootView != null) {
            rootView.setVisibility(preload ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // INVISIBLE rather than GONE keeps the page laid out while it is hidden.
        inflatePage(inflater, container, "ml_fragment_communication").setVisibility(preload ? View.INVISIBLE : View.VISIBLE);
        return rootView;
    }

    @Override
    protected void initView() {
        final TextView tvMessage = rootView.findViewById(ResourceUtil.getId(mContext, "tv_tab_title"));
        ApiClient.post(mContext, "teamInfo", new HashMap<String, String>(), TeamBulletinInfo.class, new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
                // Skips a reply that arrives after the page has left its Activity.
                if (!isAdded()) {
                    return;
                }
                TeamBulletinInfo info = (TeamBulletinInfo) object;
                if (info == null) {
                    tvMessage.setText("暂无群聊");
                    return;
                }
                tvMessage.setVisibility(View.GONE);
                // replace rather than add, so a repeated reply swaps the chat page instead of
                // stacking another.
                getChildFragmentManager().beginTransaction()
                        .replace(ResourceUtil.getId(mContext, "fl_chat"), new MLChatTeamWebViewFragment(info.getUrl(), info))
                        .commit();
            }
        });
    }
}
