// Stand-in for the servers the app talks to (a game's sign-in, billing and content servers, see
// README): one HTTPS server on 127.0.0.1:443 that answers for every host the code names. The JVM
// reaches it through stubs/hosts (-Djdk.net.hosts.file) and trusts its certificate through the
// keystore the build makes (-Djavax.net.ssl.trustStore); each host's replies come from its own class.
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    static final String DATA = "stubs/standin/data/";
    private static final Map<String, Host> HOSTS = new HashMap<>();
    private static final Map<String, List<Map<String, String>>> ACCEPTED = new ConcurrentHashMap<>();
    private static HttpsServer server;

    static {
        HOSTS.put("api.sdk-host.example", new AggregatorStandIn());
        HOSTS.put("sdk.gamebox.example", new GameBoxStandIn());
        HOSTS.put("h5.game.example", new GameSiteStandIn());
        HOSTS.put("uploads.example", new HelperStandIn());
    }

    private StandInServer() {
    }

    /**
     * A host's stand-in: answers a request with a JSON reply ({code: 1, ...} is recorded as
     * accepted), a page's HTML text or a file's bytes, or null when it has no such path. Its static pages and
     * images (.html, .png) are the files of the same name in DATA.
     */
    interface Host {
        Object answer(String path, Map<String, String> form, Headers headers) throws Exception;
    }

    /** Forgets the requests accepted so far, and starts the server unless it already runs in this JVM. */
    public static synchronized void start() {
        ACCEPTED.clear();
        if (server != null) {
            return;
        }
        try {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", StandInServer::route);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
            server = https;
        } catch (BindException e) {
            // another test sandbox of this JVM runs it already
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /** Stops the server: the app's requests then fail as with no network. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void route(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        Host stand = HOSTS.get(host);
        String path = exchange.getRequestURI().getPath();
        File file = new File(DATA + path.substring(path.lastIndexOf('/') + 1));
        if (stand != null && path.matches(".*\\.(html|png)") && file.isFile()) {
            reply(exchange, 200, path.endsWith(".png") ? "image/png" : "text/html; charset=utf-8", Files.readAllBytes(file.toPath()));
            return;
        }
        Map<String, String> form = form(exchange);
        Object answer;
        try {
            answer = stand == null ? null : stand.answer(path, form, exchange.getRequestHeaders());
        } catch (Exception e) {
            reply(exchange, 500, "text/plain", String.valueOf(e));
            return;
        }
        if (answer == null) {
            reply(exchange, 404, "text/plain", "not found");
            return;
        }
        if (!(answer instanceof JSONObject) || ((JSONObject) answer).optInt("code") == 1) {
            ACCEPTED.computeIfAbsent(path, p -> new CopyOnWriteArrayList<Map<String, String>>()).add(form);
        }
        if (answer instanceof byte[]) {
            reply(exchange, 200, "application/octet-stream", (byte[]) answer);
        } else {
            reply(exchange, 200, answer instanceof String ? "text/html" : "application/json", answer.toString());
        }
    }

    /** The requests to a path that a stand-in accepted (answered as done) since start, oldest first. */
    public static List<Map<String, String>> accepted(String path) {
        List<Map<String, String>> list = ACCEPTED.get(path);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
    }

    /**
     * The form fields of a POST body, or the query of a GET. A multipart file field's value is its
     * bytes (one char a byte), its file name the field "name.filename".
     */
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        String text = exchange.getRequestURI().getRawQuery();
        Map<String, String> fields = new HashMap<>();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if ("POST".equals(exchange.getRequestMethod()) && type.startsWith("multipart/form-data")) {
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
            for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
                Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
                int start = part.indexOf("\r\n\r\n");
                if (name.find() && start > 0 && part.endsWith("\r\n")) {
                    String value = part.substring(start + 4, part.length() - 2);
                    fields.put(name.group(1), name.group(3) != null ? value
                            : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                    if (name.group(3) != null) {
                        fields.put(name.group(1) + ".filename", name.group(3));
                    }
                }
            }
            return fields;
        }
        if ("POST".equals(exchange.getRequestMethod())) {
            text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        }
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        reply(exchange, status, contentType + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A data file's text. */
    static String data(String name) throws IOException {
        return new String(Files.readAllBytes(new File(DATA + name).toPath()), StandardCharsets.UTF_8);
    }

    static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
