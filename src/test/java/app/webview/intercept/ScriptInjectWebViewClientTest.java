/*
 * Robolectric tests for ScriptInjectWebViewClient wrapped around a game's own client. Each test
 * makes the calls the WebView would make and checks both the wrapper's work and that the wrapped
 * client still sees each call. The wrapped client logs its calls and answers interceptions with
 * gamesAnswer. Together the tests trace the flow: a navigation records the URL, an interception of
 * a recorded page either injects the script into the game's HTML or fetches the page again with
 * its cookie, and onPageFinished evaluates the script for a recorded page.
 */
package app.webview.intercept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;

import com.seldeno.h5game.AppHost;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.proxy.SdkConfig;
import app.script.ScriptLoader;
import standin.StandInServer;

/** The client called as X5 would call it, around a game's own client. */
@RunWith(RobolectricTestRunner.class)
public class ScriptInjectWebViewClientTest {
    /**
     * Both the expected script tag and the expected evaluated JavaScript are built from the text
     * ScriptLoader loads for this id.
     */
    private static final String SCRIPT_ID = "68c111b1e7df6b35ab768a2abacffc69";
    private static final String PAGE = "https://h5.game.example/play/index";

    @Rule
    public final AppHost app = new AppHost();
    /**
     * The wrapped client's calls in order, each as navigate, intercept or finished followed by the
     * URL.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * What the wrapped client returns from shouldInterceptRequest; it stays null unless a test
     * sets it.
     */
    private WebResourceResponse gamesAnswer;
    private ScriptInjectWebViewClient client;
    private WebView view;

    @Before
    public void setUp() {
        SdkConfig.application = RuntimeEnvironment.getApplication();
        // urlRecorder is static, so it is cleared before each test to keep one test's navigations
        // from making another test's page injectable.
        ScriptInjectWebViewClient.urlRecorder.urls.clear();
        view = new WebView(Robolectric.buildActivity(Activity.class).setup().get());
        client = new ScriptInjectWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                calls.add("navigate " + request.getUrl());
                return false;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                calls.add("intercept " + request.getUrl());
                return gamesAnswer;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                calls.add("finished " + url);
            }
        });
    }

    private static WebResourceRequest request(final String url, final String method) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return method;
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.singletonMap("X-Requested-With", "com.seldeno.h5game");
            }
        };
    }

    /**
     * Reads the whole body byte by byte and decodes it with the response's own encoding.
     */
    private static String read(WebResourceResponse response) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = response.getData();
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        return out.toString(response.getEncoding());
    }

    @Test
    public void aNavigatedUrlIsRecordedAndTheGamesClientStillDecides() {
        // The wrapped client's false answer decides, and the navigated URL becomes one the
        // recorder would inject into.
        assertEquals(false, client.shouldOverrideUrlLoading(view, request(PAGE, "GET")));
        assertTrue(ScriptInjectWebViewClient.urlRecorder.shouldInject(PAGE));
        assertEquals("[navigate " + PAGE + "]", calls.toString());
    }

    @Test
    public void anHtmlAnswerOfTheGamesClientGetsTheScriptOnceBeforeTheBodyEnds() throws Exception {
        gamesAnswer = new WebResourceResponse("text/html", "utf-8",
                new ByteArrayInputStream("<html><body><p>hi</p></body></html>".getBytes(StandardCharsets.UTF_8)));
        // When the game's client answers with HTML, the body comes back with the script tag placed
        // just before </body>.
        String html = read(client.shouldInterceptRequest(view, request(PAGE, "GET")));
        String tag = "<script sg type=\"text/javascript\">\n" + ScriptLoader.load(SCRIPT_ID) + "</script>\n";
        assertTrue(ScriptLoader.load(SCRIPT_ID).contains("window.__sgInjected"));
        assertEquals("<html><body><p>hi</p>" + tag + "</body></html>", html);
        // HTML that already carries the tag comes back unchanged, so the script goes in once;
        // without </body> the tag is appended at the end.
        assertEquals(html, client.buildScriptTag(html));
        assertEquals("<p>no body</p>" + tag, client.buildScriptTag("<p>no body</p>"));

        WebResourceResponse image = new WebResourceResponse("image/png", null, new ByteArrayInputStream(new byte[]{1}));
        gamesAnswer = image;
        // A non-HTML answer from the game's client is returned as the same object.
        assertSame(image, client.shouldInterceptRequest(view, request("https://h5.game.example/logo.png", "GET")));
    }

    @Test
    public void aRecordedPageTheGamesClientLeavesIsFetchedAgainWithTheCookie() throws Exception {
        // The cookie is set before the navigation, so the fresh fetch of the recorded page can
        // send it.
        CookieManager.getInstance().setCookie(PAGE, "session=player-42");
        client.shouldOverrideUrlLoading(view, request(PAGE, "GET"));
        WebResourceResponse fetched = client.shouldInterceptRequest(view, request(PAGE, "GET"));
        assertEquals("text/html", fetched.getMimeType());
        assertEquals("utf-8", fetched.getEncoding());
        // The fetched body shows the cookie's value, and the server saw exactly one request for
        // the path.
        assertTrue(read(fetched).contains("玩家：player-42"));
        assertEquals(1, StandInServer.accepted("/play/index").size());
        // The wrapped client was still asked first; it answered null because gamesAnswer was never
        // set.
        assertEquals("intercept " + PAGE, calls.get(calls.size() - 1));

        // A page that was never navigated to is not fetched again, and null lets the WebView load
        // it itself.
        assertNull(client.shouldInterceptRequest(view, request("https://h5.game.example/play/other", "GET")));
    }

    @Test
    public void staticFilesOtherMethodsAndTheExcludedPagesAreLeftAlone() {
        // A script file, an excluded path and the page under POST are each navigated to first, and
        // none of them is intercepted.
        String[] left = {"https://h5.game.example/play/app.js", "https://h5.game.example/select/server", PAGE};
        String[] methods = {"GET", "GET", "POST"};
        for (int i = 0; i < left.length; i++) {
            client.shouldOverrideUrlLoading(view, request(left[i], methods[i]));
            assertEquals(false, client.shouldSkipIntercept(request(left[i], methods[i])));
            assertNull(client.shouldInterceptRequest(view, request(left[i], methods[i])));
        }
        // Of the requests here, only the recorded page under GET makes shouldSkipIntercept answer
        // true.
        assertTrue(client.shouldSkipIntercept(request(PAGE, "GET")));
        assertTrue(StandInServer.accepted("/play/index").isEmpty());
    }

    @Test
    public void aFinishedPageThatShouldGetTheScriptHasItEvaluatedAsItIs() {
        // Before any navigation the page is not recorded, so nothing is evaluated.
        client.onPageFinished(view, PAGE);
        assertNull(shadowOf((android.webkit.WebView) view.getView()).getLastEvaluatedJavascript());
        client.shouldOverrideUrlLoading(view, request(PAGE, "GET"));
        client.onPageFinished(view, PAGE);
        // After the navigation the loaded script is evaluated exactly as loaded, without a tag,
        // and the wrapped client still gets onPageFinished.
        assertEquals(ScriptLoader.load(SCRIPT_ID), shadowOf((android.webkit.WebView) view.getView()).getLastEvaluatedJavascript());
        assertEquals("finished " + PAGE, calls.get(calls.size() - 1));
    }
}
