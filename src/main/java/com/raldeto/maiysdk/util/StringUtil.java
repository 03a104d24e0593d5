/*
 * Treats both null and a zero-length string as empty, via TextUtils.
 */
package com.raldeto.maiysdk.util;

import android.text.TextUtils;

public class StringUtil {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
