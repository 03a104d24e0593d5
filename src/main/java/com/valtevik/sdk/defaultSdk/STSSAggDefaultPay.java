/*
 * Default pay handler that claims support for every method, passes each pay request to the shared
 * STSSAggDefaultSDK, and offers no order extension.
 */
package com.valtevik.sdk.defaultSdk;

import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.interfaces.ISTSSAggPay;

/**
 * 默认支付类
 */
public class STSSAggDefaultPay implements ISTSSAggPay {

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void pay(STSSPayParams data) {
        // The login check and the null-data check happen inside STSSAggDefaultSDK.pay, not here.
        STSSAggDefaultSDK.getInstance().pay(data);
    }
    @Override
    public String getOrderExtension() {
        return null;
    }
}
