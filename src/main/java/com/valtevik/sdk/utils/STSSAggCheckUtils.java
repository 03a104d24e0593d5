/*
 * Checks how a game has wired in the aggregated SDK: it compares the app's declared permissions
 * and activities with the lists in STSSConstants, checks the launch activity, and records which
 * API and lifecycle calls have happened. setApiList records each call. On onResume it checks call
 * order and starts loading into apiOldList the names saved by earlier launches. checkApiList
 * merges the current and saved names to report what is missing, then writes the union back to the
 * "AllApiStatus" preferences as one comma-separated "apiStatus" string. Every read and write of
 * that string runs on a new background thread, so it is not ordered with the caller.
 */
package com.valtevik.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.constant.STSSConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 工具类:检查权限，生命周期及接口调用
 *
 **/
public class STSSAggCheckUtils {

    //当前SDK类对象
    private static STSSAggCheckUtils instance = null;

    //当前Context
    private Context mContext = STSSAggSdk.getInstance().getApplication();


    //接口调用记录
    public List<String> apiList = new CopyOnWriteArrayList<String>();
    //历史调用接口调用集合
    private List<String> apiOldList = new CopyOnWriteArrayList<String>();
    //接口调用时间集合
    public Map<String, Long> apiTimeList = new HashMap<String, Long>();


    /**
     * Builds the single instance on first use. The instance's mContext is read from STSSAggSdk's
     * application at that moment, so that application must already be available before the first
     * call.
     */
    public static STSSAggCheckUtils getInstance() {
        if (instance == null) {
            instance = new STSSAggCheckUtils();
        }
        return instance;
    }


