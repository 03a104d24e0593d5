/*
 * Hosts an H5 game in a full-screen portrait WebView and ties it to the STSSAggGame SDK. onCreate
 * sets up the window, the WebView with its JavaScript bridge and the SDK, then loads the game URL
 * without a token. The SDK listener drives the rest. An init result triggers a delayed login, a
 * successful auth stores the token and reloads the page with it, a logout clears it, reloads and
 * logs in again, and the exit result ends the process. Lifecycle callbacks are also forwarded to
 * the SDK.
 */
package com.seldeno.h5game;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.seldeno.h5game.tools.AggH5Log;
import com.seldeno.h5game.tools.AggH5Tools;
import com.seldeno.h5game.tools.MResource;
import com.seldeno.h5game.tools.ParamsTools;
import com.valtevik.sdk.InitResult;
import com.valtevik.sdk.PayResult;
import com.valtevik.sdk.STSSAggGame;
import com.valtevik.sdk.STSSAggSdkListener;
import com.valtevik.sdk.constant.STSSConstants;
import com.valtevik.sdk.verify.STSSUToken;

/**
 * 整合 SDK 的几个关键点：
 * 1、 AggH5MainActivity.java 要继承 Activity，重写那些 activity 的生命周期方法。
 * 2、 AggH5MainActivity.java 的 onCreate 中要调用初始化方法，并设置监听器
 * 3、 AggH5MainActivity.java 的 onCreate 中还要调用 SDK 的生命周期方法
 */
public class AggH5MainActivity extends Activity {
    /**
     * Built in the instance initializer below, so it already exists when initSDK hands it to the
     * SDK.
     */
    private STSSAggSdkListener mSdkListener;
    private final String TAG = "STSSAggSdk";
    /**
     * Null until a successful auth and again after logout; login() does nothing while it is set,
     * and loadH5Game puts it into the query.
     */
    private STSSUToken currToken = null;

    private WebView webView;
    /**
     * Two %s slots are filled in onCreate with the game id and the current channel; a meta-data
     * override replaces this template, and if it has no %s the extra arguments are ignored.
     */
    private String h5game = "https://cdn.h5sdk.example/unite/h5sdk/%s/%s/sdk.html";
    private Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and requestWindowFeature come before setContentView, because Android
        // requires window features to be requested before content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // The transparent status bar needs API 21 and drawing into the display cutout needs API
        // 28, hence the version checks.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout and the game_webview id are looked up by name at runtime, so both must exist
        // under exactly these names.
        setContentView(MResource.getIdByName(mContext, "layout", "activity_agg_main"));
        initView();
        // initView runs before initSDK, so the WebView exists before any SDK callback can call
        // loadH5Game.
        initSDK();

