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
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.seldeno.h5game.AggH5AndroidToJs;
import com.seldeno.h5game.AggH5MainActivity;
import com.seldeno.h5game.AppHost;
import com.seldeno.h5game.R;
import com.seldeno.h5game.tools.ParamsTools;
import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.bean.STSSUserExtraData;
import com.valtevik.sdk.constant.STSSConstants;
import com.valtevik.sdk.defaultSdk.STSSAggGameActivity;
import com.valtevik.sdk.defaultSdk.STSSNoticeDialog;
import com.valtevik.sdk.utils.SDKTools;
import com.valtevik.sdk.verify.STSSUToken;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AggregatorTest {
    static final String ROLE = "{\"data_type\":\"2\",\"server_id\":\"3\",\"server_name\":\"S3\",\"role_id\":\"r-77\","
            + "\"role_name\":\"Hero\",\"role_level\":\"12\",\"role_create_time\":1700000000,\"role_vip\":2,"
            + "\"role_balance\":\"50\",\"role_gender\":\"1\",\"role_occupation_id\":\"4\",\"role_occupation_name\":\"Mage\","
            + "\"role_power\":\"900\",\"party_id\":\"8\",\"party_name\":\"Guild\",\"party_master_id\":\"9\","
            + "\"party_master_name\":\"Boss\",\"add_time\":1700000100,\"extension\":\"x\"}";
    static final String PAY = "{\"out_trade_no\":\"cp-1\",\"product_id\":60,\"product_name\":\"60 gems\","
            + "\"product_desc\":\"a pile of gems\",\"product_price\":\"6.00\",\"exchange_rate\":\"10\",\"product_count\":1,"
            + "\"currency_name\":\"gem\",\"server_id\":\"3\",\"server_name\":\"S3\",\"role_id\":\"r-77\",\"role_name\":\"Hero\","
            + "\"role_level\":\"12\",\"role_balance\":\"50\",\"role_vip\":2,\"add_time\":1700000200,\"call_back\":\"cb\","
            + "\"notify_url\":\"https://game.example/notify\",\"extension\":\"\"}";

    @Rule
    public final AppHost app = new AppHost();
    private final List<String> heard = new ArrayList<>();
    private STSSUToken token;

    /** Starts the app with a listener beside the shell's own, and lets init run. */
    private void start() {
        STSSAggGame.setSDKListener(new STSSAggSdkListener() {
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
        });
        app.launchGame();
        app.until(() -> heard.contains("init"));
    }

    private void startAndLogin() {
        start();
        app.until(() -> app.top() instanceof STSSAggGameActivity);
        ((STSSAggGameActivity) app.top()).login("{\"username\":\"player1\",\"password\":\"secret\"}");
        app.until(() -> heard.contains("auth"));
    }

    private static String shellUrl(AggH5MainActivity shell) {
        return shadowOf((WebView) shell.findViewById(R.id.game_webview)).getLastLoadedUrl();
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void initCompletesAndTheShellLoadsTheGame() {
        AggH5MainActivity shell = (AggH5MainActivity) app.launchGame();
        app.until(() -> STSSAggSdk.getInstance().isInitFinish);
        assertEquals("https://cdn.h5sdk.example/unite/h5sdk/1001/1/sdk.html", shellUrl(shell).split("\\?")[0]);
        assertTrue(shellUrl(shell).contains("isAppType=Android"));
        assertEquals(1, StandInServer.accepted("/unite/api_domain/").size());
        assertEquals("https://api.sdk-host.example/unite/login", STSSAggSdk.getInstance().getURL("qnAgg_url_auth"));
    }

    @Test
    public void initReachesTheListenerAndOpensTheDefaultLoginPage() {
        start();
        assertTrue(heard.contains("result 1"));
        app.until(() -> app.top() instanceof STSSAggGameActivity);
        assertEquals("file:///android_asset/fdsdk/html/login.html", app.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void loginThroughTheDefaultPageGivesTheStandInsTokenToTheGame() {
        startAndLogin();
        assertTrue(token.isSuc());
        Map<String, String> login = StandInServer.accepted("/unite/login").get(0);
        assertEquals("player1", login.get("channel_uid"));
        assertTrue(login.get("extension").contains("\"password\":\"secret\""));
        assertEquals(32, token.getToken().length());
        app.until(() -> app.top() instanceof AggH5MainActivity);
        assertTrue(shellUrl((AggH5MainActivity) app.top()).contains("token=" + token.getToken()));
        assertTrue(shellUrl((AggH5MainActivity) app.top()).contains("game_uid=" + token.getGame_uid()));
    }

    @Test
    public void aWrongSignIsRefusedAndTheGameStaysLoggedOut() {
        start();
        Map<String, String> params = new HashMap<>();
        params.put("stss_gameId", "1001");
        params.put("stss_appKey", "not-the-key");
        STSSConstants.sdkParams = new SDKParams(params);
        app.until(() -> app.top() instanceof STSSAggGameActivity);
        ((STSSAggGameActivity) app.top()).login("{\"username\":\"player1\",\"password\":\"secret\"}");
        app.until(() -> heard.contains("auth"));
        assertFalse(token.isSuc());
        assertNull(STSSAggSdk.getInstance().getUToken());
        app.until(() -> "登录失败: sign error".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StandInServer.accepted("/unite/login").isEmpty());
    }

    @Test
    public void withNoNetworkInitNeverCompletes() {
        StandInServer.stop();
        try {
            app.launchGame();
            app.settle();
            assertFalse(STSSAggSdk.getInstance().isInitFinish);
            assertTrue(app.top() instanceof AggH5MainActivity);
        } finally {
            StandInServer.start();
        }
    }

    @Test
    public void closingTheLoginPageReportsLoginFailed() {
        start();
        app.until(() -> app.top() instanceof STSSAggGameActivity);
        ((STSSAggGameActivity) app.top()).close();
        app.until(() -> heard.contains("result 5"));
        assertNull(STSSAggSdk.getInstance().getUToken());
    }

    @Test
    public void aRoleReportFromTheBridgeIsPostedSigned() {
        startAndLogin();
        new AggH5AndroidToJs().roleEnterGame(ROLE);
        app.until(() -> !StandInServer.accepted("/unite/role_up").isEmpty());
        Map<String, String> report = StandInServer.accepted("/unite/role_up").get(0);
        assertEquals("2", report.get("data_type"));
        assertEquals("r-77", report.get("role_id"));
        assertEquals(token.getToken(), report.get("token"));
        assertNotNull(report.get("sign"));
    }

    @Test
    public void aRoleReportWithAnEmptyFieldIsNotSent() {
        startAndLogin();
        new AggH5AndroidToJs().roleEnterGame(ROLE.replace("\"role_id\":\"r-77\"", "\"role_id\":\"\""));
        app.settle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("roleID不能为空"));
        assertTrue(StandInServer.accepted("/unite/role_up").isEmpty());
    }

    @Test
    public void orderAndPayOpensThePayCenterWhoseOrderComesFromTheStandIn() {
        startAndLogin();
        app.until(() -> app.top() instanceof AggH5MainActivity);
        new AggH5AndroidToJs().orderAndPay(PAY);
        app.until(() -> app.top() instanceof STSSAggGameActivity);
        Intent page = app.top().getIntent();
        assertEquals("file:///android_asset/fdsdk/html/payCenter.html", page.getStringExtra("url"));
        assertEquals("6.0", page.getStringExtra("price"));
        assertEquals("Hero", page.getStringExtra("account"));
        ((STSSAggGameActivity) app.top()).pay("{}");
        app.until(() -> !StandInServer.accepted("/unite/submit_order").isEmpty());
        assertEquals("cp-1", StandInServer.accepted("/unite/submit_order").get(0).get("out_trade_no"));
        final ViewGroup content = app.top().findViewById(android.R.id.content);
        app.until(() -> shadowOf((WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getLastLoadedUrl().endsWith("checkOrder.html"));
    }

    @Test
    public void payBeforeLoginIsDropped() {
        start();
        new AggH5AndroidToJs().orderAndPay(PAY);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        app.settle();
        assertTrue(StandInServer.accepted("/unite/submit_order").isEmpty());
    }

    @Test
    public void theNoticeShowsAfterLoginWhenTheServerOpensIt() {
        startAndLogin();
        app.until(() -> shownDialog() instanceof STSSNoticeDialog);
        WebView notice = shownDialog().findViewById(R.id.webview);
        assertEquals("https://api.sdk-host.example/unite/notice.html", shadowOf(notice).getLastLoadedUrl());
        shownDialog().findViewById(R.id.iv_close).performClick();
        assertNull(shownDialog());
    }

    @Test
    public void logoutClearsTheTokenAndAsksForLoginAgain() {
        startAndLogin();
        app.until(() -> app.top() instanceof AggH5MainActivity && shownDialog() != null);
        shownDialog().dismiss();
        new AggH5AndroidToJs().logout();
        app.until(() -> shownDialog() instanceof AlertDialog);
        ((AlertDialog) shownDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        app.until(() -> heard.contains("logout"));
        assertNull(STSSAggSdk.getInstance().getUToken());
        assertTrue(heard.contains("result 8"));
        app.until(() -> app.top() instanceof STSSAggGameActivity);
    }

    @Test
    public void exitsDialogReportsTheExit() {
        start();
        STSSAggGame.exit();
        app.settle();
        final AlertDialog dialog = (AlertDialog) shownDialog();
        assertEquals("提示(sdk)", shadowOf(dialog).getTitle());
        assertTrue(AppHost.exits(() -> {
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            app.settle();
        }));
        assertTrue(heard.contains("result 33"));
        assertTrue(heard.contains("exit"));
    }

    @Test
    public void fieldChecksRejectWhatTheirMessagesRefuse() {
        STSSPayParams pay = new STSSPayParams();
        pay.setPrice("10.00");
        assertEquals("", pay.errorMsg);
        pay.setPrice("1000");
        assertTrue(pay.errorMsg.contains("price"));

        STSSUserExtraData role = new STSSUserExtraData();
        role.setCreateTime("1700000000123");
        assertEquals("1700000000", role.getCreateTime());
        role.setCreateTime("yesterday");
        assertTrue(role.errorMsg.contains("createTime"));
    }

    @Test
    public void channelsComeFromThePackagesMetaInfEntries() throws Exception {
        File apk = File.createTempFile("channel", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/sid_42"));
            zip.putNextEntry(new ZipEntry("META-INF/fdchannel_7"));
        }
        Context context = RuntimeEnvironment.getApplication();
        context.getApplicationInfo().sourceDir = apk.getPath();
        assertTrue(ParamsTools.getParams(context, null).contains("cid=42"));
        assertEquals("7", SDKTools.getLogicChannel(context, "fdchannel_"));
        assertEquals("1", SDKTools.getAdChannel(context, "ad_"));
    }
}
