/*
 * Android logging gated by a global switch and a level: each method logs only when enable is true
 * and LOG_LEVEL meets its threshold, under TAG, an underscore and the caller's tag.
 */
package com.seldeno.h5game.tools;

import android.util.Log;

public class AggH5Log {

    public static boolean enable = true;
    public static String TAG = "AggH5Game";
    public static int LOG_LEVEL = 4;

    public static void setLogLevel(int level) {
        LOG_LEVEL = level;
    }

    public static void i(String tag, String str) {
        if (enable && LOG_LEVEL >= 4) {
            // Prefixing with an empty string turns a null message into the text null.
            Log.i(TAG + "_" + tag, "" + str);
        }
    }

    public static void d(String tag, String str) {
        if (enable && LOG_LEVEL >= 3) {
            Log.d(TAG + "_" + tag, "" + str);
        }
    }

    public static void w(String tag, String str) {
        if (enable && LOG_LEVEL >= 2) {
            Log.w(TAG + "_" + tag, "" + str);
        }
    }

    public static void e(String tag, String str) {
        if (enable && LOG_LEVEL >= 1) {
            Log.e(TAG + "_" + tag, "" + str);
        }
    }

}
