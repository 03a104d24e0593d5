/*
 * Lazily created singleton that routes payments to the pay plugin. init takes the type-2 plugin
 * from PluginFactory or falls back to STSSAggDefaultPay. orderAndPay validates the parameters on
 * the main thread. It then pays directly when the current channel is 1, or otherwise creates a
 * server order through STSSAggOrderTask using the plugin's URL-encoded order extension. pay
 * reports a buy analytics event when that is supported, then hands the parameters to the plugin on
 * the main thread.
 */
package com.valtevik.sdk.plugin;

import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.constant.STSSConstants;
import com.valtevik.sdk.defaultSdk.STSSAggDefaultPay;
import com.valtevik.sdk.interfaces.ISTSSAggPay;
import com.valtevik.sdk.task.STSSAggOrderTask;
import com.valtevik.sdk.utils.PluginFactory;
import com.valtevik.sdk.utils.STSSAggCheckUtils;

import java.net.URLEncoder;

/**
 * 支付插件
 */
public class STSSAggPay {
    private static STSSAggPay instance;

    private STSSAggPay() {
    }

    public static STSSAggPay getInstance() {
        if (instance == null) {
            instance = new STSSAggPay();
        }
        return instance;
    }

    private ISTSSAggPay payPlugin;

    public void init() {
        payPlugin = (ISTSSAggPay) PluginFactory.getInstance().initPlugin(ISTSSAggPay.PLUGIN_TYPE);
        if (payPlugin == null) {
            payPlugin = new STSSAggDefaultPay();
        }
    }

    public boolean isSupport(String method) {
        if (payPlugin == null) {
            return false;
        }
        return payPlugin.isSupportMethod(method);
    }

    public STSSPayParams mPayParams = null;

    public void orderAndPay(final STSSPayParams data) {
        STSSAggSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The API name is recorded before validation, so it counts as called even when
                // check fails and the call stops.
                STSSAggCheckUtils.getInstance().setApiList("orderAndPay");
                if (!data.check()) {
                    return;
                }

                String channel = STSSConstants.sdkParams.getCurrChannel();
                // The channel string is parsed as an int, so "01" also takes the direct path. A
                // non-numeric value makes parseInt throw NumberFormatException.
                if (Integer.parseInt(channel) == 1) {
                    //走原生
                    STSSAggPay.getInstance().pay(data);
                    return;
                }

                String url = STSSAggSdk.getInstance().getURL("qnAgg_url_order");
                String extension = getOrderExtension();
                // A null extension is passed to the order task unchanged. If encoding throws, the
                // raw extension is kept and only the stack trace is printed.
                if (extension != null) {
                    try {
                        extension = URLEncoder.encode(extension, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                STSSAggOrderTask STSSAggOrderTask = new STSSAggOrderTask(url, extension);
                STSSAggOrderTask.execute(data);
            }
        });
    }

    public void pay(final STSSPayParams data) {
        if (payPlugin == null) {
            return;
        }
        STSSAggSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {

                // The analytics event goes out before the plugin pay call, and only when the
                // analytics plugin supports "buy".
                if (STSSAggAnalytics.getInstance().isSupport("buy")) {
                    float price = Float.valueOf(data.getPrice());
                    int buyNum = Integer.valueOf(data.getBuyNum());
                    STSSAggAnalytics.getInstance().buy(data.getProductName(), buyNum, price);
                }

                payPlugin.pay(data);
            }
        });
    }

    public String getOrderExtension() {
        if (payPlugin == null) {
            return null;
        }
        return payPlugin.getOrderExtension();
    }

}
