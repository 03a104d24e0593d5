/*
 * Mine tab that shows the stored account name, opens FAQ and quick-service pages on the manager's
 * drawer panel, and nests the recommended and hot game lists. requestData refreshes the account
 * and the lists; it does nothing until initView has found the account view. Logout clears the
 * stored token and username, closes the drawer, and calls the personal-center callback when one is
 * set.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.util.ResourceUtil;

/**
 * 我的：登录的账号、退出登录、客服（常见问题、快捷服务），推荐游戏与热门游戏
 */
public class MLMainMineFragment extends BasesFragment {
    /**
     * Null until initView runs; requestData uses this as its check that the page is ready.
     */
    private TextView tv_account;

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflatePage(inflater, container, "ml_fragment_mine");
    }

    @Override
    protected void initView() {
        tv_account = rootView.findViewById(ResourceUtil.getId(mContext, "tv_account"));
        rootView.findViewById(ResourceUtil.getId(mContext, "btn_logout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        rootView.findViewById(ResourceUtil.getId(mContext, "tv_faq")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaiySDKManager.getInstance(mContext).drawerPopupView.addFragment(new MLServiceQuestieDetailsFagment(1, "recharge", "常见问题"));
            }
        });
        rootView.findViewById(ResourceUtil.getId(mContext, "tv_quick_service")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaiySDKManager.getInstance(mContext).drawerPopupView.addFragment(new MLServiceQuickServiceDetailsFagment(1, "account", "快捷服务"));
            }
        });
        requestData();
    }

    /**
     * 刷新账号与推荐、热门游戏
     */
    public void requestData() {
        // Ignores calls made before the view is built.
        if (tv_account == null) {
            return;
        }
        tv_account.setText("账号：" + DataUtil.getAltUsername(mContext));
        // replace puts new list instances into both containers, so each call swaps the lists
        // rather than adding copies.
        getChildFragmentManager().beginTransaction()
                .replace(ResourceUtil.getId(mContext, "fl_recommended"), new MLRecommendedFragment())
                .replace(ResourceUtil.getId(mContext, "fl_hot"), new MLHotGamesFragment())
                .commit();
    }

    /**
     * 结束登录会话，关闭面板并通知接入方
     */
    private void logout() {
        // Overwrites the token and username with empty strings instead of removing the keys.
        SPUtils.setSharedStringData(mContext, DataUtil.SP_KEY_TOKEN, "");
        SPUtils.setSharedStringData(mContext, DataUtil.SP_KEY_ALT_USERNAME, "");
        MaiySDKManager manager = MaiySDKManager.getInstance(mContext);
        // The drawer is closed before the host is told of the logout.
        manager.drawerPopupView.dismiss();
        // The callback is optional; without one, logout only clears storage and closes the drawer.
        if (manager.getPersonalCenterCallBack() != null) {
            manager.getPersonalCenterCallBack().getCallBack();
        }
    }
}
