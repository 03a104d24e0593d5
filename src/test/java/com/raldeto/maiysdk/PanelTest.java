package com.raldeto.maiysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.RecommendedGamesBean;
import com.raldeto.maiysdk.ui.BaseConstants;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLMainActivityPop;
import com.raldeto.maiysdk.ui.fragment.MLMainMineFragment;
import com.raldeto.maiysdk.ui.fragment.MLRecommendedFragment;
import com.seldeno.h5game.AggH5MainActivity;
import com.seldeno.h5game.AppHost;
import com.seldeno.h5game.R;
import com.valtevik.sdk.STSSAggGame;
import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.SdkEvents;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The game-box panel the float ball opens. */
@RunWith(RobolectricTestRunner.class)
public class PanelTest {
    @Rule
    public final AppHost app = new AppHost();
    /**
     * Passed to openPanel as the SDK listener; the logout test reads its heard list to see which
     * callbacks fired.
     */
    private final SdkEvents events = new SdkEvents();

    private MLMainActivityPop openPanel() {
        return openPanel(app, events);
    }

    /** Starts the game, signs in and taps the float ball: the panel opens on its first tab. */
    static MLMainActivityPop openPanel(AppHost app, SdkEvents events) {
        // The listener is set before launch so callbacks from sign-in onward reach it.
        STSSAggGame.setSDKListener(events);
        app.launchGame();
        app.signIn("player1", "secret");
        // The game activity and the user token are both awaited, so the float ball is tapped only
        // once the signed-in session exists.
        app.until(() -> app.top() instanceof AggH5MainActivity && STSSAggSdk.getInstance().getUToken() != null);
        app.play("ml_float_ball");
        // One accepted request on each list path marks the panel's first load; settle then lets
        // the answers render before the panel is returned.
        app.until(() -> StandInServer.accepted("/recommendedGames").size() == 1 && StandInServer.accepted("/hotGames").size() == 1);
        app.settle();
        // The panel is taken from the manager for the top activity rather than found on screen, so
        // callers hold the same object the manager shows and hides.
        return MaiySDKManager.getInstance(app.top()).drawerPopupView;
    }

