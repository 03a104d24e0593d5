/*
 * Adds a one-argument warning that logs under the fixed tag STSSAggSdk.
 */
package com.valtevik.sdk.utils;

import com.seldeno.h5game.tools.AggH5Log;

/**
 * SDK日志输出，沿用 AggH5Log 的开关与级别
 */
public class LogUtils extends AggH5Log {

    public static void w(String msg) {
        w("STSSAggSdk", msg);
    }
}
