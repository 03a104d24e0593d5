/*
 * Full-screen WebView screen that shows the bundled login, pay and order-check HTML pages and
 * bridges them to the SDK through the js2java JavaScript interface. onCreate loads the intent's
 * url only if it is a local asset page. After each page finishes, the client pushes price, subject
 * and account (when a price extra exists) and the serialized pay params into the page's
 * JavaScript. Page script calls back into login, pay, openUrl, close and errorToast. When the
 * screen is dismissed, viewType and jsonData decide whether closing it counts as a cancelled
 * login.
 */
package com.valtevik.sdk.defaultSdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.utils.STSSAggJsonUtils;
import com.valtevik.sdk.utils.STSSAggLog;
import com.valtevik.sdk.utils.http.HttpParamsUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class STSSAggGameActivity extends Activity {
    static final String TAG = "STSSAggGameActivity";
    private static final String LOCAL_PAGE_PREFIX = "file:///android_asset/";
    WebView mWebView;
    LinearLayout mContentView;
    String loadUrl;
    /**
     * Becomes 1 once a page finishes loading with a price extra present. dismissView reports a
     * cancelled login only while this stays 0.
     */
    private int viewType = 0; // 0, 登录界面；1，充值界面
    /**
     * Set as soon as login() parses its argument as JSON, even if username or password is then
     * missing. Non-null tells dismissView that a login was attempted.
     */
    private JSONObject jsonData;
    /**
     * Set only when the intent carries a payParams extra. Neither login nor pay in
     * STSSAggDefaultSDK adds one.
     */
    private STSSPayParams mPayParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags and the no-title feature are applied before setContentView, because
        // requestWindowFeature must be called before content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setContentView(setContainerView());
        viewType = 0;
        jsonData = null;
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        if (intent.hasExtra("payParams")) {
            mPayParams = (STSSPayParams) intent.getSerializableExtra("payParams");
        }
        STSSAggLog.wLog(TAG, "url=" + url);
        if (!isLocalPage(url)) {
            finish();
            return;
        }
        mWebView.loadUrl(url);
    }

    private static boolean isLocalPage(String url) {
        return url != null && url.startsWith(LOCAL_PAGE_PREFIX) && !url.contains("..");
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "NewApi"})
    private View setContainerView() {
        mWebView = new WebView(this);
        // Exposes this Activity's @JavascriptInterface methods to page script under the name
        // js2java.
        mWebView.addJavascriptInterface(this, "js2java");
        mWebView.requestFocusFromTouch();
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setWebViewClient(mViewClient);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDatabaseEnabled(true);
        // Web database storage goes to an app-private directory named database.
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dir);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAllowFileAccess(true);

        mContentView = new LinearLayout(this);
        mContentView.setBackgroundColor(Color.TRANSPARENT);
        mContentView.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        return mContentView;
    }

    private final WebViewClient mViewClient = new WebViewClient() {
        // Local asset links load in this WebView, and any other non-empty URL is handed to an
        // ACTION_VIEW intent. Returning true in every case stops the WebView from loading the URL
        // itself.
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (view != null && !TextUtils.isEmpty(url)) {
                if (isLocalPage(url)) {
                    view.loadUrl(url);
                    return true;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Kept so onBackPressed can tell when checkOrder.html is showing.
            loadUrl = url;
            Intent intent = getIntent();
            // Only the pay flow adds a price extra, so this marks the screen as a pay view. It
            // runs after every page finish, including checkOrder.html.
            if (intent.hasExtra("price")) {
                String subject = intent.getStringExtra("subject");
                String account = intent.getStringExtra("account");
                String price = intent.getStringExtra("price");
                setPayParams(subject, account, "￥" + price);
                viewType = 1;
            }
            if (mPayParams != null) {
                Map<String, String> payParamsMap = mPayParams.toMap();
                // The common HTTP params are serialized into one JSON string under the key
                // commonds, then the whole map is serialized.
                payParamsMap.put("commonds", STSSAggJsonUtils.map2string(HttpParamsUtils.getCommonParams()));
                String orderInfo = STSSAggJsonUtils.map2string(payParamsMap);
                // JSONObject.quote turns the JSON text into a quoted, escaped JavaScript string
                // literal, so quotes inside the data cannot end the call early.
                mWebView.loadUrl("javascript:initOrderInfor(" + JSONObject.quote(orderInfo) + ")");
            }
        }

    };

    private void setPayParams(String subject, String account, String price) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("price", price);
            jsonObject.put("subject", subject);
            jsonObject.put("account", account);
            STSSAggLog.dLog(TAG, "数据：" + jsonObject.toString());
            // Sends price (already prefixed with ￥), subject and account to the page's payWay
            // function as one quoted JSON string.
            mWebView.loadUrl("javascript:payWay(" + JSONObject.quote(jsonObject.toString()) + ");");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Page script invokes this on a WebView background thread, so the SDK callbacks are posted to
     * the main thread. params must be JSON holding username and password. If parsing or either key
     * fails, the exception is only printed and no login result is sent.
     */
    @JavascriptInterface
    public void login(String params) {
        try {
            jsonData = new JSONObject(params);
            final String username = jsonData.getString("username");
            final String password = jsonData.getString("password");
            STSSAggSdk.getInstance().runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    // Code 4 is reported before onLoginResult, and the username doubles as uid in
                    // the verification map.
                    STSSAggSdk.getInstance().onResult(4, "STSSAggSdk login success");
                    Map<String, String> verifyParams = new HashMap<String, String>() {{
                        put("uid", username);
                        put("username", username);
                        put("password", password);
                    }};
                    STSSAggSdk.getInstance().onLoginResult(verifyParams);
                    // jsonData is already set here, so dismissView does not also report a closed
                    // login screen.
                    dismissView();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The order is built from the params stored by STSSAggDefaultSDK.pay. A callback code of 1
     * switches this WebView to checkOrder.html.
     */
    @JavascriptInterface
    public void pay(String payObjStr) {
        // 调用下单接口
        STSSAggDefaultSDK.getInstance().requestOrder(new RequestCallBack() {
            @Override
            public void onResult(int code, JSONObject data) {
                super.onResult(code, data);
                if (code == 1) {
                    String path = "file:///android_asset/fdsdk/html/checkOrder.html";
                    mWebView.loadUrl(path);
                }
            }
        });

    }


    /**
     * Hands the URL to an ACTION_VIEW intent started from the main thread in a new task.
     */
    @JavascriptInterface
    public void openUrl(final String url) {
        STSSAggSdk.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Closing from the page goes through dismissView, so a login page closed before submitting
     * reports code 5.
     */
    @JavascriptInterface
    public void close() {
        STSSAggSdk.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                dismissView();
            }
        });


    }

    @JavascriptInterface
    public void errorToast(String params) {
        Toast.makeText(this, "错误提示:" + params, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onBackPressed() {
        // Back is ignored while checkOrder.html is showing. On any other page it dismisses the
        // screen just as close() does.
        if (loadUrl != null && loadUrl.endsWith("checkOrder.html")) {
            return;
        }
        dismissView();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void dismissView() {
        destroyWebView();
        // 默认如果点击关闭按钮，既没有登陆成功，也没有支付成功，再登录界面关闭则算登录失败。支付界面取消隐藏
        if (viewType == 0 && jsonData == null) {
            STSSAggSdk.getInstance().onResult(5, "用户关闭登陆界面");
        }
        finish();
    }


    public void destroyWebView() {
        // Skips teardown when the views were never built. Otherwise the WebView is detached from
        // its container before being destroyed.
        if (mWebView == null || mContentView == null) {
            return;
        }
        mContentView.removeAllViews();
        mWebView.destroy();
    }

}
