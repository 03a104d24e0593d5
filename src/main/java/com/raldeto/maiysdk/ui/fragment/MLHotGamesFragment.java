/*
 * Lists hot games with an optional banner and a more-games link, with data supplied by
 * MLHotGamesPresenter through the MLHotGamesContract.View callbacks. initView binds the views,
 * attaches click handlers, builds the adapter over mList, installs the pull-to-refresh listener
 * and asks the presenter for data with a loading indicator. getHotGamesSuccess stores the response
 * in baseBean and replaces mList, which both the adapter and the row click callback read. onClick
 * turns banner and link taps into tracked events followed by JumpGameBoxUtil calls.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.bean.HotGamesBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.ui.adapter.MLHotGamesAdapter;
import com.raldeto.maiysdk.ui.contract.MLHotGamesContract;
import com.raldeto.maiysdk.ui.presenter.MLHotGamesPresenter;
import com.raldeto.maiysdk.util.ImageLoaderUtils;
import com.raldeto.maiysdk.util.JumpGameBoxUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.SetThemeColorUtil;
import com.raldeto.maiysdk.util.StringUtil;
import com.raldeto.maiysdk.util.UploadEventUtil;
import com.raldeto.maiysdk.util.layout.SmartRefreshLayout;
import com.raldeto.maiysdk.util.layout.api.RefreshLayout;
import com.raldeto.maiysdk.util.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MLHotGamesFragment extends BasesFragment<MLHotGamesPresenter> implements MLHotGamesContract.View, View.OnClickListener {
    private View rootView;
    private SmartRefreshLayout srl;
    private ImageView img_banner;
    private RecyclerView rv_game;
    private LinearLayout ll_moreGame;
    private ImageView img_moreGame;
    private TextView tv_moreGame;

    MLHotGamesAdapter hotGamesAdapter;

    /**
     * Starts empty so the adapter has a list before the first load; each successful response
     * replaces it.
     */
    List<HotGamesBean.ListDTO> mList = new ArrayList<>();
    /**
     * Last successful response; null until data arrives and again after onDestroy, which onClick
     * checks before using the banner.
     */
    HotGamesBean baseBean;

    @Override
    protected View instantiateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_hot_games"), container, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        initViews();
        initEvent();
        initList();
        toRefresh();
        // true asks the presenter to show its loading indicator for the first fetch; the refresh
        // listener passes false.
        load(true);
    }

    private void initViews() {
        srl = rootView.findViewById(ResourceUtil.getId(getActivity(), "srl"));
        img_banner = rootView.findViewById(ResourceUtil.getId(getActivity(), "img_banner"));
        rv_game = rootView.findViewById(ResourceUtil.getId(getActivity(), "rv_game"));
        ll_moreGame = rootView.findViewById(ResourceUtil.getId(getActivity(), "ll_moreGame"));
        tv_moreGame = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_moreGame"));
        img_moreGame = rootView.findViewById(ResourceUtil.getId(getActivity(), "img_moreGame"));
        SetThemeColorUtil.setTextThemeColor(mContext, tv_moreGame);
        SetThemeColorUtil.setRightIcon(mContext, img_moreGame);
    }

    private void initEvent() {
        img_banner.setOnClickListener(this);
        ll_moreGame.setOnClickListener(this);
    }

    private void initList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rv_game.setLayoutManager(linearLayoutManager);
        // The adapter reports the tapped row's position, which indexes mList; mList is the same
        // list the adapter last received through update.
        hotGamesAdapter = new MLHotGamesAdapter(getActivity(), mList, new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
                int pos = (int) object;
                HotGamesBean.ListDTO bean = mList.get(pos);
                UploadEventUtil.getInstance(getActivity()).createEvents("E-1-3");
                HashMap<String, Object> map = new HashMap<>();
                map.put("gameId", bean.getGameId());
                map.put("gameName", bean.getName());
                JumpGameBoxUtil.jumpGameBox(getActivity(), "game_details", "com.gznb.game.ui.manager.activity.GameDetailActivity", map);
            }
        });
        rv_game.setAdapter(hotGamesAdapter);
    }

    private void toRefresh() {
        srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh finishes as soon as the request is sent, not when data returns; a later
                // failure calls finishRefresh(false) in getHotGamesFail.
                load(false);
                refreshlayout.finishRefresh();
            }
        });
        srl.setNoMoreData(true);
    }

    private void load(boolean showLoading) {
        mPresenter.getHotGames(showLoading);
    }


    @Override
    public void getHotGamesSuccess(HotGamesBean baseBean) {
        this.baseBean = baseBean;
        // The banner shows only when it exists and has a non-empty icon URL; a mipmap id resolved
        // by name is passed to the loader along with the URL.
        if (baseBean.getBanner() != null && !StringUtil.isEmpty(baseBean.getBanner().getIcon())) {
            ImageLoaderUtils.displayRoundNoCrop(mContext, img_banner, baseBean.getBanner().getIcon(), ResourceUtil.getMipmapId(mContext, "ml_ic_zhan_banner"));
            img_banner.setVisibility(View.VISIBLE);
        } else {
            img_banner.setVisibility(View.GONE);
        }
        // The list is replaced rather than refilled, so later row taps read the new list; an empty
        // list hides the RecyclerView.
        mList = baseBean.getList();
        hotGamesAdapter.update(mList);
        if (mList.size() > 0) {
            rv_game.setVisibility(View.VISIBLE);
        } else {
            rv_game.setVisibility(View.GONE);
        }
        // The more-games link shows after every successful load, even when there are no games.
        ll_moreGame.setVisibility(View.VISIBLE);
    }

    @Override
    public void getHotGamesFail() {
        srl.finishRefresh(false);
    }

    @Override
    public void onClick(View v) {
        // A banner tap sends the banner's own event id and passes its type, path and value to
        // JumpGameBoxUtil.
        if (img_banner.getId() == v.getId()) {
            if (baseBean == null) return;
            UploadEventUtil.getInstance(getActivity()).createEvents(baseBean.getBanner().getEventId());
            JumpGameBoxUtil.jumpGameBox(mContext, baseBean.getBanner().getType(), baseBean.getBanner().getAndroidPath(), baseBean.getBanner().getAndroidValue());
        } else if (ll_moreGame.getId() == v.getId()) {
            // Opens the main screen with mainJumpType set to "3".
            UploadEventUtil.getInstance(getActivity()).createEvents("E-1-4");
            HashMap<String, Object> map = new HashMap<>();
            map.put("mainJumpType", "3");
            JumpGameBoxUtil.jumpGameBox(getActivity(), "mainActivity", "com.gznb.game.ui.main.activity.MainActivity", map);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recycling();
    }

    /**
     * Drops the view, adapter and response references once the fragment is destroyed; mList is
     * left as it is.
     */
    private void recycling() {
        rootView = null;
        srl = null;
        img_banner = null;
        rv_game = null;
        ll_moreGame = null;
        img_moreGame = null;
        tv_moreGame = null;
        hotGamesAdapter = null;
        baseBean = null;
    }
}
