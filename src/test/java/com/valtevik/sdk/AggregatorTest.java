/*
 * Drives the whole app under Robolectric through the AppHost rule: each test launches the game
 * shell and registers an SdkEvents listener beside the shell's own. It then waits with app.until
 * for the SDK's callbacks and checks what reached the server through StandInServer.accepted, which
 * gives one parameter map per accepted request to a path, along with toasts, dialogs and the shell
 * WebView's last URL. ROLE and PAY are the bridge's JSON inputs, and start, startAndLogin and
 * shownDialog are reused by DefaultChannelTest and MiLuTest. STSSConstants.sdkParams and
 * StandInServer are static, so withNoNetworkInitNeverCompletes and
 * theLaunchActivityCheckRunsForTheChannelsThatAskForIt put back what they change in finally
 * blocks.
 */
package com.valtevik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.seldeno.h5game.AggH5AndroidToJs;
import com.seldeno.h5game.AggH5MainActivity;
import com.seldeno.h5game.AppHost;
import com.seldeno.h5game.R;
import com.seldeno.h5game.tools.ParamsTools;
import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.bean.STSSUserExtraData;
import com.valtevik.sdk.constant.STSSConstants;
import com.valtevik.sdk.defaultSdk.STSSNoticeDialog;
import com.valtevik.sdk.utils.SDKTools;
import com.valtevik.sdk.utils.STSSAggCheckUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer;

/** The aggregator SDK and the H5 shell as the app joins them, with the MiLu channel. */
@RunWith(RobolectricTestRunner.class)
public class AggregatorTest {
    /**
     * A role report as the game's JavaScript side passes it to the bridge;
     * aRoleReportWithAnEmptyFieldIsNotSent builds its bad variant with String.replace on the exact
     * role_id pair, so that text must stay as written.
     */
    static final String ROLE = "{\"data_type\":\"2\",\"server_id\":\"3\",\"server_name\":\"S3\",\"role_id\":\"r-77\","
            + "\"role_name\":\"Hero\",\"role_level\":\"12\",\"role_create_time\":1700000000,\"role_vip\":2,"
            + "\"role_balance\":\"50\",\"role_gender\":\"1\",\"role_occupation_id\":\"4\",\"role_occupation_name\":\"Mage\","
            + "\"role_power\":\"900\",\"party_id\":\"8\",\"party_name\":\"Guild\",\"party_master_id\":\"9\","
            + "\"party_master_name\":\"Boss\",\"add_time\":1700000100,\"extension\":\"x\"}";
    /**
     * An order as the bridge's orderAndPay takes it; one test removes the role_balance pair
     * together with its trailing comma by exact text, and MiLuTest and DefaultChannelTest read its
     * product name, price and role name.
     */
    static final String PAY = "{\"out_trade_no\":\"cp-1\",\"product_id\":60,\"product_name\":\"60 gems\","
            + "\"product_desc\":\"a pile of gems\",\"product_price\":\"6.00\",\"exchange_rate\":\"10\",\"product_count\":1,"
            + "\"currency_name\":\"gem\",\"server_id\":\"3\",\"server_name\":\"S3\",\"role_id\":\"r-77\",\"role_name\":\"Hero\","
            + "\"role_level\":\"12\",\"role_balance\":\"50\",\"role_vip\":2,\"add_time\":1700000200,\"call_back\":\"cb\","
            + "\"notify_url\":\"https://game.example/notify\",\"extension\":\"\"}";

    /**
     * Each test gets its own AppHost; launching, waiting, signing in and tapping all go through
     * it.
     */
    @Rule
    public final AppHost app = new AppHost();
    /**
     * A fresh listener per test, so heard starts empty and contains checks never see an earlier
     * test's callbacks.
     */
    private final SdkEvents events = new SdkEvents();

    /** Starts the app with a listener beside the shell's own, and lets init run. */
    static void start(AppHost app, SdkEvents events) {
        // Registered before launch so the listener hears init too; waiting for "init" in heard
        // returns once onInitResult has run.
        STSSAggGame.setSDKListener(events);
        app.launchGame();
        app.until(() -> events.heard.contains("init"));
    }

