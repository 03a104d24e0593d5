/*
 * Exposes game events from page JavaScript to the native STSSAggGame SDK: role and payment methods
 * take a JSON string, convert it with ParamsTools and forward it, while logout and exit forward
 * directly.
 */
package com.seldeno.h5game;

import android.webkit.JavascriptInterface;

import com.seldeno.h5game.tools.ParamsTools;
import com.valtevik.sdk.STSSAggGame;

public class AggH5AndroidToJs {
    @JavascriptInterface
    public void roleCreate(String role) {
        STSSAggGame.roleCreate(ParamsTools.jsonToSTSSUserExtraData(role));
    }

    @JavascriptInterface
    public void roleUpgrade(String role) {
        STSSAggGame.roleUpdateInfor(ParamsTools.jsonToSTSSUserExtraData(role));
    }

    @JavascriptInterface
    public void roleEnterGame(String role) {
        STSSAggGame.roleEnterGame(ParamsTools.jsonToSTSSUserExtraData(role));
    }

    @JavascriptInterface
    public void orderAndPay(String pay) {
        STSSAggGame.orderAndPay(ParamsTools.jsonToSTSSPayParams(pay));
    }

    @JavascriptInterface
    public void logout() {
        STSSAggGame.logout();
    }

    @JavascriptInterface
    public void exit() {
        STSSAggGame.exit();
    }
}
