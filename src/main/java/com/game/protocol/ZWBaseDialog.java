/*
 * Base for full-screen dialogs that cannot be cancelled and whose layout is looked up by resource
 * name. The constructor sets up the window, inflates the subclass's layoutName() into a 300×300 dp
 * content view, then calls initView and then initData. These hooks run inside the super
 * constructor, before the subclass's field initialisers and constructor body, so they cannot rely
 * on fields set there.
 */
package com.game.protocol;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public abstract class ZWBaseDialog extends Dialog {

    protected View mContentView;
    protected Context mContext;

    public ZWBaseDialog(Context context) {
        super(context, ZWResourceUtils.getStyleId(context, "ZW_DialogStyle"));

        mContext = context;

        // Window flags and the no-title feature must be applied before setContentView, because
        // requesting a window feature after content is set throws.
        initDialog();

        mContentView = LayoutInflater.from(mContext).inflate(ZWResourceUtils.getIdByName(mContext, "layout", layoutName()), null);
        int width = ZWUtils.dpToPx(mContext, 300);

        int height = ZWUtils.dpToPx(mContext, 300);
        // Both sides are fixed at 300 dp, converted for the screen's density.
        setContentView(mContentView, new LinearLayout.LayoutParams(width, height));

        initView();
        initData();

        // The back key and outside taps do nothing, so only the subclass's own code closes the
        // dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initDialog(){
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 内容延伸到状态栏下方，全屏显示
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // 适配刘海屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            // On API 28+, lets the window draw into the display cutout area along the short edges.
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }
    }

    // 布局文件
    public abstract String layoutName();

    /**
     * 初始化视图
     */
    public abstract void initView();

    /**
     * 初始化数据
     */
    public abstract void initData();
}
