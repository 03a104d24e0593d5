/*
 * Robolectric tests for the game helper's features, run in the game activity that AppHost
 * launches, optionally after signing in. The plan tests show a SimulateClickPlanDialog for a plan
 * stored as the current one and read its views. The vote and upload tests check what StandInServer
 * received. The touch tests work directly on the game window.
 */
package com.cydator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydator.device.DeviceIdUtils;
import com.cydator.dialog.ClickGuideDialog;
import com.cydator.dialog.ImagePreviewDialog;
import com.cydator.dialog.SimulateClickPlanDialog;
import com.cydator.listener.UploadCallback;
import com.cydator.pip.AppInfoUtils;
import com.cydator.pip.ImageUploader;
import com.cydator.pip.RecordStorage;
import com.cydator.pip.TouchSpotRegistry;
import com.cydator.record.PathRecorder;
import com.cydator.sdk.feature.model.GmResponseRemoteSimulateClickPlanModel;
import com.cydator.sdk.feature.view.GmTouchSpotView;
import com.seldeno.h5game.AggH5MainActivity;
import com.seldeno.h5game.AppHost;
import com.seldeno.h5game.R;
import com.valtevik.sdk.STSSAggSdk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import standin.StandInServer;

/** The game helper's plan dialog, click guide, image upload, touch spots and touch recording. */
@RunWith(RobolectricTestRunner.class)
public class GameHelperTest {
    @Rule
    public final AppHost app = new AppHost();
    private Activity game;

    /**
     * Signing in waits until the game activity is on top and the SDK holds a user token, so later
     * requests can carry the token; game is read after that wait.
     */
    private void play(boolean signedIn) {
        app.launchGame();
        if (signedIn) {
            app.signIn("player1", "secret");
            app.until(() -> app.top() instanceof AggH5MainActivity && STSSAggSdk.getInstance().getUToken() != null);
        }
        game = app.top();
    }

    /**
     * The plan is stored as the current plan before showing, and the vote test later watches its
     * useStatus there. settle lets the fragment transaction finish so getDialog and its views
     * exist.
     */
    private SimulateClickPlanDialog showPlan(String resolution, int useStatus) {
        GmResponseRemoteSimulateClickPlanModel plan = new GmResponseRemoteSimulateClickPlanModel("plan-7", "阿星",
                "自动刷副本", resolution, "每天自动刷三次副本", "https://uploads.example/business/assistant/cover.png", useStatus);
        SimulateClickPlanDialog.Companion.setCurrentPlan(plan);
        SimulateClickPlanDialog dialog = new SimulateClickPlanDialog();
        dialog.show(game.getFragmentManager(), "plan");
        app.settle();
        return dialog;
    }

    private View planView(SimulateClickPlanDialog dialog, int id) {
        return dialog.getDialog().findViewById(id);
    }

    @Test
    public void thePlanDialogShowsThePlanAndWarnsOnlyWhenItsRatioIsNotTheScreens() {
        play(false);
        int width = AppInfoUtils.INSTANCE.getScreenWidth(game);
        int height = AppInfoUtils.INSTANCE.getScreenHeight(game);
        // A resolution of twice the screen size in each direction keeps the screen's ratio, so the
        // tip stays hidden; a 1080 by 1920 screen gives "2160*3840".
        SimulateClickPlanDialog same = showPlan(width * 2 + "*" + height * 2, 1);
        assertEquals("阿星", ((TextView) planView(same, R.id.gamehelper_simulate_click_plan_detail_author)).getText().toString());
        assertEquals("自动刷副本", ((TextView) planView(same, R.id.gamehelper_simulate_click_plan_detail_title)).getText().toString());
        assertEquals("每天自动刷三次副本", ((TextView) planView(same, R.id.gamehelper_simulate_click_plan_detail_desc)).getText().toString());
        int gcd = com.cydator.pip.AspectRatioUtils.INSTANCE.gcd(width, height);
        // The resolution text is followed by the reduced ratio in full-width parentheses. For 1080
        // and 1920 the gcd is 120, so the text ends in （9:16）.
        assertEquals(width * 2 + "*" + height * 2 + "（" + width / gcd + ":" + height / gcd + "）",
                ((TextView) planView(same, R.id.gamehelper_simulate_click_plan_detail_resolution)).getText().toString());
        assertEquals(View.GONE, planView(same, R.id.gamehelper_simulate_click_plan_detail_resolution_tip).getVisibility());
        // The cover arrives asynchronously, so the test waits for the bitmap before clicking the
        // cover.
        app.until(() -> same.getCoverBitmap() != null);
        app.settle();
        planView(same, R.id.gamehelper_simulate_click_plan_detail_cover).performClick();
        app.settle();
        // Clicking the cover opens a preview under the tag gm_gallery_preview that holds the same
        // bitmap object.
        assertTrue(game.getFragmentManager().findFragmentByTag("gm_gallery_preview") instanceof ImagePreviewDialog);
        assertSame(same.getCoverBitmap(), ImagePreviewDialog.Companion.getImageRef().get());
        same.dismiss();

        SimulateClickPlanDialog other = showPlan("1920*1080", 1);
        // This plan's 1920*1080 is expected to differ from the screen's ratio here, so the tip is
        // shown.
        assertEquals(View.VISIBLE, planView(other, R.id.gamehelper_simulate_click_plan_detail_resolution_tip).getVisibility());
    }

