/*
 * Makes its own HTTP request for a URL, sending the given headers and cookie, and returns the body
 * decoded with the charset named in the reply's Content-Type. Any failure, including a non-2xx
 * status, yields null rather than an exception.
 */
package app.webview.intercept;

import android.app.Application;

import com.valtevik.sdk.utils.SDKTools;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fetches a page again, itself, with the WebView's cookie and request headers.
 */
public class ProxyFetcher {
    /**
     * Takes the charset token from a Content-Type. For example, "text/html; Charset=GBK" gives
     * "GBK", because the match ignores case.
     */
    private static final Pattern CHARSET = Pattern.compile("charset=([\\w-]+)", Pattern.CASE_INSENSITIVE);

    public static class ProxyResult {
        public String encoding;
        public String body;
    }

    /**
     * The page's body and encoding (from its Content-Type, else utf-8), or null when the request
     * fails or is not answered 2xx.
     */
    public static ProxyResult fetch(Application application, String cookie, String url, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (cookie != null && !cookie.isEmpty()) {
                connection.setRequestProperty("Cookie", cookie);
            }
            // Integer division keeps only the status class. For example, 204 gives 2 and goes on,
            // while 304 gives 3 and returns null.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            ProxyResult result = new ProxyResult();
            // With no Content-Type, String.valueOf makes "null", which has no match, so the
            // encoding falls back to utf-8.
            Matcher charset = CHARSET.matcher(String.valueOf(connection.getContentType()));
            result.encoding = charset.find() ? charset.group(1) : "utf-8";
            try (InputStream in = connection.getInputStream()) {
                result.body = SDKTools.readText(in, result.encoding);
            }
            return result;
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                // The finally block runs on every path, including the early null return, so the
                // connection is always released.
                connection.disconnect();
            }
        }
    }
}
