/*
 * Base page for the panel. onCreateView builds the presenter from the subclass's type argument,
 * lets the subclass build its view, and then tries a lazy first load. The flags are set only by
 * inflatePage, so instantiateView must call it or initView never runs. A page that is hidden at
 * that moment loads when onHiddenChanged shows it. closeOnBack needs rootView and the manager's
 * panel to be in place.
 */
package com.raldeto.maiysdk.net;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 页面基类：按类型参数创建 Presenter（原始类型则没有），instantiateView 之后在页面准备好并可见时
 * 调用一次 initView
 */
public abstract class BasesFragment<P extends BasePresenter> extends Fragment {
    protected Context mContext;
    protected P mPresenter;
    protected View rootView;
    protected boolean isPrepared;
    protected boolean isVisible;
    protected boolean isFirstLoad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mPresenter = createPresenter();
        View view = instantiateView(inflater, container, savedInstanceState);
        // Runs initView right away when inflatePage has marked the page prepared and visible.
        lazyLoad();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the page again loads it only if it has not loaded yet, because isFirstLoad stays
        // false after the first run.
        isVisible = !hidden;
        lazyLoad();
    }

    private void lazyLoad() {
        if (isPrepared && isVisible && isFirstLoad) {
            isFirstLoad = false;
            initView();
        }
    }

    @SuppressWarnings("unchecked")
    private P createPresenter() {
        // Only the direct superclass is read. For Page extends BasesFragment<PagePresenter> this
        // gives PagePresenter, but a subclass of Page sees a non-generic superclass and gets no
        // presenter.
        Type type = getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        try {
            // newInstance needs an accessible no-argument constructor; any failure surfaces as an
            // IllegalStateException.
            P presenter = ((Class<P>) ((ParameterizedType) type).getActualTypeArguments()[0]).newInstance();
            presenter.attachView(this, getActivity());
            return presenter;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 按名称加载页面布局为 rootView，并标记为已准备、可见、待首次加载
     */
    protected View inflatePage(LayoutInflater inflater, ViewGroup container, String layout) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), layout), container, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    /**
     * 页面的返回按钮（img_back）把它从面板上关闭
     */
    protected void closeOnBack() {
        rootView.findViewById(ResourceUtil.getId(mContext, "img_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on the manager's current panel, which is null before the first ball click
                // and after showLogin.
                MaiySDKManager.getInstance(mContext).drawerPopupView.removeLastFragment();
            }
        });
    }

    protected abstract View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initView();
}
