/*
 * Shows one agreement page in a WebView inside the base full-screen dialog. Callers set the type
 * and then call show(), which picks the title and URL from ZWConstant for that type and loads it.
 * The URLs are therefore read when the dialog is shown, not when it is built. The close icon
 * dismisses it, since the base class turns off cancelling.
 */
package com.game.protocol;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

public class ZWProtocolDetailDialog extends ZWBaseDialog {

    /**
     * Stays the user agreement unless setType is called.
     */
    private int mType = ZWConstant.USER_AGREEMENT;

    private String mUrl = "";

    private TextView mTvTitle;
    private WebView mWebView;


    public ZWProtocolDetailDialog(Context context) {
        super(context);
    }

    /**
     * Takes effect only if called before show(), which reads the type.
     */
    public void setType(int type) {
        this.mType = type;
    }

    @Override
    public String layoutName() {
        return "zw_protocol_detail";
    }

    @Override
    public void initView() {
        mTvTitle = findViewById(ZWResourceUtils.getIdByName(mContext, "id", "tv_title"));

        ImageView ivClose = findViewById(ZWResourceUtils.getIdByName(mContext, "id", "iv_close"));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mWebView = findViewById(ZWResourceUtils.getIdByName(mContext, "id", "webview"));
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setNeedInitialFocus(false);
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setSaveFormData(false);
        mWebView.getSettings().setTextZoom(100);
        // Returning true consumes long presses, so the WebView's text-selection menu never
        // appears.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void show() {
        super.show();

        // Any other type leaves mUrl as it was ("" at first) and keeps the layout's own title.
        switch (mType) {
            case ZWConstant.USER_AGREEMENT:
                mUrl = ZWConstant.USER_AGREEMENT_URL;
                mTvTitle.setText("用户协议");
                break;
            case ZWConstant.PRIVACY_AGREEMENT:
                mUrl = ZWConstant.PRIVACY_AGREEMENT_URL;
                mTvTitle.setText("隐私政策");
                break;
        }

        // Loads "" when the asset file lacked the key or was missing.
        mWebView.loadUrl(mUrl);
    }
}
