/*
 * Shows recommended games and posts in a pull-to-refresh list, and opens the game-box detail pages
 * or its main screen on tap. initView wires the views, click handling and the adapter before the
 * first request, so getRecommendedGamesSuccess finds the adapter ready. mList is shared between
 * that callback and the row-click handler. Each success swaps in the server list and hands it to
 * the adapter, and clicks look up rows in whichever list is current. A pull to refresh asks again
 * with isShow false, and onDestroy drops every view, the adapter and the list.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.bean.RecommendedGamesBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.ui.adapter.MLRecommendedAdapter;
import com.raldeto.maiysdk.ui.contract.MLRecommendedContract;
import com.raldeto.maiysdk.ui.presenter.MLRecommendedPresenter;
import com.raldeto.maiysdk.util.JumpGameBoxUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.SetThemeColorUtil;
import com.raldeto.maiysdk.util.UploadEventUtil;
import com.raldeto.maiysdk.util.layout.SmartRefreshLayout;
import com.raldeto.maiysdk.util.layout.api.RefreshLayout;
import com.raldeto.maiysdk.util.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MLRecommendedFragment extends BasesFragment<MLRecommendedPresenter> implements MLRecommendedContract.View , View.OnClickListener{


    private View rootView;
    private SmartRefreshLayout srl;
    private RecyclerView rv_game;
    private LinearLayout ll_noData;
    private TextView tv_noData;
    private LinearLayout ll_moreGame;
    private TextView tv_moreGame;
    private ImageView img_moreGame;
    /**
     * Starts empty so the adapter can be built before any data arrives; each successful load
     * replaces it rather than refilling it.
     */
    List<RecommendedGamesBean.ListDTO> mList = new ArrayList<>();
    MLRecommendedAdapter recommendedAdapter;

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(),"ml_recommended_games"),container,false);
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
        // The refresh listener and the adapter must exist before load(true) sends the first
        // request.
        toRefresh();
        load(true);
    }

    private void initViews() {
        srl = rootView.findViewById(ResourceUtil.getId(getActivity(),"srl"));
        rv_game = rootView.findViewById(ResourceUtil.getId(getActivity(),"rv_game"));
        ll_noData = rootView.findViewById(ResourceUtil.getId(getActivity(),"ll_noData"));
        tv_noData = rootView.findViewById(ResourceUtil.getId(getActivity(),"tv_noData"));
        tv_noData.setText("暂无推荐");
        ll_moreGame = rootView.findViewById(ResourceUtil.getId(getActivity(),"ll_moreGame"));
        tv_moreGame = rootView.findViewById(ResourceUtil.getId(getActivity(),"tv_moreGame"));
        img_moreGame = rootView.findViewById(ResourceUtil.getId(getActivity(),"img_moreGame"));
        SetThemeColorUtil.setTextThemeColor(mContext,tv_moreGame);
        SetThemeColorUtil.setRightIcon(mContext,img_moreGame);
    }

    private void initEvent() {
        ll_moreGame.setOnClickListener(this);
    }

    private void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rv_game.setLayoutManager(layoutManager);
        recommendedAdapter = new MLRecommendedAdapter(getActivity(), mList, new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
                // The adapter passes a ClickBean. Its position picks the row in mList and its type
                // picks the target: 0 opens game details with gameId and gameName, and 1 opens
                // post details with the comment id and titleType "1". Any other type only creates
                // the empty params map.
                MLRecommendedAdapter.ClickBean clickBean = (MLRecommendedAdapter.ClickBean) object;
                RecommendedGamesBean.ListDTO bean = mList.get(clickBean.getPos());
                HashMap<String, Object> params = new HashMap<>();
                switch (clickBean.getType()) {
                    case 0://去游戏详情
                        UploadEventUtil.getInstance(mContext).createEvents("D-2-2");
                        params.put("gameId", bean.getGameId());
                        params.put("gameName",bean.getGamename());
                        JumpGameBoxUtil.jumpGameBox(getActivity(), "game_details","com.gznb.game.ui.manager.activity.GameDetailActivity",params);
                        break;
                    case 1://去帖子详情
                        UploadEventUtil.getInstance(mContext).createEvents("D-2-3");
                        params.put("id", bean.getCommentId());
                        params.put("titleType", "1");
                        JumpGameBoxUtil.jumpGameBox(getActivity(), "comment_details","com.gznb.game.ui.manager.activity.CommunityDetails",params);
                        break;
                }
            }
        });
        rv_game.setAdapter(recommendedAdapter);
    }

    private void toRefresh() {
        srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // finishRefresh runs as soon as the request is started, so the refresh ends before
                // the answer arrives; a failed answer calls finishRefresh(false) as well.
                load(false);
                refreshLayout.finishRefresh();
            }
        });
        // Tells the layout there is no data to load beyond this one page.
        srl.setNoMoreData(true);
    }

    private void load(boolean isShow) {
        mPresenter.getRecommendedGames(isShow);
    }

    @Override
    public void getRecommendedGamesSuccess(RecommendedGamesBean bean) {
        mList = bean.getList();
        recommendedAdapter.update(mList);
        // An empty list shows the no-data panel with the text set in initViews; any rows hide it.
        if (mList.size() == 0) {
            ll_noData.setVisibility(View.VISIBLE);
        } else {
            ll_noData.setVisibility(View.GONE);
        }
        // The more-games entry is made visible on every successful answer, whether or not the list
        // is empty.
        ll_moreGame.setVisibility(View.VISIBLE);
    }

    @Override
    public void getRecommendedGamesFail() {
        srl.finishRefresh(false);
    }

    @Override
    public void onClick(View v) {
        // Only the more-games row is registered with this listener; it logs event E-1-4 and opens
        // the game-box main screen with mainJumpType "0".
        if (ll_moreGame.getId() == v.getId()) {
            //更多游戏
            UploadEventUtil.getInstance(getActivity()).createEvents("E-1-4");
            HashMap<String, Object> params = new HashMap<>();
            params.put("mainJumpType", "0");
            JumpGameBoxUtil.jumpGameBox(getActivity(), "mainActivity","com.gznb.game.ui.main.activity.MainActivity",params);
        }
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
        srl = null;
        rv_game = null;
        ll_noData = null;
        tv_noData = null;
        ll_moreGame = null;
        tv_moreGame = null;
        img_moreGame = null;
        recommendedAdapter = null;
        mList = null;
    }

}
