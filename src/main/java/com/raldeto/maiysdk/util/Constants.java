/*
 * Holds a mutable static value shared across the SDK.
 */
package com.raldeto.maiysdk.util;

public class Constants {
    /**
     * 云手机名称，不在云手机上运行时为空
     */
    public static String cloudName = "";
}
