/*
 * Shared validation base for parameter beans: subclass setters append messages to errorMsg, and
 * check() reports whether any were collected, showing them in a toast on the main thread when
 * present.
 */
package com.valtevik.sdk.bean;

import android.text.TextUtils;
import android.widget.Toast;

import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.utils.STSSAggLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class STSSAggBase {
    public String errorMsg = "";

    /**
     * 正则验证
     */
    public boolean isValidate(String value, String patternValue) {
        // A null or empty value or pattern counts as a failed match.
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(patternValue))
            return false;
        Pattern pattern = Pattern.compile(patternValue);
        Matcher matcher = pattern.matcher(value);
        return matcher.matches();
    }

    public String formatTime(String timeStr) {
        // Ten characters are taken as seconds; anything else is parsed as milliseconds, so
        // "1700000000123" becomes "1700000000", and a non-numeric value throws
        // NumberFormatException.
        if (timeStr.length() == 10) {
            return timeStr;
        } else {
            return String.valueOf(Long.parseLong(timeStr) / 1000);
        }
    }

    public boolean check() {
        if (errorMsg.isEmpty())
            return true;
        STSSAggSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                STSSAggLog.dLog("字段检查", errorMsg);
                Toast.makeText(STSSAggSdk.getInstance().getContext(), errorMsg + "\n请按文档接入！", Toast.LENGTH_SHORT).show();
            }
        });
        return false;
    }
}
