/*
 * Reports events through one process-wide instance bound to the application context. Each event
 * carries its id and the unid that DataRequestUtil.requestUnid stored.
 */
package com.raldeto.maiysdk.util;

import android.content.Context;

import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.ApiClient;
import com.raldeto.maiysdk.net.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件埋点，上报到游戏盒服务器
 */
public class UploadEventUtil {
    private static UploadEventUtil instance;
    private final Context context;

    private UploadEventUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UploadEventUtil getInstance(Context context) {
        if (instance == null) {
            instance = new UploadEventUtil(context);
        }
        return instance;
    }

    public void createEvents(String eventId) {
        Map<String, String> form = new HashMap<>();
        form.put("event_id", eventId);
        // Read at send time, so an event goes out with whatever value is stored at that moment.
        form.put("unid", SPUtils.getSharedStringData(context, DataRequestUtil.SP_KEY_UNID));
        // The reply is ignored; success or failure has no effect here.
        ApiClient.post(context, "event", form, new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
            }
        });
    }
}
