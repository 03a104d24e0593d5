/*
 * Lazily created singleton that wraps the download plugin. init asks PluginFactory for the type-6
 * plugin, and download passes its URL and two flags to that plugin in the same order. With no
 * plugin, including before init, download silently does nothing.
 */
package com.valtevik.sdk.plugin;

import com.valtevik.sdk.interfaces.ISTSSAggDownload;
import com.valtevik.sdk.utils.PluginFactory;

/**
 * 下载 插件
 */

public class STSSAggDownload {
    private static STSSAggDownload instance;

    public static STSSAggDownload getInstance() {
        if (instance == null) {
            instance = new STSSAggDownload();
        }
        return instance;
    }

    private STSSAggDownload() {

    }

    private ISTSSAggDownload downloadPlugin;

    public void init() {
        downloadPlugin = (ISTSSAggDownload) PluginFactory.getInstance().initPlugin(ISTSSAggDownload.PLUGIN_TYPE);
    }

    public void download(String downLoadUrl, boolean quick, boolean force) {
        if (downloadPlugin == null) {
            return;
        }
        downloadPlugin.download(downLoadUrl, quick, force);
    }

}
