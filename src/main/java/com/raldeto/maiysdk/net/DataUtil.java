/*
 * Gathers session values and device facts for the box SDK. The token, alt username, chat flag and
 * game box record are read from SPUtils preferences. Device ids come from SDKTools. The MAC and IP
 * addresses are read from the network interfaces, with a fixed fallback when none fits or the
 * lookup throws.
 */
package com.raldeto.maiysdk.net;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.raldeto.maiysdk.bean.GameBoxBean;

import com.valtevik.sdk.utils.SDKTools;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 游戏盒SDK的会话与设备信息
 */
public class DataUtil {
    public static final String SP_KEY_TOKEN = "sp_key_token";
    public static final String SP_KEY_ALT_USERNAME = "sp_key_alt_username";

    public static final String SP_KEY_GAME_BOX = "sp_key_game_box";

    /**
     * 游戏是否开启了群聊（领取金币页保存的游戏信息）
     */
    public static boolean isChat(Activity activity) {
        return SPUtils.getSharedBooleanData(activity, "sp_key_is_chat");
    }

    /**
     * 面板主导航页面的类名
     */
    public static List<String> getPackName() {
        // A fixed list in a fixed order; Arrays.asList makes it fixed-size, so add or remove
        // throws.
        return Arrays.asList("MLMainMineFragment", "MLWelfareFragment", "MLMainCommunicationFragment",
                "MLMainActivityAndOpenServerFragment");
    }

    /**
     * 服务器指定的游戏盒应用，没取到时包名为空
     */
    public static GameBoxBean getGameBox(Context context) {
        // Gson returns null for null or empty text, so with nothing stored this returns a default
        // bean with an empty package and flag -1.
        GameBoxBean bean = new Gson().fromJson(SPUtils.getSharedStringData(context, SP_KEY_GAME_BOX), GameBoxBean.class);
        return bean == null ? new GameBoxBean() : bean;
    }

    /**
     * 服务器给出的渠道（代理）标识，没取到时为 -1
     */
    public static int getAgentFlag(Context context) {
        // Parses the stored JSON again on each call.
        return getGameBox(context).getAgentFlag();
    }

    public static String getToken(Context context) {
        return SPUtils.getSharedStringData(context, SP_KEY_TOKEN);
    }

    public static String getAltUsername(Context context) {
        return SPUtils.getSharedStringData(context, SP_KEY_ALT_USERNAME);
    }

    public static String getDeviceId(Context context) {
        return SDKTools.getIMEI(context);
    }

    public static String getAndroidId(Context context) {
        return SDKTools.getAndroidId(context);
    }

    /**
     * wlan0 的硬件地址；系统不给时为 02:00:00:00:00:00
     */
    public static String getMacAddress() {
        try {
            // getNetworkInterfaces may return null, which Collections.list rejects; the catch then
            // leads to the fallback.
            for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = network.getHardwareAddress();
                if ("wlan0".equals(network.getName()) && mac != null) {
                    StringBuilder text = new StringBuilder();
                    for (byte b : mac) {
                        // Each byte becomes two upper-case unsigned hex digits: bytes 0x0A and
                        // 0xFF give 0A:FF.
                        text.append(text.length() > 0 ? ":" : "").append(String.format("%02X", b));
                    }
                    return text.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * 第一个非回环的IPv4地址
     */
    public static String getIPAddress(Context context) {
        try {
            for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(network.getInetAddresses())) {
                    // A four-byte address is IPv4. The first non-loopback one in enumeration order
                    // wins, and context is unused.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Empty when no such address exists or the lookup throws.
        return "";
    }

    public static String getUserAgent(Context context) {
        // Reads the JVM's http.agent property, empty when it is unset.
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }
}
