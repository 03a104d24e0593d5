/*
 * Lets listeners tell the layout that a refresh or load-more pass has ended.
 */
package com.raldeto.maiysdk.util.layout.api;

/**
 * 下拉刷新、上拉加载的布局
 */
public interface RefreshLayout {
    void finishRefresh();

    void finishLoadMore(boolean success);
}
