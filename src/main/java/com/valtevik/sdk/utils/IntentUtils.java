/*
 * Routes a URL string to an app through ACTION_VIEW intents: weixin: links open directly,
 * work.weixin.qq.com links are first rewritten into a weixin scheme, and anything else is opened
 * only if some activity resolves it, with a toast when no app handles it.
 */
package com.valtevik.sdk.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.net.URLEncoder;

/**
 * 处理url类工具
 */
public class IntentUtils {
    public static void handleUrl(Context context, String url){
        // The url must be non-null, since it is read before any check.
        if (url.startsWith("weixin:")){
            openWechat(context,url);
        }else if (url.contains("work.weixin.qq.com")){
            String wechatScheme = getWechatScheme(url);
            // Work links that are neither /ca/ nor /kfid/ get a null scheme, so nothing opens and
            // no toast appears.
            if (!TextUtils.isEmpty(wechatScheme)){
                openWechat(context,wechatScheme);
            }
        }else{
            //普通跳转
            startApp(context,url);
        }
    }

    private static String getWechatScheme(String url) {
        if (url.contains("work.weixin.qq.com/ca/")){
            // The whole link plus ?caschema=1 is percent-encoded into one segment, so ":" becomes
            // %3A and "/" becomes %2F.
            return "weixin://biz/ww/profile/"+ URLEncoder.encode(url+"?caschema=1");
        }else if (url.contains("work.weixin.qq.com/kfid/")){
            // Unlike the /ca/ case, the full url is inserted here without encoding.
            return String.format("weixin://biz/ww/kefu/%s?schema=1&refkey=",url);
        }
        return null;
    }

    /**
     * 根据url 唤起应用
     */
    public static void startApp(Context context, String uri){
        Intent customSchemeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = customSchemeIntent.resolveActivity(packageManager);
        // A null component means no installed activity handles the URI, so the toast replaces a
        // failing startActivity.
        if (componentName == null) {
            Toast.makeText(context,"应用未安装",Toast.LENGTH_SHORT).show();
        } else {
            context.startActivity(customSchemeIntent);
        }
    }

    /**
     * Like startApp, a missing app is told with a toast. NEW_TASK allows starting from a
     * non-Activity context.
     */
    private static void openWechat(Context context, String url){
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context,"应用未安装",Toast.LENGTH_SHORT).show();
        }
    }
}
