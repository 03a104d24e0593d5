/*
 * Runs the panel's requests through one process-wide instance built from the first caller's
 * application context. Two calls save their results in shared preferences for later readers: the
 * game box data under DataUtil.SP_KEY_GAME_BOX, and the unid under SP_KEY_UNID, which
 * UploadEventUtil adds to events. The other calls hand results straight to the caller.
 */
package com.raldeto.maiysdk.util;

import android.app.Activity;
import android.content.Context;

import com.raldeto.maiysdk.bean.GetGameActivityListInfo;
import com.raldeto.maiysdk.bean.GetGameInfo;
import com.raldeto.maiysdk.interfaces.GameInfoCallBack;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.ApiClient;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 面板的数据请求
 */
public class DataRequestUtil {
    public static final String SP_KEY_UNID = "sp_key_unid";
    private static DataRequestUtil instance;
    private final Context context;

    private DataRequestUtil(Context context) {
        // Keeping only the application context avoids holding an Activity for the life of the
        // process.
        this.context = context.getApplicationContext();
    }

    public static DataRequestUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DataRequestUtil(context);
        }
        return instance;
    }

    /**
     * 服务器指定的游戏盒应用，保存后由 DataUtil.getGameBox 读取；回调 data（失败为 null）
     */
    public void requestGameBoxData(Activity activity, final OnCallBackListener callBack) {
        ApiClient.post(activity, "gameBoxData", new HashMap<String, String>(), new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
                JSONObject data = object == null ? null : ((JSONObject) object).optJSONObject("data");
                // A failed or data-less reply leaves any earlier saved value untouched, yet the
                // caller is still called back.
                if (data != null) {
                    SPUtils.setSharedStringData(context, DataUtil.SP_KEY_GAME_BOX, data.toString());
                }
                callBack.callBack(data);
            }
        });
    }

    /**
     * 设备在游戏盒中的唯一标识，事件埋点带上它
     */
    public void requestUnid(Activity activity) {
        ApiClient.post(activity, "unid", new HashMap<String, String>(), new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
                JSONObject data = object == null ? null : ((JSONObject) object).optJSONObject("data");
                if (data != null) {
                    // Nothing is reported back; event reporting picks up the stored value on its
                    // next call.
                    SPUtils.setSharedStringData(context, SP_KEY_UNID, data.optString("unid"));
                }
            }
        });
    }

    /**
     * 第一页活动/攻略，回调 GetGameActivityListInfo（失败为 null）
     */
    public void getGameStrategy(Activity activity, String type, OnCallBackListener callBack) {
        Map<String, String> form = new HashMap<>();
        form.put("type", type);
        // Always page 1 with 20 items, parsed by ApiClient into GetGameActivityListInfo.
        form.put("page", "1");
        form.put("size", "20");
        ApiClient.post(activity, "gameActivityList", form, GetGameActivityListInfo.class, callBack);
    }

    public void getGameInfo(final GameInfoCallBack callBack) {
        ApiClient.post(context, "gameInfo", new HashMap<String, String>(), GetGameInfo.class, new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
                // The result is cast and passed on as is, so whatever ApiClient delivers, null
                // included, reaches the callback.
                callBack.getCallBack((GetGameInfo) object);
            }
        });
    }
}
