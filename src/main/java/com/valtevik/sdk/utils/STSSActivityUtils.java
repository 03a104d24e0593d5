/*
 * Asks the package manager two things about an activity: whether its class is the one the launcher
 * intent starts, and whether the manifest gives it singleTask launch mode.
 */
package com.valtevik.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

public class STSSActivityUtils {

    /**
     * 是否为应用的启动(LAUNCHER) Activity
     */
    public static boolean isMainActivity(Activity activity) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // A package with no launcher intent, or an intent with no component, counts as not main.
        return launch != null && launch.getComponent() != null
                && activity.getClass().getName().equals(launch.getComponent().getClassName());
    }

    public static boolean launchModeIsSingleTask(Activity activity) {
        try {
            ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
            return info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
