/*
 * Lazily created singleton that forwards register, login and buy events to the analytics plugin
 * PluginFactory builds for ISTSSAggAnalytics.PLUGIN_TYPE. init must run first. Until then, or when
 * no plugin is configured or its construction fails, every forwarding call returns without effect
 * and isSupport answers false.
 */
package com.valtevik.sdk.plugin;

import com.valtevik.sdk.interfaces.ISTSSAggAnalytics;
import com.valtevik.sdk.utils.PluginFactory;

/**
 * 统计 插件
 */
public class STSSAggAnalytics {

    private static STSSAggAnalytics instance;

    public static STSSAggAnalytics getInstance() {
        if (instance == null) {
            instance = new STSSAggAnalytics();
        }
        return instance;
    }

    private STSSAggAnalytics() {

    }

    private ISTSSAggAnalytics analyticsPlugin;

    /**
     * No default analytics plugin exists, so analyticsPlugin may stay null and nothing is sent.
     */
    public void init() {
        // A second init replaces the plugin with whatever the factory builds now, which may be
        // null.
        analyticsPlugin = (ISTSSAggAnalytics) PluginFactory.getInstance().initPlugin(ISTSSAggAnalytics.PLUGIN_TYPE);
    }

    public boolean isSupport(String method) {
        if (analyticsPlugin == null) {
            return false;
        }
        return analyticsPlugin.isSupportMethod(method);
    }

    public void register(String userID) {
        if (analyticsPlugin == null) {
            return;
        }
        analyticsPlugin.register(userID);
    }

    public void login(String userID) {
        if (analyticsPlugin == null) {
            return;
        }
        analyticsPlugin.login(userID);
    }

    public void buy(String item, int itemNumber, double priceInDollar) {
        if (analyticsPlugin == null) {
            return;
        }
        analyticsPlugin.buy(item, itemNumber, priceInDollar);
    }
}
