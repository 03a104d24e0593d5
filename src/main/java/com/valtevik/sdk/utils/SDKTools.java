/*
 * Static helpers the SDK uses to read app meta-data, asset configs, channel numbers, the version
 * and device identifiers, and network state. Most failures are caught and turned into a fallback
 * value (an empty Bundle, null, false, 0 or "") instead of being thrown.
 */
package com.valtevik.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.seldeno.h5game.tools.AggH5Tools;
import com.seldeno.h5game.tools.MResource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

/**
 * SDK工具类；按名称查找资源见 MResource，meta-data与渠道号见 AggH5Tools
 */
public class SDKTools extends MResource {

    public static String getMetaData(Context context, String key) {
        return AggH5Tools.getMetaData(context, key);
    }

    public static Bundle getMetaDataBundle(Context context) {
        // An unknown own package and an app without meta-data both fall back to an empty Bundle,
        // so the result is never null.
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    /**
     * 关闭Android P上的非SDK接口警告弹窗
     */
    public static void closeAndroidPDialog() {
        // Sets a hidden ActivityThread flag by reflection. Where that method or field is absent,
        // the exception is only logged at debug level.
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Object activityThread = clazz.getDeclaredMethod("currentActivityThread").invoke(null);
            Field shown = clazz.getDeclaredField("mHiddenApiWarningShown");
            shown.setAccessible(true);
            shown.setBoolean(activityThread, true);
        } catch (Exception e) {
            STSSAggLog.dLog("SDKTools", "closeAndroidPDialog: " + e);
        }
    }

    /**
     * 读取assets下的配置文件，文件不存在时返回 null
     */
    public static String getAssetConfigs(Context context, String fileName) {
        // Any failure, not only a missing file, yields null; try-with-resources closes the stream
        // on both paths.
        try (InputStream in = context.getAssets().open(fileName)) {
            return readText(in, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 读完输入流，按给定编码转为字符串
     */
    public static String readText(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read with a non-empty buffer blocks until it gets at least one byte or reaches the end,
        // so n is positive or -1 here.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        // An unknown charset name throws UnsupportedEncodingException, which is an IOException.
        return out.toString(charset);
    }

    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /**
     * 渠道号：安装包中 META-INF/<prefix><n> 条目的 n，没有时为 "1"
     */
    public static String getLogicChannel(Context context, String prefix) {
        // Drops the last character of the prefix before delegating, so "channel_" is looked up as
        // "channel"; an empty prefix throws StringIndexOutOfBoundsException.
        return AggH5Tools.getLogicChannel(context, prefix.substring(0, prefix.length() - 1));
    }

    public static String getAdChannel(Context context, String prefix) {
        // Uses the same lookup as the logic channel, so both answer the same value for the same
        // prefix.
        return getLogicChannel(context, prefix);
    }

    public static int getGameVersionCode(Context context) {
        try {
            // Returns 0 if the package manager cannot find the app's own package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Needs READ_PHONE_STATE, and newer systems refuse it to apps: then "".
     */
    public static String getIMEI(Context context) {
        try {
            // Without READ_PHONE_STATE a SecurityException is raised; it is caught with every
            // other exception and gives "".
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        // A null answer is turned into "", so callers can use the result without a null check.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }
}
