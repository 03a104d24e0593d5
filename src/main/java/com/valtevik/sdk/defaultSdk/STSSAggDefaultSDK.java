/*
 * Runs the default login and payment flow for the aggregate SDK. The lazily created singleton
 * keeps the Activity given to initSDK, so initSDK must run before login, logout, exit or pay,
 * since each uses that Activity for toasts, dialogs or launching STSSAggGameActivity. login and
 * pay open bundled HTML pages in STSSAggGameActivity with request code 121. pay also stores the
 * pay params that requestOrder later hands to ReqOrderTask. logout and exit ask for confirmation
 * first, then report result codes back to STSSAggSdk.
 */
package com.valtevik.sdk.defaultSdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.valtevik.sdk.InitResult;
import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.bean.STSSUserExtraData;
import com.valtevik.sdk.task.ReqOrderTask;
import com.valtevik.sdk.utils.STSSAggLog;
import com.valtevik.sdk.verify.STSSUToken;

import java.math.BigDecimal;

public class STSSAggDefaultSDK {

    /**
     * Set only by pay(). requestOrder reads it, so an order requested before any pay call hands
     * null to ReqOrderTask.
     */
    public STSSPayParams mSTSSPayParams;
    private Activity mActivity;
    private static STSSAggDefaultSDK instance;


    /**
     * Created on first call and reused afterwards, so the stored Activity and pay params are
     * shared by every caller.
     */
    public static STSSAggDefaultSDK getInstance() {
        if (instance == null) {
            instance = new STSSAggDefaultSDK();
        }
        return instance;
    }

    public void initSDK(Activity context) {
        mActivity = context;
        // Code 1 reports a successful init. The InitResult built next carries false, meaning no
        // splash screen.
        STSSAggSdk.getInstance().onResult(1, "STSSAgg Default Sdk init success !");
        // 默认无闪屏
        InitResult result = new InitResult(false);
        STSSAggSdk.getInstance().onInitResult(result);
    }

    public void login() {
        STSSUToken tokenInfo = STSSAggSdk.getInstance().getUToken();
        // A non-null token means a session already exists, so the login page is not opened and a
        // toast asks the user to switch accounts instead.
        if (tokenInfo != null && tokenInfo.getToken() != null) {
            Toast.makeText(mActivity, "已经登录，请切换账号登陆", Toast.LENGTH_SHORT).show();
            return;
        }

        String path = "file:///android_asset/fdsdk/html/login.html";
        Intent intent = new Intent(mActivity, STSSAggGameActivity.class);
        intent.putExtra("url", path);
        mActivity.startActivityForResult(intent, 121);
    }

    public void logout() {
        boolean isLogin = STSSAggSdk.getInstance().isLogin();
        // Without a logged-in session this returns silently and no dialog appears.
        if (!isLogin) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("切换帐号");
        builder.setMessage("需要切换么？");
        builder.setCancelable(true);
        // The positive button is labelled cancel and does nothing. The neutral button is the
        // confirm action.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                STSSAggLog.dLog("STSSAggSdkDefaultSDK", "Logout interface");
                STSSAggSdk.getInstance().onResult(8, "CODE_LOGOUT_SUCCESS!");
                STSSAggSdk.getInstance().onLogout();
            }
        });
        builder.show();
    }

    public boolean submitExtraData(STSSUserExtraData extraData) {
        // Only a null argument fails. Any non-null data returns true without being sent anywhere.
        if (extraData == null) {
            return false;
        }
        return true;
    }

    public void exit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("提示(sdk)");
        builder.setMessage("是否退出游戏？");
        builder.setCancelable(true);
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                STSSAggLog.dLog("STSSAggSdkDefaultSDK", "exit interface");
                // After confirmation, code 33 is reported and then onExitResult tells STSSAggSdk
                // to proceed with exit.
                STSSAggSdk.getInstance().onResult(33, "CODE_EXIT_SUCCESS!");
                STSSAggSdk.getInstance().onExitResult();
            }
        });
        builder.show();
    }


    public void pay(STSSPayParams data) {
        STSSUToken tokenInfo = STSSAggSdk.getInstance().getUToken();
        // Both a missing token object and a token with no string count as not logged in, so no
        // page is opened.
        if (tokenInfo == null || tokenInfo.getToken() == null) {
            Toast.makeText(mActivity, "还没登陆，请先登陆", Toast.LENGTH_SHORT).show();
            return;
        }
        if (data == null) {
            Toast.makeText(mActivity, "支付数据为空，请检查数据", Toast.LENGTH_SHORT).show();
            return;
        }
        mSTSSPayParams = data;

        BigDecimal money = new BigDecimal(mSTSSPayParams.getPrice());
        // getBuyNum must parse as an int, or parseInt throws NumberFormatException and no page
        // opens.
        int buyNum = Integer.parseInt(mSTSSPayParams.getBuyNum());
        // The total is unit price times quantity. For example, price 6.50 and buyNum 3 give 19.50,
        // and BigDecimal keeps the decimal places exact.
        BigDecimal price = money.multiply(BigDecimal.valueOf(buyNum));
        String path = "file:///android_asset/fdsdk/html/payCenter.html";
        Intent intent = new Intent(mActivity, STSSAggGameActivity.class);
        intent.putExtra("url", path);
        // The total goes as a string. STSSAggGameActivity prefixes it with ￥ and pushes it to the
        // page after loading.
        intent.putExtra("price", "" + price);
        intent.putExtra("subject", data.getProductDesc());
        intent.putExtra("account", data.getRoleName());
        mActivity.startActivityForResult(intent, 121);
    }

    public void requestOrder(final RequestCallBack callBack) {
        // The order task is built and started on the main thread. Its URL comes from the
        // qnAgg_url_order key, and callBack is handed to the task along with the stored pay
        // params.
        STSSAggSdk.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                String url = STSSAggSdk.getInstance().getURL("qnAgg_url_order");
                ReqOrderTask reqOrderTask = new ReqOrderTask(url, mSTSSPayParams, callBack);
                reqOrderTask.execute();
            }
        });
    }
}