    /**
     * @Title: checkPermission
     * @Description: 检查权限
     */
    public void checkPermission() {
        try {
            String packageName = mContext.getPackageName();
            // GET_PERMISSIONS fills requestedPermissions with the permissions the manifest asks
            // for.
            PackageInfo pack = mContext.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_PERMISSIONS);
            String[] permissionStrings = pack.requestedPermissions;
            STSSAggLog.dLog("Permissions Check", ">>>>>>>>>Checking Permission start>>>>>>>>");
            List<String> permissionList = Arrays.asList(permissionStrings);

            // Each required permission that is not declared is reported with Log.e directly, so it
            // shows even when STSSAggLog.logcat is off. The start and end markers around it go
            // through dLog and do not.
            for (String permission : STSSConstants.qnAgg_PERMISSIONS) {
                if (!permissionList.contains(permission))
                    Log.e("Check Permissions ", "\"" + permission + "\" isn't configed!");
            }
            STSSAggLog.dLog("Permissions Check ", "<<<<<<<<Check  Permission end<<<<<<<<");

        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, only the stack trace is printed and no check result is
            // logged.
            e.printStackTrace();
        }
    }

    /**
     * @Title: checkActivitys
     * @Description: 检查Activity 是否配置
     */
    public void checkActivitys() {
        try {
            String packageName = mContext.getPackageName();
            PackageInfo pack = mContext.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
            ActivityInfo[] activityInfos = pack.activities;

            Set<String> activityNames = new HashSet<String>();
            for (ActivityInfo activityInfo : activityInfos) {
                activityNames.add(activityInfo.name);
            }
            STSSAggLog.dLog("Activities Check", ">>>>>>>>Checking Activities config start>>>>>>>>");
            for (String configActivity : STSSConstants.qnAgg_ACTIVITYS) {
                boolean isFind = false;
                for (String activityName : activityNames) {
                    // This is a substring test on the full class name. For instance, a required
                    // "LoginActivity" is satisfied by a declared "a.b.LoginActivity".
                    if (activityName.contains(configActivity)) {
                        isFind = true;
                        break;
                    }
                }
                if (!isFind)
                    Log.e("Activities Check", "\"" + configActivity
                            + "\" isn't configured, it must be configured");
            }
            STSSAggLog.dLog("Activities Check", "<<<<<<<Check Activities config end<<<<<<<<");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param activity
     * @Title: checkGameActivity
     * @Description: 检查游戏 android 的主游戏Activity是否正确
     */
    public void checkGameActivity(Activity activity) {

        // The checks below run only when the current channel id is "0", "59" or "38". Any other
        // channel logs a warning and returns early.
        List<String> ignoreChannelIDList = Arrays.asList("0", "59", "38");
        if (!ignoreChannelIDList.contains(STSSConstants.sdkParams.getCurrChannel())) {
            LogUtils.w("channel(" + STSSConstants.sdkParams.getCurrChannel() + ") 不需要检查Activity");
            return;
        }

        boolean isMainActivity = STSSActivityUtils.isMainActivity(activity);
        boolean isSingleTask = STSSActivityUtils.launchModeIsSingleTask(activity);
        // The activity passes only if STSSActivityUtils reports it as both the main activity and
        // singleTask. If either test fails, the error is logged and shown in the API error dialog.
        if (!isMainActivity || !isSingleTask) {
            STSSAggLog.eLog("launch Activity检查", activity.getClass().getName() + "该Activity没按文档设置");
            displayDialog("launch Activity检查", activity.getClass().getName() + "该Activity没按文档设置",
                    1500);
            return;
        }
    }

    /**
     * A name is recorded only the first time it is seen in this launch, and only if it is not
     * already among the saved names. Repeated calls keep the first timestamp.
     */
    public void setApiList(String api) {
        if (!apiList.contains(api) && !apiOldList.contains(api)) {
            apiList.add(api);
            //保存接口的调用
            apiTimeList.put(api, getCurrentDate());
            // checkApiTime runs against the timestamps recorded so far. readApiStatus then fills
            // apiOldList on a background thread, so the duplicate check above sees saved names
            // only after that thread has run.
            if (api.equals("onResume")) {
                //检查接口在生命周期内的顺序
                checkApiTime();
                //读取历史调用过的接口信息
                readApiStatus();
            }

            // onExitResult is appended to the saved string at once, without waiting for
            // checkApiList.
            if ("onExitResult".equals(api)) {
                saveApiStatus(api);
            }
        }
    }

    //获取当前时间戳
    private Long getCurrentDate() {
        // Wall-clock milliseconds. The order checks in checkApiTime assume the clock does not move
        // backward between calls.
        return System.currentTimeMillis();
    }

    //查看全部接口调用情况
    public boolean checkApiList() {
        Map<String, String> apiData = new HashMap<String, String>();
        // isAll is cleared by a missing game-side call or a missing lifecycle call. SDK callbacks,
        // checked in the second loop, are only logged and do not change it.
        boolean isAll = true;
        //CP调用接口
        String[] cpApis = {"init", "login", "logout", "submitExtraData", "exit"};
        for (String str : cpApis) {
            if (!apiList.contains(str) && !apiOldList.contains(str)) {
                STSSAggLog.eLog("接口检查", str + "接口还没调用,请检查是否正确接入！");
                isAll = false;
                apiData.put(str, "0");
            } else {
                apiData.put(str, "1");
            }
        }

        //SDK调用接口
        String[] sdkApis = {"onInitResult", "onAuthResult", "onLogout", "onExitResult", "onPayResult"};
        for (String str : sdkApis) {
            if (!apiList.contains(str) && !apiOldList.contains(str)) {
                STSSAggLog.eLog("接口检查", str + "接口还没调用,请检查是否正确接入！");
                apiData.put(str, "0");
            } else {
                apiData.put(str, "1");
            }
        }

        //生命周期接口
        String[] lifeCycleApis = {"onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart",
                "onNewIntent", "onBackPressed", "onActivityResult", "onConfigurationChanged"};
        for (String str : lifeCycleApis) {
            // onConfigurationChanged and onBackPressed always count as called. So if, say, only
            // onNewIntent was never recorded, it alone is logged and the method returns false.
            if (apiList.contains(str) || apiOldList.contains(str) || str.equals("onConfigurationChanged") || str.equals("onBackPressed")){
                apiData.put(str, "1");
                continue;
            }
            STSSAggLog.eLog("接口检查", str + "接口还没调用,请检查是否正确接入！");
            isAll = false;
            apiData.put(str, "0");

        }

        //检查历史记录及保存记录信息
        saveApiStatus();

        // Returns before the background save started just above has finished.
        return isAll;
    }

    //检查接口调用的时间
    public void checkApiTime() {
        // An "init" timestamp is required. Without one, the dialog is shown and no later check
        // runs.
        Long initTime = 0l;
        if (apiTimeList.containsKey("init")) {
            initTime = apiTimeList.get("init");
        } else {
            STSSAggLog.eLog("STSSAggSdk_init", "onResume结束，但没执行sdk的init、onCreate！");
            displayDialog("生命周期提示",
                    "生命周期接入不正确：onResume在sdk的init、onCreate之前执行", 1500);
            return;
        }

        Long startTime = 0l;
        if (apiTimeList.containsKey("onStart")) {
            startTime = apiTimeList.get("onStart");
            // The check fails only when init is strictly later. For example, init at 1000 and
            // onStart at 900 fails, while equal times pass.
            if (initTime > startTime) {
                STSSAggLog.eLog("STSSAggSdk_init", "sdk的init、onCreate接口不能迟于onStart");
                displayDialog("生命周期提示", "生命周期接入不正确：sdk的init、onCreate接口不能迟于onStart",
                        1500);
                return;
            }
        }

        Long pauseTime = 0l;
        // When this is called from setApiList, onResume has just been stored, so this key is
        // present.
        if (apiTimeList.containsKey("onResume")) {
            pauseTime = apiTimeList.get("onResume");
            if (initTime > pauseTime) {
                STSSAggLog.eLog("STSSAggSdk_init", "sdk的init、onCreate接口不能迟于onResume");
                displayDialog("生命周期提示",
                        "生命周期接入不正确：sdk的init、onCreate接口不能迟于onResume", 1500);
                return;
            }
        }

        // Reached only when no check above returned early. It uses Log.d, so it prints whatever
        // the logcat flag is.
        Log.d("STSSAggSdk_init", "初始化的时间点正确！");
    }

    //显示接口接入常见错误提示的对话框
    private void displayDialog(final String title, final String msg, final int time) {
        STSSAggAlertDialog.apiError(title, msg);
    }

    /**
     * 游戏中的接口检查弹窗是否显示
     *
     * @return boolean 是否显示
     */
    public static boolean showApiCheckDialog() {
        // Returns true for the "visual" channel or for any non-zero check flag. For example,
        // channel "0" with check 0 gives false.
        String channelId = STSSConstants.sdkParams.getCurrChannel();
        int isCheck = STSSConstants.sdkParams.getCheck();
        //"visual"渠道或开启了检查时显示
        if (channelId.equals("visual") || isCheck != 0)
            return true;
        else
            return false;

    }

    /**
     * 读取启动的过程中调用过的接口字段
     */
    private void readApiStatus() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = mContext.getSharedPreferences("AllApiStatus",
                        Context.MODE_PRIVATE);
                String apiStatus = sharedPreferences.getString("apiStatus", null);
                if (apiStatus != null) {
                    // The saved string is split on commas, so "init,login" adds two entries.
                    // CopyOnWriteArrayList lets this thread append while the main thread reads the
                    // list.
                    String[] apiStatusArray = apiStatus.split(",");
                    List<String> list = Arrays.asList(apiStatusArray);
                    apiOldList.addAll(list);
                }
            }
        }).start();
    }

    /**
     * 保存接口调用成功的API
     */
    public void saveApiStatus() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = mContext.getSharedPreferences("AllApiStatus",
                        Context.MODE_PRIVATE);
                //移除本次启动过程已上传的接口
                for (String api : apiList) {
                    // Names present in both lists are dropped from apiOldList, so the joined list
                    // below holds each such name once.
                    if (apiOldList.contains(api)) {
                        apiOldList.remove(api);
                    }
                }
                // Names from the current launch come first, followed by the remaining saved names.
                List<String> list = new ArrayList<>();
                list.addAll(apiList);
                list.addAll(apiOldList);
                //拼接为逗号分隔的字符串
                StringBuilder sBuilder = new StringBuilder();
                for (String api : list) {
                    sBuilder.append(api + ",");
                }
                String sbString = sBuilder.toString();
                // The trailing comma is stripped: ["init","login"] builds "init,login," and
                // becomes "init,login". Two empty lists store "".
                String apiStatusStr = sbString.isEmpty() ? "" : sbString.substring(0, sbString.length() - 1);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("apiStatus", apiStatusStr);
                // commit writes synchronously, which is acceptable here because this runs on its
                // own thread.
                editor.commit();
            }
        }).start();
    }

    /**
     * @param api
     * @Title: saveApiStatus
     * @Description: 实时保存接口
     */
    private void saveApiStatus(final String api) {
        // An empty or null name is ignored.
        if (TextUtils.isEmpty(api))
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences =
                        mContext.getSharedPreferences("AllApiStatus", Context.MODE_PRIVATE);
                String apiStatus = sharedPreferences.getString("apiStatus", null);
                // This is a substring test on the whole saved string, not a match against each
                // entry. Any stored text containing the name skips the write.
                if (!TextUtils.isEmpty(apiStatus) && apiStatus.contains(api)) {
                    return;
                }
                String result = "";
                if (TextUtils.isEmpty(apiStatus)) {
                    result = api;
                } else {
                    // Keeps a single comma between entries: "init," and "init" both become
                    // "init,onExitResult".
                    if (apiStatus.endsWith(",")) {
                        result = apiStatus + api;
                    } else {
                        result = apiStatus + "," + api;
                    }
                }
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("apiStatus", result);
                editor.commit();
            }
        }).start();

    }
}
