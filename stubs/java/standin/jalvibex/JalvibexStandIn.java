package standin.jalvibex;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the session-recording server, on 127.0.0.1, keeping what it is sent in memory.
 * POST /v1/sessions takes a session request ({app_token, access_token, environment}). An SDK
 * version (environment's sdk_version) below the minimum set gets error 99098 (unsupported SDK
 * version). No application is registered with it, so it refuses every app token with error 14019
 * (invalid app token); a request that is not JSON or lacks the app token or SDK version gets HTTP
 * 400.
 * Run alone: java standin.jalvibex.JalvibexStandIn [port] (default 18089, the library's default).
 */
public class JalvibexStandIn {

    /** The system property the library reads its server address from. */
    public static final String URL_PROPERTY = "jalvibex.server.url";

    private final HttpServer server;
    private final List<JsonObject> sessionRequests = new CopyOnWriteArrayList<>();
    private volatile String minSdkVersion = "1.0";

    private JalvibexStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/sessions", this::createSession);
    }

    public static JalvibexStandIn start(int port) throws IOException {
        JalvibexStandIn standIn = new JalvibexStandIn(port);
        standIn.server.start();
        return standIn;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The session requests received, oldest first. */
    public List<JsonObject> sessionRequests() {
        return sessionRequests;
    }

    /** The oldest SDK version it serves (dotted numbers). */
    public void setMinSdkVersion(String version) {
        minSdkVersion = version;
    }

    public void stop() {
        server.stop(0);
    }

    private void createSession(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "{}");
            return;
        }
        JsonObject request;
        String sdkVersion;
        try {
            request = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            JsonObject environment = new Gson().fromJson(request.get("environment").getAsString(), JsonObject.class);
            sdkVersion = environment.get("sdk_version").getAsString();
        } catch (RuntimeException e) {
            request = null;
            sdkVersion = null;
        }
        if (request == null || !request.has("app_token") || request.get("app_token").getAsString().isEmpty()) {
            answer(exchange, 400, "{\"ok\":false}");
            return;
        }
        sessionRequests.add(request);
        int code = olderThan(sdkVersion, minSdkVersion) ? 99098 : 14019;
        answer(exchange, 200, "{\"ok\":false,\"error\":{\"code\":" + code + "}}");
    }

    private static boolean olderThan(String version, String other) {
        String[] a = version.split("\\.");
        String[] b = other.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        JalvibexStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 18089);
        System.out.println("Jalvibex stand-in at " + standIn.url());
    }
}
