/*
 * Creates a payment order and then starts the payment. onPreExecute shows a blocking progress
 * dialog, and doInBackground requests the order with the URL and extension data given to the
 * constructor. onPostExecute dismisses the dialog and, on the main thread, copies the returned
 * order into the pay parameters, then sends payment either to a web page in STSSAggGameActivity or
 * to STSSAggPay. The pay parameters are the first execute argument and are kept in a field between
 * the background and main-thread steps.
 */
package com.valtevik.sdk.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.bean.STSSOrder;
import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.defaultSdk.STSSAggGameActivity;
import com.valtevik.sdk.plugin.STSSAggPay;
import com.valtevik.sdk.request.STSSCreateOrder;
import com.valtevik.sdk.utils.STSSAggLog;

import org.json.JSONException;
import org.json.JSONObject;

public class STSSAggOrderTask extends AsyncTask<STSSPayParams, Void, STSSOrder> {

    /**
     * Non-null only while the dialog is shown; show and hide use it as a guard so the dialog is
     * neither stacked nor dismissed twice.
     */
    private ProgressDialog loadingActivity = null;
    private STSSPayParams mSTSSPayParams;
    private String url;
    private String orderExt;

    public STSSAggOrderTask(String url, String orderExt) {
        this.url = url;
        this.orderExt = orderExt;
    }

    @Override
    protected void onPreExecute() {
        STSSAggSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                showProgressDialog(STSSAggSdk.getInstance().getContext(),
                        "正在获取订单号...");
            }
        });
    }

    @Override
    protected STSSOrder doInBackground(STSSPayParams... STSSPayParams) {
        // Only the first argument is used; execute needs at least one or this index fails.
        mSTSSPayParams = STSSPayParams[0];
        return STSSCreateOrder.getOrder(url, mSTSSPayParams, orderExt);
    }

    @Override
    protected void onPostExecute(final STSSOrder order) {
        hideProgressDialog(STSSAggSdk.getInstance().getContext());
        STSSAggSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                getOrder(mSTSSPayParams, order);
            }
        });
    }

    private void showProgressDialog(Activity ctx, String title) {
        if (loadingActivity != null) {
            return;
        }
        loadingActivity = new ProgressDialog(ctx);
        loadingActivity.setIndeterminate(true);
        loadingActivity.setCancelable(false);
        loadingActivity.setMessage(title);
        loadingActivity.show();
    }

    private void hideProgressDialog(Activity ctx) {
        if (loadingActivity == null) {
            return;
        }
        try {
            loadingActivity.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingActivity = null;
    }

    /**
     * 处理下单情况   然后拉起支付
     */
    private void getOrder(STSSPayParams params, STSSOrder order) {
        // A failed order request ends here silently: the dialog is already gone and no payment
        // starts.
        if (order == null) {
            return;
        }
        //将解析出来的订单数据显示在控制台
        STSSAggLog.wLog("STSSAggSdk", "订单号:" + order.getOrder());
        STSSAggLog.wLog("STSSAggSdk", "扩展数据:" + order.getExtension());
        String ext = order.getExtension();
        //将获取的订单数据存入支付参数中
        params.setOrderID(order.getOrder()); //订单号
        params.setPrice(order.getProduct_price());//订单金额
        params.setBuyNum(order.getProduct_count());//购买数量
        params.setPayWay(""+order.getPayWay());//支付方式
        params.setExtension(ext);//扩展字段
        params.setCallBack(order.getCallBack());//回调地址
        //将下单接口返回的  notifyUrl数据解析出来 设置在支付参数当中
        try {
            // The extension must be JSON text; if it does not parse, the notify URL is left unset
            // and payment still goes ahead.
            JSONObject jsonRes = new JSONObject(ext);
            if (jsonRes.has("notifyUrl")) {
                params.setPayNotifyUrl(jsonRes.getString("notifyUrl"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A non-empty web channel URL sends payment to the in-SDK page with the filled pay
        // parameters; otherwise the native pay plugin handles it.
        if (!TextUtils.isEmpty(order.getUrl_web_channel())) {
            Activity activity = STSSAggSdk.getInstance().getContext();
            Intent intent = new Intent(activity, STSSAggGameActivity.class);
            intent.putExtra("url", order.getUrl_web_channel());
            intent.putExtra("payParams", params);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else {
            STSSAggPay.getInstance().pay(params);
        }

    }
}
