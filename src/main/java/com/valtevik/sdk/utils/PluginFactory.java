/*
 * Lazily created singleton that reads SDK parameters and a plugin table from two asset files and
 * builds channel plugins by reflection. loadPluginInfo must run before getSDKParams or initPlugin,
 * because both read only the maps it fills. loadPlugin then asks each plugin singleton to init,
 * and each of those asks initPlugin for its own type. A failure while loading is logged, and the
 * entries read before it are kept.
 */
package com.valtevik.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Xml;

import com.valtevik.sdk.SDKParams;
import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.plugin.STSSAggAnalytics;
import com.valtevik.sdk.plugin.STSSAggDownload;
import com.valtevik.sdk.plugin.STSSAggIdentify;
import com.valtevik.sdk.plugin.STSSAggPay;
import com.valtevik.sdk.plugin.STSSAggShare;
import com.valtevik.sdk.plugin.STSSAggUser;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 插件工厂：读取SDK参数(assets/stss_sdk_params.properties)与插件配置(assets/stss_plugin_config.xml)，
 * 按插件类型创建渠道插件
 */
public class PluginFactory {
    private static final String SDK_PARAMS_FILE = "stss_sdk_params.properties";
    private static final String PLUGIN_CONFIG_FILE = "stss_plugin_config.xml";

    private static PluginFactory instance;

    /**
     * Parameter name to trimmed value, read from the properties asset.
     */
    private final Map<String, String> sdkParams = new HashMap<>();
    /**
     * Plugin type number to class name, read from the XML asset; a later entry of the same type
     * replaces an earlier one.
     */
    private final Map<Integer, String> plugins = new HashMap<>();

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    public void loadPluginInfo(Context context) {
        // Clearing first makes a reload replace the earlier entries instead of merging with them.
        sdkParams.clear();
        plugins.clear();
        try {
            String params = SDKTools.getAssetConfigs(context, SDK_PARAMS_FILE);
            // A missing asset comes back as null and is skipped, which leaves the map empty.
            if (params != null) {
                Properties properties = new Properties();
                properties.load(new StringReader(params));
                for (String key : properties.stringPropertyNames()) {
                    sdkParams.put(key, properties.getProperty(key).trim());
                }
            }
            // <plugins><plugin type="1" name="..."/></plugins>
            String config = SDKTools.getAssetConfigs(context, PLUGIN_CONFIG_FILE);
            if (config != null) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(config));
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
                        // A missing or non-numeric type attribute throws NumberFormatException,
                        // which jumps to the catch, so plugin entries after it are not read.
                        plugins.put(Integer.parseInt(parser.getAttributeValue(null, "type")),
                                parser.getAttributeValue(null, "name"));
                    }
                }
            }
        } catch (Exception e) {
            STSSAggLog.eLog("PluginFactory", "load plugin config failed: " + e);
        }
    }

    public SDKParams getSDKParams(Context context) {
        // The context argument is not used here.
        return new SDKParams(sdkParams);
    }

    /**
     * Each init goes through initPlugin, so plugin info must already be loaded and the SDK must
     * hold its activity.
     */
    public void loadPlugin() {
        STSSAggUser.getInstance().init();
        STSSAggPay.getInstance().init();
        STSSAggShare.getInstance().init();
        STSSAggIdentify.getInstance().init();
        STSSAggDownload.getInstance().init();
        STSSAggAnalytics.getInstance().init();
    }

    /**
     * Creates the plugin configured for the type with its (Activity) constructor, or answers null.
     */
    public Object initPlugin(int type) {
        String className = plugins.get(type);
        if (className == null) {
            return null;
        }
        try {
            // The class needs a public constructor that takes just an Activity, and it receives
            // the SDK's current activity. Any reflection failure, including a throwing
            // constructor, is logged and turns into null.
            return Class.forName(className).getConstructor(Activity.class)
                    .newInstance(STSSAggSdk.getInstance().getContext());
        } catch (Exception e) {
            STSSAggLog.eLog("PluginFactory", "init plugin " + className + " failed: " + e);
            return null;
        }
    }
}