    /**
     * Sends down, a midway move and up, 50 ms apart, at x=10 from y=100: with dy=400 the move
     * lands at y=300 and the up at y=500. Whether that counts as a pull is left to the receiving
     * view's own threshold.
     */
    private static void pull(View view, float dy) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 100 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 100 + dy, 0));
    }

    /**
     * Only the mine tab holds the recommended fragment, nested in its child fragment manager under
     * fl_recommended; if the mine tab is not attached the lookup fails the test.
     */
    private MLRecommendedFragment recommended() {
        for (Fragment fragment : app.top().getFragmentManager().getFragments()) {
            if (fragment instanceof MLMainMineFragment) {
                return (MLRecommendedFragment) fragment.getChildFragmentManager().findFragmentById(R.id.fl_recommended);
            }
        }
        throw new AssertionError("no mine tab");
    }

    @Test
    public void theFloatBallOpensThePanelOnMineWithTheStandInsGames() {
        openPanel();
        assertTrue(app.shows("星河传说") && app.shows("王者征途"));
        assertEquals("账号：player1", ((TextView) app.find("tv_account")).getText().toString());
        assertTrue(app.shows("新版本的副本很有意思"));
        assertEquals(3, ((RecyclerView) recommended().getView().findViewById(R.id.rv_game)).getAdapter().getItemCount());
        MaiySDKManager manager = MaiySDKManager.getInstance(app.top());
        assertTrue(manager.isOpen);
        // The strategy data arrives separately from the first list load, so the test waits for it
        // before reading its pagination total.
        app.until(() -> manager.gameStrategyBean != null);
        assertEquals(25, manager.gameStrategyBean.getPagination().getTotalCount());
        // Opening the panel sends each of these side requests exactly once.
        assertEquals(1, StandInServer.accepted("/gameBoxData").size());
        assertEquals(1, StandInServer.accepted("/unid").size());
    }

    @Test
    public void eachTabShowsItsPage() {
        openPanel();
        // Leaving the mine tab for 福利 must take its game rows off screen.
        app.play("福利");
        app.until(() -> app.shows("每日登录领100金币"));
        assertFalse(app.shows("星河传说"));
        app.play("交流");
        // The exchange tab is recognised by its web view's id name, and the activity tab must no
        // longer show that web view.
        app.until(() -> app.shows("wv_view"));
        app.play("活动");
        app.until(() -> app.shows("攻略第1期：新手必看") && !app.shows("wv_view"));
        app.play("我的");
        // Coming back to 我的 sends a second /recommendedGames request, so the tab reloads rather
        // than reusing the first answer.
        app.until(() -> app.shows("星河传说") && StandInServer.accepted("/recommendedGames").size() == 2);
        assertFalse(app.shows("每日登录领100金币"));
    }

    @Test
    public void pullingTheListDownReloadsIt() {
        openPanel();
        // A 400 px pull triggers a reload, making the second /recommendedGames request; the 20 px
        // pull after it must not, so the count still reads 2 once settled.
        pull(app.find("srl"), 400);
        app.until(() -> StandInServer.accepted("/recommendedGames").size() == 2);
        pull(app.find("srl"), 20);
        app.settle();
        assertEquals(2, StandInServer.accepted("/recommendedGames").size());
    }

    @Test
    public void anEmptyAnswerShowsItsNoDataTextInsteadOfTheOldRows() {
        openPanel();
        MLRecommendedFragment fragment = recommended();
        // Calls the success callback directly with an empty list, bypassing the server, to check
        // the fragment replaces the rows already shown instead of keeping them.
        fragment.getRecommendedGamesSuccess(new Gson().fromJson("{\"list\":[]}", RecommendedGamesBean.class));
        RecyclerView rows = fragment.getView().findViewById(R.id.rv_game);
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.ll_noData).getVisibility());
        assertEquals("暂无推荐", ((TextView) fragment.getView().findViewById(R.id.tv_noData)).getText().toString());
    }

    @Test
    public void aGameRowRecordsItsEventAndAsksTheGameBoxToOpenTheGame() {
        openPanel();
        // First tap with no game-box package installed: only the event is sent, and the toast asks
        // for the game box to be installed.
        app.play("星河传说");
        app.until(() -> !StandInServer.accepted("/event").isEmpty());
        assertEquals("D-2-2", StandInServer.accepted("/event").get(0).get("event_id"));
        assertEquals("请先安装游戏盒", ShadowToast.getTextOfLatestToast());

        ComponentName details = new ComponentName("com.gznb.game", "com.gznb.game.ui.manager.activity.GameDetailActivity");
        // Registering the game-box detail activity makes the next tap's intent resolvable; AppHost
        // records intents for other packages in external() instead of opening them.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(details);
        // Cleared so the second tap's intent is at index 0.
        app.external().clear();
        app.play("星河传说");
        app.until(() -> !app.external().isEmpty());
        Intent opened = app.external().get(0);
        assertEquals(details, opened.getComponent());
        // The row passes its game id and name as string extras.
        assertEquals("9001", opened.getStringExtra("gameId"));
        assertEquals("星河传说", opened.getStringExtra("gameName"));
    }

    @Test
    public void aGoldCoinRowRecordsItsEventAndOpensItsGameBoxPage() {
        openPanel();
        app.play("福利");
        app.until(() -> app.shows("每日登录领100金币"));
        ComponentName sign = new ComponentName("com.gznb.game", "com.gznb.game.ui.welfare.activity.DailySignActivity");
        // The daily-sign activity is registered before the tap so the row's intent resolves to the
        // game-box package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(sign);
        app.play("每日登录领100金币");
        app.until(() -> !app.external().isEmpty() && !StandInServer.accepted("/event").isEmpty());
        assertEquals("F-1-1", StandInServer.accepted("/event").get(0).get("event_id"));
        assertEquals(sign, app.external().get(0).getComponent());
        assertEquals("sdk", app.external().get(0).getStringExtra("from"));
        // Opening the outside page leaves the panel shown.
        assertTrue(MaiySDKManager.getInstance(app.top()).drawerPopupView.isShown());
    }

    @Test
    public void logoutFiresTheChannelsCallbackAndTheNextSignInGetsAPanelOfItsOwn() {
        // The first panel is kept to check it is hidden after logout, while the second sign-in
        // must get another one.
        MLMainActivityPop panel = openPanel();
        app.play("btn_logout");
        app.until(() -> events.heard.contains("logout"));
        assertTrue(events.heard.contains("result 8"));
        assertFalse(panel.isShown());
        assertNull(STSSAggSdk.getInstance().getUToken());
        // Logout brings back the channel's login screen, where the second player signs in.
        app.until(() -> app.top() instanceof MLLoginActivity);

        app.signIn("player2", "hunter2");
        app.until(() -> app.top() instanceof AggH5MainActivity && STSSAggSdk.getInstance().getUToken() != null);
        app.play("ml_float_ball");
        // 暂无推荐 on the new panel and the player2 account line show the second session does not
        // reuse the first panel's rows or account.
        app.until(() -> app.shows("暂无推荐"));
        assertEquals("账号：player2", ((TextView) app.find("tv_account")).getText().toString());
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheSwitchMovesThePanelToTheOtherSideAndOnlyAShownPanelFollowsTheRotation() {
        openPanel();
        View panel = app.find("ll");
        // In landscape the panel first aligns to the parent's left, with the left nav showing.
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) panel.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_LEFT]);
        assertEquals(View.VISIBLE, app.find("rv_navLeft").getVisibility());
        // The switch sets the stored position to true and moves the panel's rule from left to
        // right; the right nav shows and the left nav goes.
        app.play("img_switch");
        app.settle();
        assertTrue(BaseConstants.getPosition());
        int[] rules = ((RelativeLayout.LayoutParams) panel.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        // A rule value of 0 means the left alignment was removed, not merely overridden.
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_LEFT]);
        assertEquals(View.VISIBLE, app.find("rv_navRight").getVisibility());
        assertEquals(View.GONE, app.top().findViewById(R.id.rv_navLeft).getVisibility());

        // a dismissed panel no longer follows the display's rotation; shown again, it does
        app.play("rl");
        // With the stored position reset to left, a panel that followed the rotation would move
        // back left; dismissed, it must stay aligned right.
        BaseConstants.setPosition(false);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        app.settle();
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) panel.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
        // Shown again through the float ball, the panel follows the next rotation and realigns
        // left from the reset position.
        app.play("ml_float_ball");
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        app.settle();
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) panel.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_LEFT]);
    }
}
