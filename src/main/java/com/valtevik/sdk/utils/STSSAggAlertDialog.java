package com.valtevik.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.valtevik.sdk.STSSAggSdk;

/**
 * 接入错误提示框
 */
public class STSSAggAlertDialog {

    public static void apiError(final String title, final String msg) {
        // Posted to the main thread, so callers on any thread can use it. title and msg are final
        // so the Runnable can reach them.
        STSSAggSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = STSSAggSdk.getInstance().getContext();
                // Before init there is no activity to show it on; the error is logged by the caller.
                if (activity == null) {
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(msg)
                        .setPositiveButton("确定", null)
                        .show();
            }
        });
    }
}
