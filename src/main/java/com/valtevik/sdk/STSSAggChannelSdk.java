/*
 * Base contract for a channel SDK. init stores the activity, calls setSDKListener, then initSDK
 * with the global STSSConstants.sdkParams, so subclasses can use mActivity in both and have
 * listeners registered before initialization is reported. identify does nothing and isIdentify and
 * isAdult return true unless a subclass overrides them.
 */
package com.valtevik.sdk;

import android.app.Activity;

import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.bean.STSSUserExtraData;
import com.valtevik.sdk.constant.STSSConstants;

public abstract class STSSAggChannelSdk {
    protected Activity mActivity;
    /**
     * Static and shared by every subclass; a subclass's getInstance fills it, so only one channel
     * SDK object exists per process.
     */
    protected static STSSAggChannelSdk instance;

    protected void init(Activity activity) {
        this.mActivity = activity;

        setSDKListener();

        initSDK(activity, STSSConstants.sdkParams);

    }

    protected abstract void initSDK(Activity activity, SDKParams spParams);

    public abstract void setSDKListener();
    public abstract void login();

    public abstract void logout();

    public abstract void exit();

    public abstract void pay(STSSPayParams data);

    public String getOrderExtension() {
        return "";
    }

    public abstract boolean submitExtraData(STSSUserExtraData data);

    public void identify() {
    }

    public boolean isIdentify() {
        return true;
    }

    public boolean isAdult() {
        return true;
    }

}
