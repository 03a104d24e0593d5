/*
 * Shows a vertical list of welfare activities fetched through the presenter, and opens the
 * matching game-box page when an entry is tapped. initView first finds the list view, then asks
 * for game info to store the group-chat flag, then asks the presenter for the activities. The
 * presenter answers through getActiveWelfareSuccess or getActiveWelfareFail. initViews and setData
 * share the list view reference, so initViews must run before any success callback, and onDestroy
 * drops the view references.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.bean.ActiveWelfareBean;
import com.raldeto.maiysdk.bean.GetGameInfo;
import com.raldeto.maiysdk.interfaces.GameInfoCallBack;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.adapter.MLActiveWelfareAdapter;
import com.raldeto.maiysdk.ui.contract.MLActiveWelfareContract;
import com.raldeto.maiysdk.ui.presenter.MLActiveWelfarePresenter;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.JumpGameBoxUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.TimeUtil;
import com.raldeto.maiysdk.util.UploadEventUtil;

import java.util.List;

/**
 * 领取金币
 */
public class MLReceiveGoldCoinFragment extends BasesFragment<MLActiveWelfarePresenter> implements MLActiveWelfareContract.View {

    private View rootView;
    private RecyclerView rv;

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(),"ml_fragment_receive_gold_coin"),container,false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        initViews();
        load();
        mPresenter.getActiveWelfare();
    }

    private void initViews() {
        // Records today's date as a yyyy-MM-dd string under sp_key_active each time the view is
        // built, overwriting any earlier value.
        String currentTime = TimeUtil.formatDate("yyyy-MM-dd", System.currentTimeMillis());
        SPUtils.setSharedStringData(mContext,"sp_key_active",currentTime);
        rv = rootView.findViewById(ResourceUtil.getId(getActivity(),"rv"));
    }

    private void load() {
        //获取游戏信息，保存是否开启群聊
        DataRequestUtil.getInstance(mContext).getGameInfo(new GameInfoCallBack() {
            @Override
            public void getCallBack(GetGameInfo getGameInfo) {
                // A null result writes nothing, so a chat flag stored earlier stays as it was.
                if (getGameInfo != null){
                    SPUtils.setSharedBooleanData(mContext,"sp_key_is_chat",getGameInfo.isOpenCluster());
                }
            }
        });
    }

    /**
     * Each call makes a fresh layout manager and adapter and replaces any earlier ones; the click
     * listener reads from the list passed in here.
     */
    private void setData(List<ActiveWelfareBean>  list) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rv.setLayoutManager(layoutManager);
        MLActiveWelfareAdapter adapter = new MLActiveWelfareAdapter(getActivity(), list, new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
                // The adapter reports the tapped row as an Integer position into the same list it
                // shows; that row's bean supplies the tracking event id and the jump target.
                int pos = (int) object;
                ActiveWelfareBean bean = list.get(pos);
                //事件埋点
                UploadEventUtil.getInstance(mContext).createEvents(bean.getEventId());
                JumpGameBoxUtil.jumpGameBox(getActivity(), bean.getType(),
                        bean.getAndroidPath(), bean.getAndroidValue());
            }
        });
        rv.setAdapter(adapter);
    }

    @Override
    public void getActiveWelfareSuccess(List<ActiveWelfareBean> baseList) {
        setData(baseList);
    }

    @Override
    public void getActiveWelfareFail() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recycling();
    }

    /**
     * 防止内存泄露
     */
    private void recycling() {
        rootView = null;
        rv = null;
    }
}
