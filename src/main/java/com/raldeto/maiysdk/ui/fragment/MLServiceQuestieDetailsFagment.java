/*
 * Shows one frequently asked question as a web page inside the service flow, and goes back on the
 * back icon. type selects the host: 0 is the login activity, 1 is the side drawer held by
 * MaiySDKManager, and any other value is the service activity. initViews caches the matching
 * activity, and onClick asks that same host to remove the last fragment. initView shows a loading
 * dialog, finds the views, wires the back icon, then loads the page for id with the headers from
 * getHeader; the web view's progress callback closes the dialog. onDestroy destroys the web view
 * and drops the view and host references.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.LoadingDialog;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLServiceActivity;
import com.raldeto.maiysdk.util.Constants;
import com.raldeto.maiysdk.util.DeviceUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.Util;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ValidFragment")
public class MLServiceQuestieDetailsFagment extends BasesFragment implements View.OnClickListener {

    MLServiceActivity mlServiceActivity;
    MLLoginActivity loginActivity;
    Activity activity;
    private View rootView;
    private TextView tv_title;
    private ImageView img_back;
    private WebView webView;

    String id = "";
    String title = "";
    int type = 0;

    /**
     * A fragment recreated by the system gets its type, id and title back from its arguments in
     * onCreate.
     */
    public MLServiceQuestieDetailsFagment() {
    }

    /**
     * Keeps the values in fields for immediate use and in the arguments bundle, so onCreate can
     * restore them after the system rebuilds the fragment.
     */
    @SuppressLint("ValidFragment")
    public MLServiceQuestieDetailsFagment(int type, String id, String title) {
        this.type = type;
        this.id = id;
        this.title = title;
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("id", id);
        args.putString("title", title);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after either constructor. For a fragment made with this three-argument constructor
        // it reloads the same values, while a missing key makes getInt return 0 and getString
        // return null.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            id = getArguments().getString("id");
            title = getArguments().getString("title");
        }
    }


    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(),"ml_fragment_service_questie_details"),container,false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        // The dialog opens before the page starts loading and is closed from onProgressChanged
        // once progress reaches 80.
        LoadingDialog.showDialogForLoading((Activity) mContext,"", false);
        initViews();
        initEvent();
        initWebView();
    }


    private void initViews() {
        // Only type 0 and values other than 0 and 1 cache a host activity; for the drawer case
        // onClick looks the host up again. The cast fails if the current activity is not of the
        // expected class.
        if (type == 0){
            loginActivity = (MLLoginActivity) getActivity();
        }else {
            if (1 == type){
                //侧边栏
            }else {
                mlServiceActivity = (MLServiceActivity) getActivity();
            }
        }
        tv_title = rootView.findViewById(ResourceUtil.getId(getActivity(),"tv_title"));
        tv_title.setText(title);
        img_back = rootView.findViewById(ResourceUtil.getId(getActivity(),"img_back"));
        webView = rootView.findViewById(ResourceUtil.getId(getActivity(),"webView"));
    }

    private void initEvent() {
        img_back.setOnClickListener(this);
    }

    private void initWebView() {

        // Turns on hardware acceleration for the whole host window, not just this web view.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        // JavaScript is enabled for the page, while saving passwords and form data and zooming are
        // turned off.
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        // 背景色透明
        webView.setBackgroundColor(Color.TRANSPARENT);
        // The question id is appended to the query string as is, and the headers from getHeader go
        // with this request.
        webView.loadUrl("https://sdk.gamebox.example/getFrequentlyQuest?id="+ id,
                getHeader(mContext));
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress can be reported at 80 or above several times, so the cancel call may
                // run more than once.
                if (newProgress >= 80) {    //加载到80%时关闭加载框

                    LoadingDialog.cancelDialogForLoading();
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

    }

    /**
     * HTTP  请求头参数
     */
    public static Map<String, String> getHeader(Context mContext) {
        Map<String, String> map = new HashMap<>();
        String token = DataUtil.getToken(mContext);
        String xh_username = DataUtil.getAltUsername(mContext);
        map.put("content-type", "text/html");
        map.put("gameid", Util.getGameId(mContext));
        map.put("sdk-theme", "0");
        map.put("agent", Util.getChannel(mContext));
        map.put("device-type", "2");
        map.put("device-version", DeviceUtil.getSystemVersion());
        map.put("imei", DataUtil.getDeviceId(mContext));
        map.put("andridid", DataUtil.getAndroidId(mContext));
        map.put("mac", DataUtil.getMacAddress());
        map.put("ip", DataUtil.getIPAddress(mContext));
        map.put("appid", Util.getAppId(mContext));
        map.put("token", TextUtils.isEmpty(token) ? "" : token);
        map.put("sdk-version", "3.3.1");
        map.put("sdk-code", "11");
        map.put("xh-username", TextUtils.isEmpty(xh_username) ? "" : xh_username);
        map.put("cloud-vcode", "云手机".equals(SPUtils.getSharedStringData(mContext, "sp_key_is_yun")) ? "2" : "");
        map.put("cloud-name", Constants.cloudName);
        map.put("device-model", DeviceUtil.getPhoneModel());
        map.put("ua", DataUtil.getUserAgent(mContext));
        map.put("Referer", "http://www.gamebox.example");
        map.put("update-version", Util.getUpdateVersion(mContext));
        return map;
    }

    @Override
    public void onClick(View v) {
        if (img_back.getId() == v.getId()){
            if (type == 0){
                loginActivity.removeLastFragment();
            }else {
                if (1 == type){
                    //侧边栏
                    MaiySDKManager.getInstance(getActivity()).drawerPopupView.removeLastFragment();
                }else {
                    mlServiceActivity.removeLastFragment();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recycling();
    }

    /**
     * 防止内存泄露
     */
    private void recycling() {
        rootView = null;
        tv_title = null;
        img_back = null;
        // The web view is destroyed before its reference is dropped, so its resources are released
        // along with the fragment.
        if (webView != null) {
            webView.destroy();
        }
        webView = null;
        mlServiceActivity = null;
        loginActivity = null;
    }
}
