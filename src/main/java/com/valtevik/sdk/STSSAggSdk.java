/*
 * Acts as a process-wide singleton hub between the host application, channel plugins and game
 * listeners. The Application's attachBaseContext and onCreate hooks call onAppAttachBaseContext
 * and appCreate, which load plugin parameters into STSSConstants.sdkParams and build proxy
 * IApplicationListener instances from manifest meta-data. init then relies on that state when the
 * game activity starts. Initialization, login, auth, pay, logout and exit outcomes come back
 * through the on*Result methods, which update token and switch state and fan out to every
 * registered ISdkListener.
 */
package com.valtevik.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.valtevik.sdk.constant.STSSConstants;
import com.valtevik.sdk.interfaces.IApplicationListener;
import com.valtevik.sdk.interfaces.ISdkListener;
import com.valtevik.sdk.request.STSSCheckOnline;
import com.valtevik.sdk.request.STSSLoginVerify;
import com.valtevik.sdk.request.STSSNotice;
import com.valtevik.sdk.task.DomainConfigTask;
import com.valtevik.sdk.utils.PluginFactory;
import com.valtevik.sdk.utils.SDKTools;
import com.valtevik.sdk.utils.STSSAggCheckUtils;
import com.valtevik.sdk.utils.STSSAggLog;
import com.valtevik.sdk.utils.oaid.DeviceIdentifier;
import com.valtevik.sdk.utils.permission.PermissionCallback;
import com.valtevik.sdk.utils.permission.PermissionHelper;
import com.valtevik.sdk.verify.STSSUToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class STSSAggSdk {

    /**
     * 代理的Application, 在AndroidManifest.xml配置
     */
    private static final String APP_PROXY_NAME = "stss_APPLICATION_PROXY_NAME";
    /**
     * Meta-data key naming one extra game application class, instantiated after the
     * comma-separated proxy list.
     */
    private static final String APP_GAME_NAME = "stss_Game_Application";
    private static final String DEFAULT_PKG_NAME = "com.valtevik.sdk";

    private Activity mActivity;
    private Application mApplication;
    private static STSSAggSdk instance = null;
    /**
     * Per-tag URL overrides that getURL checks before plugin params and manifest meta-data;
     * setAddressMap replaces the whole map rather than merging.
     */
    private Map<String, String> mAddressMap = new HashMap<String, String>();
    public STSSUToken mTokenData = null;
    /**
     * Set by onLogout and cleared only by a successful auth result; while true, isLogin shows the
     * blocking error dialog instead of checking the token.
     */
    public boolean isSwitch = false;
    private final List<ISdkListener> listeners = new ArrayList<>();
    private final List<IApplicationListener> applicationListeners = new ArrayList<>();
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    public boolean isInitFinish = false;//是否初始化完成
    public boolean isUpdate = true;
    public boolean isLogin = false;
    public boolean logcat = false;

    private STSSAggSdk() {}

    public static STSSAggSdk getInstance() {
        if(instance == null) {
            instance = new STSSAggSdk();
        }
        return instance;
    }

    /**
     * Reads the SubId manifest meta-data, returning 0 when it is absent or empty; a non-numeric
     * value makes Integer.parseInt throw NumberFormatException.
     */
    public int getSubId() {
        String subId = SDKTools.getMetaData(STSSAggSdk.getInstance().getApplication(), "SubId");
        if (TextUtils.isEmpty(subId)) {
            return 0;
        }
        return Integer.parseInt(subId);
    }

    /**
     * Posts the runnable to the main looper, so it runs on a later loop pass even when called from
     * the main thread.
     */
    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else {
            if (mActivity != null) {
                mActivity.runOnUiThread(runnable);
            }
        }
    }

    /**
     * Authentication counts as enabled when the plugin params supply an auth URL or the
     * qnAgg_url_auth tag resolves through getURL; onLoginResult uses this to decide whether to
     * verify.
     */
    public boolean isAuth() {
        return STSSConstants.sdkParams.getAuthURL() != null || getURL("qnAgg_url_auth") != null;
    }

    /**
     * Resolves a tag in three steps: the address map first, then the plugin params loaded in
     * onAppAttachBaseContext, then the application's manifest meta-data.
     */
    public String getURL(String urlTag) {
        if (mAddressMap.containsKey(urlTag)) {
            return mAddressMap.get(urlTag);
        } else {
            if (STSSConstants.sdkParams != null && STSSConstants.sdkParams.contains(urlTag)) {
                return STSSConstants.sdkParams.getString(urlTag);
            }
            return SDKTools.getMetaData(mApplication, urlTag);
        }
    }

    /**
     * Registration is closed once isInitFinish is true, and a listener already in the list (by
     * equals) is not added twice.
     */
    public void setSDKListener(ISdkListener listener) {
        if (isInitFinish) {
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setAddressMap(Map<String, String> addressMap) {
        mAddressMap = addressMap;
    }

    public Application getApplication() {
        return mApplication;
    }

    /**
     * Only the first non-null application is kept, so repeated calls from the attach and create
     * paths leave the same instance in place.
     */
    public void setApplication(Application application) {
        if(mApplication == null) {
            mApplication = application;
        }
    }

    public STSSUToken getUToken() {
        return mTokenData;
    }

    /**
     * Checks login state with user-visible side effects: after a logout without a new successful
     * auth it shows the exit dialog, and with no token or an empty token string it shows a toast;
     * both cases return false.
     */
    public boolean isLogin() {
        STSSUToken tokenInfo = getUToken();
        if(isSwitch) {
            showGameErrorDialog();
            return false;
        }
        if(tokenInfo == null || TextUtils.isEmpty(tokenInfo.getToken())) {
            Toast.makeText(mActivity, "请先登录", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private void onAppCreate(Application application){
        setApplication(application);
        for(IApplicationListener listener: applicationListeners){
            listener.onProxyCreate();
        }
    }

    /**
     * Must run before init and getURL because it fills STSSConstants.sdkParams. It clears
     * previously built proxies, loads plugin info, runs the permission and activity self-checks,
     * then instantiates proxies and forwards attachBaseContext to each in list order.
     */
    public void onAppAttachBaseContext(Application application, Context context) {
        setApplication(application);
        applicationListeners.clear();

        //加载渠道信息
        PluginFactory.getInstance().loadPluginInfo(context);
        // Plugin Params
        STSSConstants.sdkParams = PluginFactory.getInstance().getSDKParams(context);

        // MetaData
        Bundle metaData = SDKTools.getMetaDataBundle(context);
        /*主动触发自检*/
        STSSAggCheckUtils.getInstance().checkPermission();
        STSSAggCheckUtils.getInstance().checkActivitys();

        // ApplicationProxy
        // 初始化代理application
        if (metaData.containsKey(APP_PROXY_NAME)) {
            // Comma-separated class names; for example "a,,b" gives three entries and the empty
            // middle one is skipped. A value of only commas splits to an empty array, which
            // returns before the game application is added and before any attach forwarding.
            String[] proxyApps = metaData.getString(APP_PROXY_NAME).split(",");
            if (proxyApps.length == 0) {
                Toast.makeText(mActivity, "Application Proxy配置错误", Toast.LENGTH_SHORT).show();
                return;
            }
            for (String proxy : proxyApps) {
                if (!TextUtils.isEmpty(proxy)) {
                    STSSAggLog.wLog("STSSAggSdk", "add a new application listener:" + proxy);
                    IApplicationListener listener = newApplicationInstance(application, proxy);
                    if (listener != null){
                        applicationListeners.add(listener);
                    }
                }
            }
        }

        // 初始化game代理application
        if (metaData.containsKey(APP_GAME_NAME)) {
            // The game application is appended after the proxies, so it receives each forwarded
            // callback last.
            String gameAppName = metaData.getString(APP_GAME_NAME);
            IApplicationListener listener = newApplicationInstance(application,gameAppName);
            if (listener != null){
                STSSAggLog.wLog("STSSAggSdk", "add a game application listener:" + gameAppName);
                applicationListeners.add(listener);
            }
        }

        for(IApplicationListener listener: applicationListeners){
            listener.onProxyAttachBaseContext(context);
        }
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig){
        for(IApplicationListener listener: applicationListeners){
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    /**
     * Loads the class by name and calls its public no-argument constructor; lookup or
     * instantiation failures are printed and return null so the caller skips that entry. A class
     * that does not implement IApplicationListener fails the cast with ClassCastException, which
     * is not caught here.
     */
    private IApplicationListener newApplicationInstance(Application application,String proxyAppName) {
        if (TextUtils.isEmpty(proxyAppName))
            return null;
        String className;
        // A leading dot resolves against com.valtevik.sdk, so ".X" becomes "com.valtevik.sdk.X".
        if (proxyAppName.startsWith("."))
            className = DEFAULT_PKG_NAME + proxyAppName;
        else
            className = proxyAppName;
        try {
            Class<?> clazz = Class.forName(className);
            return (IApplicationListener) clazz.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs once per process: after initialization finishes, later calls return immediately. The
     * activity is stored first so startCheckGameActivity and the dialogs have it.
     */
    public void init(final Activity activity) {
        if (isInitFinish) {
            return;
        }
        mActivity = activity;
        // OAID registration happens here unless the plugin params set initOaid to 1.
        if (STSSConstants.sdkParams.getInitOaid() != 1) {
            /*获取oaid*/
            DeviceIdentifier.register(mApplication);
        }

        startCheckGameActivity();
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // With reqPermission 1 on API 23 or later, the manifest's dangerous permissions
                // are requested first and initSDK runs in the callback whatever the user grants or
                // denies; otherwise initSDK runs immediately.
                if (STSSConstants.sdkParams.getReqPermission() == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.i("STSSAggSdk >>> ", "使用STSSAggSdk 的权限申请功能");
                    final List<String> dangerousPermissionLst = Arrays.asList(PermissionHelper.getManifestPermissions(activity));
                    if (dangerousPermissionLst.isEmpty()) {
                        initSDK();
                    } else {
                        String[] permissionList = dangerousPermissionLst.toArray(new String[]{});
                        PermissionHelper.requestPermission(activity, permissionList, new PermissionCallback() {
                            @Override
                            public void onComplete(List<String> grantedPermissions, List<String> deniedPermissions, List<String> alwaysDeniedPermissions) {
                                initSDK();
                            }
                        });
                    }

                } else {
                    Log.i("STSSAggSdk >>> ", "渠道sdk 已有权限申请功能");
                    initSDK();
                }
            }
        });
    }

    /**
     * Schedules an online check only when called during the first minute after midnight (00:00 to
     * 00:00:59), at a random delay below 300000 ms that spreads requests over five minutes; at any
     * other time it does nothing.
     */
    private void checkOnline() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // 检查当前时间是否为0点过几分
        if (hour == 0 && minute < 1) {
            // 生成一个0到5分钟之间的随机时间(单位为毫秒)
            int randomTime = new Random().nextInt(5 * 60 * 1000);
            // 在指定的随机时间后执行在线检查
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    STSSCheckOnline.checkOnline();
                }
            }, randomTime);
        }

    }

    /**
     * Starts the domain config request, then loads the plugin.
     */
    private void initSDK() {
        new DomainConfigTask().execute();
        PluginFactory.getInstance().loadPlugin();
    }

    /**
     * Records "init" as a called API and checks the game activity; any exception is only printed
     * so init carries on.
     */
    private void startCheckGameActivity() {
        try {
            STSSAggCheckUtils.getInstance().setApiList("init");
            STSSAggCheckUtils.getInstance().checkGameActivity(mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Activity getContext() {
        return mActivity;
    }

    public void onResult(int code, String msg) {
        STSSAggLog.wLog("STSSAggSdk", msg);
        for(ISdkListener listener: listeners){
            listener.onResult(code, msg);
        }
    }

    /**
     * The first call only stores its result and notifies nobody. From the second call on,
     * isInitFinish becomes true, closing listener registration and further init calls, and each
     * listener receives that call's result.
     */
    public void onInitResult(InitResult result) {
        if (initResult == null) {
            initResult = result;
            return;
        }
        isInitFinish = true;
        STSSAggLog.wLog("初始化回调", "初始化回调");
        for(ISdkListener listener: listeners){
            listener.onInitResult(result);
        }
    }

    /**
     * Login results go to server verification on the main thread only when auth is configured;
     * otherwise they are dropped here.
     */
    public void onLoginResult(final Map<String, String> result) {
        if (isAuth()) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    STSSLoginVerify.auth(result);
                }
            });
        }
    }

    /**
     * Clearing the token and setting isSwitch makes isLogin fail with the error dialog until
     * onAuthResult receives a successful token.
     */
    public void onLogout() {
        mTokenData = null;
        isSwitch = true;
        for(ISdkListener listener: listeners){
            listener.onLogout();
        }
    }

    /**
     * Failed tokens still reach listeners but do not replace the stored token or clear isSwitch; a
     * notice fetch follows every auth result.
     */
    public void onAuthResult(STSSUToken token) {
        if (token.isSuc()){
            mTokenData = token;
            isSwitch = false;
        }
        for(ISdkListener listener: listeners){
            listener.onAuthResult(token);
        }
        STSSNotice.getNotice();
    }

    public void onPayResult(PayResult result) {
        for(ISdkListener listener: listeners){
            listener.onPayResult(result);
        }
    }

    public void onExitResult(){
        for(ISdkListener listener: listeners){
            listener.onExitResult();
        }
    }
    /**
     * Holds the first result passed to onInitResult; it is never reset, so every later call
     * notifies listeners.
     */
    public InitResult initResult;

    @SuppressLint("NewApi")
    public void appCreate(Application application) {
        if (application == null) {
            throw new NullPointerException("application can't be null!");
        }
        this.onAppCreate(application);

        checkOnline();

        SDKTools.closeAndroidPDialog();
    }

    /**
     * The dialog cannot be dismissed; confirming finishes every activity in the task and
     * terminates the process.
     */
    private void showGameErrorDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("游戏异常")
                .setMessage("游戏运行异常，请重新启动游戏")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.finishAffinity();
                        System.exit(0);
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