    @Test
    public void aVoteIsPostedAndShownOnceAndRefusedBeforeUseOrASecondTime() {
        play(true);
        SimulateClickPlanDialog dialog = showPlan("1920*1080", 1);
        planView(dialog, R.id.gamehelper_simulate_click_plan_detail_good).performClick();
        // After a good vote the plan's useStatus goes from 1 to 2, which is what the wait watches;
        // the icon and the text colour then switch to their selected style.
        app.until(() -> Integer.valueOf(2).equals(SimulateClickPlanDialog.Companion.getCurrentPlan().getUseStatus()));
        ImageView good = (ImageView) planView(dialog, R.id.gamehelper_simulate_click_plan_detail_good_iv);
        assertEquals(R.drawable.gamehelper_icon_remote_plan_good_select, shadowOf(good.getDrawable()).getCreatedFromResId());
        assertEquals(Color.parseColor("#FF07ACB5"),
                ((TextView) planView(dialog, R.id.gamehelper_simulate_click_plan_detail_good_tv)).getCurrentTextColor());
        // The vote post carries the plan id, type 2 for the good button, and the user token.
        Map<String, String> vote = StandInServer.accepted("/business/assistant/plan/vote").get(0);
        assertEquals("plan-7", vote.get("id"));
        assertEquals("2", vote.get("type"));
        assertEquals(STSSAggSdk.getInstance().getUToken().getToken(), vote.get("token"));

        // Once a vote is given, a second vote is refused with a toast and nothing is posted.
        planView(dialog, R.id.gamehelper_simulate_click_plan_detail_bad).performClick();
        assertEquals("您已经点过好用或不好用了~", ShadowToast.getTextOfLatestToast());
        dialog.dismiss();
        // A plan with useStatus 0 refuses votes until it has been used.
        planView(showPlan("1920*1080", 0), R.id.gamehelper_simulate_click_plan_detail_bad).performClick();
        assertEquals("使用过该方案后才可点击~", ShadowToast.getTextOfLatestToast());
        app.settle();
        // Only the first vote reached the server.
        assertEquals(1, StandInServer.accepted("/business/assistant/plan/vote").size());
    }

    @Test
    public void theClickGuideLoadsItsPageAndBackClosesIt() {
        play(false);
        new ClickGuideDialog().show(game.getFragmentManager(), "guide");
        app.settle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("https://uploads.example/business/assistant/guide.html",
                shadowOf((WebView) shown.findViewById(R.id.webview)).getLastLoadedUrl());
        shown.findViewById(R.id.back).performClick();
        app.settle();
        assertFalse(shown.isShowing());
    }

    private String[] upload(File image) {
        // Slot 0 gets the URL on success and slot 1 the message on failure, and the wait ends as
        // soon as either is set.
        final String[] answer = new String[2];
        ImageUploader.startUpload(game, Uri.fromFile(image), "shot.png", new UploadCallback() {
            @Override
            public void onUploadSuccess(String url) {
                answer[0] = url;
            }

            @Override
            public void onUploadFailed(String msg) {
                answer[1] = msg;
            }
        });
        app.until(() -> answer[0] != null || answer[1] != null);
        return answer;
    }

    @Test
    public void anUploadPostsTokenUuidAndFileAndAnswersTheFilesUrlOrTheFailure() throws Exception {
        play(false);
        File image = File.createTempFile("shot", ".png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff};
        Files.write(image.toPath(), bytes);
        // Before sign-in the upload fails with the failure message.
        assertEquals("上传失败！", upload(image)[1]);

        app.signIn("player1", "secret");
        app.until(() -> STSSAggSdk.getInstance().getUToken() != null);
        String url = upload(image)[0];
        // The post carries the token, the device uuid and the file name given to startUpload.
        Map<String, String> posted = StandInServer.accepted("/business/assistant/upload").get(0);
        assertEquals(STSSAggSdk.getInstance().getUToken().getToken(), posted.get("token"));
        assertEquals(DeviceIdUtils.INSTANCE.getUuid(game), posted.get("uuid"));
        assertEquals("shot.png", posted.get("file.filename"));
        // The answered URL serves back the same eight bytes that were uploaded.
        try (InputStream served = new URL(url).openStream()) {
            byte[] back = new byte[bytes.length];
            assertEquals(bytes.length, served.read(back));
            assertArrayEquals(bytes, back);
        }
    }

    @Test
    public void theTouchSpotRegistryKeepsTheFirstViewOfATagAndTakesItOffTheWindow() {
        play(false);
        GmTouchSpotView first = new GmTouchSpotView(game);
        ((ViewGroup) game.getWindow().getDecorView()).addView(first);
        TouchSpotRegistry.INSTANCE.addSpotView("jump", first);
        // A second view added under the same tag is ignored, and the first one is kept.
        TouchSpotRegistry.INSTANCE.addSpotView("jump", new GmTouchSpotView(game));
        assertSame(first, TouchSpotRegistry.INSTANCE.getSpotView("jump"));
        TouchSpotRegistry.INSTANCE.removeSpotView("jump");
        // Removing the tag detaches the kept view from its parent and forgets it.
        assertNull(first.getParent());
        assertNull(TouchSpotRegistry.INSTANCE.getSpotView("jump"));
    }

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the last argument is the meta state.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void aRecordingSeesTheWindowsTouchesWhileItRecords() {
        play(false);
        PathRecorder recorder = new PathRecorder(game);
        recorder.start(game);
        // start makes this recorder the current one in RecordStorage.
        assertSame(recorder, RecordStorage.INSTANCE.getCurrentRecorder());
        game.getWindow().getCallback().dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
        game.getWindow().getCallback().dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 40));
        // With the spot view's state set to 1, the later ACTION_UP is not kept. Only the down and
        // move events appear, each written as the action name and x,y.
        recorder.getPathRecordSpotView().setState(1);
        game.getWindow().getCallback().dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 30, 40));
        assertEquals(Arrays.asList("ACTION_DOWN 10,20", "ACTION_MOVE 30,40"), recorder.getPathRecordSpotView().getEvents());
    }
}
