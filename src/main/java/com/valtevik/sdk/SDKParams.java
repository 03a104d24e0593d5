/*
 * Typed read access over a string key-value configuration map: each getter names one key and a
 * fallback used when the key is absent. Integer getters parse the stored string, so a present but
 * non-numeric value throws NumberFormatException instead of falling back. The constructor also
 * switches STSSAggLog.logcat from the stss_logcat entry.
 */
package com.valtevik.sdk;

import android.content.Context;

import com.valtevik.sdk.utils.SDKTools;
import com.valtevik.sdk.utils.STSSAggLog;

import java.util.HashMap;
import java.util.Map;

public class SDKParams {
    private static final String AD_PREFIX = "ad_";
    /**
     * The initializer is replaced in the constructor by the caller's map, which is stored as
     * given; a null configs makes the constructor's own getLogcat call throw.
     */
    private Map<String, String> mParams = new HashMap<>();

    /**
     * Override values: when greater than 0, the channel getters return them directly; otherwise
     * the value is fetched from SDKTools on every call.
     */
    private int logicChannel = 0;
    private int adChannel = 0;

    public SDKParams(Map<String, String> configs) {
        mParams = configs;
        // Logging is on only when stss_logcat parses to exactly 1; a missing key yields 0, so
        // logging stays off.
        STSSAggLog.logcat = getLogcat() == 1;
    }

    public boolean contains(String key) {
        return mParams.containsKey(key);
    }

    public int getReqPermission() {
        return getInt("stss_req_permission");
    }

    public int getLogcat() {
        return getInt("stss_logcat");
    }

    public int getInitOaid() {
        return getInt("stss_oaid");
    }

    public int getCheck() {
        return getInt("stss_check");
    }

    public int getTest() {
        return getInt("stss_test");
    }

    public String getCurrChannel() {
        return getString("stss_channel", "1");
    }

    public int getGame_id() {
        return getInt("stss_gameId");
    }

    public String getAppKey() {
        return getString("stss_appKey");
    }

    public String getPacketVersion() {
        return getString("PacketVersion", "1");
    }

    public String getAuthURL() {
        return getString("qnAgg_url_auth");
    }

    public String getOrientation() {
        return getString("stss_ORIENTATION", "landscape");
    }

    public String getSDKVersionCode() {
        return getString("stss_SDK_VERSION_CODE", "0");
    }

    public String getSDKVersionName() {
        return getString("stss_SDK_VERSION_NAME", "0.0.0");
    }

    public String getStssVersion() {
        return getString("stss_Version", "3.2");
    }


    public int getLogicChannel(Context context) {
        if (this.logicChannel > 0) {
            return this.logicChannel;
        }
        String channel = SDKTools.getLogicChannel(context,"fdchannel_");
        // The parsed result is not stored in logicChannel, so each call asks SDKTools again; a
        // non-numeric channel string throws NumberFormatException.
        return Integer.parseInt(channel);
    }

    // adChannel
    public int getADChannel(Context context) {
        if (this.adChannel > 0) {
            return this.adChannel;
        }
        String adStr = SDKTools.getAdChannel(context,SDKParams.AD_PREFIX);
        return Integer.parseInt(adStr);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        // containsKey is checked rather than testing get for null, so a key mapped to null returns
        // null, not defaultValue.
        if (mParams.containsKey(key)) {
            return mParams.get(key);
        } else {
            return defaultValue;
        }
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        // The default is turned into a string so both paths go through parseInt: with stss_gameId
        // missing, "0" gives 0; with "1001" stored, 1001; with " 12" stored, it throws.
        String val = getString(key, defaultValue + "");
        return Integer.parseInt(val);
    }

}
