/*
 * Fans out Activity lifecycle events, which the game forwards through STSSAggGame, to every
 * registered IActivityCallback in registration order. Each forwarding method except
 * onRequestPermissionsResult first records the event name through STSSAggCheckUtils.setApiList,
 * then logs and calls the matching listener method once per listener. onPause also calls
 * saveApiStatus after all listeners have run. Listeners arrive through setActivityCallback, for
 * example from a channel SDK's setSDKListener, and are held by the singleton returned from
 * getInstance.
 */
package com.valtevik.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.valtevik.sdk.interfaces.IActivityCallback;
import com.valtevik.sdk.utils.STSSAggCheckUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityCallBack {
    private final static String TAG = "ActivityCallBack";

    /**
     * Created lazily on the first getInstance call; the private constructor leaves getInstance as
     * the only way to obtain an instance.
     */
    private static ActivityCallBack instance;

    private ActivityCallBack() {
    }

    public static ActivityCallBack getInstance() {
        if (instance == null) {
            instance = new ActivityCallBack();
        }
        return instance;
    }
    /**
     * Listeners are kept in registration order. setActivityCallback ignores null and any callback
     * already present by equals, so registering the same object twice still fires it only once per
     * event.
     */
    private final List<IActivityCallback> mActivityCallbacks = new ArrayList<>();
    public void setActivityCallback(IActivityCallback callback){
        if (callback == null) return;
        if (!mActivityCallbacks.contains(callback)) mActivityCallbacks.add(callback);
    }

    public void onCreate() {
        // The event name is recorded before the loop, so it is recorded even when no listener is
        // registered.
        STSSAggCheckUtils.getInstance().setApiList("onCreate");
        // A listener that calls setActivityCallback with a new callback during this loop makes the
        // ArrayList iterator throw ConcurrentModificationException; the same holds for every
        // forwarding loop here.
        for (IActivityCallback callback : mActivityCallbacks) {
            // The log line sits inside the loop, so with no listeners nothing is logged and with
            // three listeners it is logged three times.
            Log.i(TAG, "Game Activity onCreate");
            callback.onCreate();
        }
    }

    public void onStart() {
        STSSAggCheckUtils.getInstance().setApiList("onStart");
        for (IActivityCallback callback : mActivityCallbacks) {
            Log.i(TAG, "Game Activity onStart");
            callback.onStart();
        }
    }

    public void onPause() {
        STSSAggCheckUtils.getInstance().setApiList("onPause");
        for (IActivityCallback callback : mActivityCallbacks) {
            Log.i(TAG, "Game Activity onPause");
            callback.onPause();
        }
        // Runs only after every listener has handled the pause, so the saved status already
        // includes the "onPause" entry recorded at the top of this method.
        STSSAggCheckUtils.getInstance().saveApiStatus();

    }

    public void onResume() {
        STSSAggCheckUtils.getInstance().setApiList("onResume");
        for (IActivityCallback callback : mActivityCallbacks) {
            Log.i(TAG, "Game Activity onResume");
            callback.onResume();
        }
    }

    public void onNewIntent(Intent newIntent){
        STSSAggCheckUtils.getInstance().setApiList("onNewIntent");
        for (IActivityCallback callback : mActivityCallbacks) {
            Log.i(TAG, "Game Activity onNewIntent");
            callback.onNewIntent(newIntent);
        }

    }

    public void onStop() {
        STSSAggCheckUtils.getInstance().setApiList("onStop");
        for (IActivityCallback callback : mActivityCallbacks) {
            Log.i(TAG, "Game Activity onStop");
            callback.onStop();
        }
    }

    public void onDestroy() {
        STSSAggCheckUtils.getInstance().setApiList("onDestroy");
        for (IActivityCallback callback : mActivityCallbacks) {
            Log.i(TAG, "Game Activity onDestroy");
            callback.onDestroy();
        }
    }

    public void onRestart() {
        STSSAggCheckUtils.getInstance().setApiList("onRestart");
        for (IActivityCallback callback : mActivityCallbacks) {
            Log.i(TAG, "Game Activity onRestart");
            callback.onRestart();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        STSSAggCheckUtils.getInstance().setApiList("onConfigurationChanged");
        for (IActivityCallback callback : mActivityCallbacks) {
            Log.i(TAG, "Game Activity onConfigurationChanged");
            callback.onConfigurationChanged(newConfig);
        }
    }

    public void onBackPressed() {
        STSSAggCheckUtils.getInstance().setApiList("onBackPressed");
        for (IActivityCallback callback : mActivityCallbacks) {
            Log.i(TAG, "Game Activity onBackPressed");
            callback.onBackPressed();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        STSSAggCheckUtils.getInstance().setApiList("onActivityResult");
        for (IActivityCallback callback : mActivityCallbacks) {
            Log.i(TAG, "Game Activity onActivityResult");
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Unlike the other forwarders, this one records nothing with STSSAggCheckUtils; it only logs
     * and calls each listener.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults){
        for (IActivityCallback callback : mActivityCallbacks) {
            Log.i(TAG, "Game Activity onRequestPermissionsResult");
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
