/*
 * Lazily created singleton that routes account actions to the user plugin and records the names of
 * called APIs through STSSAggCheckUtils. init picks the type-1 plugin from PluginFactory and falls
 * back to STSSAggDefaultUser only when the stss_plugin_config.xml asset config is also absent.
 * Most actions post the plugin call to the main thread. When the plugin lacks support, logout and
 * exit fall back to the SDK's own result callbacks or to an exit dialog, and exit first checks
 * that the required APIs were called.
 */
package com.valtevik.sdk.plugin;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.bean.STSSUserExtraData;
import com.valtevik.sdk.defaultSdk.STSSAggDefaultUser;
import com.valtevik.sdk.interfaces.ISTSSAggUser;
import com.valtevik.sdk.request.STSSSubmitData;
import com.valtevik.sdk.utils.PluginFactory;
import com.valtevik.sdk.utils.SDKTools;
import com.valtevik.sdk.utils.STSSAggAlertDialog;
import com.valtevik.sdk.utils.STSSAggCheckUtils;
import com.valtevik.sdk.utils.STSSAggLog;

/**
 * 用户插件
 */

public class STSSAggUser {

    private static STSSAggUser instance;

    public static STSSAggUser getInstance() {
        if (instance == null) {
            instance = new STSSAggUser();
        }
        return instance;
    }

    private STSSAggUser() {

    }

    private ISTSSAggUser userPlugin;

    public void init() {
        userPlugin = (ISTSSAggUser) PluginFactory.getInstance().initPlugin(ISTSSAggUser.PLUGIN_TYPE);
        //默认插件
        String defaultPlugin = SDKTools.getAssetConfigs(STSSAggSdk.getInstance().getContext(), "stss_plugin_config.xml");
        // If getAssetConfigs returns a config but the factory returned null, userPlugin stays
        // null, and every action below returns early or does nothing.
        if(defaultPlugin == null && userPlugin == null){
            userPlugin = new STSSAggDefaultUser(STSSAggSdk.getInstance().getContext());
        }
    }

    public boolean isSupport(String method) {
        if (userPlugin == null) {
            return false;
        }
        return userPlugin.isSupportMethod(method);
    }

    public void login() {
        // "login" is recorded before the guards, so it counts as called even when the plugin is
        // missing or isUpdate is true.
        STSSAggCheckUtils.getInstance().setApiList("login");
        if (userPlugin == null || STSSAggSdk.getInstance().isUpdate) {
            return;
        }
        STSSAggSdk.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                userPlugin.login();
            }
        });

    }

    /**
     * Unlike login(), this overload records nothing with STSSAggCheckUtils and does not check
     * isUpdate.
     */
    public void login(final String customData) {
        if (userPlugin == null) {
            return;
        }
        STSSAggSdk.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                userPlugin.loginCustom(customData);
            }
        });
    }

    public void logout() {
        STSSAggCheckUtils.getInstance().setApiList("logout");
        if (userPlugin == null) {
            return;
        }
        STSSAggSdk.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // Support is checked when the runnable runs. Without logout support, the SDK
                // reports code 8 and then fires its own logout callback.
                if (isSupport("logout")) {
                    userPlugin.logout();
                } else {
                    STSSAggSdk.getInstance().onResult(8, "logout success!");
                    STSSAggSdk.getInstance().onLogout();
                }
            }
        });

    }

    public void submitExtraData(final STSSUserExtraData extraData) {

        // Invalid data stops everything, including recording the API name. Valid data is always
        // sent through STSSSubmitData, even when there is no plugin or the plugin lacks support.
        if (!extraData.check()) {
            return;
        }
        STSSAggCheckUtils.getInstance().setApiList("submitExtraData");

        STSSSubmitData.submitData(extraData);

        if (userPlugin == null) {
            return;
        }
        if (!isSupport("submitExtraData")) {
            return;
        }
        STSSAggSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                boolean result = userPlugin.submitExtraData(extraData);
                // A false return from the plugin is logged and shown as an API error dialog, and
                // nothing is retried.
                if(!result){
                    STSSAggLog.eLog("角色数据上传有误", "请检查接入sdk的角色数据上传接口是否正确！");
                    STSSAggAlertDialog.apiError("角色数据上传有误", "请检查接入sdk的角色数据上传接口是否正确！");
                }

            }
        });
    }

    public void exit() {
        STSSAggCheckUtils.getInstance().setApiList("exit");
        // The API check runs before the plugin null check. A missing required call therefore
        // blocks exit with an error dialog even when no plugin is loaded.
        if (STSSAggCheckUtils.showApiCheckDialog() && !STSSAggCheckUtils.getInstance().checkApiList()) {
            STSSAggAlertDialog.apiError("API错误提示", "存在部分重要接口没调用，用“接口检查”为关键字查看打印日志！");
            return;
        }
        if (userPlugin == null) {
            return;
        }
        STSSAggSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (isSupport("exit")) {
                    userPlugin.exit();
                } else {
                    showExitDialog();
                }
            }
        });
    }

    /**
     * Builds the fallback exit prompt on the SDK context. The positive button, labelled cancel,
     * only dismisses the dialog. The neutral confirm button reports code 33 and then the exit
     * callback.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(STSSAggSdk.getInstance().getContext());
        builder.setTitle("提示");
        builder.setMessage("是否退出游戏？");
        builder.setCancelable(true);
        builder.setPositiveButton("取消",
                new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        builder.setNeutralButton("确定", new AlertDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                STSSAggSdk.getInstance().onResult(33, "exit success!");
                STSSAggSdk.getInstance().onExitResult();
            }
        });
        builder.show();

    }

    /**
     * Runs on the caller's thread, unlike the other plugin calls here, and does not check plugin
     * support first.
     */
    public void postGiftCode(String giftCode){
        if (userPlugin == null) {
            return;
        }
        userPlugin.postGiftCode(giftCode);
    }


}
