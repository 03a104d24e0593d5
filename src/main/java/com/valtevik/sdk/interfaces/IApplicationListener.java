/*
 * Declares three hooks for Application creation, base-context attachment and configuration change,
 * each taking the matching Android argument.
 */
package com.valtevik.sdk.interfaces;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {

    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);
}
