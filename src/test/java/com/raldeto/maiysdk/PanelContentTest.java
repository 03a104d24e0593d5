/*
 * Robolectric tests of the SDK panel's content pages, driven through AppHost by view id or visible
 * text and waiting with until for async loads. The strategy list pages through /gameActivityList
 * until its total, and opening an item posts an event. The team chat page exposes a JS bridge
 * whose calls open an external trade screen or details in the panel, and its bulletin bar and
 * settings popup open their own pages. FAQ and service pages load with SDK headers and keep their
 * question through recreation, and quick-service rows expand one at a time. Requests are read back
 * through StandInServer.accepted.
 */
package com.raldeto.maiysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.raldeto.maiysdk.bean.TeamBulletinInfo;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLServiceActivity;
import com.raldeto.maiysdk.ui.fragment.MLChatTeamWebViewFragment;
import com.raldeto.maiysdk.ui.fragment.MLMainCommunicationFragment;
import com.seldeno.h5game.AppHost;
import com.seldeno.h5game.R;
import com.valtevik.sdk.SdkEvents;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.StandInServer;

/** The panel's content: strategy list and details, team chat, FAQ and quick-service details. */
@RunWith(RobolectricTestRunner.class)
public class PanelContentTest {
    @Rule
    public final AppHost app = new AppHost();

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /**
     * An upward drag of 400 px over 100 ms at a fixed x, from y 500 to y 100; the tests use it to
     * ask the refresh layout for more.
     */
    private static void pullUp(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    private void loadMoreAtTheEnd() {
        // The refresh layout's first child is the scrolling list, and scrolling it by its content
        // height puts it at the bottom, where a pull-up loads the next page.
        ScrollView list = (ScrollView) ((android.view.ViewGroup) app.find("srl")).getChildAt(0);
        list.scrollTo(0, list.getChildAt(0).getHeight());
        pullUp(app.find("srl"));
    }

    @Test
    public void theStrategyListPagesToItsTotalAndAnItemOpensItsDetails() {
        PanelTest.openPanel(app, new SdkEvents());
        app.play("活动");
        // The first page ends at item 20 and stops before item 21.
        app.until(() -> app.shows("攻略第20期：新手必看"));
        assertFalse(app.shows("攻略第21期：新手必看"));
        loadMoreAtTheEnd();
        // The second page brings the items up to 25.
        app.until(() -> app.shows("攻略第25期：新手必看"));
        // The last list request asked for page 2, read from the accepted request parameters.
        Map<String, String> second = StandInServer.accepted("/gameActivityList").get(StandInServer.accepted("/gameActivityList").size() - 1);
        assertEquals("2", second.get("page"));
        loadMoreAtTheEnd();
        // A third pull finds nothing left and shows the all-loaded toast.
        app.until(() -> "数据全部加载完毕".equals(ShadowToast.getTextOfLatestToast()));

        app.play("攻略第3期：新手必看");
        app.until(() -> app.shows("tv_content") && text("tv_content").startsWith("第3期攻略"));
        assertEquals("攻略第3期：新手必看", text("tv_title"));
        // Opening a strategy reports exactly one event, with id C-4-2.
        app.until(() -> StandInServer.accepted("/event").size() == 1);
        assertEquals("C-4-2", StandInServer.accepted("/event").get(0).get("event_id"));
        app.play("img_back");
        // Back returns to the list with its loaded pages kept, item 25 still shown.
        app.until(() -> !app.shows("tv_content") && app.shows("攻略第25期：新手必看"));
    }

    private MLChatTeamWebViewFragment.JsToJava openChat() {
        PanelTest.openPanel(app, new SdkEvents());
        app.play("交流");
        app.until(() -> app.shows("wv_view"));
        WebView page = (WebView) app.find("wv_view");
        // The chat page URL carries the team id as tid.
        assertEquals("https://sdk.gamebox.example/team.html?tid=team-3001", shadowOf(page).getLastLoadedUrl());
        // This is the bridge object the page was given, fetched by the name it was registered
        // under.
        return (MLChatTeamWebViewFragment.JsToJava) shadowOf(page).getJavascriptInterface("raldeto");
    }

    /** Calls the bridge as a WebView does, on a thread of its own. */
    private static void onBridgeThread(Runnable call) throws InterruptedException {
        // join only waits for the bridge call itself; the test then uses until for what that call
        // brings up on screen.
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
    }

    @Test
    public void theChatPagesBridgeOpensTradesInTheGameBoxAndDetailsInThePanelAndAGonePageHearsNoKeyboard() throws InterruptedException {
        MLChatTeamWebViewFragment.JsToJava bridge = openChat();
        ComponentName trade = new ComponentName("com.gznb.game", "com.gznb.game.ui.main.activity.TradeDetailActivity");
        // Registering the trade activity lets an explicit intent to it resolve, so the bridge can
        // launch it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(trade);
        // Cleared so that the first external intent afterwards is the trade screen.
        app.external().clear();
        onBridgeThread(() -> bridge.trade("5001"));
        app.until(() -> !app.external().isEmpty());
        assertEquals(trade, app.external().get(0).getComponent());
        assertEquals("5001", app.external().get(0).getStringExtra("tradeId"));

        // A strategy id opens its details in the panel itself, not in an external screen.
        onBridgeThread(() -> bridge.strategy("700"));
        app.until(() -> app.shows("tv_content") && text("tv_title").equals("攻略第1期：新手必看"));
        app.play("img_back");
        app.until(() -> !app.shows("tv_content"));

        onBridgeThread(() -> bridge.activity("701"));
        app.until(() -> app.shows("tv_content") && text("tv_title").equals("攻略第2期：新手必看"));
        // The activity call also shows a toast carrying its id.
        assertEquals("活动 701", ShadowToast.getTextOfLatestToast());

        // once the page is gone while the game stays, a keyboard coming up no longer reaches it
        Fragment communication = app.top().getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MLMainCommunicationFragment).findFirst().get();
        FragmentManager chat = communication.getChildFragmentManager();
        // Only the chat fragment is removed, so the activity and its decor stay. Doubling the
        // decor height and firing a global layout mimics a keyboard change. Nothing is asserted:
        // the test passes if that layout pass throws nothing.
        chat.beginTransaction().remove(chat.findFragmentById(R.id.fl_chat)).commitNow();
        View decor = app.top().getWindow().getDecorView();
        decor.layout(0, 0, decor.getWidth(), decor.getHeight() * 2);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    @Test
    public void theBulletinBarOpensTheBulletinsAndTheSettingsPopupOpensSettings() {
        openChat();
        assertFalse(app.shows("tv_top"));
        WebView page = (WebView) app.find("wv_view");
        // The bulletin bar fills only once the page reports it has finished loading, so the test
        // calls the client's onPageFinished itself.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals("周末双倍经验活动", text("tv_top"));
        app.play("tv_top");
        app.until(() -> app.shows("tv_content") && text("tv_content").contains("【群规】"));
        assertEquals("置顶公告", text("tv_title"));
        app.play("img_back");
        app.until(() -> !app.shows("tv_content") && app.shows("wv_view"));
        assertFalse(app.shows("tv_top"));

        // tv_setup opens the popup, and its settings entry opens the team settings page.
        app.play("tv_setup");
        app.until(() -> app.shows("tv_shezhi"));
        app.play("tv_shezhi");
        app.until(() -> app.shows("tv_owner") && text("tv_owner").equals("群主：星河客服"));
        assertEquals("星河玩家交流群", text("tv_team_name"));
        assertEquals("成员：128 人", text("tv_member_count"));
        app.play("img_back");
        app.until(() -> !app.shows("tv_owner"));

        // a team without bulletins still opens its chat page
        TeamBulletinInfo none = new Gson().fromJson("{\"tid\":\"team-2\",\"announcement\":{\"list\":[]}}", TeamBulletinInfo.class);
        // A team whose bulletin list is empty, with its fragment built outside the panel.
        MLChatTeamWebViewFragment quiet = new MLChatTeamWebViewFragment("https://sdk.gamebox.example/team.html?tid=team-2", none);
        app.top().getFragmentManager().beginTransaction().add(android.R.id.content, quiet).commitNow();
        // With no bulletins, the bar is left empty instead of failing.
        assertEquals("", ((TextView) quiet.getView().findViewById(R.id.tv_top)).getText().toString());
    }

    @Test
    public void theFaqLoadsItsPageWithTheSdksHeadersAndBackRemovesItFromItsHost() {
        app.launchGame();
        // The FAQ entry is on the login screen, which comes up once the game starts.
        app.until(() -> app.top() instanceof MLLoginActivity);
        app.play("tv_faq");
        app.until(() -> app.shows("webView"));
        WebView page = (WebView) app.find("webView");
        // The FAQ opened from the login screen asks for question id login.
        assertEquals("https://sdk.gamebox.example/getFrequentlyQuest?id=login", shadowOf(page).getLastLoadedUrl());
        // Headers sent along with the URL carry the game id, agent, SDK version and content type.
        Map<String, String> headers = shadowOf(page).getLastAdditionalHttpHeaders();
        assertEquals("3001", headers.get("gameid"));
        assertEquals("milu", headers.get("agent"));
        assertEquals("3.3.1", headers.get("sdk-version"));
        assertEquals("text/html", headers.get("content-type"));
        // The title is checked after a progress callback of 80.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 80);
        assertEquals("常见问题", text("tv_title"));
        app.play("img_back");
        // Back removes the FAQ page, and the login screen's button shows again.
        app.until(() -> !app.shows("webView") && app.shows("btn_login"));

        // The service activity is built straight from its intent, with a question id and a title.
        ActivityController<MLServiceActivity> service = Robolectric.buildActivity(MLServiceActivity.class,
                MLServiceActivity.intent(app.top(), MLServiceActivity.DETAIL_QUESTIE, "recharge", "充值问题")).setup();
        // recreated by the system, the page keeps its question, title and host
        service.recreate();
        // Idling the main looper runs what the recreated activity posted before its views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        View back = service.get().findViewById(R.id.img_back);
        assertEquals("https://sdk.gamebox.example/getFrequentlyQuest?id=recharge",
                shadowOf((WebView) service.get().findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("充值问题", ((TextView) service.get().findViewById(R.id.tv_title)).getText().toString());
        back.performClick();
        // When the page was opened on its own, back finishes the activity.
        assertTrue(service.get().isFinishing());
    }

    @Test
    public void quickServiceRowsExpandOneAtATime() {
        PanelTest.openPanel(app, new SdkEvents());
        app.play("tv_quick_service");
        app.until(() -> app.shows("找回账号"));
        assertEquals("快捷服务", text("tv_title"));
        assertFalse(app.shows("提供注册手机号即可找回账号。"));
        app.play("找回账号");
        app.until(() -> app.shows("提供注册手机号即可找回账号。"));
        app.play("修改绑定手机");
        app.until(() -> app.shows("在个人中心验证旧手机后绑定新手机。"));
        assertFalse(app.shows("提供注册手机号即可找回账号。"));
        app.play("修改绑定手机");
        app.until(() -> !app.shows("在个人中心验证旧手机后绑定新手机。"));
        app.play("img_back");
        // Back leaves quick service, and the panel's account view shows again.
        app.until(() -> !app.shows("找回账号") && app.shows("tv_account"));
    }
}
