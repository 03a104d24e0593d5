/*
 * Small helpers for pixel sizes, JSON config files that SDKTools reads from assets, and an
 * activity's manifest meta-data.
 */
package com.game.protocol;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.valtevik.sdk.utils.SDKTools;

import org.json.JSONException;
import org.json.JSONObject;

public class ZWUtils {

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which becomes 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isAssetFileExists(Context context, String fileName) {
        // Only checks that SDKTools returns a non-null result for the name.
        return SDKTools.getAssetConfigs(context, fileName) != null;
    }

    /**
     * assets下的json文件，读取或解析失败时为空对象
     */
    public static JSONObject loadJsonFromAssets(Context context, String fileName) {
        try {
            // Missing text or bad JSON is caught below and yields an empty object, so this never
            // returns null.
            return new JSONObject(SDKTools.getAssetConfigs(context, fileName));
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public static String getValue(JSONObject jsonObject, String key) {
        // optString returns an empty string for a missing key, and text for a non-string value.
        return jsonObject.optString(key);
    }

    /**
     * Activity 的 meta-data 值，没有时为 null
     */
    public static String getActivityMetaData(Context context, Class<?> activity, String key) {
        try {
            ActivityInfo info = context.getPackageManager().getActivityInfo(new ComponentName(context, activity), PackageManager.GET_META_DATA);
            // Bundle.getString returns null for an absent key or for a non-string value such as
            // integer meta-data.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
