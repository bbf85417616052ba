// Stand-in for the Pier socket service (BuildConfig.BASE_URL_PIER*), for local runs and tests. The
// real service relays for other machines and can't be had; this one answers on this machine:
//   wss://<pier host>/v1.0/verify/tcp and /v1.0/event/tcp  - Marina (com.pelmetor.marina): one JSON
//       request per text frame, answered by PierResponse frames ({"complete", "data", "tunnel"}).
//   wss://<pier host>/v1.0/verify and /v1.0/event          - the older PierClient: the initial JSON
//       map, then encoded strings ("<base64 JSON head>.<base64 body>") both ways.
// Before it answers a verify it asks the "provider" whether the profile may watch the offer, and
// asks through the device, as the real service does: over a tunnel the device opens (Marina) or as
// an HTTP request the device makes for it (PierClient). The provider is a small HTTPS service of
// this stand-in (Provider) that reads its answers from the data file (stubs/pier/pier.json).
// Events are counted per account: 409 when the account has too many streams (the rule is in the
// data file, beside the refused offers). System properties: standin.pier.bind (127.0.0.3),
// standin.pier.port (443), standin.keystore (target/standin/standin.p12, password changeit),
// standin.pier.data (stubs/pier/pier.json), standin.pier.maxStreams.
package standin.pier;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

