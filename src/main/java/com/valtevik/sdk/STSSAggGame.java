/*
 * Static entry points the game calls. setSDKListener and init reject null with
 * NullPointerException, then delegate to STSSAggSdk. login acts only once STSSAggSdk.isInitFinish
 * is true, while logout, the three role reports and orderAndPay return silently unless
 * STSSAggSdk.isLogin() is true. Role reports tag extraData with data type "1", "2" or "3" before
 * handing it to STSSAggUser. The lifecycle methods log and forward to ActivityCallBack, so channel
 * listeners only see events the game's Activity passes in here.
 */
package com.valtevik.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.bean.STSSShareParams;
import com.valtevik.sdk.bean.STSSUserExtraData;
import com.valtevik.sdk.constant.STSSConstants;
import com.valtevik.sdk.plugin.STSSAggIdentify;
import com.valtevik.sdk.plugin.STSSAggPay;
import com.valtevik.sdk.plugin.STSSAggShare;
import com.valtevik.sdk.plugin.STSSAggUser;
import com.valtevik.sdk.utils.STSSAggLog;

public class STSSAggGame {
    public final static String TAG = "STSSAggGame";

    /**
     * 设置SDK的回调事件
     * @param listener 游戏传入的回调Lister
     */
    public static void setSDKListener(STSSAggSdkListener listener) {
        if (listener == null) {
            throw new NullPointerException("SDKListener can't be null!");
        }
        STSSAggLog.log(TAG, "setSDKListener");
        STSSAggSdk.getInstance().setSDKListener(listener);
    }

    /**
     * 初始化
     * @param activity 调用此方法时的activity上下文
     */
    public static void init(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("activity can't be null!");
        }
        STSSAggLog.log(TAG, "init");
        STSSAggSdk.getInstance().init(activity);
    }

    /**
     * 登录，初始化完成前调用无效
     */
    public static void login() {
        // Before initialization finishes the call is dropped with no log and no callback to the
        // game.
        if (!STSSAggSdk.getInstance().isInitFinish) {
            return;
        }
        STSSAggLog.log(TAG, "login");
        // The isLogin field is set before STSSAggUser.login runs, whatever the outcome of that
        // login.
        STSSAggSdk.getInstance().isLogin = true;
        STSSAggUser.getInstance().login();
    }

    /**
     * 获取游戏横竖屏
     * @return 横竖屏配置，默认 "landscape"
     */
    public static String getOrientation() {
        // Falls back to "landscape" when stss_ORIENTATION is absent from the configuration.
        return STSSConstants.sdkParams.getOrientation();
    }

    /**
     * 登出
     */
    public static void logout() {
        if (!isLogin()) return;
        STSSAggLog.log(TAG, "logout");
        STSSAggUser.getInstance().logout();
    }

    /**
     * 上报用户数据->创建角色
     * @param extraData 角色相关参数
     */
    public static void roleCreate(STSSUserExtraData extraData) {
        if (!isLogin()) return;
        // setDataType changes the caller's object, so reusing one STSSUserExtraData for several
        // reports leaves the type of the last report set on it.
        extraData.setDataType("1");
        STSSAggUser.getInstance().submitExtraData(extraData);
    }

    /**
     * 上报用户数据->进入游戏
     * @param extraData 角色相关参数
     */
    public static void roleEnterGame(STSSUserExtraData extraData) {
        if (!isLogin()) return;
        extraData.setDataType("2");
        STSSAggUser.getInstance().submitExtraData(extraData);
    }

    /**
     * 上报用户数据->角色信息更新
     * @param extraData 角色相关参数
     */
    public static void roleUpdateInfor(STSSUserExtraData extraData) {
        if (!isLogin()) return;
        extraData.setDataType("3");
        STSSAggUser.getInstance().submitExtraData(extraData);
    }

    /**
     * 退出游戏
     */
    public static void exit() {
        STSSAggLog.log(TAG, "exit");
        // Not gated by login or initialization, unlike logout.
        STSSAggUser.getInstance().exit();
    }

    /**
     * 支付
     * @param data 下单所需相关参数
     */
    public static void orderAndPay(STSSPayParams data) {
        if (!isLogin()) return;
        // data.toString() runs before delegation, so a null data throws NullPointerException here
        // once logged in.
        STSSAggLog.log(TAG, "orderAndPay->" + data.toString());
        STSSAggPay.getInstance().orderAndPay(data);
    }

    /**
     * 分享
     * @param params 分享所需相关参数
     */
    public static void share(STSSShareParams params) {
        // Not gated by login; a null params throws NullPointerException at toString.
        STSSAggLog.log(TAG, "share->" + params.toString());
        STSSAggShare.getInstance().share(params);
    }

    /**
     * 实名
     */
    public static void identify(){
        STSSAggLog.log(TAG, "isIdentify");
        STSSAggIdentify.getInstance().identify();
    }

    /**
     * 是否是实名用户
     * @return true 是实名用户   false 不是实名用户
     */
    public static boolean isIdentify(){
    	STSSAggLog.log(TAG, "isIdentify");
        return STSSAggIdentify.getInstance().isIdentify();
    }

    /**
     * 是否是成人用户
     * @return true 是成人用户   false 不是成人用户
     */
    public static boolean isAdult(){
    	STSSAggLog.log(TAG, "isAudlt");
        return STSSAggIdentify.getInstance().isAdult();
    }

    /**
     * Activity 生命周期转发接口，需要游戏在相应的方法中调用
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回数据
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        STSSAggLog.log(TAG, "onActivityResult");
        // Each lifecycle forwarder passes the event on unfiltered, so every registered channel
        // listener receives it.
        ActivityCallBack.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onBackPressed() {
        STSSAggLog.log(TAG, "onBackPressed");
        ActivityCallBack.getInstance().onBackPressed();
    }

    public static void onCreate() {
        STSSAggLog.log(TAG, "onCreate");
        ActivityCallBack.getInstance().onCreate();
    }

    public static void onStart() {
        STSSAggLog.log(TAG, "onStart");
        ActivityCallBack.getInstance().onStart();
    }

    public static void onPause() {
        STSSAggLog.log(TAG, "onPause");
        // ActivityCallBack saves the recorded API status after its listeners handle this pause.
        ActivityCallBack.getInstance().onPause();
    }

    public static void onResume() {
        STSSAggLog.log(TAG, "onResume");
        // For the MiLu channel this reaches the listener that shows the float ball; onStop below
        // hides it.
        ActivityCallBack.getInstance().onResume();
    }

    public static void onNewIntent(Intent newIntent) {
        STSSAggLog.log(TAG, "onNewIntent");
        ActivityCallBack.getInstance().onNewIntent(newIntent);
    }

    public static void onStop() {
        STSSAggLog.log(TAG, "onStop");
        ActivityCallBack.getInstance().onStop();
    }

    public static void onDestroy() {
        STSSAggLog.log(TAG, "onDestroy");
        ActivityCallBack.getInstance().onDestroy();
    }

    public static void onRestart() {
        STSSAggLog.log(TAG, "onRestart");
        ActivityCallBack.getInstance().onRestart();
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        STSSAggLog.log(TAG, "onConfigurationChanged");
        ActivityCallBack.getInstance().onConfigurationChanged(newConfig);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        STSSAggLog.log(TAG, "onRequestPermissionsResult");
        // Unlike the other forwarded events, ActivityCallBack does not record this one with
        // STSSAggCheckUtils.
        ActivityCallBack.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The gate used by logout, the role reports and orderAndPay.
     */
    private static boolean isLogin() {
        return STSSAggSdk.getInstance().isLogin();
    }
}
