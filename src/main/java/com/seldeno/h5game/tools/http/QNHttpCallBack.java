/*
 * Receives a request's outcome: the parsed reply or a JSON error description.
 */
package com.seldeno.h5game.tools.http;

import org.json.JSONObject;

public interface QNHttpCallBack {
    public void onFailure(JSONObject json);

    public void onSuccess(JSONObject json);
}
