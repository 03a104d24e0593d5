/*
 * Launch screen that fades a splash image out over three seconds and then routes to the game.
 * initData runs first so that preferences are ready before anything reads them. It loads agreement
 * URLs from an asset JSON or, when that asset is absent, records consent as already given. When
 * the fade ends, checkStatement shows the consent dialog or goes straight on. toGameActivity
 * starts the class named in this activity's GAME_ACTIVITY meta-data and finishes the splash.
 */
package com.game.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import org.json.JSONObject;

public class ZWSplashActivity extends Activity {

    private Context mContext;

    private ImageView mIvSplash;

    private Animation mAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must come before setContentView below, since requesting a window feature after content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 内容延伸到状态栏下方，全屏显示
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

       // 适配刘海屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }
        
        mContext = this;
        setContentView(ZWResourceUtils.getIdByName(mContext, "layout", "zw_activity_game_splash"));

        initData();

        initView();

    }

    /**
     * 初始化视图
     */
    private void initView() {
        mIvSplash = findViewById(ZWResourceUtils.getIdByName(mContext, "id", "iv_game_splash"));

        int resId = ZWResourceUtils.getIdByName(mContext, "drawable", "zw_game_splash");
        // An id of 0 means no drawable by that name exists in the package, so the default image is
        // used.
        if (resId != 0) {
            mIvSplash.setImageResource(resId);
        } else {
            mIvSplash.setImageResource(ZWResourceUtils.getIdByName(mContext, "drawable", "zw_game_splash_default"));
        }

        mAnimation = new AlphaAnimation(1.0f, 0.0f);
        mAnimation.setDuration(3000);
        // Keeps the image fully transparent once the fade ends, instead of letting it snap back
        // into view.
        mAnimation.setFillAfter(true);

        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Routing waits for the whole 3000 ms fade.
                checkStatement();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mIvSplash.startAnimation(mAnimation);

    }

    private void initData() {
        // 初始化SP
        ZWSPUtils.getInstance().init(mContext);

        // 检测有没有协议文件
        if (ZWUtils.isAssetFileExists(mContext, "zw_protocol.json")) {
            // 解析协议链接
            JSONObject jsonObject = ZWUtils.loadJsonFromAssets(mContext, "zw_protocol.json");
            ZWConstant.PRIVACY_AGREEMENT_URL = ZWUtils.getValue(jsonObject, "zw_privacy_agreement");
            ZWConstant.USER_AGREEMENT_URL = ZWUtils.getValue(jsonObject, "zw_user_agreement");
        } else {
            // With no protocol file there is nothing to agree to, so consent is stored and
            // checkStatement will skip the dialog.
            ZWSPUtils.getInstance().setBoolean(ZWConstant.AgreementSPKey, true);
        }

    }


    /**
     * 检测声明
     */
    private void checkStatement() {
        boolean isAgree = ZWSPUtils.getInstance().getBoolean(ZWConstant.AgreementSPKey, false);
        if (!isAgree) {
            // The activity itself is passed as the context because a dialog needs an activity
            // window to attach to.
            ZWProtocolDialog agreementDialog = new ZWProtocolDialog(ZWSplashActivity.this, new ZWProtocolDialog.AgreementCallBack() {
                @Override
                public void onDisAgree() {
                    // finishAffinity closes this task's activities, then System.exit ends the
                    // process.
                    finishAffinity();
                    System.exit(0);
                }

                @Override
                public void onAgree() {
                    toGameActivity();
                }
            });
            agreementDialog.show();
        } else {
            toGameActivity();
        }
    }

    /**
     * 去游戏Activity
     */
    public void toGameActivity() {
        // The meta-data holds a fully qualified class name read from this activity's manifest
        // entry.
        String gameActivity = ZWUtils.getActivityMetaData(mContext, ZWSplashActivity.class, "GAME_ACTIVITY");
        try {
            Class<?> mainClass = Class.forName(gameActivity);
            Intent intent = new Intent(mContext, mainClass);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Runs whether or not the game activity was started, because the exception above is only
        // printed.
        finish();
    }

}
