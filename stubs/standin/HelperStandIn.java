// Stand-in for the game helper's server (https://uploads.example/business/assistant/), a plain
// replacement that computes each reply from the request: uploads are kept and served back by the
// URL it answers, votes on a plan are counted once an install, and the guide page and plan covers
// are files of its data.
package standin;

import com.sun.net.httpserver.Headers;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class HelperStandIn implements StandInServer.Host {
    private static final String BASE = "/business/assistant/";
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static final Map<String, Integer> VOTES = new ConcurrentHashMap<>();
    private static final AtomicInteger UPLOADS = new AtomicInteger();

    @Override
    public Object answer(String path, Map<String, String> form, Headers headers) throws Exception {
        if (path.startsWith(BASE + "files/")) {
            return FILES.get(path.substring((BASE + "files/").length()));
        }
        String token = form.get("token");
        if (token == null || token.isEmpty()) {
            return GameBoxStandIn.error("请先登录");
        }
        switch (path.substring(BASE.length())) {
            case "upload":
                String file = form.get("file");
                if (file == null || file.isEmpty()) {
                    return GameBoxStandIn.error("没有文件");
                }
                String name = UPLOADS.incrementAndGet() + "-" + form.get("file.filename");
                FILES.put(name, file.getBytes(StandardCharsets.ISO_8859_1));
                return GameBoxStandIn.ok("ok").put("data", "https://uploads.example" + BASE + "files/" + name);
            case "plan/vote":
                String voter = form.get("id") + "/" + form.get("uuid");
                int type = Integer.parseInt(form.get("type"));
                if (VOTES.putIfAbsent(voter, type) != null) {
                    return GameBoxStandIn.error("您已经点过好用或不好用了~");
                }
                int good = 0;
                int bad = 0;
                for (Map.Entry<String, Integer> vote : VOTES.entrySet()) {
                    if (vote.getKey().startsWith(form.get("id") + "/")) {
                        good += vote.getValue() == 2 ? 1 : 0;
                        bad += vote.getValue() == 3 ? 1 : 0;
                    }
                }
                return GameBoxStandIn.ok("ok").put("data", new JSONObject().put("id", form.get("id"))
                        .put("useStatus", type).put("good", good).put("bad", bad));
            default:
                return null;
        }
    }
}
