// Stand-in for a game's H5 site (https://h5.game.example/), which the X5 client re-fetches with the
// WebView's cookie: its play page greets the player its session cookie names.
package standin;

import com.sun.net.httpserver.Headers;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GameSiteStandIn implements StandInServer.Host {
    private static final Pattern SESSION = Pattern.compile("(?:^|;\\s*)session=([^;]*)");

    @Override
    public Object answer(String path, Map<String, String> form, Headers headers) {
        if (!path.startsWith("/play")) {
            return null;
        }
        Matcher session = SESSION.matcher(String.valueOf(headers.getFirst("Cookie")));
        return "<html><body><h3>星河传说</h3><p>玩家：" + (session.find() ? session.group(1) : "游客") + "</p></body></html>";
    }
}
