package com.seldeno.h5game;

import android.content.Context;

import com.valtevik.sdk.STSSAggApplication;

/**
 * The app's application: the aggregator SDK's application, and the context ZWToast shows on.
 */
public class AggH5GameApplication extends STSSAggApplication {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only after super.onCreate() returns, so getContext answers null until the
        // application has been created.
        context = this;
    }
}
