/*
 * Builds an explicit intent for a page of the game box app, with the package from
 * DataUtil.getGameBox and the class from androidPath.
 */
package com.raldeto.maiysdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.raldeto.maiysdk.net.DataUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 打开游戏盒应用（不属于本项目）的页面；没有安装时提示
 */
public class JumpGameBoxUtil {

    /**
     * @param type        跳转类型
     * @param androidPath 游戏盒中页面的类名
     * @param params      页面参数
     */
    public static void jumpGameBox(Context context, String type, String androidPath, HashMap<String, Object> params) {
        Intent intent = new Intent().setComponent(new ComponentName(DataUtil.getGameBox(context).getPackageName(), androidPath));
        intent.putExtra("type", type);
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                // Each value goes through String.valueOf, so the target reads strings only and a
                // null value arrives as the text null.
                intent.putExtra(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Resolving first avoids ActivityNotFoundException when the app or the page is absent.
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            Toast.makeText(context, "请先安装游戏盒", Toast.LENGTH_SHORT).show();
            return;
        }
        context.startActivity(intent);
    }
}
