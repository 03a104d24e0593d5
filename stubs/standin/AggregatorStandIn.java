// Stand-in for the aggregator's sign-in and billing server (https://api.sdk-host.example/unite/),
// a plain replacement that computes each reply from the request: signs are checked with the app key
// of the app's own SDK params (src/main/assets/stss_sdk_params.properties), tokens are derived from
// the account, and no order is ever marked paid.
package standin;

import com.sun.net.httpserver.Headers;

import org.json.JSONObject;

import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class AggregatorStandIn implements StandInServer.Host {
    private static final String DOMAIN = "sdk-host.example";
    /** Common fields every request posts but none signs. */
    private static final List<String> UNSIGNED = Arrays.asList("client_id", "ad_id", "android_id", "sdkVersionCode",
            "sdkVersionName", "versionCode", "packetVersion", "subId", "oaid", "token", "sign");
    private static final Set<String> KNOWN_USERS = Collections.synchronizedSet(new HashSet<String>());
    private static final AtomicInteger ORDERS = new AtomicInteger();

    private final Properties params = new Properties();

    AggregatorStandIn() {
        try (FileReader in = new FileReader("src/main/assets/stss_sdk_params.properties")) {
            params.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Object answer(String path, Map<String, String> form, Headers headers) throws Exception {
        switch (path) {
            case "/unite/api_domain/":
                return ok().put("data", DOMAIN);
            case "/unite/online":
                return ok();
            case "/unite/login":
                return login(form);
            case "/unite/submit_order":
                return order(form);
            case "/unite/role_up":
                JSONObject refused = checked(form, true, "device", "os");
                return refused != null ? refused : ok();
            case "/unite/show_notice":
                boolean open = token(form.get("channel_uid")).equals(form.get("token"));
                return ok().put("data", new JSONObject().put("is_open", open ? "Y" : "N")
                        .put("notice_url", "https://api." + DOMAIN + "/unite/notice.html"));
            default:
                return null;
        }
    }

    private JSONObject login(Map<String, String> form) throws Exception {
        JSONObject refused = checked(form, false, "game_uid");
        if (refused != null) {
            return refused;
        }
        String channelUid = form.get("channel_uid");
        boolean isNew = KNOWN_USERS.add(channelUid);
        return ok().put("data", new JSONObject()
                .put("game_uid", gameUid(channelUid))
                .put("channel_uid", channelUid)
                .put("token", token(channelUid))
                .put("extension", "")
                .put("id", gameUid(channelUid))
                .put("isRegister", isNew ? "1" : "0"));
    }

    private JSONObject order(Map<String, String> form) throws Exception {
        JSONObject refused = checked(form, true, "device");
        if (refused != null) {
            return refused;
        }
        String notifyUrl = form.get("notify_url");
        JSONObject extension = new JSONObject();
        if (notifyUrl != null && !notifyUrl.isEmpty()) {
            extension.put("notifyUrl", notifyUrl);
        }
        return ok().put("data", new JSONObject()
                .put("order_code", "SO" + System.currentTimeMillis() + ORDERS.incrementAndGet())
                .put("call_back", form.containsKey("call_back") ? form.get("call_back") : "")
                .put("extension", extension.toString())
                .put("product_price", form.get("product_price"))
                .put("product_count", form.get("product_count")));
    }

    /**
     * Checks the game, the sign over every posted field but the unsigned ones and, where the user
     * must be signed in, the token: answers the refusal, or null when all hold.
     */
    private JSONObject checked(Map<String, String> form, boolean signedIn, String... alsoUnsigned) throws Exception {
        if (!params.getProperty("stss_gameId").equals(form.get("game_id"))) {
            return new JSONObject().put("code", 0).put("msg", "unknown game");
        }
        TreeMap<String, String> signed = new TreeMap<>(form);
        signed.keySet().removeAll(UNSIGNED);
        signed.keySet().removeAll(Arrays.asList(alsoUnsigned));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : signed.entrySet()) {
            text.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        text.append("key=").append(params.getProperty("stss_appKey"));
        if (!StandInServer.md5(text.toString()).equals(form.get("sign"))) {
            return new JSONObject().put("code", 0).put("msg", "sign error");
        }
        if (signedIn && !token(form.get("channel_uid")).equals(form.get("token"))) {
            return new JSONObject().put("code", 0).put("msg", "token invalid");
        }
        return null;
    }

    private String gameUid(String channelUid) {
        return StandInServer.md5(params.getProperty("stss_gameId") + ":" + channelUid).substring(0, 10);
    }

    private String token(String channelUid) {
        return StandInServer.md5("token:" + gameUid(channelUid) + ":" + params.getProperty("stss_appKey"));
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("code", 1).put("msg", "ok");
    }
}
