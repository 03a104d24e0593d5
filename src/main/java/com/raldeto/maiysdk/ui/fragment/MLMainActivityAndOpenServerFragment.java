/*
 * Activity tab that inflates ml_fragment_activity_tab and nests an MLStrategyFragment in its
 * fl_activity container.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.util.ResourceUtil;

/**
 * 活动：攻略列表
 */
public class MLMainActivityAndOpenServerFragment extends BasesFragment {

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflatePage(inflater, container, "ml_fragment_activity_tab");
    }

    @Override
    protected void initView() {
        // Uses the child manager so the nested list follows this tab's lifecycle.
        getChildFragmentManager().beginTransaction()
                .add(ResourceUtil.getId(mContext, "fl_activity"), new MLStrategyFragment())
                .commit();
    }
}
