/*
 * Holds SDK-wide static data: the Android permissions to request, the activity names to register,
 * a shared SDKParams slot, and integer codes 1 to 7 that tag each plugin kind.
 */
package com.valtevik.sdk.constant;

import android.Manifest;

import com.valtevik.sdk.SDKParams;

/**
 * sdk常量
 */
public class STSSConstants {
    // 申请的权限
    public static String[] qnAgg_PERMISSIONS = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.READ_PHONE_STATE
    };
    // 需要注册的Activity
    public static String[] qnAgg_ACTIVITYS = {
            "QnAggGameIDActivity"
    };

    /**
     * Public, static and not final, so any code may replace it. It is null until something assigns
     * it.
     */
    public static SDKParams sdkParams;

    public static final int PLUGIN_TYPE_USER        = 1;        // 用户界面
    public static final int PLUGIN_TYPE_PAY         = 2;        // 支付
    public static final int PLUGIN_TYPE_PUSH        = 3;        // push
    public static final int PLUGIN_TYPE_SHARE       = 4;        // 分享
    public static final int PLUGIN_TYPE_ANALYTICS   = 5;        // 分析
    public static final int PLUGIN_TYPE_DOWNLOAD    = 6;        // 下载
    public static final int PLUGIN_TYPE_IDENTIFY    = 7;        // 实名认证
}
