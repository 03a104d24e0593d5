package com.raldeto.maiysdk.net;

import android.content.Context;

import com.valtevik.sdk.utils.SDKTools;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 游戏盒SDK的会话与设备信息
 */
public class DataUtil {
    public static final String SP_KEY_TOKEN = "sp_key_token";
    public static final String SP_KEY_ALT_USERNAME = "sp_key_alt_username";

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
    public static String getMacAddres() {
        try {
            for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = network.getHardwareAddress();
                if ("wlan0".equals(network.getName()) && mac != null) {
                    StringBuilder text = new StringBuilder();
                    for (byte b : mac) {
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
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getUserAgent(Context context) {
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }
}
