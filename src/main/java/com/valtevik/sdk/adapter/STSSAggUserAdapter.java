/*
 * Base for channel user adapters that forwards login, logout, exit and role data submission to the
 * channel SDK, leaves custom login, account switching and gift codes as no-ops, and answers
 * capability queries from a list built once at construction.
 */
package com.valtevik.sdk.adapter;

import android.app.Activity;

import com.valtevik.sdk.STSSAggChannelSdk;
import com.valtevik.sdk.bean.STSSUserExtraData;
import com.valtevik.sdk.interfaces.ISTSSAggUser;

import java.util.Arrays;
import java.util.List;

/**
 * 渠道接入用户抽象适配器
 */
public abstract class STSSAggUserAdapter implements ISTSSAggUser {

    protected Activity mActivity;
    protected STSSAggChannelSdk mChannelSdk;
    protected List<String> mSupportedMethods;

    public STSSAggUserAdapter(Activity activity) {
        this.mActivity = activity;
        // supportedMethods() runs during construction, so a subclass override executes before that
        // subclass's own fields are initialised and must not read them; the result is a fixed-size
        // list.
        mSupportedMethods = Arrays.asList(supportedMethods());
    }

    @Override
    public void login() {
        mChannelSdk.login();
    }

    @Override
    public void loginCustom(String extString) {

    }

    @Override
    public void logout() {
        mChannelSdk.logout();
    }

    @Override
    public void switchLogin() {

    }

    @Override
    public void postGiftCode(String giftCode) {

    }

    @Override
    public boolean submitExtraData(STSSUserExtraData extraData) {
        return mChannelSdk.submitExtraData(extraData);
    }

    @Override
    public void exit() {
        mChannelSdk.exit();
    }

    public String[] supportedMethods() {
        return new String[]{"login", "logout", "exit", "submitExtraData"};
    }

    @Override
    public boolean isSupportMethod(String method) {
        return mSupportedMethods.contains(method);
    }
}
