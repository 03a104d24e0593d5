/*
 * Robolectric tests for the game's small-window mode, in which GamePipManager takes a signed-in
 * player's H5 game WebView out of the activity and plays it in a float window. The tests check
 * where the view lives, what the window's layout params hold, and whether the activity is paused,
 * stopped or left running. Most tests start from playThenEnterPip, which records the view's parent
 * and index so that a later restore can be checked slot for slot. The pip config sits in a shared
 * singleton store, so tests that rewrite it through configure depend on restoreConfig putting the
 * earlier config back after each test. Other tests cover the overlay permission, system
 * picture-in-picture, configured reflective calls, and drag and pinch gestures.
 */
package com.cydator.pip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Rational;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.cydator.floatwindow.SpaceFloatWindow;
import com.cydator.sdk.feature.model.FennoNoPipConfig;
import com.cydator.sdk.feature.model.FennoNoPipConfigItem;
import com.google.gson.Gson;
import com.seldeno.h5game.AggH5MainActivity;
import com.seldeno.h5game.AppHost;
import com.seldeno.h5game.R;
import com.valtevik.sdk.STSSAggSdk;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The small window, with the H5 shell as the game and its WebView as the game's view. */
@RunWith(RobolectricTestRunner.class)
public class GamePipManagerTest {
    /**
     * Every helper here goes through AppHost: launch, sign-in, until-waits, settle and the list of
     * external intents.
     */
    @Rule
    public final AppHost app = new AppHost();
    /**
     * JUnit builds a new instance for each test, so this is read before the test touches the
     * store, and restoreConfig writes it back.
     */
    private final FennoNoPipConfig shipped = PipConfigStore.Companion.getInstance().getPipConfig();
    /**
     * Each test starts from a new manager.
     */
    private final GamePipManager pip = new GamePipManager();
    private AggH5MainActivity game;
    private WebView gameView;
    /**
     * These record where the WebView sat before entering the small window, so the tests can prove
     * it was put back in the same parent and slot.
     */
    private ViewGroup gameParent;
    private int gameIndex;

    @After
    public void restoreConfig() {
        // Without this, a config parsed in one test would stay in the shared store and change what
        // later tests see.
        PipConfigStore.Companion.getInstance().setPipConfig(shipped);
    }

    private static void configure(String json) {
        // Parses the JSON straight into the config model and installs it, so each test spells out
        // only the part it exercises.
        PipConfigStore.Companion.getInstance().setPipConfig(new Gson().fromJson(json, FennoNoPipConfig.class));
    }

    /** A signed-in player in the game, which asks for the small window. */
    private void playThenEnterPip(boolean overlayAllowed) {
        // The permission is fixed before pip is requested, because it decides between opening the
        // window and asking for the permission.
        ShadowSettings.setCanDrawOverlays(overlayAllowed);
        app.launchGame();
        app.signIn("player1", "secret");
        // Waiting for both the game on top and a user token means sign-in has finished, not just
        // that the game activity appeared.
        app.until(() -> app.top() instanceof AggH5MainActivity && STSSAggSdk.getInstance().getUToken() != null);
        game = (AggH5MainActivity) app.top();
        gameView = game.findViewById(R.id.game_webview);
        gameParent = (ViewGroup) gameView.getParent();
        // These are captured before enterPip moves the view, since afterwards its parent is the
        // window's container.
        gameIndex = gameParent.indexOfChild(gameView);
        pip.enterPip(game);
        app.settle();
    }

    private SpaceFloatWindow window() {
        return pip.getFloatView();
    }

    @Test
    public void theGameViewPlaysInTheFloatWindowAndTheGameGoesToTheBackgroundStillRunning() {
        playThenEnterPip(true);
        // The game's own WebView is reparented into the window's container.
        assertSame(window().containerFl, gameView.getParent());
        assertEquals(View.VISIBLE, window().containerFl.getVisibility());
        assertNotNull(window().getFloatLayout().getParent());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, window().getLayoutParams().type);
        assertEquals(0, window().getLayoutParams().x);
        // The window starts on the left edge at half the screen height; for example, a screen 1920
        // px high puts it at y = 960.
        assertEquals(AppInfoUtils.INSTANCE.getScreenHeight(game) / 2, window().getLayoutParams().y);
        // The game's task goes behind other apps while its WebView keeps running: onResume was
        // seen, not onPause.
        assertTrue(shadowOf(game).isTaskMovedToBack());
        assertTrue(shadowOf(gameView).wasOnResumeCalled());
        // not stopped: the channel's float ball, which onStop hides, is still there
        assertNotNull(game.findViewById(R.id.ml_float_ball));

