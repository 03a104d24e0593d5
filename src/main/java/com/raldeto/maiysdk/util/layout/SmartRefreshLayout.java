/*
 * The first child scrolls on its own until it reaches an edge. From there, a vertical drag past
 * the touch slop is intercepted and the layout takes over the gesture. Only the distance at
 * release counts, since nothing moves while dragging. The refreshing and loading flags block
 * repeat calls until the listener reports back through finishRefresh or finishLoadMore, and
 * noMoreData shuts off load-more until the next refresh.
 */
package com.raldeto.maiysdk.util.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.raldeto.maiysdk.util.layout.api.RefreshLayout;
import com.raldeto.maiysdk.util.layout.listener.OnLoadMoreListener;
import com.raldeto.maiysdk.util.layout.listener.OnRefreshListener;

/**
 * 下拉刷新、上拉加载：内容（第一个子视图）在顶部时下拉超过 60dp 刷新，在底部时上拉超过 60dp 加载更多
 * （没有更多数据时不再加载）
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int touchSlop;
    private final float threshold;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean noMoreData;
    private boolean refreshing;
    private boolean loading;
    /**
     * Y of the last ACTION_DOWN, shared by interception and touch handling so both measure from
     * the same point.
     */
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp in pixels, e.g. 180 px at density 3.
        threshold = 60 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    @Override
    public void finishRefresh() {
        finishRefresh(true);
    }

    public void finishRefresh(boolean success) {
        // Only clears the flag; the success value changes nothing.
        refreshing = false;
    }

    @Override
    public void finishLoadMore(boolean success) {
        loading = false;
    }

    public void finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        float dy = event.getY() - downY;
        // Example with a 24 px slop: a 30 px downward move while the child cannot scroll further
        // up is taken over, but the same move mid-list stays with the child.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && (dy > touchSlop && !canScroll(-1) || dy < -touchSlop && !canScroll(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = event.getY() - downY;
            if (dy > threshold && !canScroll(-1) && !refreshing && refreshListener != null) {
                refreshing = true;
                if (loadMoreListener != null) {
                    // a refresh starts the paging over
                    noMoreData = false;
                }
                refreshListener.onRefresh(this);
            } else if (dy < -threshold && !canScroll(1) && !loading && !noMoreData && loadMoreListener != null) {
                loading = true;
                loadMoreListener.onLoadMore(this);
            }
        }
        // Consuming every event keeps the rest of the gesture, including ACTION_UP, coming here.
        return true;
    }

    private boolean canScroll(int direction) {
        View content = getChildAt(0);
        return content != null && content.canScrollVertically(direction);
    }
}
