// Stand-in for the app's REST API and analytics collector, for local runs and tests: one HTTPS server
// for all the app's hosts. /api/... is the REST API (Api), /event/... and /user_test/... record
// analytics events, /admin/... (no auth) drives and inspects it.
package standin.backend;

import static standin.backend.Store.o;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {
    private static HttpsServer running;
    private static ExecutorService pool;

    private final Store store;
    private final Api api;

    private BackendServer(Store store) { this.store = store; this.api = new Api(store); }

    static String bind() { return System.getProperty("standin.backend.bind", "127.0.0.2"); }
    static int port() { return Integer.getInteger("standin.backend.port", 443); }

    public static void main(String[] args) throws Exception {
        start(false);
        System.out.println("standin backend: https://" + bind() + ":" + port() + " data=" + dataFile() + " (admin: /admin/state, /admin/events, /admin/requests)");
    }

    /** Starts the server once per JVM, unless something already accepts connections on its address. */
    public static synchronized void ensureRunning() {
        if (running != null || accepting()) return;
        Exception[] failure = new Exception[1];
        // started from a daemon thread, so the server's dispatcher thread is a daemon too and never holds the JVM open
        Thread t = new Thread(() -> { try { start(true); } catch (Exception e) { failure[0] = e; } }, "standin-backend-start");
        t.setDaemon(true);
        t.start();
        try { t.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); throw new IllegalStateException(e); }
        if (failure[0] instanceof BindException && accepting()) return; // another class loader won the race
        if (failure[0] != null) throw new IllegalStateException("standin backend could not start on " + bind() + ":" + port() + ": " + failure[0], failure[0]);
    }

    /** Stops the server this class loader started, if any. */
    public static synchronized void stop() {
        if (running != null) { running.stop(0); pool.shutdownNow(); running = null; }
    }

    private static boolean accepting() {
        try (Socket s = new Socket()) { s.connect(new InetSocketAddress(bind(), port()), 500); return true; } catch (IOException e) { return false; }
    }

    private static Path dataFile() { return Path.of(System.getProperty("standin.backend.data", "stubs/backend/data.json")); }

    /** Not synchronized: ensureRunning holds the class lock while its start thread runs this. */
    private static void start(boolean daemon) throws Exception {
        BackendServer b = new BackendServer(new Store(dataFile()));
        String ksPath = System.getProperty("standin.keystore", "target/standin/standin.p12");
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = java.nio.file.Files.newInputStream(Path.of(ksPath))) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(bind(), port()), 64);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        ExecutorService ex = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "standin-backend"); t.setDaemon(daemon); return t; });
        server.setExecutor(ex);
        server.createContext("/", b::serve);
        server.start();
        running = server;
        pool = ex;
    }

    private void serve(HttpExchange x) throws IOException {
        int status;
        JsonElement body;
        try {
            byte[] in = x.getRequestBody().readAllBytes();
            String path = x.getRequestURI().getRawPath(), rawQuery = x.getRequestURI().getRawQuery();
            Map<String, String> headers = new LinkedHashMap<>();
            x.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), v.isEmpty() ? "" : v.get(0)));
            String host = headers.getOrDefault("host", bind()).replaceAll(":\\d+$", "");
            synchronized (store) {
                Object[] r;
                try {
                    if (path.startsWith("/api/")) {
                        store.requests.add(o("method", x.getRequestMethod(), "host", host, "path", path, "query", rawQuery == null ? "" : rawQuery));
                        String p = URLDecoder.decode(path.substring(5), StandardCharsets.UTF_8).replaceAll("^/+|/+$", "");
                        r = api.handle(new Api.Req(x.getRequestMethod(), p, host, query(rawQuery), headers, in));
                    } else if (path.startsWith("/event/") || path.startsWith("/user_test/")) {
                        r = event(x.getRequestMethod(), host, path, rawQuery, in);
                    } else if (path.startsWith("/admin/")) {
                        r = admin(x.getRequestMethod(), URLDecoder.decode(path.substring(7), StandardCharsets.UTF_8).replaceAll("/+$", ""), query(rawQuery), in);
                    } else throw Store.err(404, "Not found. The REST API is under /api/, analytics under /event/ and /user_test/, admin calls under /admin/.");
                } catch (Store.ApiError e) {
                    r = new Object[] {e.status, e.body};
                }
                status = (Integer) r[0];
                body = (JsonElement) r[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = o("detail", "Internal error: " + e);
        }
        if (body == null) {
            x.sendResponseHeaders(status, -1);
        } else {
            byte[] out = Store.GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
            x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            x.sendResponseHeaders(status, out.length);
            try (OutputStream os = x.getResponseBody()) { os.write(out); }
        }
        x.close();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int i = part.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? part : part.substring(0, i), StandardCharsets.UTF_8);
            q.putIfAbsent(k, i < 0 ? "" : URLDecoder.decode(part.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** Records one analytics event: its name is the last path segment, its fields the JSON (or form) body. */
    private Object[] event(String method, String host, String path, String rawQuery, byte[] in) {
        if (!method.equals("POST")) throw Store.err(405, "Events are POSTed.");
        String kind = path.startsWith("/event/") ? "event" : "user_test";
        String name = path.substring(kind.length() + 2).replaceAll("/+$", "");
        if (name.isEmpty() || name.contains("/")) throw Store.err(404, "Post to /" + kind + "/<event name>.");
        String text = new String(in, StandardCharsets.UTF_8).trim();
        JsonElement fields;
        try {
            fields = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            if (!fields.isJsonObject()) throw new IllegalStateException();
        } catch (RuntimeException e) {
            JsonObject f = new JsonObject();
            query(text).forEach(f::addProperty);
            if (f.size() == 0) throw Store.err(400, "The event body must be a JSON object.");
            fields = f;
        }
        JsonObject ev = o("id", store.events.size() + 1, "received_at", Store.now(), "host", host, "kind", kind, "name", name, "fields", fields);
        store.events.add(ev);
        return new Object[] {201, o("id", ev.get("id"), "status", "recorded")};
    }

    private Object[] admin(String method, String path, Map<String, String> q, byte[] in) throws IOException {
        String[] s = path.split("/");
        if (method.equals("POST") && s.length == 3 && s[0].equals("device-codes") && s[2].equals("confirm")) {
            String code = s[1].toUpperCase(Locale.ROOT);
            if (!code.matches("[A-Z]{5}")) throw Store.err(400, "A device code is 5 letters.");
            JsonObject b = JsonParser.parseString(in.length == 0 ? "{}" : new String(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject u = store.userByEmail(Store.str(b, "email"));
            if (u == null) throw Store.err(404, "No user with email \"" + Store.str(b, "email") + "\".");
            JsonObject c = store.code(code);
            if (c == null) { c = o("created", Store.now()); store.codes.put(code, c); }
            c.addProperty("user_id", Store.str(u, "id"));
            c.addProperty("confirmed_at", Store.now());
            return new Object[] {200, o("code", code, "email", Store.str(u, "email"), "user_id", Store.str(u, "id"), "polled", c.has("last_poll"))};
        }
        if (method.equals("POST") && s.length == 3 && s[0].equals("users") && s[2].equals("revoke-tokens")) {
            JsonObject u = store.userByEmail(s[1]);
            if (u == null) throw Store.err(404, "No user with email \"" + s[1] + "\".");
            return new Object[] {200, o("email", Store.str(u, "email"), "revoked", store.revokeTokens(u))};
        }
        if (method.equals("POST") && s.length == 3 && s[0].equals("users") && s[2].equals("flags")) {
            // e.g. {"passthrough_protocol": "wss"}: the user's flags (GET user-flags/) until the next reset
            JsonObject u = store.userByEmail(s[1]);
            if (u == null) throw Store.err(404, "No user with email \"" + s[1] + "\".");
            JsonObject f = u.getAsJsonObject("flags");
            JsonParser.parseString(in.length == 0 ? "{}" : new String(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet().forEach(e -> f.add(e.getKey(), e.getValue()));
            return new Object[] {200, f};
        }
        if (method.equals("GET") && path.equals("events")) {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject e : store.events) if (!q.containsKey("name") || Store.str(e, "name").equals(q.get("name"))) l.add(e);
            return new Object[] {200, Store.tree(l)};
        }
        if (method.equals("POST") && path.equals("features")) {
            // e.g. {"deprecated_below": "99.0"}: the version check's thresholds until the next reset
            JsonObject f = store.seed.getAsJsonObject("features");
            JsonParser.parseString(in.length == 0 ? "{}" : new String(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet().forEach(e -> f.add(e.getKey(), e.getValue()));
            return new Object[] {200, f};
        }
        if (method.equals("GET") && path.equals("requests")) return new Object[] {200, Store.tree(store.requests)};
        if (method.equals("GET") && path.equals("state")) return new Object[] {200, store.stateView()};
        if (method.equals("POST") && path.equals("reset")) { store.reset(); return new Object[] {200, o("status", "reset")}; }
        throw Store.err(404, "Admin calls: POST device-codes/{code}/confirm, POST users/{email}/revoke-tokens, POST users/{email}/flags, POST features, GET events, GET requests, GET state, POST reset.");
    }
}
