/*
 * User adapter that forwards login, logout, extra-data submission and exit to the shared
 * STSSAggDefaultSDK, which it initializes with its Activity when constructed. Gift codes are not
 * sent anywhere; only a long toast is shown.
 */
package com.valtevik.sdk.defaultSdk;

import android.app.Activity;
import android.widget.Toast;

import com.valtevik.sdk.adapter.STSSAggUserAdapter;
import com.valtevik.sdk.bean.STSSUserExtraData;

/**
 * 默认用户实现
 */
public class STSSAggDefaultUser extends STSSAggUserAdapter {


    public STSSAggDefaultUser(Activity mActivity) {
        super(mActivity);
        // Building this adapter is what gives STSSAggDefaultSDK the Activity its dialogs and pages
        // need, so it must be created before any of those calls.
        STSSAggDefaultSDK.getInstance().initSDK(mActivity);
    }

    @Override
    public void login() {
        STSSAggDefaultSDK.getInstance().login();
    }

    @Override
    public void logout() {
        STSSAggDefaultSDK.getInstance().logout();
    }

    @Override
    public boolean submitExtraData(STSSUserExtraData extraData) {
        return STSSAggDefaultSDK.getInstance().submitExtraData(extraData);
    }

    @Override
    public void exit() {
        STSSAggDefaultSDK.getInstance().exit();
    }

    @Override
    public void postGiftCode(String code) {
        tip("调用[上传礼包兑换码]接口成功，还需要经过打包工具来打出最终的渠道包");
    }


    private void tip(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
    }
}
