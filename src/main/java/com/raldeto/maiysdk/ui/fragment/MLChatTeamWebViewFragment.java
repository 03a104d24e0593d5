/*
 * Shows a team chat web page inside the SDK drawer and links it to native screens. initView
 * attaches a keyboard listener to the activity's decor view, looks up the views, configures the
 * WebView through handleSetting and then setupWebView, and loads url. Both setup steps change the
 * same WebSettings, so the later values are the ones that stay. Page scripts call JsToJava, whose
 * methods move to the UI thread and either push fragments onto MaiySDKManager's drawerPopupView or
 * call JumpGameBoxUtil. isTopViewOpened is shared between the bulletin click and the page-finished
 * callback, and onDestroy detaches the decor listener and drops view references.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.TeamBulletinInfo;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.ui.imui.TeamBulletinFragment;
import com.raldeto.maiysdk.ui.imui.TeamSettingFragment;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.JumpGameBoxUtil;
import com.raldeto.maiysdk.util.OnNoDoubleClickListener;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.SetThemeColorUtil;

import java.util.HashMap;

public class MLChatTeamWebViewFragment extends BasesFragment {
    private WebView wv_view;
    TeamBulletinInfo teamBulletinInfo;
    TextView tv_top;
    TextView tv_jianpan;
    /**
     * Set once the pinned bulletin bar is tapped; after that, onPageFinished no longer makes
     * tv_top visible on later page loads.
     */
    boolean isTopViewOpened=false;
    String url;
    ImageView tv_setup;
    private ValueCallback<Uri> uploadFile;
    /**
     * Pending callback stored by onShowFileChooser; onActivityResult answers it and then clears
     * it.
     */
    private ValueCallback<Uri[]> uploadFiles;
    /**
     * Request code that onActivityResult matches to find the image picker result; 0x9001 stays
     * within the 16 bits that fragments allow for request codes.
     */
    private static final int CHOOSE_REQUEST_CODE = 0x9001;
    private ProgressBar parentPanel;
    /** Set on the activity's decor view in initView, taken off it in onDestroy */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;


    public MLChatTeamWebViewFragment() {

    }

    /**
     * Keeps the page address and team data in fields for initView to use; the no-argument
     * constructor leaves both null.
     */
    @SuppressLint("ValidFragment")
    public MLChatTeamWebViewFragment(String url, TeamBulletinInfo teamBulletinInfo) {
        this.teamBulletinInfo=teamBulletinInfo;
        this.url=url;

    }


    @Override
    protected View instantiateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_chat_team_webview"), container, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        // Looked up before the listener is added; the listener reads the field each time it runs,
        // and the second lookup below returns the same view.
        tv_jianpan =  rootView.findViewById(ResourceUtil.getId(mContext, "tv_jianpan"));
        final View rootViews = getActivity().getWindow().getDecorView();
        // The listener is kept in keyboardListener so that onDestroy can remove this exact
        // instance from the decor view.
        rootViews.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // -1 can never equal a real height, so the first layout pass always sets the spacer.
            private int mPreviousKeyboardHeight = -1;  // 记录前一次键盘的高度
            @SuppressLint("LongLogTag")
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootViews.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootViews.getRootView().getHeight();
                // Keyboard height is the part of the root view below the visible frame: a 2000 px
                // root with a visible bottom at 1200 gives keypadHeight 800.
                int keypadHeight = screenHeight - r.bottom;
                // 与前一次记录的键盘高度对比，变化时才更新
                if (keypadHeight != mPreviousKeyboardHeight) {
                    ViewGroup.LayoutParams tvJianpanLayoutParams = tv_jianpan.getLayoutParams();
                    // The threshold is 15% of the root height, which is 300 px on a 2000 px
                    // screen, so small gaps such as a navigation bar count as hidden and reset the
                    // spacer to 0.
                    if (keypadHeight > screenHeight * 0.15) { // 0.15 hack is to detect keyboard presence
                        //keyboard is visible
                        Log.e("MLChatTeamWebViewFragment", "onGlobalLayout: 弹出");
                        int orientation = getResources().getConfiguration().orientation;
                        // In portrait the spacer is 50 dp shorter than the keyboard: an 800 px
                        // keyboard at density 3 gives 800 - 150 = 650 px. Any other orientation
                        // value leaves the previous height in place.
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            // 竖屏模式下占位高度为键盘高度减去50dp
                            tvJianpanLayoutParams.height = keypadHeight - DisplayUtil.dip2px(getActivity(), 50f);
                        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            // 横屏模式下占位高度为键盘高度
                            tvJianpanLayoutParams.height = keypadHeight;
                        }
                    } else {
                        //keyboard is hidden
                        Log.e("MLChatTeamWebViewFragment", "onGlobalLayout: 隐藏");
                        tvJianpanLayoutParams.height = 0;
                    }
                    // Applying the params causes another layout pass; the stored height below
                    // makes that pass skip the update because keypadHeight has not changed.
                    tv_jianpan.setLayoutParams(tvJianpanLayoutParams);
                    // 记录当前键盘高度
                    mPreviousKeyboardHeight = keypadHeight;
                }
            }
        });
        tv_setup =   rootView.findViewById(ResourceUtil.getId(mContext, "tv_setup"));
        tv_top =   rootView.findViewById(ResourceUtil.getId(mContext, "tv_top"));
        tv_jianpan =   rootView.findViewById(ResourceUtil.getId(mContext, "tv_jianpan"));
        wv_view =   rootView.findViewById(ResourceUtil.getId(mContext, "wv_view"));
        parentPanel =   rootView.findViewById(ResourceUtil.getId(mContext, "parentPanel"));
        // Only the first announcement's title is shown; with no team info or an empty list, the
        // bar keeps whatever text the layout gives it.
        if(teamBulletinInfo!=null && !teamBulletinInfo.getAnnouncement().getList().isEmpty()){
            tv_top.setText(teamBulletinInfo.getAnnouncement().getList().get(0).getTitle());//公告标题
        }
        parentPanel.setIndeterminateDrawable(SetThemeColorUtil.getLoadingDrawable(mContext));
         tv_setup .setOnClickListener( new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {

                showTypeDialog();
            }
        });
        tv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes true here, while the menu in showTypeDialog passes false; setting
                // isTopViewOpened keeps onPageFinished from showing the bar again after a reload.
                TeamBulletinFragment teamBulletinFragment=new   TeamBulletinFragment(teamBulletinInfo.getTid(),true) ;
                MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(teamBulletinFragment);
                isTopViewOpened=true;
                tv_top.setVisibility(View.GONE);
            }
        });
        handleSetting();
        wv_view.setWebViewClient(new WebViewClient() {
            @SuppressLint("LongLogTag")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("MLChatTeamWebViewFragment", "shouldOverrideUrlLoading: "+url);
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // setupWebView设置的客户端在页面加载完成后显示置顶公告，需在最后设置
        setupWebView();
        // Loads only after all settings, clients and the JS bridge are in place, so the first page
        // gets the final configuration.
        wv_view.loadUrl(url);

    }
    /**
     * Sets the base WebSettings and registers JsToJava under the name raldeto, so page scripts
     * reach it as window.raldeto. setupWebView runs after this and sets several of the same
     * options again, so its values are the ones that stay, for example LOAD_DEFAULT caching and
     * the SINGLE_COLUMN layout.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void handleSetting() {
        WebSettings ws = wv_view.getSettings();
        ws.setSaveFormData(true);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setDisplayZoomControls(false);
        ws.setAppCacheEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT); // load online by default
        ws.setLoadWithOverviewMode(true);
        ws.setUseWideViewPort(true);
        ws.setJavaScriptEnabled(true);
        ws.setBlockNetworkImage(false); // show network images
        ws.setDomStorageEnabled(true); // using localStorage
        ws.setAppCachePath("/path/to/cache");
        // 1024*1024*8 = 8,388,608 bytes, an 8 MB limit.
        ws.setAppCacheMaxSize(1024*1024*8);
        ws.setAppCacheEnabled(true);
        // NARROW_COLUMNS on API 19 and up, NORMAL below; setupWebView later replaces either one
        // with SINGLE_COLUMN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        }
        else {
            ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // bind JS and java
        wv_view.addJavascriptInterface(new JsToJava(), "raldeto");

    }

    //js和java实现交互：WebView在后台线程调用这些方法，界面操作交给主线程
    public class JsToJava {

        /**
         * Builds a one-entry map with the id under tradeId and passes it to JumpGameBoxUtil
         * together with the trade_detail type and a target activity class name.
         */
        @JavascriptInterface
        public void trade(String id) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("tradeId", id);
                    JumpGameBoxUtil.jumpGameBox(mContext, "trade_detail", "com.gznb.game.ui.main.activity.TradeDetailActivity", params);
                }
            });

        }
        /**
         * Shows the id in a short toast, then pushes an MLActivityDetailsFragment built from 0,
         * "4" and the id.
         */
        @JavascriptInterface
        public void activity(String id) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "活动 "+ id, Toast.LENGTH_SHORT).show();

                    MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(new MLActivityDetailsFragment(0,"4",id));
                }
            });
        }
        /**
         * Works like activity but passes "0" as the second argument and shows no toast.
         */
        @JavascriptInterface
        public void strategy(String id) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(new MLActivityDetailsFragment(0,"0",id));
                }
            });
        }
    }
    /**
     * Second configuration pass, run after handleSetting. It then installs the chrome client for
     * progress and file picking and, last, the client that shows the bulletin bar.
     */
    public void setupWebView() {
        WebView.setWebContentsDebuggingEnabled(true);

        wv_view.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Requests storage write permission when it is not yet granted; the result is not awaited,
        // so setup and loading go on either way.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        WebView.setWebContentsDebuggingEnabled(true);
        WebSettings     settings = wv_view.getSettings();
        settings.setCacheMode( WebSettings.LOAD_NO_CACHE); // 关闭缓存
        settings.setJavaScriptEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setDomStorageEnabled(true);//启用DOM存储
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        settings.setSupportZoom(true);
        //支持多窗口。
        settings.setSupportMultipleWindows(true);
        // 开启 Application H5 Caches缓存功能
        settings.setAppCacheEnabled(true);
        // 启用数据库
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        // Replaces the LOAD_NO_CACHE set earlier in this method, so pages load with normal
        // caching.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        settings.setDisplayZoomControls(false);

        settings.setDefaultTextEncodingName("utf-8");//设置编码格式
        wv_view.setLongClickable(true);
        wv_view.setScrollbarFadingEnabled(true);
        wv_view.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        wv_view.setDrawingCacheEnabled(true);
        wv_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时拒绝加载
                handler.cancel();
            }
        });

        // The chrome client drives the progress bar and takes over file input requests from the
        // page.
        wv_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 根据加载进度显示或隐藏进度条，加载到95%时隐藏
                try {
                    if (parentPanel != null) {
                        // Hiding at 95 rather than 100 removes the spinner just before the page
                        // reports a full load; parentPanel is null after onDestroy, so it is
                        // checked first.
                        if (newProgress >= 95) {
                            parentPanel.setVisibility(View.GONE);
                        } else {
                            parentPanel.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (Exception e) {
                    Log.e("WebUtils-----------", "");
                }
            }

            // Returning true tells WebView that the app will answer filePathCallback;
            // onActivityResult does this with the picked image or with null.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                uploadFiles = filePathCallback;
                openFileChooseProcess();
                return true;
            }

            // Opens the system picker limited to external image media; the result comes back to
            // this fragment under CHOOSE_REQUEST_CODE.
            private void openFileChooseProcess() {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, CHOOSE_REQUEST_CODE);
            }
        });
        // WebView keeps one WebViewClient, so this is the client in effect after setup; it
        // overrides only onPageFinished.
        wv_view.setWebViewClient(new WebViewClient() {
            @SuppressLint("LongLogTag")
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(!isTopViewOpened){
                    tv_top.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Answers the chooser callbacks. On RESULT_OK with the picker's request code, it passes the
     * single picked Uri, wrapped in a one-element array for uploadFiles. On RESULT_CANCELED it
     * passes null, which ends the pending request. Each callback is cleared after use so the next
     * chooser starts fresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CHOOSE_REQUEST_CODE) {
                if (uploadFile != null) {
                    Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }
                if (uploadFiles != null) {
                    // If the picker returned no Intent, the array holds one null element rather
                    // than being null itself.
                    Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                    uploadFiles.onReceiveValue(new Uri[]{result});
                    uploadFiles = null;
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }

            if (uploadFiles != null) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }

        }

    }

    /**
     * Pops up a two-item menu below the settings icon: the bulletin item opens
     * TeamBulletinFragment with false, and the other opens TeamSettingFragment with the team data.
     * Each item dismisses the popup after pushing its fragment.
     */
    private void showTypeDialog() {
        View view = View.inflate(mContext, ResourceUtil.getLayoutId(mContext, "ml_chat_other"), null);
        TextView  tv_gonggao  = view.findViewById(ResourceUtil.getId(mContext, "tv_gonggao"));
        TextView  tv_shezhi = view.findViewById(ResourceUtil.getId(mContext, "tv_shezhi"));

        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a tap outside the popup or the Back key dismiss
        // it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Sets the window alpha to 1.0 on dismiss; the step before showing also sets 1.0.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1.0f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        tv_gonggao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TeamBulletinFragment teamBulletinFragment=new   TeamBulletinFragment(teamBulletinInfo.getTid(),false) ;
                MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(teamBulletinFragment);
                popupWindow.dismiss();
            }
        });
        tv_shezhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(new TeamSettingFragment(teamBulletinInfo));
                popupWindow.dismiss();

            }
        });
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 1.0f;
        getActivity().getWindow().setAttributes(lp);
        // Offsets are in pixels: 120 to the left of and 20 below the bottom-left corner of
        // tv_setup.
        popupWindow.showAsDropDown( tv_setup, -120, 20);

    }

    /**
     * The listener must be removed because the decor view belongs to the activity and outlives
     * this fragment, and the listener refers to tv_jianpan and this fragment's resources. The
     * fields are then cleared to drop references to the views and the page data.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        wv_view=null;
        teamBulletinInfo=null;
         tv_top=null;
         tv_jianpan=null;
         url=null;
         tv_setup=null;
         uploadFile=null;
         uploadFiles=null;
         parentPanel=null;
    }
}
