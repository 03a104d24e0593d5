/*
 * Looks up resources by name in the app's own package at run time through Resources.getIdentifier,
 * which returns 0 when no resource of that name and type exists.
 */
package com.seldeno.h5game.tools;

import android.content.Context;
import android.content.res.Resources;

public class MResource {
    /***
     * 获取相应style的id
     */
    public static int getStyleId(Context context, String resName) {
        Resources resources = context.getResources();
        int identifier = resources.getIdentifier(resName, "style",
                context.getPackageName());
        return identifier;
    }

    /***
     * 根据资源名称获取相应的id
     */
    public static int getIdByName(Context context, String resType, String resName) {
        int id = 0;

        Resources resources = context.getResources();
        id = resources.getIdentifier(resName, resType, context.getPackageName());

        return id;
    }


    /***
     * 根据资源名称获string的值
     */
    public static String getStringByName(Context context, String resType, String resName) {
        int id = 0;
        String packageName = context.getPackageName();
        Resources resources = context.getResources();
        id = resources.getIdentifier(resName, resType, packageName);
        // An unresolved name gives id 0, and getString then throws Resources.NotFoundException, so
        // the caller must pass a name that exists.
        String resultValue = context.getResources().getString(id);
        return resultValue;
    }

}
