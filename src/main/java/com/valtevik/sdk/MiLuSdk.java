/*
 * Binds the MaiySDKManager channel to the STSSAggChannelSdk contract. STSSAggChannelSdk.init calls
 * setSDKListener and then initSDK; initSDK creates the manager, hands it a logout callback and
 * reports initialization at once. login and pay open the channel's UI and relay each outcome back
 * through STSSAggSdk as onResult codes, onLoginResult or onPayResult. The registered activity
 * listener shows the channel's float ball on resume and hides it on stop. login, pay and
 * submitExtraData dereference miluSDKManager, so initSDK must have run first.
 */
package com.valtevik.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.interfaces.LoginErrorMsg;
import com.raldeto.maiysdk.interfaces.LogincallBack;
import com.raldeto.maiysdk.interfaces.OnLoginListener;
import com.raldeto.maiysdk.interfaces.OnPaymentListener;
import com.raldeto.maiysdk.interfaces.PaymentCallbackInfo;
import com.raldeto.maiysdk.interfaces.PaymentErrorMsg;
import com.raldeto.maiysdk.interfaces.PersonalCenterCallBack;
import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.bean.STSSUserExtraData;
import com.valtevik.sdk.interfaces.IActivityCallback;
import com.valtevik.sdk.utils.SDKTools;
import com.valtevik.sdk.utils.STSSAggLog;

import java.util.HashMap;
import java.util.Map;

public class MiLuSdk extends STSSAggChannelSdk {
    private MaiySDKManager miluSDKManager;
    private final static String TAG = "MiLu Sdk";

    /**
     * Fills the static instance field declared in STSSAggChannelSdk; if that field already holds
     * an object, that object is returned unchanged, whatever its subclass.
     */
    public static STSSAggChannelSdk getInstance() {
        if (instance == null) {
            instance = new MiLuSdk();
        }
        return instance;
    }

    @Override
    public void initSDK(Activity activity, SDKParams spParams) {
        STSSAggLog.dLog(TAG, "initSDK();");
        // Uses mActivity rather than the activity parameter; when reached through
        // STSSAggChannelSdk.init both are the same object, because init stores the activity before
        // calling initSDK.
        MaiySDKManager.init(mActivity);
        miluSDKManager = MaiySDKManager.getInstance(mActivity);
        // Hands the manager a callback; whenever the channel invokes it, code 8 is reported and
        // STSSAggSdk.onLogout is raised.
        miluSDKManager.logout(new PersonalCenterCallBack() {
            @Override
            public void getCallBack() {
                STSSAggSdk.getInstance().onResult(8, "MiLu SDK logout success");
                STSSAggSdk.getInstance().onLogout();
            }
        });
        // Initialization is reported straight after the manager is created, without waiting for
        // any channel callback: code 1 first, then onInitResult with an InitResult built from
        // false.
        STSSAggSdk.getInstance().onResult(1, "MiLu SDK init success");
        InitResult result = new InitResult(false);
        STSSAggSdk.getInstance().onInitResult(result);
    }

    @Override
    public void setSDKListener() {
        // Each call registers a new anonymous listener, so calling setSDKListener twice adds two
        // listeners and every resume would then call showFloatball twice.
        ActivityCallBack.getInstance().setActivityCallback(new IActivityCallback() {

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

            }

            @Override
            public void onCreate() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {
                // The null check covers lifecycle events that arrive before initSDK has created
                // the manager; init registers this listener before initSDK runs.
                if (miluSDKManager != null) {
                    miluSDKManager.showFloatball();
                }
            }

            @Override
            public void onNewIntent(Intent newIntent) {

            }

            @Override
            public void onStop() {
                if (miluSDKManager != null) {
                    miluSDKManager.hideFloatball();
                }
            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void onRestart() {

            }

            @Override
            public void onBackPressed() {

            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            }
        });

    }

    @Override
    public void login() {
        STSSAggLog.dLog(TAG, "login start");
        // Without a network connection the login UI is never opened: code 0 is reported and no
        // login listener is called.
        if (!SDKTools.isNetworkAvailable(mActivity)) {

            Log.e(TAG, "请检查当前的网络是否正常");
            STSSAggSdk.getInstance().onResult(0, "The network now is unavailable");
            return;
        }
        miluSDKManager.showLogin(mActivity, new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack logincallBack) {
                // Code 4 is reported before the verify map is handed to onLoginResult.
                STSSAggSdk.getInstance().onResult(4, "MiLu SDK login success");
                Map<String, String> verifyParams = new HashMap<String, String>() {
                    {
                        // Both uid and username take altUsername; logintime is converted with
                        // String.valueOf so every map value is a string.
                        put("uid", logincallBack.altUsername);
                        put("username", logincallBack.altUsername);
                        put("logintime", String.valueOf(logincallBack.logintime));
                        put("sign", logincallBack.sign);
                    }
                };
                STSSAggSdk.getInstance().onLoginResult(verifyParams);

            }

            @Override
            public void loginError(LoginErrorMsg loginErrorMsg) {
                // A failure only reports code 5 with the channel's message appended; onLoginResult
                // is not called on this path.
                STSSAggSdk.getInstance().onResult(5, "MiLu SDK login fail " + loginErrorMsg.msg);
            }
        });
    }

    @Override
    public void logout() {

    }

    @Override
    public void pay(STSSPayParams params) {
        STSSAggLog.dLog(TAG, "原始参数：" + params.toString());
        // Same network gate as login: code 0 is reported and the channel payment UI is not opened.
        if (!SDKTools.isNetworkAvailable(mActivity)) { // 网络不正常
            STSSAggLog.eLog(TAG, "请检查当前的网络是否正常");
            STSSAggSdk.getInstance().onResult(0, "The network now is unavailable");
            return;
        }
        // Arguments are passed positionally: role id, price, server id, product name, product
        // description, order id, then the listener.
        miluSDKManager.showPay(mActivity, params.getRoleId(), params.getPrice(), params.getServerId(), params.getProductName(), params.getProductDesc(), params.getOrderID(), new OnPaymentListener() {
            @Override
            public void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo) {
                // Success and error both produce a PayResult made of the product name and the
                // channel's message, so the two outcomes differ only in that message text.
                STSSAggSdk.getInstance().onPayResult(new PayResult(params.getProductName(), paymentCallbackInfo.msg));
            }

            @Override
            public void paymentError(PaymentErrorMsg paymentErrorMsg) {
                STSSAggSdk.getInstance().onPayResult(new PayResult(params.getProductName(), paymentErrorMsg.msg));
            }
        });
    }

    @Override
    public boolean submitExtraData(STSSUserExtraData extraData) {
        STSSAggLog.dLog("submitExtraData()", extraData.toString());
        if (!SDKTools.isNetworkAvailable(mActivity)) { // 网络不正常
            STSSAggLog.eLog(TAG, "请检查当前网络是否正常");
            STSSAggSdk.getInstance().onResult(0, "The network now is unavailable");
            // Both paths return true; only the code-0 onResult tells the offline case, where
            // setRoleData is skipped, apart from a submitted one.
            return true;
        }
        miluSDKManager.setRoleData(extraData.getRoleID(), extraData.getRoleName(), extraData.getRoleLevel(), extraData.getServerID(), extraData.getServerName());
        return true;
    }

    @Override
    public void exit() {

    }
}
