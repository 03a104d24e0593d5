/*
 * Shows a paged list of strategy entries and an optional banner, fetched through the presenter and
 * shown in a pull-to-refresh list. initView finds the views, sets click listeners, attaches the
 * adapter, registers refresh and load-more handlers, and only then requests the first page with a
 * loading indicator. The shared Pagination object carries the page number from the refresh and
 * load-more handlers to the success callback, which clears the adapter only on page 1 and
 * otherwise appends. The last response is kept so load-more can compare counts and the banner
 * click can read its jump target.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.GetGameActivityListInfo;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.Pagination;
import com.raldeto.maiysdk.ui.adapter.MLStrategyAdapter;
import com.raldeto.maiysdk.ui.contract.MLActivityContract;
import com.raldeto.maiysdk.ui.presenter.MLActivityPresenter;
import com.raldeto.maiysdk.util.ImageLoaderUtils;
import com.raldeto.maiysdk.util.JumpGameBoxUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.StringUtil;
import com.raldeto.maiysdk.util.UploadEventUtil;
import com.raldeto.maiysdk.util.layout.SmartRefreshLayout;
import com.raldeto.maiysdk.util.layout.api.RefreshLayout;
import com.raldeto.maiysdk.util.layout.listener.OnLoadMoreListener;
import com.raldeto.maiysdk.util.layout.listener.OnRefreshListener;
import com.raldeto.maiysdk.widget.ExpandListView;

public class MLStrategyFragment extends BasesFragment<MLActivityPresenter> implements MLActivityContract.View, View.OnClickListener {
    private View rootView;

    private SmartRefreshLayout srl;
    private ImageView img_banner;
    private ExpandListView lv;
    private LinearLayout ll_noData;
    private TextView tv_noData;

    /**
     * Request state shared by every load: refresh sets page.page to 1, load-more increments it,
     * and getGameActivityListSuccess reads it to decide between clearing and appending.
     */
    Pagination page;
    MLStrategyAdapter strategyAdapter;
    /**
     * Last successful response, null until the first success; the load-more check and the banner
     * click both read it.
     */
    GetGameActivityListInfo activityListBean;


    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_strategy"), container, false);
        isPrepared = true;
        isVisible=true;
        isFirstLoad = true;

        return rootView;
    }

    @Override
    protected void initView() {
        initViews();
        initEvent();
        initList();
        toRefresh();
        load(true);
    }

    private void initViews() {
        // Starts at page 1, the same value a pull-to-refresh resets to.
        page = new Pagination(1, 20);

        // Ids are looked up by resource name at runtime, so the layout must define views with
        // exactly these names or findViewById returns null.
        srl = rootView.findViewById(ResourceUtil.getId(getActivity(), "srl"));
        img_banner = rootView.findViewById(ResourceUtil.getId(getActivity(), "img_banner"));
        lv = rootView.findViewById(ResourceUtil.getId(getActivity(), "lv"));
        ll_noData = rootView.findViewById(ResourceUtil.getId(getActivity(), "ll_noData"));
        tv_noData = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_noData"));

        tv_noData.setText("暂无攻略");

    }

    private void initEvent() {
        img_banner.setOnClickListener(this);
        ll_noData.setOnClickListener(this);
    }

    private void initList() {
        strategyAdapter = new MLStrategyAdapter(getActivity());
        lv.setAdapter(strategyAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Logs the click event, then opens the details fragment in the drawer with the
                // tapped row's type and id; position indexes strategyAdapter.mDatas directly.
                UploadEventUtil.getInstance(mContext).createEvents("C-4-2");
                MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(new MLActivityDetailsFragment(
                        0,
                        strategyAdapter.mDatas.get(position).getType(),
                        strategyAdapter.mDatas.get(position).getId()));
            }
        });
    }

    private void toRefresh() {
        srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to page 1 before loading makes the success callback clear the old rows
                // instead of appending to them.
                page.page = 1;
                load(false);
                // The refresh indicator is closed as soon as the request is issued, not when the
                // response arrives.
                refreshlayout.finishRefresh();
            }
        });

        srl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                try {
                    // No more data when pages already fetched cover the total: with currentPage 2,
                    // perPage 20 and totalCount 35, 2 × 20 = 40 ≥ 35, so the toast shows and
                    // load-more is disabled.
                    if (activityListBean.getPagination().getCurrentPage() *
                            activityListBean.getPagination().getPerPage() >= activityListBean.getPagination().getTotalCount()) {
                        Toast.makeText(mContext, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                        srl.finishLoadMoreWithNoMoreData();
                    } else {
                        // Incremented before the request so the success callback sees a page above
                        // 1 and appends.
                        page.page++;
                        load(false);
                        refreshlayout.finishLoadMore(true);
                    }
                } catch (Exception e) {
                    // Also reached before any response has arrived, since activityListBean is
                    // still null and the pagination lookup throws.
                    srl.finishLoadMore(false);
                }
            }
        });
    }

    private void load(boolean showLoading) {
        // Every request passes the same first argument and the shared page object; showLoading is
        // true only for the initial load from initView.
        this.mPresenter.getGameActivityList("2",page,showLoading);
    }


    @Override
    public void getGameActivityListSuccess(GetGameActivityListInfo getGameActivityListInfo) {
        try {
            // Stored first so the next load-more compares against this response's pagination.
            activityListBean = getGameActivityListInfo;

            // The banner shows only when the response has a banner with a non-empty icon; the
            // mipmap resource is passed to the image loader alongside the icon URL.
            if (getGameActivityListInfo.getBanner() != null && !StringUtil.isEmpty(getGameActivityListInfo.getBanner().getIcon())) {

                ImageLoaderUtils.displayRoundNoCrop(mContext, img_banner, getGameActivityListInfo.getBanner().getIcon(), ResourceUtil.getMipmapId(mContext, "ml_ic_zhan_banner"));
                img_banner.setVisibility(View.VISIBLE);
            } else {
                img_banner.setVisibility(View.GONE);
            }

            // Page 1 means a fresh list, so earlier rows are dropped before this response is
            // shown.
            if (page.page ==1) {
                strategyAdapter.clearData();
            }
            // An empty or missing list, or a total of zero, shows the no-data view; otherwise the
            // rows are appended to what the adapter already holds.
            if (getGameActivityListInfo.getList() == null || getGameActivityListInfo.getList().size()==0
                    || 0 == getGameActivityListInfo.getPagination().getTotalCount()) {
                ll_noData.setVisibility(View.VISIBLE);
            } else {
                strategyAdapter.addData(getGameActivityListInfo.getList());
                ll_noData.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void getGameActivityListFail() {
        srl.finishRefresh(false);
    }

    @Override
    public void onClick(View v) {
        if(img_banner.getId()==v.getId()){
            // Before the first success there is no banner target to jump to.
            if (activityListBean == null) return;
            JumpGameBoxUtil.jumpGameBox(mContext, activityListBean.getBanner().getType(), activityListBean.getBanner().getAndroidPath(), activityListBean.getBanner().getAndroidValue());
       }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recycling();
    }

    private void recycling() {
        // Drops view and data references once the base class has handled destruction.
        this.rootView = null;

        this.srl = null;
        this.img_banner = null;
        this.lv = null;
        this.ll_noData = null;
        this.tv_noData = null;

        this.page = null;
        this.strategyAdapter = null;
        activityListBean = null;
    }

}
