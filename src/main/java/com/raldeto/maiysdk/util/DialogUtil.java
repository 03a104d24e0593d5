/*
 * Both prompts share confirm, which shows a two-button alert on the given Activity and reports the
 * user's choice through the callback.
 */
package com.raldeto.maiysdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.raldeto.maiysdk.interfaces.OnCallBackListener;

/**
 * 权限说明弹窗：同意回调 1，拒绝回调 0
 */
public class DialogUtil {

    /** 申请权限前说明用途 */
    public static void applyPermissionsPop(Activity activity, String title, String content, OnCallBackListener callBack) {
        confirm(activity, title, content, "同意", "拒绝", callBack);
    }

    /** 权限被拒绝后引导去系统设置开启 */
    public static void spacePermissionsPop(Activity activity, OnCallBackListener callBack) {
        confirm(activity, "权限未开启", "所需权限已被拒绝，请到系统设置中开启。", "去设置", "取消", callBack);
    }

    private static void confirm(Activity activity, String title, String content, String yes, String no,
                                final OnCallBackListener callBack) {
        // Must run on the main thread with a live Activity, since show attaches a window to it.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice arrives boxed as an Integer. The dialog is built
                        // non-cancelable, so back presses and outside taps cannot close it without
                        // a choice.
                        callBack.callBack(1);
                    }
                })
                .setNegativeButton(no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.callBack(0);
                    }
                })
                .show();
    }
}
