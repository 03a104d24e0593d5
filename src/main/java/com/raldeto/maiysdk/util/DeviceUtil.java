/*
 * Reads the Android release string and the device model from Build.
 */
package com.raldeto.maiysdk.util;

import android.os.Build;

public class DeviceUtil {

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }
}
