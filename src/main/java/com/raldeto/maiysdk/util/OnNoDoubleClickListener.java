/*
 * Base click listener; subclasses put their handling in onNoDoubleClick.
 */
package com.raldeto.maiysdk.util;

import android.view.View;

/**
 * 一秒内的重复点击只算一次
 */
public abstract class OnNoDoubleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime > MIN_CLICK_DELAY_TIME) {
            // The timestamp is per instance and moves only on accepted clicks: with clicks at 0,
            // 600 and 1100 ms, the second is dropped and the third passes.
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
