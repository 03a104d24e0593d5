package com.valtevik.sdk;

import android.app.Activity;

import com.valtevik.sdk.adapter.STSSAggUserAdapter;

/**
 * User adapter bound to the MiLu channel, MiLuPay's counterpart: it inits the shared MiLuSdk
 * instance. It declares only what MiLuSdk carries out, so logout and exit take the aggregator's own
 * flows.
 */
public class MiLuUser extends STSSAggUserAdapter {
    public MiLuUser(Activity activity) {
        super(activity);
        // Must be assigned before the init call below, because init goes through this field.
        this.mChannelSdk = MiLuSdk.getInstance();
        mChannelSdk.init(activity);
    }

    @Override
    public String[] supportedMethods() {
        return new String[]{"login", "submitExtraData"};
    }
}
