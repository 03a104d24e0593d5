/*
 * Records the name of each SDK callback it receives through STSSAggCheckUtils.setApiList, ignoring
 * the callback arguments, so the self-check utility can see which listener methods were invoked.
 */
package com.valtevik.sdk;

import com.valtevik.sdk.interfaces.ISdkListener;
import com.valtevik.sdk.utils.STSSAggCheckUtils;
import com.valtevik.sdk.verify.STSSUToken;

/**
 * Every method is a one-line recorder whose string matches the interface method name.
 */
public class STSSAggSdkListener implements ISdkListener {
    @Override
    public void onResult(int code, String msg) {
        STSSAggCheckUtils.getInstance().setApiList("onResult");
    }

    @Override
    public void onInitResult(InitResult result) {
        STSSAggCheckUtils.getInstance().setApiList("onInitResult");
    }

    @Override
    public void onLogout() {
        STSSAggCheckUtils.getInstance().setApiList("onLogout");
    }

    @Override
    public void onAuthResult(STSSUToken authResult) {
        STSSAggCheckUtils.getInstance().setApiList("onAuthResult");
    }

    @Override
    public void onPayResult(PayResult result) {
        STSSAggCheckUtils.getInstance().setApiList("onPayResult");
    }

    @Override
    public void onExitResult() {
        STSSAggCheckUtils.getInstance().setApiList("onExitResult");
    }
}
