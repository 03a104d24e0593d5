/*
 * Checks whether the app package configured in DataUtil is installed, and installs it from a
 * cached APK or by downloading one. installGameBox picks a file name from the agent flag and looks
 * for that file in the app-specific Downloads folder. A file whose archive package name matches
 * the expected package is handed to the installer; otherwise it is deleted and DownloadManager is
 * asked to fetch the URL to that same path, where a later call can find it.
 */
package com.raldeto.maiysdk.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.raldeto.maiysdk.bean.GameBoxBean;
import com.raldeto.maiysdk.net.DataUtil;

import java.io.File;

public class InstallGameBoxUtil {

    public static boolean isInstalledGameBox(Context context){

        GameBoxBean gameBoxBean = DataUtil.getGameBox(context);
        // The expected package name comes from DataUtil.getGameBox, so that call must return a
        // non-null bean.
        return isAppInstalled(context,gameBoxBean.getPackageName());

    }


     public static boolean isAppInstalled(Context context, String appPkgName){
        PackageManager pm = context.getPackageManager();

         try {
             // getPackageInfo throws NameNotFoundException when no such package is installed,
             // which is the only case that returns false.
             pm.getPackageInfo(appPkgName, PackageManager.GET_ACTIVITIES);
             return true;
         } catch (PackageManager.NameNotFoundException e) {
             return false;
         }

    }


   public static void installGameBox(Context mContext, String url) {
       String apkName = "default.apk";

       // Each known agent flag maps to its own file name; any other value keeps default.apk.
       switch (DataUtil.getAgentFlag(mContext)) {
           case 0:
               apkName = "miluBox.apk";
               break;
           case 1:
               apkName = "52wanBox.apk";
               break;
           case 2:
               apkName = "heiguBox.apk";
               break;
           case 3:
               apkName = "huiZhuaBox.apk";
               break;
           case 4:
               apkName = "lingLingWuBox.apk";
               break;
           case 5:
               apkName = "lingLingYiBox.apk";
               break;
           default:
               break;
       }
       File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkName);
       // A missing file, or one the package manager cannot parse, yields null and falls through to
       // a fresh download.
       PackageInfo archive = file.exists() ? mContext.getPackageManager().getPackageArchiveInfo(file.getPath(), 0) : null;
       if (archive != null && archive.packageName.equals(DataUtil.getGameBox(mContext).getPackageName())) {
           FileUtil.installApk(mContext, file);
       } else {
           // Clears any stale or mismatched file so the download lands at the same name.
           file.delete();
           startDownload(mContext, apkName, url);
       }

   }


    private static void startDownload(Context context, String apkName, String apkUrl) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        // Downloads into the app-specific Downloads folder, the same directory installGameBox
        // checks.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, apkName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Without a DownloadManager service nothing is enqueued and no error is reported.
        if (dm != null) {
            dm.enqueue(request);
        }
    }



}
