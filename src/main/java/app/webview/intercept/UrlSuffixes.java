package app.webview.intercept;

/**
 * Suffixes (without the dot) of static files that are never intercepted.
 */
public class UrlSuffixes {
    /**
     * Lower case only, and no leading dot.
     */
    public static final String[] SUFFIXES = {
            "js", "css", "png", "jpg", "jpeg", "gif", "webp", "svg", "ico", "bmp",
            "woff", "woff2", "ttf", "otf", "eot", "mp3", "mp4", "ogg", "wav", "webm",
            "json", "xml", "txt", "wasm", "zip", "apk"
    };
}
