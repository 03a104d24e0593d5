/*
 * Base callback for request results, where onResult does nothing unless a subclass overrides it.
 */
package com.valtevik.sdk.defaultSdk;

import org.json.JSONObject;

public abstract class RequestCallBack {

    public void onResult(int code, JSONObject data) {

    }
}
