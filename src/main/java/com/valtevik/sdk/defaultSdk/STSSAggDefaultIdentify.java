/*
 * Default real-name identity handler that performs no check: it reports every method as supported,
 * identify() does nothing, and both isIdentify and isAdult return true for any user.
 */
package com.valtevik.sdk.defaultSdk;

import android.content.Context;

import com.valtevik.sdk.interfaces.ISTSSAggIdentify;

public class STSSAggDefaultIdentify implements ISTSSAggIdentify {
    private Context context;

    public STSSAggDefaultIdentify(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Returns true for any name, including null.
        return true;
    }

    /**
     * 实名认证
     */
    @Override
    public void identify() {

    }

    /**
     * 是否实名认证
     *
     * @return
     */
    @Override
    public boolean isIdentify() {
        return true;
    }

    /**
     * 未实名认证是否成年人
     *
     * @return
     */
    @Override
    public boolean isAdult() {
        return true;
    }


}
