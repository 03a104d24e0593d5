/*
 * Lazily created singleton that wraps the identity-verification plugin. init takes the type-7
 * plugin from PluginFactory and, when none is returned, substitutes STSSAggDefaultIdentify built
 * on the SDK context, so after init a plugin is always set. identify and isSupport guard against a
 * missing plugin, but the two status queries do not.
 */
package com.valtevik.sdk.plugin;

import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.defaultSdk.STSSAggDefaultIdentify;
import com.valtevik.sdk.interfaces.ISTSSAggIdentify;
import com.valtevik.sdk.utils.PluginFactory;

/**
 * 实名认证插件
 */

public class STSSAggIdentify {

    private static STSSAggIdentify instance;


    public static STSSAggIdentify getInstance() {
        if (instance == null) {
            instance = new STSSAggIdentify();
        }
        return instance;
    }

    private STSSAggIdentify() {

    }

    private ISTSSAggIdentify identifyPlugin;

    public void init() {
        identifyPlugin = (ISTSSAggIdentify) PluginFactory.getInstance().initPlugin(ISTSSAggIdentify.PLUGIN_TYPE);
        if(identifyPlugin == null){
            identifyPlugin = new STSSAggDefaultIdentify(STSSAggSdk.getInstance().getContext());
        }
    }

    public boolean isSupport(String method) {
        if (identifyPlugin == null) {
            return false;
        }
        return identifyPlugin.isSupportMethod(method);
    }


    public void identify() {
        if (identifyPlugin == null) {
            return;
        }
        identifyPlugin.identify();
    }

    /**
     * Call this and isAdult only after init: with no plugin set they dereference null and throw
     * NullPointerException.
     */
    public boolean isIdentify(){
        return identifyPlugin.isIdentify();
    }

    public boolean isAdult() {
        return identifyPlugin.isAdult();
    }
}
