/*
 * Lazily created singleton that wraps the share plugin. init takes the type-4 plugin from
 * PluginFactory with no fallback. When no plugin is returned, isSupport answers false and share
 * does nothing. Otherwise, share posts the plugin call onto the main thread.
 */
package com.valtevik.sdk.plugin;

import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.bean.STSSShareParams;
import com.valtevik.sdk.interfaces.ISTSSAggShare;
import com.valtevik.sdk.utils.PluginFactory;

/**
 * 分享 插件
 */

public class STSSAggShare {

    private static STSSAggShare instance;


    public static STSSAggShare getInstance() {
        if (instance == null) {
            instance = new STSSAggShare();
        }
        return instance;
    }

    private STSSAggShare() {

    }

    private ISTSSAggShare sharePlugin;

    public void init() {
        sharePlugin = (ISTSSAggShare) PluginFactory.getInstance().initPlugin(ISTSSAggShare.PLUGIN_TYPE);
    }

    public boolean isSupport(String method) {
        if (sharePlugin == null) {
            return false;
        }
        return sharePlugin.isSupportMethod(method);
    }


    public void share(final STSSShareParams params) {
        // This null check runs on the caller's thread, before anything is posted.
        if(sharePlugin == null){
            return;
        }
        STSSAggSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                sharePlugin.share(params);
            }
        });
    }

}
