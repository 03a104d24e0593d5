/*
 * Process-wide singleton that connects the game to the box SDK's screens. It keeps the login,
 * payment and logout listeners, which other screens fetch through getters, and it holds the
 * current role data and the activity given to init. It also owns the float ball and the panel the
 * ball opens. init must run before showFloatball, which otherwise does nothing. The panel is built
 * on the first ball click and reused until showLogin dismisses it and drops it for the next
 * session.
 */
package com.raldeto.maiysdk.Manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.GetGameActivityListInfo;
import com.raldeto.maiysdk.interfaces.OnLoginListener;
import com.raldeto.maiysdk.interfaces.OnPaymentListener;
import com.raldeto.maiysdk.interfaces.PersonalCenterCallBack;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLMainActivityPop;
import com.raldeto.maiysdk.ui.activity.MLPayActivity;
import com.raldeto.maiysdk.util.ResourceUtil;

/**
 * 游戏盒SDK入口：登录、支付、角色信息、退出登录回调与悬浮球
 */
public class MaiySDKManager {
    private static MaiySDKManager instance;

    /** 面板是否打开过 */
    public boolean isOpen = false;
    /** 面板打开时请求的攻略列表 */
    public GetGameActivityListInfo gameStrategyBean;
    /** 悬浮球打开的面板 */
    public MLMainActivityPop drawerPopupView;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String serverId;
    public String serverName;

    private Activity mActivity;
    private TextView floatBall;
    private OnLoginListener loginListener;
    private OnPaymentListener paymentListener;
    private PersonalCenterCallBack personalCenterCallBack;

    private MaiySDKManager() {
    }

    /**
     * Stores the activity that showFloatball attaches the ball to and that a new panel is built
     * on.
     */
    public static void init(Activity activity) {
        getInstance(activity).mActivity = activity;
    }

    /**
     * Creates the instance on first use; the context argument is not used.
     */
    public static MaiySDKManager getInstance(Context context) {
        if (instance == null) {
            instance = new MaiySDKManager();
        }
        return instance;
    }

    public void showLogin(Activity activity, OnLoginListener listener) {
        loginListener = listener;
        // 新的登录会话不再沿用上一账号的面板，悬浮球下次点击时重新创建
        if (drawerPopupView != null) {
            drawerPopupView.dismiss();
            drawerPopupView = null;
        }
        // The listener is not passed in the Intent; it is reached afterwards through
        // getLoginListener.
        activity.startActivity(new Intent(activity, MLLoginActivity.class));
    }

    public OnLoginListener getLoginListener() {
        return loginListener;
    }

    public void showPay(Activity activity, String roleId, String price, String serverId, String productName,
                        String productDesc, String orderId, OnPaymentListener listener) {
        paymentListener = listener;
        // Order fields travel as string extras under these key names, while the listener stays
        // here for getPaymentListener.
        Intent intent = new Intent(activity, MLPayActivity.class);
        intent.putExtra("roleId", roleId);
        intent.putExtra("price", price);
        intent.putExtra("serverId", serverId);
        intent.putExtra("productName", productName);
        intent.putExtra("productDesc", productDesc);
        intent.putExtra("orderId", orderId);
        activity.startActivity(intent);
    }

    public OnPaymentListener getPaymentListener() {
        return paymentListener;
    }

    /**
     * Overwrites all five role fields at once; none is checked, so null values are stored as
     * given.
     */
    public void setRoleData(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    /**
     * 注册退出登录回调，用户在SDK内退出登录时触发
     */
    public void logout(PersonalCenterCallBack callBack) {
        personalCenterCallBack = callBack;
    }

    public PersonalCenterCallBack getPersonalCenterCallBack() {
        return personalCenterCallBack;
    }

    /**
     * 在游戏界面左侧显示悬浮球
     */
    public void showFloatball() {
        if (mActivity == null) {
            return;
        }
        // The ball is built once and reused, so later calls only reattach it.
        if (floatBall == null) {
            floatBall = new TextView(mActivity);
            // The id and the background are both looked up by the name ml_float_ball in the
            // activity's resources.
            floatBall.setId(ResourceUtil.getId(mActivity, "ml_float_ball"));
            floatBall.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "ml_float_ball"));
            floatBall.setGravity(Gravity.CENTER);
            floatBall.setTextColor(Color.WHITE);
            floatBall.setText("盒子");
            floatBall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The panel is created on the first click, with the activity held at that
                    // moment.
                    if (drawerPopupView == null) {
                        drawerPopupView = new MLMainActivityPop(mActivity);
                    }
                    drawerPopupView.show();
                }
            });
        }
        // A view that still has a parent cannot be added again, because addView would throw; this
        // check makes repeated calls harmless.
        if (floatBall.getParent() == null) {
            // Placed on the left edge, vertically centred in the activity's content frame, and
            // sized to its text and background.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
            ((ViewGroup) mActivity.findViewById(android.R.id.content)).addView(floatBall, params);
        }
    }

    public void hideFloatball() {
        // Only detaches the view; the ball and its click listener are kept for the next
        // showFloatball.
        if (floatBall != null && floatBall.getParent() != null) {
            ((ViewGroup) floatBall.getParent()).removeView(floatBall);
        }
    }
}
