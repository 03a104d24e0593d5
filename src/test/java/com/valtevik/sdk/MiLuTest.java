/*
 * Runs the app's own channel end to end: its login screen, pay screen and role reports, with
 * GameBoxStandIn and StandInServer answering the channel's and the aggregator's requests. Tests
 * start through AggregatorTest's helpers, wait with app.until and tap views by id with app.play.
 */
package com.valtevik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLPayActivity;
import com.seldeno.h5game.AggH5AndroidToJs;
import com.seldeno.h5game.AggH5MainActivity;
import com.seldeno.h5game.AppHost;
import com.seldeno.h5game.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.GameBoxStandIn;
import standin.StandInServer;

/** The MiLu channel: the aggregator's login, pay and role reports through the game-box SDK. */
@RunWith(RobolectricTestRunner.class)
public class MiLuTest {
    @Rule
    public final AppHost app = new AppHost();
    private final SdkEvents events = new SdkEvents();

    private void login() {
        AggregatorTest.startAndLogin(app, events, "secret");
        // Waits for both the auth callback and the shell back on top, because the tests act on the
        // shell next.
        app.until(() -> events.heard.contains("auth") && app.top() instanceof AggH5MainActivity);
    }

    @Test
    public void initCompletesThroughMiLuAndOpensItsLoginScreen() {
        AggregatorTest.start(app, events);
        // instanceof against its own class only proves getInstance returned non-null.
        assertTrue(MiLuSdk.getInstance() instanceof MiLuSdk);
        // The list must hold exactly these two entries in this order: onResult 1 before
        // onInitResult, and nothing else.
        assertEquals("[result 1, init]", events.heard.toString());
        app.until(() -> app.top() instanceof MLLoginActivity);
    }

    @Test
    public void loginOnTheMiLuScreenReachesOnAuthResultWithTheAggregatorsToken() throws Exception {
        login();
        assertTrue(events.heard.contains("result 4"));
        assertTrue(events.token.isSuc());
        Map<String, String> verify = StandInServer.accepted("/unite/login").get(0);
        assertEquals("player1", verify.get("channel_uid"));
        JSONObject extension = new JSONObject(verify.get("extension"));
        // The username the channel's /login request sent is echoed into the aggregator's
        // extension, alongside a 32-character sign and a positive logintime.
        assertEquals(StandInServer.accepted("/login").get(0).get("username"), extension.getString("username"));
        assertEquals(32, extension.getString("sign").length());
        assertTrue(Long.parseLong(extension.getString("logintime")) > 0);
    }

    @Test
    public void aWrongPasswordReportsLoginFailed() {
        AggregatorTest.startAndLogin(app, events, "wrong");
        app.until(() -> events.heard.contains("result 5"));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // token stays null because onAuthResult never ran; the failure arrives only as onResult 5
        // and a toast.
        assertNull(events.token);
        assertTrue(app.top() instanceof MLLoginActivity);
    }

    @Test
    public void orderAndPayOpensThePayScreenWithTheServersOrderAndHandsOnTheAnswer() {
        login();
        new AggH5AndroidToJs().orderAndPay(AggregatorTest.PAY);
        app.until(() -> app.top() instanceof MLPayActivity);
        Activity pay = app.top();
        String orderCode = pay.getIntent().getStringExtra("orderId");
        // The pay screen gets the order id from the order answer, and it starts with "SO".
        assertTrue(orderCode.startsWith("SO"));
        assertEquals("60 gems", ((TextView) pay.findViewById(R.id.tv_product_name)).getText().toString());
        // The price shown is PAY's product_price with a currency sign in front.
        assertEquals("￥6.00", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());
        // play taps the view whose id is btn_pay.
        app.play("btn_pay");
        app.until(() -> events.heard.contains("pay"));
        assertEquals("60 gems", events.pay.getProductName());
        // No setPaid was called for this order, so the extension carries the channel's answer for
        // an order not marked paid.
        assertEquals("订单未支付", events.pay.getExtension());
        assertEquals(orderCode, StandInServer.accepted("/pay").get(0).get("order_id"));
        // The pay screen finishes once the answer has been handed on.
        assertTrue(pay.isFinishing());

        // heard is cleared so the next contains("pay") waits for the second answer and does not
        // match the first.
        events.heard.clear();
        new AggH5AndroidToJs().orderAndPay(AggregatorTest.PAY);
        // The second pay screen must be a new activity, not the one that is finishing.
        app.until(() -> app.top() instanceof MLPayActivity && app.top() != pay);
        // Marks this order paid, so the answer handed on changes to the paid one.
        GameBoxStandIn.setPaid(app.top().getIntent().getStringExtra("orderId"));
        app.play("btn_pay");
        app.until(() -> events.heard.contains("pay"));
        assertEquals("支付成功", events.pay.getExtension());
    }

    @Test
    public void roleEnterGameKeepsTheRoleInTheSdkAndReportsItToTheAggregator() {
        login();
        new AggH5AndroidToJs().roleEnterGame(AggregatorTest.ROLE);
        MaiySDKManager manager = MaiySDKManager.getInstance(app.top());
        // Both are waited for because the role_up post and the manager's fields are set
        // separately.
        app.until(() -> !StandInServer.accepted("/unite/role_up").isEmpty() && manager.roleId != null);
        assertEquals("r-77", manager.roleId);
        assertEquals("Hero", manager.roleName);
        assertEquals("12", manager.roleLevel);
        assertEquals("3", manager.serverId);
        assertEquals("S3", manager.serverName);
    }

    @Test
    public void theFloatBallShowsWhileTheGameIsOnScreen() {
        login();
        Activity shell = app.top();
        // The float ball is in the shell while it is on top, gone while the pay screen covers it,
        // and back after the back press returns to the shell.
        assertNotNull(shell.findViewById(R.id.ml_float_ball));
        new AggH5AndroidToJs().orderAndPay(AggregatorTest.PAY);
        app.until(() -> app.top() instanceof MLPayActivity);
        assertNull(shell.findViewById(R.id.ml_float_ball));
        app.top().onBackPressed();
        app.until(() -> app.top() == shell);
        assertNotNull(shell.findViewById(R.id.ml_float_ball));
    }
}
