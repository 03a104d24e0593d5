/*
 * Reads SDK config from manifest meta-data, plus the host app's version name.
 */
package com.raldeto.maiysdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.seldeno.h5game.tools.AggH5Tools;

/**
 * 游戏盒SDK的配置：manifest 中 application 的 meta-data MAIY_GAME_ID、MAIY_AGENT、MAIY_APP_ID
 */
public class Util {

    public static String getGameId(Context context) {
        return meta(context, "MAIY_GAME_ID");
    }

    public static String getChannel(Context context) {
        return meta(context, "MAIY_AGENT");
    }

    public static String getAppId(Context context) {
        return meta(context, "MAIY_APP_ID");
    }

    /**
     * Returns the versionName of this app's own package; a failed lookup yields an empty string.
     */
    public static String getUpdateVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static String meta(Context context, String key) {
        String value = AggH5Tools.getMetaData(context, key);
        // A missing key comes back as an empty string rather than null, so callers can use the
        // result without a null check.
        return value == null ? "" : value;
    }
}
