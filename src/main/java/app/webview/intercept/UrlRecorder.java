package app.webview.intercept;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;

/**
 * The URLs the WebView navigated to; those pages get the script.
 */
public class UrlRecorder {
    /**
     * Keeps insertion order; single calls are synchronized, but iterating needs a lock on urls.
     */
    public final Collection<String> urls = Collections.synchronizedSet(new LinkedHashSet<String>());

    public boolean shouldInject(String url) {
        // Exact string match, so a URL that differs only in query or fragment gets no script.
        return url != null && urls.contains(url);
    }

    public static class SharedHolder {
        public static final UrlRecorder INSTANCE = new UrlRecorder();
    }
}