    /** Starts the app and signs in on the channel's login screen. */
    static void startAndLogin(AppHost app, SdkEvents events, String password) {
        start(app, events);
        // signIn fills the channel's login screen; the auth callback comes later, so callers that
        // need it wait for it themselves.
        app.signIn("player1", password);
    }

    private void startAndLogin() {
        startAndLogin(app, events, "secret");
        // The shared helper returns without waiting for auth, which never comes for a wrong
        // password; these tests need the token, so they wait here.
        app.until(() -> events.heard.contains("auth"));
    }

    private static String shellUrl(AggH5MainActivity shell) {
        // The shell's WebView is found by id and read through its shadow, which keeps the last URL
        // passed to it; after login that URL's query carries token and game_uid.
        return shadowOf((WebView) shell.findViewById(R.id.game_webview)).getLastLoadedUrl();
    }

    static Dialog shownDialog() {
        // getLatestDialog still returns the last dialog after it is dismissed, so isShowing
        // filters it: a closed dialog reads as null, which the notice test relies on after
        // pressing close.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void initCompletesAndTheShellLoadsTheGame() {
        AggH5MainActivity shell = (AggH5MainActivity) app.launchGame();
        // isInitFinish is read as a field and polled until init's server round trip has ended.
        app.until(() -> STSSAggSdk.getInstance().isInitFinish);
        // Only the part before '?' is compared here; the query is checked on its own for
        // isAppType=Android.
        assertEquals("https://cdn.h5sdk.example/unite/h5sdk/1001/2/sdk.html", shellUrl(shell).split("\\?")[0]);
        assertTrue(shellUrl(shell).contains("isAppType=Android"));
        // Init asks the api_domain path exactly once per launch.
        assertEquals(1, StandInServer.accepted("/unite/api_domain/").size());
        assertEquals("https://api.sdk-host.example/unite/login", STSSAggSdk.getInstance().getURL("qnAgg_url_auth"));
    }

    @Test
    public void loginGivesTheStandInsTokenToTheGame() {
        startAndLogin();
        assertTrue(events.token.isSuc());
        // The first accepted login request carries the account typed on the channel's screen as
        // channel_uid.
        Map<String, String> login = StandInServer.accepted("/unite/login").get(0);
        assertEquals("player1", login.get("channel_uid"));
        // The token the server issued is 32 characters long.
        assertEquals(32, events.token.getToken().length());
        // Login happens on the channel's own screen, so the shell is awaited back on top before
        // its URL is read.
        app.until(() -> app.top() instanceof AggH5MainActivity);
        assertTrue(shellUrl((AggH5MainActivity) app.top()).contains("token=" + events.token.getToken()));
        assertTrue(shellUrl((AggH5MainActivity) app.top()).contains("game_uid=" + events.token.getGame_uid()));
    }

    @Test
    public void aWrongSignIsRefusedAndTheGameStaysLoggedOut() {
        start(app, events);
        Map<String, String> params = new HashMap<>();
        // Only the game id and a key that is not the expected one are set, so the sign sent with
        // the login does not match; the auth callback still comes, with isSuc false and no UToken
        // kept.
        params.put("stss_gameId", "1001");
        params.put("stss_appKey", "not-the-key");
        STSSConstants.sdkParams = new SDKParams(params);
        app.signIn("player1", "secret");
        app.until(() -> events.heard.contains("auth"));
        assertFalse(events.token.isSuc());
        assertNull(STSSAggSdk.getInstance().getUToken());
        // The failure toast shows after the answer is handled, so it is waited for rather than
        // read at once.
        app.until(() -> "登录失败: sign error".equals(ShadowToast.getTextOfLatestToast()));
        // The refused login is not among the accepted requests.
        assertTrue(StandInServer.accepted("/unite/login").isEmpty());
    }

    @Test
    public void withNoNetworkInitNeverCompletes() {
        // With the server stopped every request fails; finally restarts it so the tests after this
        // one in the same run can reach it.
        StandInServer.stop();
        try {
            app.launchGame();
            app.settle();
            // Init never finishes, yet the shell is still on top: the game screen comes up without
            // init's answer.
            assertFalse(STSSAggSdk.getInstance().isInitFinish);
            assertTrue(app.top() instanceof AggH5MainActivity);
        } finally {
            StandInServer.start();
        }
    }

