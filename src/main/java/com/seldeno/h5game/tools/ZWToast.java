/*
 * Shows a short toast through the application context, so no activity is needed.
 */
package com.seldeno.h5game.tools;

import android.widget.Toast;

import com.seldeno.h5game.AggH5GameApplication;

public class ZWToast {
    public static void showToast(String msg) {
        Toast.makeText(AggH5GameApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
