/*
 * Keeps one shared progress dialog in a static field, so only one loading dialog is on screen at a
 * time.
 */
package com.raldeto.maiysdk.net;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 加载框，同一时间只有一个
 */
public class LoadingDialog {
    private static ProgressDialog dialog;

    public static void showDialogForLoading(Activity activity, String msg, boolean cancelable) {
        // Any earlier dialog is dismissed first, so repeated calls never stack dialogs.
        cancelDialogForLoading();
        dialog = new ProgressDialog(activity);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void cancelDialogForLoading() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
