/*
 * Payment screen that shows the product name, description and price from its launch extras. The
 * pay button posts the order extras and the manager's role name to the pay endpoint. Only a data
 * status of "paid" reports success to the manager's payment listener; any other status, or a null
 * reply, reports an error. The screen finishes either way, and Back reports a cancelled payment
 * before it closes.
 */
package com.raldeto.maiysdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.interfaces.OnPaymentListener;
import com.raldeto.maiysdk.interfaces.PaymentCallbackInfo;
import com.raldeto.maiysdk.interfaces.PaymentErrorMsg;
import com.raldeto.maiysdk.net.ApiClient;
import com.raldeto.maiysdk.util.ResourceUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付页：显示商品与金额，支付结果交给 MaiySDKManager.showPay 的监听
 */
public class MLPayActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "ml_activity_pay"));
        // The price extra is shown after a yuan sign exactly as passed, with no number formatting.
        Intent intent = getIntent();
        ((TextView) findViewById(ResourceUtil.getId(this, "tv_product_name"))).setText(intent.getStringExtra("productName"));
        ((TextView) findViewById(ResourceUtil.getId(this, "tv_product_desc"))).setText(intent.getStringExtra("productDesc"));
        ((TextView) findViewById(ResourceUtil.getId(this, "tv_price"))).setText("￥" + intent.getStringExtra("price"));
        findViewById(ResourceUtil.getId(this, "btn_pay")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        MaiySDKManager manager = MaiySDKManager.getInstance(this);
        Intent intent = getIntent();
        Map<String, String> form = new HashMap<>();
        form.put("order_id", intent.getStringExtra("orderId"));
        form.put("price", intent.getStringExtra("price"));
        form.put("product_name", intent.getStringExtra("productName"));
        form.put("role_id", intent.getStringExtra("roleId"));
        form.put("server_id", intent.getStringExtra("serverId"));
        // The role name is read from the manager, not from the launch extras.
        form.put("role_name", manager.roleName);
        ApiClient.post(this, "pay", form, new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
                JSONObject reply = (JSONObject) object;
                JSONObject data = reply == null ? null : reply.optJSONObject("data");
                // Success depends only on data.status, and the reply code is not read. A status of
                // "pending", for example, goes to paymentError.
                if (data != null && "paid".equals(data.optString("status"))) {
                    answer().paymentSuccess(new PaymentCallbackInfo(reply.optString("msg")));
                } else {
                    answer().paymentError(new PaymentErrorMsg(reply == null ? "网络错误" : reply.optString("msg")));
                }
                // Closes after reporting either outcome.
                finish();
            }
        });
    }

    private OnPaymentListener answer() {
        // Looks the listener up on each call instead of keeping it in a field.
        return MaiySDKManager.getInstance(this).getPaymentListener();
    }

    @Override
    public void onBackPressed() {
        // The cancel is reported before super closes the Activity.
        answer().paymentError(new PaymentErrorMsg("取消支付"));
        super.onBackPressed();
    }
}
