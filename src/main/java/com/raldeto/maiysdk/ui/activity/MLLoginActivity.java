/*
 * Login screen that posts the account and password to the login endpoint and reports the result to
 * the listener held by MaiySDKManager. On success it saves the token and alternate username,
 * passes a LogincallBack built from the reply data to the listener, and finishes. On failure it
 * shows a toast and reports the message. A help link stacks a FAQ page over the form, and Back
 * with no page open reports a cancelled login.
 */
package com.raldeto.maiysdk.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.interfaces.LoginErrorMsg;
import com.raldeto.maiysdk.interfaces.LogincallBack;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.interfaces.OnLoginListener;
import com.raldeto.maiysdk.net.ApiClient;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.fragment.MLServiceQuestieDetailsFagment;
import com.raldeto.maiysdk.util.ResourceUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号密码登录，登录结果交给 MaiySDKManager.showLogin 的监听；也承载从登录页打开的常见问题
 */
public class MLLoginActivity extends MLBaseActivity implements View.OnClickListener {
    private EditText etAccount;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before content is set, which is why it comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "ml_activity_login"));
        etAccount = findViewById(ResourceUtil.getId(this, "et_account"));
        etPassword = findViewById(ResourceUtil.getId(this, "et_password"));
        findViewById(ResourceUtil.getId(this, "btn_login")).setOnClickListener(this);
        findViewById(ResourceUtil.getId(this, "tv_faq")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFragment(new MLServiceQuestieDetailsFagment(0, "login", "常见问题"));
            }
        });
    }

    /**
     * 登录
     */
    @Override
    public void onClick(View v) {
        // Only the account is trimmed; the password is sent exactly as typed, spaces included.
        final String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString();
        // An empty account, or one made only of spaces, stops here and no request is sent.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入账号和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> form = new HashMap<>();
        form.put("username", account);
        form.put("password", password);
        ApiClient.post(this, "login", form, new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
                JSONObject reply = (JSONObject) object;
                OnLoginListener listener = MaiySDKManager.getInstance(MLLoginActivity.this).getLoginListener();
                // A null reply is reported as a network error. Any reply whose code is not 1 is a
                // failure carrying the server message, and that includes a missing code, which
                // optInt reads as 0.
                if (reply == null || reply.optInt("code") != 1) {
                    String msg = reply == null ? "网络错误" : reply.optString("msg");
                    Toast.makeText(MLLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                    listener.loginError(new LoginErrorMsg(msg));
                    return;
                }
                JSONObject data = reply.optJSONObject("data");
                // The token and alternate username are saved before the listener runs, so code
                // that the listener starts can already read them from storage.
                SPUtils.setSharedStringData(MLLoginActivity.this, DataUtil.SP_KEY_TOKEN, data.optString("token"));
                SPUtils.setSharedStringData(MLLoginActivity.this, DataUtil.SP_KEY_ALT_USERNAME, data.optString("altUsername"));
                LogincallBack logincallBack = new LogincallBack();
                logincallBack.altUsername = data.optString("altUsername");
                logincallBack.logintime = data.optLong("logintime");
                logincallBack.sign = data.optString("sign");
                listener.loginSuccess(logincallBack);
                // The screen finishes only on success, so after an error the form stays open for
                // another try.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only Back on the bare form counts as a cancel; with a FAQ page open, Back just closes
        // that page through MLBaseActivity.
        if (mListFragment.isEmpty()) {
            MaiySDKManager.getInstance(this).getLoginListener().loginError(new LoginErrorMsg("取消登录"));
        }
        super.onBackPressed();
    }
}