        String preUrl = AggH5Tools.getMetaData(mContext, "stss_agg_h5game");
        if (!TextUtils.isEmpty(preUrl)) {
            h5game = preUrl;
        }
        // Example: with game id 12 and channel 3, the default template ends in
        // /h5sdk/12/3/sdk.html.
        h5game = String.format(h5game, STSSConstants.sdkParams.getGame_id(), STSSConstants.sdkParams.getCurrChannel());
        // The first load carries no token yet; the page is loaded again once auth succeeds.
        loadH5Game();
    }

    private void initView() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        webView = findViewById(MResource.getIdByName(mContext, "id", "game_webview"));
        // Page scripts reach AggH5AndroidToJs through the global name AggH5Game.
        webView.addJavascriptInterface(new AggH5AndroidToJs(), "AggH5Game");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    private void initSDK() {
        STSSAggGame.setSDKListener(mSdkListener);
        STSSAggGame.init(mContext);
        STSSAggGame.onCreate();
    }

    /**
     * A token already present means the user is logged in, so nothing happens. Otherwise
     * STSSAggGame.login runs about one second later on the UI thread. The Handler binds to the
     * calling thread's looper, so this must be called from a thread that has one.
     */
    private void login() {
        if (currToken != null) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        STSSAggGame.login();
                    }
                });
            }
        }, 1000);
    }

    @Override
    public void onBackPressed() {
        //禁用后退键
        AggH5Log.d(TAG, "OnBackPressed.");
        // super is not called, so back does not finish the activity; the SDK is told of the press
        // and asked to exit instead.
        STSSAggGame.onBackPressed();
        STSSAggGame.exit();
    }

    @Override
    public void onNewIntent(Intent intent) {
        STSSAggGame.onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onStart() {
        // In these lifecycle methods the SDK call comes before super, except in
        // onConfigurationChanged, where super comes first.
        STSSAggGame.onStart();
        super.onStart();
    }

    @Override
    public void onRestart() {
        STSSAggGame.onRestart();
        super.onRestart();
    }

    @Override
    public void onResume() {
        STSSAggGame.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        STSSAggGame.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        STSSAggGame.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        STSSAggGame.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //控制退出事件
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            STSSAggGame.exit();
        }
        // super.onKeyDown is not called, so Activity's default key handling is skipped here, and
        // false reports the key as unhandled.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        STSSAggGame.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        STSSAggGame.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        STSSAggGame.onConfigurationChanged(newConfig);
    }

    private void loadH5Game() {
        // ParamsTools builds the query from the context and the current token, which is null
        // before login.
        String url = h5game + "?" + ParamsTools.getParams(mContext, currToken);
        AggH5Log.d(TAG, url);
        webView.loadUrl(url);
    }

    // 设置SDK监听器
    {
        // An instance initializer runs during construction, before onCreate, so initSDK never
        // registers a null listener.
        mSdkListener = new STSSAggSdkListener() {

            /**
             * 初始化回调
             * @param initResult 初始化结果
             */
            @Override
            public void onInitResult(InitResult initResult) {
                super.onInitResult(initResult);

                AggH5Log.e(TAG, "onInitResult(); " +
                        "result.extension=" + initResult.getExtension());

                if (initResult.isSDKExit()) {
                    AggH5Log.d(TAG, "onInitResult->有退出框显示");
                }
                // Login is attempted after every init result, not only a successful one; its own
                // token check and delay still apply.
                login();
            }

            /**
             * 登录回调
             * @param uToken 登录结果
             */
            @Override
            public void onAuthResult(final STSSUToken uToken) {
                super.onAuthResult(uToken);

                String userInfo = String.format("UserID=%s", uToken.getGame_uid());
                AggH5Log.e(TAG, "onAuthResult(); " + userInfo);

                // 只有登录成功时，才能执行登录成功所要做的其它事情
                if (uToken.isSuc()) {
                    // Only a successful result stores the token; the reload is posted to the UI
                    // thread because a WebView must be used from that thread.
                    currToken = uToken;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadH5Game();
                        }
                    });
                }
            }

            /**
             * 支付回调
             * @param payResult  支付结果
             */
            @Override
            public void onPayResult(final PayResult payResult) {
                super.onPayResult(payResult);

                AggH5Log.e(TAG, "onPayResult(); " +
                        "result.productName=" + payResult.getProductName());
            }

            /**
             * 登出回调（注销回调）
             */
            @Override
            public void onLogout() {
                super.onLogout();
                // The token is cleared at once and again on the UI thread, so the reload there
                // builds its query without it and the guard in login lets the new login through.
                currToken = null;

                AggH5Log.e(TAG, "onLogout();");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        currToken = null;
                        loadH5Game();
                        // 1s之后再登录
                        login();
                    }
                });
            }

            /**
             * 结果回调
             * @param code 结果码
             * @param msg 结果消息
             */
            @Override
            public void onResult(final int code, final String msg) {
                super.onResult(code, msg);

                AggH5Log.e(TAG, "onResult(); " +
                        "code=" + code +
                        ", msg=" + msg);

                // These codes are only logged; any other code falls through silently.
                switch (code) {
                    case 1:
                        AggH5Log.d(TAG, "onResult 初始化成功");
                        break;
                    case 2:
                        AggH5Log.d(TAG, "onResult 初始化失败");
                        break;
                    case 4:
                        AggH5Log.d(TAG, "onResult 登录成功");
                        break;
                    case 5:
                        AggH5Log.d(TAG, "onResult 登录失败");
                        break;
                    case 8:
                        AggH5Log.d(TAG, "onResult 注销成功");
                        break;
                    case 33:
                        AggH5Log.d(TAG, "onResult 退出成功");
                        break;
                }
            }

            /**
             * 退出回调
             */
            @Override
            public void onExitResult() {
                super.onExitResult();

                finish();
                // System.exit(0) ends the whole process right after finish, so later lifecycle
                // work such as onDestroy may not run.
                System.exit(0);
            }
        };
    }
}
