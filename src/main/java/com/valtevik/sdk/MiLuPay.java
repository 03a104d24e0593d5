/*
 * Pay adapter for the MiLu channel: the base adapter is built with the activity, then its
 * mChannelSdk is pointed at the shared MiLuSdk singleton.
 */
package com.valtevik.sdk;

import android.app.Activity;

import com.valtevik.sdk.adapter.STSSAggPayAdapter;

public class MiLuPay extends STSSAggPayAdapter {
    public MiLuPay(Activity activity) {
        super(activity);
        this.mChannelSdk = MiLuSdk.getInstance();
    }
}
