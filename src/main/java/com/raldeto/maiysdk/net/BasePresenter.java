/*
 * Base presenter that keeps its page and activity, and routes requests through ApiClient,
 * optionally behind a loading dialog. attachView must run before request, because both the dialog
 * and the request use the stored activity.
 */
package com.raldeto.maiysdk.net;

import android.app.Activity;
import android.app.Fragment;

import com.raldeto.maiysdk.interfaces.OnCallBackListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * MVP 的 Presenter：BasesFragment 按类型参数创建，并把页面作为 View 交给它
 */
public class BasePresenter<V> {
    protected V mView;
    protected Activity mActivity;

    @SuppressWarnings("unchecked")
    public void attachView(Object view, Activity activity) {
        // Unchecked cast: a view of the wrong type fails only later, where mView is used as V.
        mView = (V) view;
        mActivity = activity;
    }

    /**
     * 请求游戏盒服务器，结果按类型解析后回调（失败为 null）；页面已移除时不回调
     */
    protected void request(String path, Map<String, String> form, Type type, final boolean showLoading, final OnCallBackListener callBack) {
        if (showLoading) {
            LoadingDialog.showDialogForLoading(mActivity, "加载中...", true);
        }
        ApiClient.post(mActivity, path, form, type, new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
                if (showLoading) {
                    // The dialog is closed before the added check, so it goes away even when the
                    // answer is dropped.
                    LoadingDialog.cancelDialogForLoading();
                }
                if (isViewAdded()) {
                    callBack.callBack(object);
                }
            }
        });
    }

    /** Whether the page is still on its host, so an answer may reach it. */
    protected boolean isViewAdded() {
        // Views that are not fragments always count as still present.
        return !(mView instanceof Fragment) || ((Fragment) mView).isAdded();
    }
}
