// Stand-in for the game-box SDK's server (https://sdk.gamebox.example/), a plain replacement that
// computes each reply from the request and its data files (stubs/standin/data): sign-in against a
// fixed set of accounts, and billing that answers every order unpaid unless a test's own call set
// that order paid.
package standin;

import com.sun.net.httpserver.Headers;

import org.json.JSONObject;

import java.io.FileReader;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class GameBoxStandIn implements StandInServer.Host {
    private static final Set<String> PAID = ConcurrentHashMap.newKeySet();

    private final Properties accounts = new Properties();

    GameBoxStandIn() {
        try (FileReader in = new FileReader(StandInServer.DATA + "gamebox-accounts.properties")) {
            accounts.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** For a test's own call only: billing answers this order paid from now on. */
    public static void setPaid(String orderId) {
        PAID.add(orderId);
    }

    @Override
    public JSONObject answer(String path, Map<String, String> form, Headers headers) throws Exception {
        String user = headers.getFirst("xh-username");
        boolean signedIn = user != null && !user.isEmpty() && token(user).equals(headers.getFirst("token"));
        switch (path) {
            case "/login":
                String username = form.get("username");
                if (username == null || !String.valueOf(form.get("password")).equals(accounts.getProperty(username))) {
                    return error("账号或密码错误");
                }
                long logintime = System.currentTimeMillis() / 1000;
                return ok("登录成功").put("data", new JSONObject().put("token", token(username))
                        .put("altUsername", username).put("logintime", logintime)
                        .put("sign", StandInServer.md5(username + logintime + "gamebox")));
            case "/pay":
                if (!signedIn) {
                    return error("请先登录");
                }
                boolean paid = PAID.contains(form.get("order_id"));
                return ok(paid ? "支付成功" : "订单未支付").put("data", new JSONObject()
                        .put("order_id", form.get("order_id")).put("status", paid ? "paid" : "unpaid"));
            default:
                return null;
        }
    }

    static String token(String username) {
        return StandInServer.md5("gamebox-token:" + username);
    }

    static JSONObject ok(String msg) throws Exception {
        return new JSONObject().put("code", 1).put("msg", msg);
    }

    static JSONObject error(String msg) throws Exception {
        return new JSONObject().put("code", 0).put("msg", msg);
    }
}
