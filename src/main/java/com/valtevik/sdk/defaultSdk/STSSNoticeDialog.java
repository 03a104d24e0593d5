/*
 * Dialog that shows a notice web page from a given URL, with a close image and a js2notice
 * JavaScript bridge. The constructor looks up its style, layout and view ids by name through
 * SDKTools, so NoticeDialogStyle, dialog_agg_notice, iv_close and webview must resolve to real
 * resources. Page script can open links, close the dialog, or show and hide the close button, and
 * each of these bridge calls is posted to the Activity's UI thread.
 */
package com.valtevik.sdk.defaultSdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.utils.IntentUtils;
import com.valtevik.sdk.utils.SDKTools;
import com.valtevik.sdk.utils.STSSAggLog;

public class STSSNoticeDialog extends Dialog {
    private static final String TAG = "STSSNoticeActivity";

    private WebView mWebView;
    private Activity mActivity;
    private ImageView mIvClose;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public STSSNoticeDialog(Activity context, String url) {
        super(context, SDKTools.getStyleId(context, "NoticeDialogStyle"));

        mActivity = context;
        setContentView(SDKTools.getIdByName(mActivity,"layout","dialog_agg_notice"));
        mIvClose = (ImageView) findViewById(SDKTools.getIdByName(mActivity,"id","iv_close"));
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mWebView = (WebView) findViewById(SDKTools.getIdByName(mActivity,"id","webview"));
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.addJavascriptInterface(this, "js2notice");
        // The cache is cleared and LOAD_NO_CACHE is set, so each showing fetches the notice afresh
        // rather than from cache.
        mWebView.clearCache(true);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mode 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, which lets a secure page load
            // insecure resources. The setting exists only from Lollipop on.
            webSettings.setMixedContentMode(0);
        }
        STSSAggLog.wLog(TAG, "url=" + url);
        mWebView.loadUrl(url);
    }

    @JavascriptInterface
    public void openUrl(final String url) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Link handling is delegated to IntentUtils.handleUrl with the SDK's context
                // rather than this dialog's Activity.
                IntentUtils.handleUrl(STSSAggSdk.getInstance().getContext(), url);
            }
        });
    }

    @JavascriptInterface
    public void close() {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dismiss();
            }
        });
    }

    @JavascriptInterface
    public void visibilityClose(final String state) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The string 0 shows the close button and any other non-null value hides it. The
                // comparison runs on the UI thread, not the bridge thread.
                mIvClose.setVisibility(state.equals("0") ? View.VISIBLE : View.GONE);
            }
        });
    }
}
