/*
 * Reaches the default channel's pages by calling STSSAggDefaultSDK directly after the usual app
 * start, then plays each page's side by calling login, close or pay on the open
 * STSSAggGameActivity. Results are read from the same SdkEvents listener and from StandInServer's
 * accepted requests, as in AggregatorTest.
 */
package com.valtevik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.seldeno.h5game.AppHost;
import com.seldeno.h5game.tools.ParamsTools;
import com.valtevik.sdk.defaultSdk.STSSAggDefaultSDK;
import com.valtevik.sdk.defaultSdk.STSSAggGameActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The default channel, which the aggregator takes when the app ships no plugin list: its login,
 * pay and logout pages, driven here beside the app's MiLu channel, their web part played by calling
 * the js2java bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultChannelTest {
    @Rule
    public final AppHost app = new AppHost();
    private final SdkEvents events = new SdkEvents();
    private final STSSAggDefaultSDK sdk = STSSAggDefaultSDK.getInstance();

    private STSSAggGameActivity openLoginPage() {
        AggregatorTest.start(app, events);
        // initSDK is called by hand with the aggregator's context, because the app starts its own
        // channel, not this one.
        sdk.initSDK(STSSAggSdk.getInstance().getContext());
        sdk.login();
        app.until(() -> app.top() instanceof STSSAggGameActivity);
        // The activity takes the page to show from its url extra; login opens the bundled login
        // page.
        assertEquals("file:///android_asset/fdsdk/html/login.html", app.top().getIntent().getStringExtra("url"));
        return (STSSAggGameActivity) app.top();
    }

    @Test
    public void theLoginPageSignsInThroughTheAggregator() {
        // The page's JSON gives the username as channel_uid, and the whole JSON, password
        // included, travels as the login's extension.
        openLoginPage().login("{\"username\":\"tester\",\"password\":\"pw\"}");
        app.until(() -> events.heard.contains("auth"));
        assertTrue(events.token.isSuc());
        assertEquals("tester", StandInServer.accepted("/unite/login").get(0).get("channel_uid"));
        assertTrue(StandInServer.accepted("/unite/login").get(0).get("extension").contains("\"password\":\"pw\""));
    }

    @Test
    public void closingTheLoginPageReportsLoginFailed() {
        openLoginPage().close();
        // Closing without a login reports onResult code 5 and leaves no UToken.
        app.until(() -> events.heard.contains("result 5"));
        assertNull(STSSAggSdk.getInstance().getUToken());
    }

    @Test
    public void thePayCenterOrdersFromTheStandInThenChecksTheOrder() {
        openLoginPage().login("{\"username\":\"tester\",\"password\":\"pw\"}");
        app.until(() -> events.heard.contains("auth"));
        // The shared PAY JSON becomes pay params; its price and role name reach the pay-center
        // page as extras.
        sdk.pay(ParamsTools.jsonToSTSSPayParams(AggregatorTest.PAY));
        app.until(() -> app.top() instanceof STSSAggGameActivity
                && "file:///android_asset/fdsdk/html/payCenter.html".equals(app.top().getIntent().getStringExtra("url")));
        assertEquals("6.00", app.top().getIntent().getStringExtra("price"));
        assertEquals("Hero", app.top().getIntent().getStringExtra("account"));
        ((STSSAggGameActivity) app.top()).pay("{}");
        app.until(() -> !StandInServer.accepted("/unite/submit_order").isEmpty());
        final ViewGroup content = app.top().findViewById(android.R.id.content);
        // The activity's content holds a layout whose first child is the WebView; after the order
        // it loads a page ending in checkOrder.html.
        app.until(() -> shadowOf((WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getLastLoadedUrl().endsWith("checkOrder.html"));
    }

    @Test
    public void logoutAsksFirstThenReportsIt() {
        openLoginPage().login("{\"username\":\"tester\",\"password\":\"pw\"}");
        app.until(() -> events.heard.contains("auth"));
        sdk.logout();
        AlertDialog dialog = (AlertDialog) AggregatorTest.shownDialog();
        // logout first asks in this dialog; only after its neutral button come onLogout, onResult
        // 8 and a cleared UToken.
        assertEquals("切换帐号", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        app.until(() -> events.heard.contains("logout"));
        assertTrue(events.heard.contains("result 8"));
        assertNull(STSSAggSdk.getInstance().getUToken());
    }
}
