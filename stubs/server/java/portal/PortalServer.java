// Stand-in for the portal server that can't be had (test/dev replacement): HTTP plumbing and routes.
package portal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.DirectoryStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loopback HTTP server answering the app's POSTs (form parameters) with JSON, always HTTP 200.
 * Routes are a path → handler map; endpoint groups add themselves (see Auth.register).
 */
public class PortalServer {

    /** A handler gets the form parameters and returns an object serialized as the JSON reply. */
    public interface Handler { Object handle(Map<String, String> p); }

    /** A handler for a logged-in user (the apiToken was checked). */
    public interface UserHandler { Object handle(Store.User u, Map<String, String> p); }

    /** A reply that is no JSON (a page, a picture): sent as it is. */
    public record Raw(String type, byte[] body) {}

    public static final String V5 = "/ws/mobile/v5/";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public final Store store;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Handler> ops = new HashMap<>();
    private HttpServer http;
    private Path images, seed;

    public PortalServer(Store store) {
        this.store = store;
        Auth.register(this);
        Config.register(this);
        Account.register(this);
        Clare.register(this);
        Settlement.register(this);
        Recharge.register(this);
        Rbl.register(this);
        SPaisa.register(this);
        Upi.register(this);     // after Clare: its verify UPI asks Clare's first
        Eko.register(this);
        IPay.register(this);
        Reports.register(this);
    }

    /** Starts on 127.0.0.1:port (0 = a free port), state seeded from -Dportal.seed or stubs/server/seed.json, then each seed-*.json beside it. */
    public static PortalServer start(int port) {
        return start(port, Path.of(System.getProperty("portal.seed", "stubs/server/seed.json")));
    }

    public static PortalServer start(int port, Path seed) {
        try {
            PortalServer s = seeded(seed);
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.serve();
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("portal server: " + e, e);
        }
    }

    /** A server with state seeded afresh, answering on this one's address from now on (each test starts from the seed). */
    public PortalServer fresh() {
        PortalServer s = seeded(seed);
        http.removeContext("/");
        http.removeContext("/images/");
        s.http = http;
        s.serve();
        return s;
    }

    private static PortalServer seeded(Path seed) {
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8);
             DirectoryStream<Path> areas = Files.newDirectoryStream(seed.toAbsolutePath().getParent(), "seed-*.json")) {
            Store store = new Store(r);
            for (Path area : areas) {
                try (Reader a = Files.newBufferedReader(area, StandardCharsets.UTF_8)) {
                    store.load(GSON.fromJson(a, JsonObject.class));
                }
            }
            PortalServer s = new PortalServer(store);
            s.seed = seed;
            s.images = seed.toAbsolutePath().getParent().resolve("images");
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("portal server: " + e, e);
        }
    }

    private void serve() {
        http.createContext("/", this::serve);
        http.createContext("/images/", this::image);
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** The last OTP sent to a user (by uid or mobile), or null. */
    public String lastOtp(String uidOrMobile) {
        synchronized (store) { return store.lastSent(uidOrMobile, "OTP"); }
    }

    /** The last password sent to a user (register, forgot), or null. */
    public String lastPassword(String uidOrMobile) {
        synchronized (store) { return store.lastSent(uidOrMobile, "Password"); }
    }

    /** Registers a handler for a full path (matched case-insensitively). */
    public void on(String path, Handler h) { routes.put(path.toLowerCase(), h); }

    /** Registers a handler for one operator code (op) of a path: a money-transfer provider's transfers go through the recharge call. */
    public void op(String path, String op, Handler h) { ops.put(path.toLowerCase() + "#" + op, h); }

    /** The handler registered for a full path, or null. */
    public Handler route(String path) { return routes.get(path.toLowerCase()); }

    /** Registers a handler under /ws/mobile/v5/ that needs a valid apiToken; a bad token gets FAILED. */
    public void user(String name, UserHandler h) {
        on(V5 + name, p -> {
            Store.User u = store.byToken(p.get("apiToken"));
            return u == null ? status("FAILED", "Invalid or expired session, please login again") : h.handle(u, p);
        });
    }

    public static Map<String, Object> status(String code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("statuscode", code);
        m.put("status", message);
        return m;
    }

    private void serve(HttpExchange ex) throws IOException {
        Object reply;
        try {
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (body.trim().startsWith("{")) {
                // A JSON body (OkHttp posts): its top-level values count as parameters.
                for (Map.Entry<String, com.google.gson.JsonElement> e : GSON.fromJson(body, JsonObject.class).entrySet())
                    if (e.getValue().isJsonPrimitive()) p.put(e.getKey(), e.getValue().getAsString());
            } else {
                parseForm(body, p);
            }
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            Handler h = ops.getOrDefault(path.toLowerCase() + "#" + p.get("op"), routes.get(path.toLowerCase()));
            if (h == null) {
                // A route ending in "/*" answers every path below it; the last segment comes as "path".
                h = routes.get(path.substring(0, path.lastIndexOf('/') + 1).toLowerCase() + "*");
                p.put("path", path.substring(path.lastIndexOf('/') + 1));
            }
            synchronized (store) {
                reply = h == null ? status("FAILED", "Unknown request " + ex.getRequestURI().getPath()) : h.handle(p);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = status("FAILED", "Server error: " + e.getMessage());
        }
        byte[] body = reply instanceof Raw r ? r.body() : GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply instanceof Raw r ? r.type() : "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    /** Serves the pictures the app loads from the portal (banners), files under stubs/server/images. */
    private void image(HttpExchange ex) throws IOException {
        Path file = images.resolve(ex.getRequestURI().getPath().substring("/images/".length()));
        if (!Files.isRegularFile(file)) {
            serve(ex);
            return;
        }
        byte[] body = Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) {
        PortalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Portal server on " + s.url());
    }
}
