// Stand-in for the game-box SDK's server (https://sdk.gamebox.example/), a plain replacement that
// computes each reply from the request and its data files (stubs/standin/data): sign-in against a
// fixed set of accounts, and billing that answers every order unpaid unless a test's own call set
// that order paid.
package standin;

import com.sun.net.httpserver.Headers;

import org.json.JSONArray;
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
    public Object answer(String path, Map<String, String> form, Headers headers) throws Exception {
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
            case "/unid":
                return ok("ok").put("data", new JSONObject().put("unid",
                        StandInServer.md5(headers.getFirst("imei") + ":" + headers.getFirst("andridid"))));
            case "/event":
                return form.get("event_id") == null ? error("缺少事件") : ok("ok");
            case "/gameBoxData":
            case "/gameInfo":
                JSONObject game = new JSONObject(StandInServer.data("gamebox-games.json")).optJSONObject(headers.getFirst("gameid"));
                return game == null ? error("游戏不存在") : ok("ok").put("data", game);
            case "/recommendedGames":
                JSONArray games = new JSONObject(StandInServer.data("gamebox-recommended.json")).optJSONArray(user);
                return ok("ok").put("data", paged(games == null ? new JSONArray() : games, form));
            case "/hotGames":
            case "/gameActivityList":
                JSONObject list = new JSONObject(StandInServer.data(path.equals("/hotGames") ? "gamebox-hot.json" : "gamebox-strategy.json"));
                return ok("ok").put("data", paged(list.getJSONArray("list"), form).put("banner", list.get("banner")));
            case "/activeWelfare":
                return ok("ok").put("data", new JSONArray(StandInServer.data("gamebox-welfare.json")));
            case "/activityDetails":
                JSONArray all = new JSONObject(StandInServer.data("gamebox-strategy.json")).getJSONArray("list");
                for (int i = 0; i < all.length(); i++) {
                    if (all.getJSONObject(i).getString("id").equals(form.get("id"))) {
                        return ok("ok").put("data", all.getJSONObject(i));
                    }
                }
                return error("内容不存在");
            case "/teamInfo":
            case "/teamBulletins":
            case "/teamSetting":
                JSONObject team = new JSONObject(StandInServer.data("gamebox-teams.json")).optJSONObject(headers.getFirst("gameid"));
                if (team == null || !path.equals("/teamInfo") && !team.getString("tid").equals(form.get("tid"))) {
                    return error("没有这个群");
                }
                JSONArray bulletins = team.getJSONArray("bulletins");
                return ok("ok").put("data", path.equals("/teamBulletins") ? bulletins : path.equals("/teamSetting") ? team
                        : team.put("announcement", new JSONObject().put("list", bulletins)));
            case "/quickServiceDetails":
                JSONArray rows = new JSONObject(StandInServer.data("gamebox-quick-service.json")).optJSONArray(form.get("id"));
                return rows == null ? error("没有这项服务") : ok("ok").put("data", rows);
            case "/getFrequentlyQuest":
                JSONObject faq = new JSONObject(StandInServer.data("gamebox-faq.json")).optJSONObject(form.get("id"));
                StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>");
                page.append("<h3>").append(faq == null ? "没有这个问题分类" : faq.getString("title")).append("</h3>");
                for (int i = 0; faq != null && i < faq.getJSONArray("items").length(); i++) {
                    JSONArray item = faq.getJSONArray("items").getJSONArray(i);
                    page.append("<p><b>").append(item.getString(0)).append("</b><br>").append(item.getString(1)).append("</p>");
                }
                return page.append("</body></html>").toString();
            default:
                return null;
        }
    }

    /** The page the form asks for (page from 1, size), with the pagination. */
    static JSONObject paged(JSONArray all, Map<String, String> form) throws Exception {
        int page = Integer.parseInt(form.containsKey("page") ? form.get("page") : "1");
        int size = Integer.parseInt(form.containsKey("size") ? form.get("size") : "10");
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.length(), page * size); i++) {
            items.put(all.get(i));
        }
        return new JSONObject().put("list", items).put("pagination", new JSONObject()
                .put("currentPage", page).put("perPage", size).put("totalCount", all.length()));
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
