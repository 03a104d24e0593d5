/*
 * Robolectric tests of the first start. ZWSplashActivity shows its default image with a fade for
 * at least three seconds and then the ZWProtocolDialog agreement. Every test reaches that dialog
 * through agreementAfterTheSplash. Agreeing stores a flag in ZWSPUtils and opens the game, and a
 * later launch then passes straight to the running game with no new dialog. The agreement's two
 * links open detail dialogs, and disagreeing ends the app without storing the flag.
 */
package com.game.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.seldeno.h5game.AggH5MainActivity;
import com.seldeno.h5game.AppHost;
import com.seldeno.h5game.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Rule
    public final AppHost app = new AppHost();
    private Activity splash;

    /** Robolectric plays the splash's fade to its end as soon as the window shows. */
    private ZWProtocolDialog agreementAfterTheSplash() {
        // Uptime is read before launch, because the agreement must not appear until at least 3000
        // ms of it have passed.
        long start = SystemClock.uptimeMillis();
        splash = app.launch();
        assertTrue(splash instanceof ZWSplashActivity);
        ImageView image = splash.findViewById(R.id.iv_game_splash);
        // getCreatedFromResId tells which resource the drawable came from, here the default splash
        // image.
        assertEquals(R.drawable.zw_game_splash_default, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertTrue(image.getAnimation() instanceof AlphaAnimation && image.getAnimation().hasEnded());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ZWProtocolDialog);
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);
        return (ZWProtocolDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstStartShowsTheSplashThenTheAgreement() {
        ZWProtocolDialog agreement = agreementAfterTheSplash();
        assertTrue(agreement.isShowing());
        TextView desc = agreement.findViewById(R.id.all_permission_desc);
        assertEquals(splash.getString(R.string.zw_permission_desc), desc.getText().toString());
        // The splash stays on top while the agreement shows.
        assertSame(splash, app.top());
    }

    @Test
    public void agreeingIsKeptAndOpensTheGameAndTheNextStartGoesStraightThere() {
        ZWProtocolDialog agreement = agreementAfterTheSplash();
        agreement.findViewById(R.id.btn_agree).performClick();
        assertFalse(agreement.isShowing());
        // The flag is read with a false default, so a missing key counts as not agreed.
        assertTrue(ZWSPUtils.getInstance().getBoolean(ZWConstant.AgreementSPKey, false));
        app.until(() -> app.top() instanceof AggH5MainActivity);
        Activity game = app.top();
        // The splash finishes once it has handed off to the game.
        assertTrue(splash.isFinishing());
        // the game inits its SDK, whose channel then asks for login over it
        app.until(() -> app.top() instanceof MLLoginActivity);

        Activity again = app.launch();
        assertTrue(again instanceof ZWSplashActivity);
        // The second splash hands off to the same game instance rather than to a new one.
        app.until(() -> app.top() == game);
        assertTrue(again.isFinishing());
        // The latest dialog is still the first agreement, so the second start showed no new one.
        assertSame(agreement, ShadowDialog.getLatestDialog());
    }

    @Test
    public void eachLinkOpensItsAgreementTitledAndLoaded() {
        TextView desc = agreementAfterTheSplash().findViewById(R.id.all_permission_desc);
        Spanned text = (Spanned) desc.getText();
        String[][] expected = {{"《隐私政策》", "隐私政策", "file:///android_asset/zw_protocol/privacy.html"},
                {"《用户协议》", "用户协议", "file:///android_asset/zw_protocol/user.html"}};
        for (String[] link : expected) {
            int start = text.toString().indexOf(link[0]);
            // There must be exactly one clickable span, starting and ending on the bracketed
            // title, so the link covers that title and nothing around it.
            ClickableSpan[] spans = text.getSpans(start, start + link[0].length(), ClickableSpan.class);
            assertEquals(1, spans.length);
            assertEquals(start, text.getSpanStart(spans[0]));
            assertEquals(start + link[0].length(), text.getSpanEnd(spans[0]));
            spans[0].onClick(desc);
            Dialog detail = ShadowDialog.getLatestDialog();
            assertTrue(detail instanceof ZWProtocolDetailDialog && detail.isShowing());
            assertEquals(link[1], ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
            // Each link loads its page from the app's assets.
            assertEquals(link[2], shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
            detail.findViewById(R.id.iv_close).performClick();
            assertFalse(detail.isShowing());
        }
    }

    @Test
    public void disagreeingEndsTheApp() {
        final ZWProtocolDialog agreement = agreementAfterTheSplash();
        // The click must end the app, as AppHost.exits checks.
        assertTrue(AppHost.exits(() -> agreement.findViewById(R.id.btn_disagree).performClick()));
        assertTrue(splash.isFinishing());
        assertFalse(ZWSPUtils.getInstance().getBoolean(ZWConstant.AgreementSPKey, false));
    }
}