public final class PierServer extends WebSocketServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final long WAIT_SECONDS = 15;
    private static final int CLOSE_MISSING = 4100; // the app's WebSocketClient.WS_CLOSE_MISSING

    private static PierServer running;

    private final boolean daemon;
    private final SSLContext serverSsl;
    private final SSLContext clientSsl;
    private final Provider provider;
    private final ServerSocket relay;
    private final ExecutorService work;
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception startFailure;

    // state: sessions by id (in creation order), every event received
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final List<JsonObject> events = new ArrayList<>();
    private final Map<String, CompletableFuture<Socket>> pendingTunnels = new ConcurrentHashMap<>();
    private final AtomicLong sequence = new AtomicLong();
    private final SecureRandom random = new SecureRandom();

    /** One connection: the path it was opened on, the host name the client used, its relayed requests. */
    private static final class Conn {
        final String path;
        final String host;
        final Map<Long, CompletableFuture<JsonObject>> relayed = new ConcurrentHashMap<>();
        Conn(String path, String host) { this.path = path; this.host = host; }
    }

    /** One verified stream. */
    private static final class Session {
        final String id;
        final long seq;
        final String account;
        final int offerId;
        final int profileId;
        final String platform;
        final String protocol;
        final String created = Instant.now().toString();
        long lastEventMillis;   // 0 until its first event
        String lastEvent;
        boolean ended;          // a close/ended/destroy event came
        boolean refused;        // it was answered 409

        Session(String id, long seq, String account, int offerId, int profileId, String platform, String protocol) {
            this.id = id; this.seq = seq; this.account = account; this.offerId = offerId; this.profileId = profileId;
            this.platform = platform; this.protocol = protocol;
        }

        JsonObject view() {
            return o("id", id, "account", account, "offer_id", offerId, "profile_id", profileId, "platform", platform,
                "protocol", protocol, "created", created, "last_event", lastEvent, "ended", ended, "refused", refused);
        }
    }

    private PierServer(boolean daemon) throws Exception {
        super(new InetSocketAddress(InetAddress.getByName(bind()), port()));
        this.daemon = daemon;
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore())) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        serverSsl = SSLContext.getInstance("TLS");
        serverSsl.init(kmf.getKeyManagers(), null, null);
        // Pier's own TLS to the provider runs through the device's tunnel; it trusts the stand-in certificate.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        clientSsl = SSLContext.getInstance("TLS");
        clientSsl.init(null, tmf.getTrustManagers(), null);

        work = Executors.newCachedThreadPool(threads("standin-pier", daemon));
        setWebSocketFactory(new DefaultSSLWebSocketServerFactory(serverSsl, Executors.newSingleThreadExecutor(threads("standin-pier-tls", daemon))));
        setReuseAddr(true);
        setDaemon(daemon);
        provider = new Provider(bind(), serverSsl, threads("standin-pier-provider", daemon));
        relay = serverSsl.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getByName(bind()));
    }

    static String bind() { return System.getProperty("standin.pier.bind", "127.0.0.3"); }
    static int port() { return Integer.getInteger("standin.pier.port", 443); }
    static Path keystore() { return Path.of(System.getProperty("standin.keystore", "target/standin/standin.p12")); }
    static Path dataFile() { return Path.of(System.getProperty("standin.pier.data", "stubs/pier/pier.json")); }

    public static void main(String[] args) throws Exception {
        start(false);
        System.out.println("standin pier: wss://" + bind() + ":" + port() + " data=" + dataFile()
            + " (provider on port " + running.provider.port() + ", relay on port " + running.relay.getLocalPort() + ")");
    }

    /** Starts the server once per JVM, unless something already accepts connections on its address. */
    public static synchronized void ensureRunning() {
        if (running != null || accepting()) return;
        Exception[] failure = new Exception[1];
        // started from a daemon thread, so the threads the servers make are daemons too and never hold the JVM open
        Thread t = new Thread(() -> { try { start(true); } catch (Exception e) { failure[0] = e; } }, "standin-pier-start");
        t.setDaemon(true);
        t.start();
        try { t.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); throw new IllegalStateException(e); }
        if (failure[0] instanceof BindException && accepting()) return; // another class loader won the race
        if (failure[0] != null) throw new IllegalStateException("standin pier could not start on " + bind() + ":" + port() + ": " + failure[0], failure[0]);
    }

    /** Stops the server this class loader started, if any. */
    public static synchronized void stopRunning() throws InterruptedException {
        if (running == null) return;
        running.shutdown();
        running = null;
    }

    /** Forgets all sessions and events of the server this class loader started. */
    public static synchronized void reset() {
        if (running == null) return;
        synchronized (running) { running.sessions.clear(); running.events.clear(); }
    }

    /** The events received so far (copies), oldest first. */
    public static synchronized List<JsonObject> receivedEvents() {
        if (running == null) return List.of();
        synchronized (running) { List<JsonObject> l = new ArrayList<>(); for (JsonObject e : running.events) l.add(e.deepCopy()); return l; }
    }

    /** The sessions so far, oldest first. */
    public static synchronized List<JsonObject> sessionList() {
        if (running == null) return List.of();
        synchronized (running) { List<JsonObject> l = new ArrayList<>(); for (Session s : running.sessions.values()) l.add(s.view()); return l; }
    }

    private static boolean accepting() {
        try (Socket s = new Socket()) { s.connect(new InetSocketAddress(bind(), port()), 500); return true; } catch (IOException e) { return false; }
    }

    private static void start(boolean daemon) throws Exception {
        PierServer server = new PierServer(daemon);
        server.start();
        if (!server.started.await(WAIT_SECONDS, TimeUnit.SECONDS)) {
            server.shutdown();
            throw new IOException("the server did not start in time");
        }
        if (server.startFailure != null) {
            server.shutdown();
            throw server.startFailure;
        }
        server.provider.start();
        Thread t = threads("standin-pier-relay", daemon).newThread(server::acceptRelays);
        t.start();
        running = server;
    }

    private void shutdown() throws InterruptedException {
        try { relay.close(); } catch (IOException ignored) { }
        provider.stop();
        work.shutdownNow();
        stop(1000);
    }

    private static ThreadFactory threads(String name, boolean daemon) {
        AtomicLong n = new AtomicLong();
        return r -> { Thread t = new Thread(r, name + "-" + n.incrementAndGet()); t.setDaemon(daemon); return t; };
    }

    // ---- WebSocketServer ------------------------------------------------------------------------

    @Override public void onStart() { started.countDown(); }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) { // the server itself, e.g. the port is taken
            startFailure = ex;
            started.countDown();
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String path = conn.getResourceDescriptor().replaceAll("\\?.*$", "").replaceAll("/+$", "");
        String host = handshake.hasFieldValue("Host") ? handshake.getFieldValue("Host").replaceAll(":\\d+$", "") : bind();
        switch (path) {
            case "/v1.0/verify/tcp", "/v1.0/event/tcp", "/v1.0/verify", "/v1.0/event" -> conn.setAttachment(new Conn(path, host));
            default -> conn.close(CLOSE_MISSING, "No such service: " + path
                + " (there are /v1.0/verify/tcp, /v1.0/event/tcp, /v1.0/verify, /v1.0/event)");
        }
    }

    @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }

    @Override
    public void onMessage(WebSocket conn, String message) {
        Conn c = conn.getAttachment();
        if (c == null) return;
        // PierClient's answer to a request it made for us: "<base64 head>.<base64 body>", never JSON
        if (!message.trim().startsWith("{") && message.contains(".")) {
            relayAnswer(c, message);
            return;
        }
        // the work can wait on the device (tunnel, relayed request), so it leaves the socket's thread
        work.submit(() -> {
            try {
                handle(conn, c, message);
            } catch (Exception e) {
                e.printStackTrace();
                conn.close(1011, "Internal error: " + e);
            }
        });
    }

    private void handle(WebSocket conn, Conn c, String message) throws Exception {
        JsonObject req;
        try {
            JsonElement e = JsonParser.parseString(message);
            if (!e.isJsonObject()) throw new IllegalStateException();
            req = e.getAsJsonObject();
        } catch (RuntimeException e) {
            req = null;
        }
        switch (c.path) {
            case "/v1.0/verify/tcp" -> {
                JsonObject data = req == null ? error(null, "BadRequest", "Bad request", "The request must be a JSON object.", null)
                    : verify(req, "tcp", (offerId, profileId) -> askThroughTunnel(conn, c, offerId, profileId));
                send(conn, o("complete", true, "data", data));
            }
            case "/v1.0/event/tcp" -> send(conn, o("complete", true, "data", req == null
                ? o("status", 400, "error", o("name", "BadRequest", "title", "Bad request", "message", "The request must be a JSON object."))
                : event(req, "tcp")));
            case "/v1.0/verify" -> {
                if (req == null) { sendEncoded(conn, 400, o("error", "The request must be a JSON object.")); return; }
                JsonObject data = verify(req, "http", (offerId, profileId) -> askThroughRelay(conn, c, offerId, profileId));
                if (data.has("error")) {
                    sendEncoded(conn, 403, data);
                } else {
                    sendEncoded(conn, 200, o("id", data.get("id"), "catalog_offer_id", data.get("offer_id")));
                }
            }
            case "/v1.0/event" -> {
                if (req == null) { sendEncoded(conn, 400, o("error", "The request must be a JSON object.")); return; }
                JsonObject data = event(req, "http");
                sendEncoded(conn, data.has("error") ? 400 : 200, data);
            }
            default -> conn.close(CLOSE_MISSING, "No such service");
        }
    }

    private static void send(WebSocket conn, JsonObject frame) {
        if (conn.isOpen()) conn.send(GSON.toJson(frame));
    }

    /** The older protocol's answer: an encoded response with a base64 JSON body. */
    private static void sendEncoded(WebSocket conn, int status, JsonObject body) {
        JsonObject head = o("status", status, "statusText", status == 200 ? "OK" : status == 403 ? "Forbidden" : "Bad Request",
            "headers", o("content-type", "application/json"));
        if (conn.isOpen()) conn.send(b64(GSON.toJson(head)) + "." + b64(GSON.toJson(body)));
    }

    // ---- verify ---------------------------------------------------------------------------------

    private interface ProviderCheck { JsonObject ask(int offerId, int profileId) throws Exception; }

    /**
     * The verify answer (CaptureResponse's fields): {"id", "offer_id", "custom_data"} for a new
     * session, or {"offer_id", "error": {name, title, message, recourse, context}} when refused.
     */
    private JsonObject verify(JsonObject req, String protocol, ProviderCheck check) {
        Integer offerId = req.has("offering") && req.get("offering").isJsonObject() ? integer(req.getAsJsonObject("offering"), "offer_id") : null;
        Integer profileId = integer(req, "profile_id");
        if (offerId == null || profileId == null)
            return error(offerId, "BadRequest", "Bad request", "A verify request has profile_id and offering.offer_id.", null);
        String auth = string(req, "authorization");
        if (auth == null || auth.isBlank())
            return error(offerId, "MissingCredentials", "Sign in again", "This device is not signed in to your account.", "reconnect");
        JsonObject data = readData();
        JsonObject verdict;
        try {
            verdict = data.has("provider_check") && !data.get("provider_check").getAsBoolean()
                ? Provider.verdict(offerId, profileId) : check.ask(offerId, profileId);
        } catch (Exception e) {
            System.err.println("standin pier: provider check for offer " + offerId + " failed: " + e);
            return error(offerId, "Communication Error", "We could not reach your streaming service",
                "The check through this device did not finish (" + e.getClass().getSimpleName() + "). Please try again.", "retry");
        }
        if (!verdict.has("entitled") || !verdict.get("entitled").getAsBoolean()) {
            JsonObject err = verdict.has("error") ? verdict.getAsJsonObject("error").deepCopy() : o("name", "UnknownError", "title", "Not available", "message", "The streaming service refused this title.");
            if (!err.has("context")) err.add("context", o("offer_id", offerId));
            return o("offer_id", offerId, "error", err);
        }
        Session s;
        synchronized (this) {
            s = new Session(UUID.randomUUID().toString(), sequence.incrementAndGet(), account(auth), offerId, profileId, string(req, "platform"), protocol);
            sessions.put(s.id, s);
        }
        return o("id", s.id, "offer_id", offerId, "custom_data", o("profile_id", profileId, "platform", s.platform, "verified_at", s.created));
    }

    private static JsonObject error(Integer offerId, String name, String title, String message, String recourse) {
        JsonObject err = o("name", name, "title", title, "message", message, "recourse", recourse, "context", o("offer_id", offerId));
        return o("offer_id", offerId, "error", err);
    }

    /** Marina: asks the device for a tunnel to the provider, then asks the provider over HTTPS through it. */
    private JsonObject askThroughTunnel(WebSocket conn, Conn c, int offerId, int profileId) throws Exception {
        String password = newPassword();
        CompletableFuture<Socket> arrived = new CompletableFuture<>();
        pendingTunnels.put(password, arrived);
        try {
            send(conn, o("complete", false, "tunnel", o(
                "pier", o("host", c.host, "port", relay.getLocalPort(), "password", password, "tls", true),
                "provider", o("host", c.host, "port", provider.port(), "tls", false))));
            Socket tunnel = arrived.get(WAIT_SECONDS, TimeUnit.SECONDS);
            try (SSLSocket s = (SSLSocket) clientSsl.getSocketFactory().createSocket(tunnel, c.host, provider.port(), true)) {
                s.setSoTimeout((int) TimeUnit.SECONDS.toMillis(WAIT_SECONDS));
                s.startHandshake();
                OutputStream out = s.getOutputStream();
                out.write(("GET " + Provider.accountPath(offerId, profileId) + " HTTP/1.1\r\nHost: " + c.host + ":" + provider.port()
                    + "\r\nAccept: application/json\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.flush();
                return Provider.parseHttpResponse(readResponse(s.getInputStream()));
            }
        } finally {
            pendingTunnels.remove(password);
        }
    }

    /** PierClient: has the device make the provider request and send back the encoded response. */
    private JsonObject askThroughRelay(WebSocket conn, Conn c, int offerId, int profileId) throws Exception {
        long id = sequence.incrementAndGet();
        CompletableFuture<JsonObject> answer = new CompletableFuture<>();
        c.relayed.put(id, answer);
        try {
            JsonObject head = o("id", id, "url", "https://" + c.host + ":" + provider.port() + Provider.accountPath(offerId, profileId),
                "method", "GET", "headers", o("Accept", "application/json"));
            conn.send(b64(GSON.toJson(head)) + ".");
            JsonObject response = answer.get(WAIT_SECONDS, TimeUnit.SECONDS);
            int status = response.get("status").getAsInt();
            if (status != 200) throw new IOException("the provider answered " + status);
            return JsonParser.parseString(new String(Base64.getDecoder().decode(string(response, "body")), StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            c.relayed.remove(id);
        }
    }

    /** An encoded response from PierClient to one of our relayed requests, matched by request_id. */
    private void relayAnswer(Conn c, String message) {
        int dot = message.indexOf('.');
        try {
            JsonObject head = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(message.substring(0, dot)), StandardCharsets.UTF_8)).getAsJsonObject();
            head.addProperty("body", message.substring(dot + 1));
            CompletableFuture<JsonObject> f = head.has("request_id") ? c.relayed.get(head.get("request_id").getAsLong()) : null;
            if (f != null) f.complete(head);
        } catch (RuntimeException e) {
            System.err.println("standin pier: unreadable relayed response: " + e);
        }
    }

    /** Accepts the device's end of each tunnel: TLS, then the password line Pier handed out. */
    private void acceptRelays() {
        while (!relay.isClosed()) {
            Socket s;
            try { s = relay.accept(); } catch (IOException e) { return; }
            work.submit(() -> {
                try {
                    s.setSoTimeout((int) TimeUnit.SECONDS.toMillis(WAIT_SECONDS));
                    String password = readLine(s.getInputStream());
                    CompletableFuture<Socket> f = password == null ? null : pendingTunnels.remove(password);
                    if (f == null) s.close(); else f.complete(s);
                } catch (IOException e) {
                    try { s.close(); } catch (IOException ignored) { }
                }
            });
        }
    }

    // ---- events ---------------------------------------------------------------------------------

    /**
     * The event answer (EventResponse's fields): {"status", "msg"}. 404 for an unknown session id
     * while nothing was verified (else see adopt); 409 when, counting streams of the session's account that sent an event in the
     * last stream_idle_seconds and have not ended, at least max_streams_per_account were verified
     * before this one.
     */
    private JsonObject event(JsonObject req, String protocol) {
        String sessionId = string(req, "session_id");
        String type = string(req, "event_type");
        if (sessionId == null || type == null)
            return o("status", 400, "error", o("name", "BadRequest", "title", "Bad request", "message", "An event has session_id and event_type."));
        JsonObject data = readData();
        int max = Integer.getInteger("standin.pier.maxStreams", data.has("max_streams_per_account") ? data.get("max_streams_per_account").getAsInt() : 4);
        long idleMillis = TimeUnit.SECONDS.toMillis(data.has("stream_idle_seconds") ? data.get("stream_idle_seconds").getAsLong() : 90);
        long now = System.currentTimeMillis();
        JsonObject answer;
        synchronized (this) {
            Session s = sessions.containsKey(sessionId) ? sessions.get(sessionId) : adopt(sessionId, protocol);
            if (s == null) {
                answer = o("status", 404, "msg", "Unknown session " + sessionId);
            } else {
                s.lastEventMillis = now;
                s.lastEvent = type;
                String base = type.split("\\|\\|", 2)[0].toLowerCase(Locale.ROOT);
                if (base.equals("close") || base.equals("ended") || base.equals("destroy")) s.ended = true;
                int before = 0;
                for (Session other : sessions.values()) {
                    if (other != s && other.account.equals(s.account) && other.seq < s.seq && !other.ended && !other.refused
                        && other.lastEventMillis > 0 && now - other.lastEventMillis <= idleMillis) before++;
                }
                if (!s.ended && before >= max) {
                    s.refused = true;
                    answer = o("status", 409, "msg", "Too many streams: " + before + " other streams are playing on this account (at most " + max + ").");
                } else {
                    answer = o("status", 200, "msg", "ok");
                }
            }
            events.add(o("n", events.size() + 1, "received_at", Instant.now().toString(), "protocol", protocol, "session_id", sessionId,
                "event_type", type, "location", req.get("location"), "status", answer.get("status")));
        }
        return answer;
    }

    /**
     * The app verifies an offer, then gets its stream from the REST API and sends the events under
     * the stream's id, which this stand-in never handed out (it has no link to the REST API's
     * streams): such an id becomes a session of the account that verified last, or null when none did.
     */
    private Session adopt(String id, String protocol) {
        Session last = null;
        for (Session o : sessions.values()) last = o;
        if (last == null) return null;
        Session s = new Session(id, sequence.incrementAndGet(), last.account, last.offerId, last.profileId, last.platform, protocol);
        sessions.put(id, s);
        return s;
    }

    // ---- helpers --------------------------------------------------------------------------------

    private String newPassword() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static String account(String authorization) {
        // the account is known by its token; only a short fingerprint is kept
        return "acct-" + Integer.toHexString(authorization.hashCode());
    }

    static JsonObject readData() {
        try {
            return JsonParser.parseString(Files.readString(dataFile())).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            System.err.println("standin pier: cannot read " + dataFile() + ": " + e);
            return new JsonObject();
        }
    }

    static String b64(String s) { return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8)); }

    static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static Integer integer(JsonObject o, String key) {
        try {
            JsonElement e = o.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsInt();
        } catch (RuntimeException ex) {
            return null;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1; ) {
            if (c == '\n') return b.toString(StandardCharsets.UTF_8).trim();
            if (b.size() > 256) return null;
            b.write(c);
        }
        return null;
    }

    /** One HTTP response: its head, then as many bytes as its Content-Length says (or up to EOF without one). */
    private static byte[] readResponse(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int length = -1, from = -1;
        for (int c; (from < 0 || length < 0 || b.size() < from + length) && (c = in.read()) != -1; ) {
            b.write(c);
            if (from < 0 && b.size() >= 4 && b.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
                from = b.size();
                for (String line : b.toString(StandardCharsets.ISO_8859_1).split("\r\n")) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
                }
            }
        }
        return b.toByteArray();
    }

    /** A JSON object of key/value pairs; null values are left out. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v == null) continue;
            if (v instanceof JsonElement e) o.add(k, e);
            else if (v instanceof Number n) o.addProperty(k, n);
            else if (v instanceof Boolean b) o.addProperty(k, b);
            else o.addProperty(k, v.toString());
        }
        return o;
    }
}
