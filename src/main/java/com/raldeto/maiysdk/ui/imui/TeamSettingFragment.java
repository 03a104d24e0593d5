/*
 * Team settings page. It shows the team name from the passed info at once and arms back-to-close.
 * It then posts the team id to teamSetting and fills in the owner and member count from the
 * reply's data object.
 */
package com.raldeto.maiysdk.ui.imui;

import android.annotation.SuppressLint;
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

import org.json.JSONObject;

import java.util.Collections;

/**
 * 群设置，在面板上打开，返回时关闭
 */
@SuppressLint("ValidFragment")
public class TeamSettingFragment extends BasesFragment {
    /**
     * Must be set through the one-arg constructor, because initView reads it directly for the name
     * and tid.
     */
    private TeamBulletinInfo info;

    public TeamSettingFragment() {
    }

    @SuppressLint("ValidFragment")
    public TeamSettingFragment(TeamBulletinInfo info) {
        this.info = info;
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflatePage(inflater, container, "ml_fragment_team_setting");
    }

    @Override
    protected void initView() {
        ((TextView) rootView.findViewById(ResourceUtil.getId(mContext, "tv_team_name"))).setText(info.getName());
        final TextView tvOwner = rootView.findViewById(ResourceUtil.getId(mContext, "tv_owner"));
        final TextView tvMembers = rootView.findViewById(ResourceUtil.getId(mContext, "tv_member_count"));
        closeOnBack();
        ApiClient.post(mContext, "teamSetting", Collections.singletonMap("tid", info.getTid()), new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
                JSONObject data = object == null ? null : ((JSONObject) object).optJSONObject("data");
                // On a failed request or a detached fragment, the two text views keep whatever the
                // layout gives them.
                if (data != null && isAdded()) {
                    tvOwner.setText("群主：" + data.optString("owner"));
                    // optInt yields 0 when memberCount is missing, so the line then reads 成员：0 人.
                    tvMembers.setText("成员：" + data.optInt("memberCount") + " 人");
                }
            }
        });
    }
}