    @Test
    public void aRoleReportFromTheBridgeIsPostedSigned() {
        startAndLogin();
        // Calls the bridge method directly, as the page's JavaScript would.
        new AggH5AndroidToJs().roleEnterGame(ROLE);
        // The report is posted in the background, so the test waits until the server has accepted
        // one.
        app.until(() -> !StandInServer.accepted("/unite/role_up").isEmpty());
        Map<String, String> report = StandInServer.accepted("/unite/role_up").get(0);
        assertEquals("2", report.get("data_type"));
        assertEquals("r-77", report.get("role_id"));
        // The report carries the login's token, which is why this test needs the signed-in state.
        assertEquals(events.token.getToken(), report.get("token"));
        assertNotNull(report.get("sign"));
    }

    @Test
    public void aRoleReportWithAnEmptyFieldIsNotSent() {
        startAndLogin();
        // role_id is emptied in the JSON; the field check refuses it on the device with a toast
        // naming roleID.
        new AggH5AndroidToJs().roleEnterGame(ROLE.replace("\"role_id\":\"r-77\"", "\"role_id\":\"\""));
        // settle lets any background post run first, so an empty accepted list afterwards shows
        // nothing was sent.
        app.settle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("roleID不能为空"));
        assertTrue(StandInServer.accepted("/unite/role_up").isEmpty());
    }

    @Test
    public void orderAndPayGetsItsOrderFromTheStandIn() {
        startAndLogin();
        new AggH5AndroidToJs().orderAndPay(PAY);
        app.until(() -> !StandInServer.accepted("/unite/submit_order").isEmpty());
        Map<String, String> order = StandInServer.accepted("/unite/submit_order").get(0);
        assertEquals("cp-1", order.get("out_trade_no"));
        assertEquals("6.00", order.get("product_price"));
        assertEquals(events.token.getToken(), order.get("token"));
        assertEquals("50", order.get("role_balance"));

        // a pay without the role's balance still orders, with a balance of 0
        new AggH5AndroidToJs().orderAndPay(PAY.replace("\"role_balance\":\"50\",", ""));
        // Waits for the second order, then reads entry 1, the one sent without role_balance.
        app.until(() -> StandInServer.accepted("/unite/submit_order").size() == 2);
        assertEquals("0", StandInServer.accepted("/unite/submit_order").get(1).get("role_balance"));
    }

    @Test
    public void payBeforeLoginIsDropped() {
        start(app, events);
        new AggH5AndroidToJs().orderAndPay(PAY);
        // The refusal toast is already there before settle, so the check happens inside the bridge
        // call; settle then gives any stray request time to arrive.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        app.settle();
        assertTrue(StandInServer.accepted("/unite/submit_order").isEmpty());
    }

    @Test
    public void theNoticeShowsAfterLoginWhenTheServerOpensIt() {
        startAndLogin();
        // The notice dialog opens on its own after login, so until waits for it.
        app.until(() -> shownDialog() instanceof STSSNoticeDialog);
        WebView notice = shownDialog().findViewById(R.id.webview);
        assertEquals("https://api.sdk-host.example/unite/notice.html", shadowOf(notice).getLastLoadedUrl());
        // a chat-app link on a device without that app is told, not a crash
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ((STSSNoticeDialog) shownDialog()).openUrl("weixin://dl/business/?t=notice");
        app.settle();
        assertEquals("应用未安装", ShadowToast.getTextOfLatestToast());
        // Clicking the close view dismisses the dialog, so shownDialog then gives null.
        shownDialog().findViewById(R.id.iv_close).performClick();
        assertNull(shownDialog());
    }

    @Test
    public void logoutClearsTheTokenAndAsksForLoginAgain() {
        startAndLogin();
        app.until(() -> app.top() instanceof AggH5MainActivity);
        // The logout is awaited by its onLogout; the channel's login screen comes up after that,
        // so it is awaited separately.
        new AggH5AndroidToJs().logout();
        app.until(() -> events.heard.contains("logout"));
        assertNull(STSSAggSdk.getInstance().getUToken());
        assertTrue(events.heard.contains("result 8"));
        app.until(() -> app.top() instanceof MLLoginActivity);
    }

    @Test
    public void afterLogoutACallThatNeedsTheLoginEndsTheGameThroughItsErrorDialog() {
        startAndLogin();
        app.until(() -> app.top() instanceof AggH5MainActivity);
        new AggH5AndroidToJs().logout();
        app.until(() -> events.heard.contains("logout"));
        // With no login the role report is not posted; the error dialog is already showing without
        // a settle.
        new AggH5AndroidToJs().roleEnterGame(ROLE);
        final AlertDialog dialog = (AlertDialog) shownDialog();
        assertEquals("游戏异常", shadowOf(dialog).getTitle());
        // exits runs the click and tells whether it led to System.exit; here the positive button
        // ends the game.
        assertTrue(AppHost.exits(() -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            app.settle();
        }));
        assertTrue(StandInServer.accepted("/unite/role_up").isEmpty());
    }

    @Test
    public void exitsDialogReportsTheExit() {
        start(app, events);
        // exit first shows a confirmation dialog; its neutral button is the one that leaves, and
        // both onResult 33 and onExitResult are heard.
        STSSAggGame.exit();
        app.settle();
        final AlertDialog dialog = (AlertDialog) shownDialog();
        assertEquals("提示", shadowOf(dialog).getTitle());
        assertTrue(AppHost.exits(() -> {
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            app.settle();
        }));
        assertTrue(events.heard.contains("result 33"));
        assertTrue(events.heard.contains("exit"));
    }

    @Test
    public void theLaunchActivityCheckRunsForTheChannelsThatAskForIt() {
        startAndLogin();
        // sdkParams is static, so the given value is kept and restored in finally for whatever
        // runs later.
        SDKParams given = STSSConstants.sdkParams;
        try {
            // A mutable map holding only stss_channel set to "0", a channel for which the check
            // shows its dialog.
            STSSConstants.sdkParams = new SDKParams(new HashMap<>(Collections.singletonMap("stss_channel", "0")));
            STSSAggCheckUtils.getInstance().checkGameActivity(STSSAggSdk.getInstance().getContext());
            app.settle();
            // Any shown AlertDialog with this title passes, since other dialogs such as the notice
            // may also have opened after login.
            assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                    && "launch Activity检查".equals(shadowOf((AlertDialog) d).getTitle().toString())));
        } finally {
            STSSConstants.sdkParams = given;
        }
    }

    @Test
    public void fieldChecksRejectWhatTheirMessagesRefuse() {
        // setPrice records a problem in errorMsg instead of throwing: "10.00" leaves it empty,
        // while "1000" gives a message naming price.
        STSSPayParams pay = new STSSPayParams();
        pay.setPrice("10.00");
        assertEquals("", pay.errorMsg);
        pay.setPrice("1000");
        assertTrue(pay.errorMsg.contains("price"));

        STSSUserExtraData role = new STSSUserExtraData();
        // A 13-digit time comes back as its first 10 digits, "1700000000"; a value that is not a
        // number sets an errorMsg naming createTime.
        role.setCreateTime("1700000000123");
        assertEquals("1700000000", role.getCreateTime());
        role.setCreateTime("yesterday");
        assertTrue(role.errorMsg.contains("createTime"));
    }

    @Test
    public void channelsComeFromThePackagesMetaInfEntries() throws Exception {
        // The APK is built as a zip with two empty entries; the checks pass on entry names alone.
        File apk = File.createTempFile("channel", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/sid_42"));
            zip.putNextEntry(new ZipEntry("META-INF/fdchannel_7"));
        }
        Context context = RuntimeEnvironment.getApplication();
        // sourceDir is pointed at that file, which is where these helpers look for the package.
        context.getApplicationInfo().sourceDir = apk.getPath();
        // sid_42 yields cid=42 in the params and fdchannel_7 gives logic channel "7"; with no
        // entry starting with ad_, the ad channel falls back to "1".
        assertTrue(ParamsTools.getParams(context, null).contains("cid=42"));
        assertEquals("7", SDKTools.getLogicChannel(context, "fdchannel_"));
        assertEquals("1", SDKTools.getAdChannel(context, "ad_"));
    }
}
