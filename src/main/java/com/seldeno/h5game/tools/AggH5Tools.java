/*
 * Reads settings from the installed app: a channel number taken from the name of a marker entry
 * under META-INF in the APK, and values from the application meta-data in the manifest. The
 * channel lookup opens the APK as a zip, takes the first entry whose name starts with the key's
 * prefix, and strips that prefix. Both lookups catch their errors rather than throwing, giving a
 * default channel or a null meta-data value.
 */
package com.seldeno.h5game.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AggH5Tools {
    public static String getLogicChannel(Context ctx, String logicChannelModelKey) {
        String applicationPath = ctx.getApplicationInfo().sourceDir;// 获取当前安装包信息
        // For key sid and an entry named META-INF/sid_12, the result is 12.
        String targetEntryName = findTargetEntryName(applicationPath, logicChannelModelKey);// 获取具体渠道
        if (!TextUtils.isEmpty(targetEntryName)) {
            // Drops the entry's path and key, leaving the channel number.
            targetEntryName = targetEntryName.replace("META-INF/" + logicChannelModelKey + "_", "");
        } else {
            // No matching entry was found, or the APK could not be read, so the channel defaults
            // to 1.
            targetEntryName = "1";
        }
        return targetEntryName;
    }

    /**
     * 遍历Zip目录文件
     */
    private static String findTargetEntryName(String sourcesDir, String targetPath) {
        String path = "META-INF/" + targetPath;
        String entryName = "";
        try {
            Enumeration<? extends ZipEntry> entries;
            try (ZipFile zipFile = new ZipFile(sourcesDir)) {
                entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    String name = entry.getName();
                    // Entries are checked in zip order, and only the first name with this prefix
                    // counts.
                    if (name.startsWith(path)) {
                        entryName = name;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            entryName = "";
        }
        return entryName;
    }

    public static String getMetaData(Context ctx, String metaKey) {
        Bundle metaData = null;
        String ret = null;
        try {
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (null != appInfo) {
                metaData = appInfo.metaData;
            }
            if (null != metaData && metaData.containsKey(metaKey)) {
                // The concatenation turns a value of any stored type into its string form; a
                // missing key or any failure leaves null.
                ret = "" + metaData.get(metaKey);
            } else {
                AggH5Log.e("TFSDK", "The meta-data key is not exists." + metaKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

}
