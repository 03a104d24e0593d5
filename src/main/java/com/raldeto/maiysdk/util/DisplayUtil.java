/*
 * Screen width and dp-to-pixel conversion from the Activity's display metrics.
 */
package com.raldeto.maiysdk.util;

import android.app.Activity;

public class DisplayUtil {

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(int dp, Activity activity) {
        return dip2px(activity, dp);
    }

    public static int dip2px(Activity activity, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5, which rounds to 28.
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }
}
