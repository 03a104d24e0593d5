package com.valtevik.sdk.interfaces;

import com.valtevik.sdk.InitResult;
import com.valtevik.sdk.PayResult;
import com.valtevik.sdk.verify.STSSUToken;

/**
 * @Title: ISdkListener
 * @Description: 初始化完成sdk结果回调接口
 */
public interface ISdkListener {

    /**
     * sdk初始化结果回调
     * @param result    初始化结果
     */
    void onInitResult(InitResult result);

    /**
     * 用户登录回调
     * @param authResult
     */
    void onAuthResult(STSSUToken authResult);

    /**
     * 支付回调
     * @param result
     */
    void onPayResult(PayResult result);

    /**
     * 通用回调
     * @param code
     * @param msg
     */
    void onResult(int code, String msg);

    /**
     * 退出游戏回调
     */
    void onExitResult();

    /**
     * 登出回调
     */
    void onLogout();
}
