// Part of the Pier stand-in (see PierServer): the streaming provider that Pier asks whether a
// profile may watch an offer. It listens on an ephemeral port of the stand-in's address and is only
// reached through the device (Marina's tunnel or a request PierClient makes for Pier), as the real
// service reaches the real providers. Its answers come from "refused_offers" in the data file.
package standin.pier;

import static standin.pier.PierServer.o;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import javax.net.ssl.SSLContext;

final class Provider {
    private final HttpsServer server;
    private final ExecutorService pool;

    Provider(String bind, SSLContext ssl, ThreadFactory threads) throws IOException {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(bind), 0), 16);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        pool = Executors.newCachedThreadPool(threads);
        server.setExecutor(pool);
        server.createContext("/provider/account", this::account);
    }

    int port() { return server.getAddress().getPort(); }

    void start() { server.start(); }

    void stop() { server.stop(0); pool.shutdownNow(); }

    static String accountPath(int offerId, int profileId) {
        return "/provider/account?offer_id=" + offerId + "&profile_id=" + profileId;
    }

    /**
     * {"offer_id", "profile_id", "entitled": true}, or "entitled": false with the refusal's
     * "error" (name, title, message, recourse) when the data file lists the offer.
     */
    static JsonObject verdict(int offerId, int profileId) {
        JsonObject data = PierServer.readData();
        JsonElement refused = data.has("refused_offers") ? data.getAsJsonObject("refused_offers").get(String.valueOf(offerId)) : null;
        if (refused == null || !refused.isJsonObject()) return o("offer_id", offerId, "profile_id", profileId, "entitled", true);
        return o("offer_id", offerId, "profile_id", profileId, "entitled", false, "error", refused.getAsJsonObject().deepCopy());
    }

    private void account(HttpExchange x) throws IOException {
        int status;
        JsonObject body;
        Map<String, String> q = new HashMap<>();
        String raw = x.getRequestURI().getRawQuery();
        if (raw != null) for (String part : raw.split("&")) {
            int i = part.indexOf('=');
            if (i > 0) q.put(part.substring(0, i), part.substring(i + 1));
        }
        try {
            body = verdict(Integer.parseInt(q.get("offer_id")), Integer.parseInt(q.get("profile_id")));
            status = 200;
        } catch (RuntimeException e) {
            body = o("detail", "Ask for /provider/account?offer_id=<int>&profile_id=<int>.");
            status = 400;
        }
        byte[] out = PierServer.GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(status, out.length);
        try (OutputStream os = x.getResponseBody()) { os.write(out); }
        x.close();
    }

    /** The JSON body of a raw HTTP/1.1 response read through the tunnel; fails unless it is a 200. */
    static JsonObject parseHttpResponse(byte[] raw) throws IOException {
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        int end = text.indexOf("\r\n\r\n");
        if (end < 0) throw new IOException("no HTTP response came through the tunnel");
        String[] lines = text.substring(0, end).split("\r\n");
        String[] statusLine = lines[0].split(" ", 3);
        if (statusLine.length < 2 || !statusLine[1].equals("200")) throw new IOException("the provider answered " + lines[0]);
        int length = -1;
        for (String line : lines) {
            if (line.toLowerCase(Locale.ROOT).startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
        }
        int from = end + 4;
        int to = length < 0 ? raw.length : Math.min(raw.length, from + length);
        return JsonParser.parseString(new String(raw, from, to - from, StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
