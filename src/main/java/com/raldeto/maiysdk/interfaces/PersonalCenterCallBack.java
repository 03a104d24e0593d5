/*
 * Registered through MaiySDKManager.logout; it takes no arguments and returns no data.
 */
package com.raldeto.maiysdk.interfaces;

/**
 * 个人中心回调：用户在SDK内退出登录
 */
public interface PersonalCenterCallBack {
    void getCallBack();
}
