/*
 * Wraps another X5 WebViewClient to rewrite HTTP(S) traffic and add one script to pages.
 * shouldInterceptRequest first asks the wrapped client. An HTML response it returns gets the
 * script tag inserted. A request it leaves alone may be refetched through ProxyFetcher with the
 * page's cookies, when shouldSkipIntercept passes and the shared recorder says the URL should be
 * injected. onPageFinished evaluates the same script again for such URLs, and the marker in
 * buildScriptTag keeps the inline copy to one per page. Navigation URLs are collected into the
 * shared recorder as they occur.
 */
package app.webview.intercept;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.proxy.SdkConfig;
import app.script.ScriptLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ScriptInjectWebViewClient extends DelegatingWebViewClient {

    /**
     * One recorder instance is shared by every client of this type; it holds the navigation URLs
     * and its shouldInject decides which pages get the script.
     */
    public static final UrlRecorder urlRecorder = UrlRecorder.SharedHolder.INSTANCE;

    // 匹配这些地址的请求不做拦截
    public List<String> allowedUrlPatterns = Collections.singletonList("https://h5\\.game\\.example/select.*");

    public ScriptInjectWebViewClient(WebViewClient client) {
        super(client);
    }

    /**
     * Returns true only when the request may be proxied: a GET whose path ends in no listed suffix
     * and whose full URL matches no allowed pattern. For example, a GET of /img/a.PNG is
     * lowercased to a.png and returns false if png is in UrlSuffixes.SUFFIXES.
     */
    public final boolean shouldSkipIntercept(WebResourceRequest request) {
        String path = request.getUrl().getPath();
        for (String suffix : UrlSuffixes.SUFFIXES) {
            // A null path simply skips the suffix check instead of failing.
            if (path != null && path.toLowerCase().endsWith("." + suffix)) {
                return false; // 指定后缀的资源不拦截
            }
        }

        // A null method would throw here; the catch in shouldInterceptRequest turns that into no
        // interception.
        if (!request.getMethod().equalsIgnoreCase("get")) {
            // 只拦截GET请求
            return false;
        }

        String url = request.getUrl().toString();
        for (String pattern : allowedUrlPatterns) {
            if (url.matches(pattern)) {
                // 匹配的地址不拦截
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        // Only this overload fills the list, so sub-resource requests never appear in it; the list
        // grows with each navigation and nothing here trims it.
        if (request.getUrl() != null) {
            // url都放这啊，得用的时候自己随便拿
            urlRecorder.urls.add(request.getUrl().toString());
        }
        return super.shouldOverrideUrlLoading(webView, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        // 下面为了防止下面NPE，统一防止所有异常加的全局的try
        try {
            final Uri url = request == null ? null : request.getUrl();
            // Requests without a URL or scheme are passed through untouched by returning null.
            if (url == null) {
                return null;
            }
            if (url.getScheme() == null) {
                return null;
            }

            // The wrapped client is consulted before the scheme check, so it still sees non-HTTP
            // requests even though its answer for them is dropped.
            WebResourceResponse response = super.shouldInterceptRequest(webView, request);
            if (!"http".equalsIgnoreCase(url.getScheme()) &&
                    !"https".equalsIgnoreCase(url.getScheme())) {
                // 协议 仅 http https 执行资源劫持
                return null;
            }
            // Whatever the wrapped client answers is kept; only text/html bodies are rewritten,
            // and other types come back unchanged.
            if (response != null) {
                // html替换页面
                return injectScriptIntoHtml(response);
            }
            // 资源替换
            if (shouldSkipIntercept(request)) {
                // Both checks must pass: shouldSkipIntercept for method, suffix and pattern, then
                // the recorder for this exact URL.
                if (urlRecorder.shouldInject(url.toString())) {
                    return buildCookieResponse(request);
                }
            }
            return null;
        } catch (Exception e) { }
        return null;
    }

    // 返回null就是不用
    public final WebResourceResponse buildCookieResponse(WebResourceRequest request) {
        // Returns null for a non-GET, when ProxyFetcher gives no result, or when its encoding name
        // is unknown. Otherwise the fetched body is re-encoded in that encoding and always
        // labelled text/html, whatever the original type.
        if (request.getMethod().equalsIgnoreCase("get")) {
            // 只处理GET请求
            final String url = request.getUrl().toString();
            // The WebView's stored cookies for this URL and the original request headers are
            // passed with the URL to ProxyFetcher.
            String cookie = CookieManager.getInstance().getCookie(url);
            Map<String, String> headers = request.getRequestHeaders();
            ProxyFetcher.ProxyResult result = ProxyFetcher.fetch(SdkConfig.application, cookie, url, headers);
            if (result != null) {
                try {
                    return new WebResourceResponse("text/html", result.encoding, new ByteArrayInputStream(result.body.getBytes(result.encoding)));
                } catch (UnsupportedEncodingException e) {
                }
            }
        }
        return null;
    }

    /**
     * Buffers the whole body in memory, decodes it, adds the script and wraps the result in a new
     * response; the original stream is consumed, so it must not be read again.
     */
    public final WebResourceResponse injectScriptIntoHtml(WebResourceResponse response) {
        String mimeType = response.getMimeType();
        if ("text/html".equals(mimeType)) {
            InputStream data = response.getData();
            String encoding = response.getEncoding();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                // A missing encoding falls back to utf-8, and the same charset is used for both
                // decoding and re-encoding.
                if (TextUtils.isEmpty(encoding)) {
                    encoding = "utf-8";
                }
                byte[] bytes = new byte[1024];
                int read;
                while ((read = data.read(bytes)) != -1) {
                    baos.write(bytes, 0, read);
                }
                data.close();

                byte[] htmlBytes = baos.toByteArray();
                // An unknown charset name throws only here, after the stream is fully read, so the
                // catch below can still hand back the complete original bytes.
                String html = new String(htmlBytes, encoding);
                // script只加一次
                byte[] injectedBytes = buildScriptTag(html).getBytes(encoding);
                ByteArrayInputStream newData = new ByteArrayInputStream(injectedBytes);
                return new WebResourceResponse(mimeType, encoding, newData);
            } catch (UnsupportedEncodingException e) {
                // 编码不支持时返回原响应，内容为已读出的原页面
                response.setData(new ByteArrayInputStream(baos.toByteArray()));
            } catch (IOException e) {
                // Read failures surface as a RuntimeException, which shouldInterceptRequest
                // swallows.
                throw new RuntimeException(e);
            }
        }
        return response;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.d("h5dev", ">>>>>>>>>>> gminput x5 onPageStarted");

        if (delegate != null) {
            delegate.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        // For recorded URLs the script is evaluated again after load, separately from the inline
        // tag added to intercepted HTML.
        if (urlRecorder.shouldInject(url)) {
            final String script = ScriptLoader.load("68c111b1e7df6b35ab768a2abacffc69");
            view.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Log.d("h5dev", ">>>>>>>>>>>> x5 onPageFinished inject!");
                }
            });
        }

        if (delegate != null) {
            delegate.onPageFinished(view, url);
        }
    }

    /**
     * Idempotent: the tag it writes begins with the marker it checks for, so a second pass returns
     * the HTML unchanged.
     */
    public final String buildScriptTag(String html) {
        if (html.contains("<script sg ")) {
            // 已有注入
            return html;
        }

        String script = ScriptLoader.load("68c111b1e7df6b35ab768a2abacffc69");
        String tagged = String.format("<script sg type=\"text/javascript\">\n%s</script>\n", script);

        // Uses an exact, case-sensitive lastIndexOf. For "<body>a</body></html>" the tag goes
        // right before "</body>", while a page written with "</BODY>" gets the tag appended after
        // its end.
        int indexOfBody = html.lastIndexOf("</body>");
        if (indexOfBody != -1) {
            // 如果找到</body>标签，将脚本插入到</body>标签的前面
            StringBuilder modifiedString = new StringBuilder(html);
            modifiedString.insert(indexOfBody, tagged);
            return modifiedString.toString();
        } else {
            // 如果</body>标签不存在，将脚本追加到原始字符串的末尾
            return html + tagged;
        }
    }

    /**
     * Passes straight to the parent, so this String overload does not record URLs the way the
     * request overload does.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return super.shouldOverrideUrlLoading(webView, url);
    }
}
