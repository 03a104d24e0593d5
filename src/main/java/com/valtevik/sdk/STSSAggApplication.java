/*
 * Application subclass that forwards attachBaseContext, onCreate and onConfigurationChanged to the
 * STSSAggSdk singleton, each after the superclass call, so the SDK sees the base context attached
 * and the application created.
 */
package com.valtevik.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class STSSAggApplication extends Application {
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        STSSAggSdk.getInstance().onAppAttachBaseContext(this,base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        STSSAggSdk.getInstance().appCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        STSSAggSdk.getInstance().onAppConfigurationChanged(this, newConfig);
    }

}
