/*
 * Base for channel payment adapters: every method is reported as supported, payment is forwarded
 * to the channel SDK held in a protected field, and the order extension defaults to an empty
 * string.
 */
package com.valtevik.sdk.adapter;

import android.app.Activity;

import com.valtevik.sdk.STSSAggChannelSdk;
import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.interfaces.ISTSSAggPay;

/**
 * 渠道接入支付抽象适配器
 */
public abstract class STSSAggPayAdapter implements ISTSSAggPay {
    protected Activity mActivity;
    protected STSSAggChannelSdk mChannelSdk;

    public STSSAggPayAdapter(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }

    @Override
    public void pay(STSSPayParams payParams) {
        mChannelSdk.pay(payParams);
    }

    /**
     * 获取渠道拓展参数
     */
    @Override
    public String getOrderExtension() {
        return "";
    }
}
