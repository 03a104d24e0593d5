/*
 * Records each SDK callback in heard as a short string in the order they arrive, and keeps the
 * latest token and pay result for tests to read.
 */
package com.valtevik.sdk;

import com.valtevik.sdk.verify.STSSUToken;

import java.util.ArrayList;
import java.util.List;

/** A game's SDK listener that records what the SDK reports. */
public class SdkEvents extends STSSAggSdkListener {
    /**
     * onResult entries carry their code, as in "result 5", so tests can match single codes.
     */
    public final List<String> heard = new ArrayList<>();
    public STSSUToken token;
    public PayResult pay;

    @Override
    public void onInitResult(InitResult result) {
        heard.add("init");
    }

    @Override
    public void onAuthResult(STSSUToken authResult) {
        token = authResult;
        heard.add("auth");
    }

    @Override
    public void onPayResult(PayResult result) {
        pay = result;
        heard.add("pay");
    }

    @Override
    public void onLogout() {
        heard.add("logout");
    }

    @Override
    public void onResult(int code, String msg) {
        heard.add("result " + code);
    }

    @Override
    public void onExitResult() {
        heard.add("exit");
    }
}
