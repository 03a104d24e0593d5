/*
 * Global click throttle with a 500 ms window, using one static timestamp shared by every caller.
 */
package com.raldeto.maiysdk.util;

public class ClickUtils {
    private static final long MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime;

    /**
     * 距上次点击已过间隔时为 true（这次点击有效），连点时为 false
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean allowed = now - lastClickTime >= MIN_CLICK_DELAY_TIME;
        // The timestamp is refreshed even on rejected taps, so tapping every 400 ms keeps
        // returning false.
        lastClickTime = now;
        return allowed;
    }
}