        // content without layout params of its own goes in too, and the window listens for rotations once
        View more = new View(game);
        window().attachContentView(more);
        assertSame(window().containerFl, more.getParent());
        // This counts every receiver the application registered, matched by identity against the
        // window's own.
        assertEquals(1, shadowOf(game.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.getBroadcastReceiver() == window().getConfigurationReceiver()).count());
    }

    @Test
    public void returningToTheGamePutsItsViewBackAndClosesTheWindow() {
        playThenEnterPip(true);
        // Bringing the game's task back to the front is what triggers the restore here.
        app.foreground();
        app.settle();
        assertSame(gameParent, gameView.getParent());
        // The same index as well as the same parent, so the game's layout order is unchanged.
        assertEquals(gameIndex, gameParent.indexOfChild(gameView));
        assertNull(window().getFloatLayout().getParent());
        // The container keeps no child, so the view is not left with two parents.
        assertEquals(0, window().containerFl.getChildCount());
    }

    @Test
    public void theCloseButtonPutsTheViewBackAndLeavesTheGamePaused() {
        // Pause configs name methods to call on the game view when play is paused; here it is
        // setAlpha(0.5f), and the alpha check proves the call ran.
        configure("{\"pauseInvokeConfigs\":[{\"invokeMethodName\":\"setAlpha\",\"invokeMethodPramsType\":\"float\","
                + "\"invokeMethodArgs\":\"0.5\"}]}");
        playThenEnterPip(true);
        app.play("game_view_container_fl");
        app.play("game_float_window_close");
        assertNull(window().getFloatLayout().getParent());
        assertSame(gameParent, gameView.getParent());
        // Closing, unlike returning to the game, pauses the WebView and lets the activity stop.
        assertTrue(shadowOf(gameView).wasOnPauseCalled());
        assertEquals(0.5f, gameView.getAlpha(), 0f);
        // the game's onStop ran: the channel's float ball is gone
        assertNull(game.findViewById(R.id.ml_float_ball));
    }

    @Test
    public void withoutTheOverlayPermissionItAsksAndARefusalIsToldWhileAGrantOpensTheWindow() {
        playThenEnterPip(false);
        // The most recent external intent is the permission request, and the view has not moved
        // yet.
        Intent asked = app.external().get(app.external().size() - 1);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertSame(gameParent, gameView.getParent());
        // A cancelled result is the player refusing: a toast explains that the permission is
        // needed, and the view stays in the game.
        shadowOf(game).receiveResult(asked, Activity.RESULT_CANCELED, null);
        app.settle();
        assertEquals("开启画中画需要相应悬浮窗权限，请打开后重试~", ShadowToast.getTextOfLatestToast());
        assertSame(gameParent, gameView.getParent());

        pip.enterPip(game);
        app.settle();
        // The grant is set before the OK result is delivered, as when a player enables it in
        // settings and comes back; the window then opens.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(game).receiveResult(app.external().get(app.external().size() - 1), Activity.RESULT_OK, null);
        app.settle();
        assertSame(window().containerFl, gameView.getParent());
    }

    /**
     * Records the params passed to enterPictureInPictureMode so the test can read the aspect ratio
     * the manager chose.
     */
    public static class PipGame extends Activity {
        PictureInPictureParams params;

        @Override
        public boolean enterPictureInPictureMode(PictureInPictureParams params) {
            this.params = params;
            return super.enterPictureInPictureMode(params);
        }
    }

    @Test
    public void inSystemModeTheGameEntersPictureInPictureShapedLikeTheScreen() {
        // With a pipMode entry of 0, the test expects the platform's picture-in-picture instead of
        // the float window.
        configure("{\"pipMode\":[{\"targetVersion\":\"\",\"pipMode\":0}]}");
        PipGame portrait = Robolectric.buildActivity(PipGame.class).setup().get();
        pip.enterPip(portrait);
        assertTrue(portrait.isInPictureInPictureMode());
        // A portrait screen gives 9:16, width over height.
        assertEquals(new Rational(9, 16), portrait.params.getAspectRatio());

        // The qualifier change only affects activities built after it, hence a second activity for
        // landscape.
        RuntimeEnvironment.setQualifiers("+land");
        PipGame landscape = Robolectric.buildActivity(PipGame.class).setup().get();
        pip.enterPip(landscape);
        assertEquals(new Rational(16, 9), landscape.params.getAspectRatio());
    }

    @Test
    public void configuredMethodsAreCalledWithTheirTypedArgumentsOnTheirTargetView() {
        playThenEnterPip(true);
        // Types and args pair up position by position once split on ';', so "int;int" with "5;7"
        // becomes scrollTo(5, 7). The unknown type leaves alpha at 0.25, so that item is not
        // applied. A null target acts on the game view.
        pip.invokeMethodsByConfig(new ArrayList<>(Arrays.asList(
                item("setAlpha", "float", "0.25", null),
                item("scrollTo", "int;int", "5;7", null),
                item("setEnabled", "boolean", "false", null),
                item("setAlpha", "unknown", "1", null))));
        assertEquals(0.25f, gameView.getAlpha(), 0f);
        assertEquals(5, gameView.getScrollX());
        assertEquals(7, gameView.getScrollY());
        assertFalse(gameView.isEnabled());
    }

    private static FennoNoPipConfigItem item(String method, String types, String args, String target) {
        // Only the method, parameter types, arguments and target vary; the other fields are fixed
        // as empty, null or false.
        return new FennoNoPipConfigItem("", null, null, null, false, "", "", method, types, args, target);
    }

    private static void touch(View view, int action, float... xy) {
        // Coordinates come in x,y pairs; an odd trailing value is dropped by the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their index, so the second finger is id 1 in every event of a
            // gesture.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same for every event, so gesture code sees no elapsed
        // time. Both precisions are 1 and all meta, button, device, edge, source and flag values
        // are 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void draggingSnapsTheWindowToAnEdgeAndAPinchResizesItWithinItsLimits() {
        playThenEnterPip(true);
        View window = window().getFloatLayout();
        WindowManager.LayoutParams params = window().getLayoutParams();
        int screenWidth = AppInfoUtils.INSTANCE.getScreenWidth(game);
        // This is the measured size after the window opened; the later checks scale from it.
        int width = window.getMeasuredWidth();
        touch(window, MotionEvent.ACTION_DOWN, 10, 10);
        // Dragging right by screenWidth - width + 5 pushes the window 5 px past the right edge,
        // yet it must end flush with it. For example, screen 1080 and width 540 give a 545 px drag
        // and x = 540.
        touch(window, MotionEvent.ACTION_MOVE, 10 + screenWidth - width + 5, 40);
        touch(window, MotionEvent.ACTION_UP, 10 + screenWidth - width + 5, 40);
        app.settle();
        assertEquals(screenWidth - width, params.x);

        // The same 25 dp in pixels; at density 2.625 it is round(65.625) = 66.
        int adhesion = Math.round(25 * game.getResources().getDisplayMetrics().density);
        // Eight full spreads, more than it takes to hit the cap, so the result shows the limit
        // rather than the growth of one step.
        for (int spread = 0; spread < 8; spread++) {
            touch(window, MotionEvent.ACTION_DOWN, 100, 100);
            // Pointer index 1 sits above ACTION_POINTER_INDEX_SHIFT, so this is a second finger
            // going down: 5 | 256 = 261.
            touch(window, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 150, 150);
            // The fingers move apart, their distance growing from about 71 to 283 and then to 481
            // px.
            touch(window, MotionEvent.ACTION_MOVE, 100, 100, 300, 300);
            touch(window, MotionEvent.ACTION_MOVE, 60, 60, 400, 400);
            touch(window, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 60, 400, 400);
            touch(window, MotionEvent.ACTION_UP, 60, 60);
            app.settle();
        }
        // spreading again and again stops at 1.2 times the first size
        assertEquals(Math.round(width * 1.2f), params.width);
        // Height is width minus the adhesion, doubled: a width of 540 capped at 648, with a 25 px
        // adhesion, gives (648 - 25) * 2 = 1246.
        assertEquals((params.width - adhesion) * 2, params.height);
    }
}
