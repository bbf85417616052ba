// Stand-in for the app's REST API (paths under /api/ on api., api-stage. and api-preview.media.example),
// for local runs and tests: each endpoint the app's NetworkHelper calls, answered from Store.
package standin.backend;

import static standin.backend.Store.bool;
import static standin.backend.Store.err;
import static standin.backend.Store.num;
import static standin.backend.Store.o;
import static standin.backend.Store.str;
import static standin.backend.Store.tree;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Api {
    /** One request: method, path below /api/ without slashes at either end, query, headers, body. */
    static final class Req {
        final String method, path, host;
        final Map<String, String> query;
        final Map<String, String> headers; // lower-case names
        final byte[] body;
        final List<String> args = new ArrayList<>();
        boolean pathMatched;
        JsonObject user, profile;

        Req(String method, String path, String host, Map<String, String> query, Map<String, String> headers, byte[] body) {
            this.method = method; this.path = path; this.host = host; this.query = query; this.headers = headers; this.body = body;
        }

        /** Matches "a/*\/b" against the path; '*' captures a segment. */
        boolean is(String m, String pattern) {
            String[] p = pattern.split("/"), s = path.split("/", -1);
            if (p.length != s.length) return false;
            List<String> caught = new ArrayList<>();
            for (int i = 0; i < p.length; i++) {
                if (p[i].equals("*")) { if (s[i].isEmpty()) return false; caught.add(s[i]); } else if (!p[i].equals(s[i])) return false;
            }
            pathMatched = true;
            if (!method.equals(m)) return false;
            args.clear();
            args.addAll(caught);
            return true;
        }

        String arg(int i) { return args.get(i); }

        JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) return new JsonObject();
            try {
                JsonElement e = JsonParser.parseString(text);
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignored) { }
            throw err(400, "JSON parse error: the body must be a JSON object.");
        }

        String q(String k) { String v = query.get(k); return v == null ? "" : v; }
    }

    private final Store st;

    Api(Store st) { this.st = st; }

    /** Returns {status, body}; body null means no content. Throws Store.ApiError for errors. */
    Object[] handle(Req r) {
        if (r.is("POST", "auth/device-token")) return ok(login(r));
        if (r.is("POST", "tv-devices/validate")) return ok(validate(r));
        if (r.is("GET", "account-initial-action")) return ok(checkEmail(r));
        if (r.is("GET", "keurig/check")) return ok(features(r));
        if (r.pathMatched) throw err(405, "Method \"" + r.method + "\" not allowed.");
        authenticate(r);
        JsonObject u = r.user, p = r.profile;
        int pid = num(p, "id");
        if (r.is("GET", "users/current")) return ok(st.userView(u));
        if (r.is("GET", "subscriptions")) {
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement s : u.getAsJsonArray("subscriptions")) l.add(st.subscriptionView(s.getAsJsonObject(), u));
            return ok(page(l));
        }
        if (r.is("POST", "delete-account")) {
            if (st.currentSubscription(u) != null) throw err(409, "Your subscription is still current. Cancel it before deleting your account.");
            if (!u.has("deletion_requested_at")) u.addProperty("deletion_requested_at", Store.now());
            return ok(o("detail", "Delete request received.", "deletion_requested_at", u.get("deletion_requested_at")));
        }
        if (r.is("GET", "client-config/*")) {
            JsonObject cc = st.seed.getAsJsonObject("client_config");
            if (!cc.has(r.arg(0))) throw err(404, "No client config named " + r.arg(0) + ".");
            return ok(cc.get(r.arg(0)));
        }
        if (r.is("GET", "hero")) {
            String type = mediaType(r);
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement h : st.seed.getAsJsonArray("hero_banners")) {
                JsonObject v = st.heroView(h.getAsJsonObject());
                if (type == null || type.equals(str(v.getAsJsonObject("meta"), "item_type"))) l.add(v);
            }
            return ok(o("count", l.size(), "items", l));
        }
        if (r.is("GET", "categories-v2")) return ok(categoriesV2(r));
        if (r.is("GET", "categories")) {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : st.categories) {
                if (!r.q("is_genre").isEmpty() && bool(c, "is_genre") != truthy(r.q("is_genre"))) continue;
                l.add(o("id", num(c, "id"), "name", str(c, "name"), "slug", str(c, "slug"), "is_genre", bool(c, "is_genre"),
                        "is_browsable", bool(c, "is_browsable"), "is_selectable", bool(c, "is_selectable"), "is_avod", bool(c, "is_avod")));
            }
            return ok(page(l));
        }
        if (r.is("GET", "filtering/v2/tag-set-summaries/*")) {
            JsonObject ts = st.tagSets.get(intArg(r.arg(0), "tag set"));
            if (ts == null) throw err(404, "Tag set not found.");
            JsonObject lineup = st.lineupFor(pid, num(ts, "id"));
            Set<String> active = st.activeRefs(u, p, lineup == null ? null : st.lineupView(lineup));
            int n = 0;
            for (JsonElement t : ts.getAsJsonArray("tags")) if (active.contains(str(t.getAsJsonObject(), "ref_id"))) n++;
            return ok(o("lineup_id", lineup == null ? "" : str(lineup, "id"), "tag_set_id", num(ts, "id"),
                    "tags_active_count", n, "tags_count", ts.getAsJsonArray("tags").size()));
        }
        if (r.is("GET", "tag-sets/*")) {
            JsonObject ts = st.tagSets.get(intArg(r.arg(0), "tag set"));
            if (ts == null) throw err(404, "Tag set not found.");
            return ok(ts);
        }
        if (r.is("GET", "tag-categorizations")) return ok(page(new ArrayList<>(st.tagCategories.values())));
        if (r.is("GET", "lineups/get_or_instantiate")) {
            JsonObject of = st.offers.get(intArg(r.q("offer_id"), "offer_id"));
            if (of == null) throw err(404, "Offer not found.");
            for (JsonObject l : st.lineups.values())
                if (num(l, "profile_id") == pid && num(l, "offer_id") == num(of, "id")) return ok(st.lineupView(l));
            int runtime = st.runtimeOf(num(of, "work_id"));
            JsonObject l = o("created", Store.now(), "credits", Store.creditsOf(runtime), "id", Store.uuid(), "modified", Store.now(),
                    "override_global", false, "profile_id", pid, "refmap", new JsonObject(), "runtime", runtime,
                    "tag_set_id", num(of, "tag_set_id"), "work_id", num(of, "work_id"), "offer_id", num(of, "id"));
            st.lineups.put(str(l, "id"), l);
            return ok(st.lineupView(l));
        }
        if (r.is("GET", "lineups/*")) return ok(st.lineupView(ownLineup(r)));
        if (r.is("PUT", "lineups/*")) {
            JsonObject l = ownLineup(r), b = r.json();
            if (!b.has("refmap") || !b.get("refmap").isJsonObject()) throw new Store.ApiError(400, o("refmap", List.of("This field is required.")));
            JsonObject refmap = new JsonObject();
            for (Map.Entry<String, JsonElement> e : b.getAsJsonObject("refmap").entrySet()) {
                checkRef(e.getKey(), "refmap");
                refmap.addProperty(e.getKey(), e.getValue().getAsInt());
            }
            l.add("refmap", refmap);
            l.addProperty("override_global", true);
            l.addProperty("modified", Store.now());
            return ok(l);
        }
        if (r.is("GET", "required-filters")) {
            return ok(o("id", "rf-" + str(u, "id"), "id_map", u.get("required_filters"), "passcode_set", bool(u, "passcode_set"), "user_id", str(u, "id")));
        }
        if (r.path.startsWith("watchlist-items/")) return watchlistItem(r, pid);
        if (r.is("GET", "work-locations")) {
            List<Integer> ids = new ArrayList<>();
            if (!r.q("work_id").isEmpty()) {
                int id = intArg(r.q("work_id"), "work_id");
                JsonObject w = st.works.get(id);
                if (w != null && "show".equals(str(w, "type"))) for (JsonObject ep : st.episodesOf(id)) ids.add(num(ep, "id")); else ids.add(id);
            } else if (!r.q("season_id").isEmpty()) {
                int sid = intArg(r.q("season_id"), "season_id");
                for (JsonObject ep : st.episodes.values()) if (num(ep, "season_id") == sid) ids.add(num(ep, "id"));
            } else throw err(400, "work_id or season_id is required.");
            List<JsonObject> l = new ArrayList<>();
            for (int id : ids) { JsonObject loc = st.location(pid, id); if (loc != null) l.add(loc); }
            return ok(page(l));
        }
        if (r.is("POST", "streams")) return new Object[] {201, createStream(r)};
        if (r.is("GET", "streams/*")) return ok(ownStream(r.arg(0), u));
        if (r.is("POST", "streams/*/feedback")) {
            JsonObject s = ownStream(r.arg(0), u);
            JsonObject f = o("id", st.feedback.size() + 1, "stream_id", str(s, "id"), "work_id", num(s, "work_id"), "profile_id", pid,
                    "user_id", str(u, "id"), "timezone", r.headers.getOrDefault("x-timezone", ""), "fields", r.json(), "created", Store.now());
            st.feedback.add(f);
            return new Object[] {201, f};
        }
        if (r.is("POST", "stream-watcheds")) return new Object[] {201, watched(r, pid)};
        if (r.is("GET", "streaming-services")) {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject s : st.services.values()) l.add(st.serviceView(s));
            return ok(page(l));
        }
        if (r.is("GET", "user-flags")) {
            JsonObject f = u.getAsJsonObject("flags");
            return ok(o("id", num(f, "id"), "user", st.userView(u), "has_onboarded", bool(f, "has_onboarded"),
                    "can_request_titles", bool(f, "can_request_titles"), "passthrough_protocol", str(f, "passthrough_protocol")));
        }
        if (r.is("GET", "catalogs")) {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : st.catalogs.values()) l.add(st.catalogView(c));
            return ok(page(l));
        }
        if (r.is("GET", "profiles")) {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject pr : st.userProfiles(u)) l.add(st.profileView(pr));
            return ok(page(l));
        }
        if (r.is("GET", "profiles/*")) return ok(st.profileView(ownProfile(r)));
        if (r.is("PATCH", "profiles/*")) return ok(st.profileView(patchProfile(ownProfile(r), r.json())));
        if (r.is("GET", "content/v2/works")) return ok(works(r, pid));
        if (r.is("GET", "content/v2/works/*")) {
            int id = intArg(r.arg(0), "work id");
            JsonObject w = st.works.containsKey(id) ? st.works.get(id) : st.episodes.get(id);
            if (w == null) throw err(404, "Not found.");
            return ok(st.workV2(w));
        }
        if (r.is("GET", "content/v2/movies/*")) {
            JsonObject w = st.works.get(intArg(r.arg(0), "movie id"));
            if (w == null || !"movie".equals(str(w, "type"))) throw err(404, "Not found.");
            return ok(st.movieV2(w, u));
        }
        if (r.is("GET", "content/v2/shows/*")) {
            JsonObject w = st.works.get(intArg(r.arg(0), "show id"));
            if (w == null || !"show".equals(str(w, "type"))) throw err(404, "Not found.");
            return ok(st.showV2(w, u));
        }
        if (r.is("GET", "content/v2/episodes")) return ok(episodes(r, pid));
        if (r.is("POST", "iterable")) {
            JsonObject rec = o("id", st.iterable.size() + 1, "user_id", str(u, "id"), "profile_id", pid, "fields", r.json(), "created", Store.now());
            st.iterable.add(rec);
            return new Object[] {201, o("id", num(rec, "id"), "status", "queued")};
        }
        if (r.is("GET", "content/likes")) {
            Map<Integer, Integer> m = st.likes.getOrDefault(pid, Map.of());
            JsonObject res = new JsonObject();
            if (!r.q("work_id").isEmpty()) {
                int id = intArg(r.q("work_id"), "work_id");
                res.addProperty(String.valueOf(id), m.getOrDefault(id, 0));
            } else m.forEach((w, v) -> res.addProperty(String.valueOf(w), v));
            return ok(res);
        }
        if (r.is("POST", "content/likes")) return ok(like(r, u, p));
        if (r.is("GET", "content/service-filters")) {
            // Three groups, as the app's panel has three grids: subscriptions, rent or buy, the rest.
            List<JsonObject> all = new ArrayList<>(), sub = new ArrayList<>(), tx = new ArrayList<>(), other = new ArrayList<>();
            for (JsonObject c : st.catalogs.values()) {
                JsonObject v = st.catalogView(c);
                all.add(v);
                boolean sells = st.works.values().stream().anyMatch(w -> st.offersOf(w).stream().anyMatch(of ->
                        str(of, "catalog").equals(str(c, "slug")) && Set.of("RENTAL", "PURCHASE").contains(str(of, "type"))));
                (bool(c, "subscription_based") ? sub : sells ? tx : other).add(v);
            }
            return ok(o("all_catalogs", all, "selected_catalogs", p.get("selected_catalogs"),
                    "sorted_catalogs", List.of(o("slug", "subscription", "title", "Subscription services", "catalogs", sub),
                            o("slug", "transactional", "title", "Rent or buy", "catalogs", tx),
                            o("slug", "free", "title", "Free", "catalogs", other))));
        }
        if (r.pathMatched) throw err(405, "Method \"" + r.method + "\" not allowed.");
        throw err(404, "Not found.");
    }

    private static Object[] ok(JsonElement body) { return new Object[] {200, body}; }

    private static JsonObject page(List<JsonObject> l) { return o("count", l.size(), "next", null, "previous", null, "results", l); }

    private static boolean truthy(String v) { return Set.of("true", "1", "yes", "y").contains(v.toLowerCase(Locale.ROOT)); }

    private static int intArg(String v, String what) {
        try { return Integer.parseInt(v.trim()); } catch (RuntimeException e) { throw err(400, "A valid integer is required for " + what + "."); }
    }

    /** "movies"/"shows" (the app's media_type) to a work type, or null for both. */
    private static String mediaType(Req r) {
        switch (r.q("media_type")) {
            case "movies": case "movie": return "movie";
            case "shows": case "show": return "show";
            case "": return null;
            default: throw err(400, "media_type must be movies or shows.");
        }
    }

    private void authenticate(Req r) {
        String h = r.headers.getOrDefault("authorization", "").trim();
        if (h.isEmpty()) throw err(401, "Authentication credentials were not provided.");
        String[] parts = h.split("\\s+", 2);
        if (parts.length != 2 || !parts[0].equalsIgnoreCase("device")) throw err(401, "Invalid authorization header. Expected 'device <token>'.");
        r.user = st.userByToken(parts[1]);
        if (r.user == null) throw err(401, "Invalid token.");
        String xp = r.headers.getOrDefault("x-profile", "").trim();
        if (xp.isEmpty()) r.profile = st.primaryProfile(r.user);
        else {
            JsonObject p = st.profiles.get(intArg(xp, "x-profile"));
            if (p == null || !str(p, "account_id").equals(str(r.user, "id"))) throw err(400, "x-profile " + xp + " is not a profile of this account.");
            r.profile = p;
        }
    }

    private JsonObject login(Req r) {
        JsonObject b = r.json();
        String email = str(b, "username").trim(), pw = str(b, "password");
        Map<String, Object> missing = new LinkedHashMap<>();
        if (email.isEmpty()) missing.put("username", List.of("This field may not be blank."));
        if (pw.isEmpty()) missing.put("password", List.of("This field may not be blank."));
        if (!missing.isEmpty()) throw new Store.ApiError(400, o("detail", "Invalid input.", "data", missing));
        JsonObject u = st.userByEmail(email);
        if (u == null) throw new Store.ApiError(401, o("detail", "Unable to log in with provided credentials.",
                "data", o("username", List.of("We couldn't find an account with that email address."))));
        if (!pw.equals(str(u, "password"))) throw new Store.ApiError(401, o("detail", "Unable to log in with provided credentials.",
                "data", o("password", List.of("The password you entered is incorrect. Please try again."))));
        return o("token", st.issueToken(u, b), "user_id", str(u, "id"));
    }

    private JsonObject validate(Req r) {
        JsonObject b = r.json();
        String key = str(b, "setup_key").trim().toUpperCase(Locale.ROOT);
        if (!key.matches("[A-Z]{5}")) throw new Store.ApiError(400, o("setup_key", List.of("Enter the 5-letter code shown on the TV.")));
        JsonObject c = st.code(key);
        if (c == null) {
            c = o("user_id", null, "created", Store.now());
            st.codes.put(key, c);
        }
        c.addProperty("device_id", str(b, "device_id"));
        c.addProperty("device_name", str(b, "device_name"));
        c.addProperty("device_type", str(b, "device_type"));
        c.addProperty("last_poll", Store.now());
        JsonObject u = st.users.get(str(c, "user_id"));
        if (u == null) throw err(404, "This code has not been linked to an account yet.");
        st.codes.remove(key);
        return o("token", st.issueToken(u, b), "user_id", str(u, "id"));
    }

    private JsonObject checkEmail(Req r) {
        String email = r.q("email").trim();
        if (email.isEmpty()) throw new Store.ApiError(400, o("email", List.of("This field is required.")));
        JsonObject u = st.userByEmail(email);
        if (u == null) return o("action", "onboard");
        if (st.currentSubscription(u) == null) return o("action", "reonboard");
        return o("action", null);
    }

    private JsonArray categoriesV2(Req r) {
        String type = mediaType(r);
        int limit = r.q("limit").isEmpty() ? 50 : intArg(r.q("limit"), "limit");
        // The server fills a Browse row with at most browse_row_size works; a longer category gets
        // extra_items, and the app then offers "See all".
        if (st.seed.has("browse_row_size")) limit = Math.min(limit, st.seed.get("browse_row_size").getAsInt());
        List<Integer> cats = new ArrayList<>();
        if (!r.q("catalogs").isEmpty()) for (String s : r.q("catalogs").split(",")) if (!s.isBlank()) cats.add(intArg(s, "catalogs"));
        boolean restrict = truthy(r.q("restrict")) && !cats.isEmpty();
        Set<String> slugs = new java.util.HashSet<>();
        for (int c : cats) if (st.catalogs.containsKey(c)) slugs.add(str(st.catalogs.get(c), "slug"));
        JsonArray res = new JsonArray();
        for (JsonObject c : st.categories) {
            if (!bool(c, "is_browsable")) continue;
            List<JsonObject> ws = new ArrayList<>();
            for (int id : Store.ints(c.getAsJsonArray("works"))) {
                JsonObject w = st.works.get(id);
                if (type != null && !type.equals(str(w, "type"))) continue;
                if (restrict && st.offersOf(w).stream().noneMatch(of -> slugs.contains(str(of, "catalog")))) continue;
                ws.add(st.categoryWork(w, str(c, "slug")));
            }
            if (ws.isEmpty()) continue;
            res.add(o("name", str(c, "name"), "slug", str(c, "slug"), "extra_items", ws.size() > limit, "works", ws.subList(0, Math.min(limit, ws.size()))));
        }
        return res;
    }

    private JsonObject ownLineup(Req r) {
        JsonObject l = st.lineups.get(r.arg(0));
        if (l == null || !str(st.profiles.get(num(l, "profile_id")), "account_id").equals(str(r.user, "id"))) throw err(404, "Lineup not found.");
        return l;
    }

    private void checkRef(String ref, String field) {
        try { if (st.tagCategories.containsKey(Integer.parseInt(ref))) return; } catch (NumberFormatException ignored) { }
        throw new Store.ApiError(400, o(field, List.of("Unknown tag category \"" + ref + "\".")));
    }

    private JsonObject ownProfile(Req r) {
        JsonObject p = st.profiles.get(intArg(r.arg(0), "profile id"));
        if (p == null || !str(p, "account_id").equals(str(r.user, "id"))) throw err(404, "Profile not found.");
        return p;
    }

    private JsonObject patchProfile(JsonObject p, JsonObject b) {
        if (b.has("global_filters")) {
            if (!b.get("global_filters").isJsonObject()) throw new Store.ApiError(400, o("global_filters", List.of("Expected an object.")));
            JsonObject gf = new JsonObject();
            for (Map.Entry<String, JsonElement> e : b.getAsJsonObject("global_filters").entrySet()) {
                checkRef(e.getKey(), "global_filters");
                gf.addProperty(e.getKey(), e.getValue().getAsBoolean());
            }
            p.add("global_filters", gf);
        }
        if (b.has("selected_catalogs")) {
            if (!b.get("selected_catalogs").isJsonArray()) throw new Store.ApiError(400, o("selected_catalogs", List.of("Expected a list of catalog ids.")));
            List<Integer> ids = new ArrayList<>();
            for (JsonElement e : b.getAsJsonArray("selected_catalogs")) {
                int id = e.getAsInt();
                // -1 alone is the app's "all catalogs" choice.
                if (id != -1 && !st.catalogs.containsKey(id)) throw new Store.ApiError(400, o("selected_catalogs", List.of("Unknown catalog " + id + ".")));
                if (!ids.contains(id)) ids.add(id);
            }
            p.add("selected_catalogs", tree(ids));
        }
        for (String k : List.of("name", "avatar")) if (b.has(k)) {
            if (str(b, k).isBlank()) throw new Store.ApiError(400, o(k, List.of("This field may not be blank.")));
            p.addProperty(k, str(b, k));
        }
        if (b.has("account_access")) p.addProperty("account_access", bool(b, "account_access"));
        return p;
    }

    private Object[] watchlistItem(Req r, int pid) {
        boolean known = r.is("GET", "watchlist-items/*") || r.is("PUT", "watchlist-items/*") || r.is("DELETE", "watchlist-items/*");
        if (!known) throw err(r.pathMatched ? 405 : 404, r.pathMatched ? "Method \"" + r.method + "\" not allowed." : "Not found.");
        int id = intArg(r.arg(0), "work id");
        JsonObject w = st.works.get(id);
        if (w == null) throw err(404, "Work not found.");
        LinkedHashMap<Integer, String> wl = st.watchlists.computeIfAbsent(pid, k -> new LinkedHashMap<>());
        JsonObject item = o("watchlist_id", pid, "work_id", id, "on_watchlist", true, "work", st.legacyWork(w));
        switch (r.method) {
            case "PUT":
                if (wl.containsKey(id)) return ok(item);
                wl.put(id, Store.now());
                return new Object[] {201, item};
            case "DELETE":
                if (wl.remove(id) == null) throw err(404, "Work is not on the watchlist.");
                return new Object[] {204, null};
            default: // GET: the item when the work is on the watchlist
                return ok(wl.containsKey(id) ? item : o("on_watchlist", false));
        }
    }

    private JsonObject works(Req r, int pid) {
        String type = mediaType(r), cat = r.q("category"), query = r.q("query").trim().toLowerCase(Locale.ROOT);
        int limit = r.q("limit").isEmpty() ? 50 : Math.max(0, intArg(r.q("limit"), "limit"));
        int offset = r.q("offset").isEmpty() ? 0 : Math.max(0, intArg(r.q("offset"), "offset"));
        List<JsonObject> ws = new ArrayList<>();
        if (cat.equals("watchlist")) {
            List<Integer> ids = new ArrayList<>(st.watchlists.getOrDefault(pid, new LinkedHashMap<>()).keySet());
            java.util.Collections.reverse(ids); // newest first
            for (int id : ids) ws.add(st.works.get(id));
        } else if (!cat.isEmpty()) {
            for (JsonObject c : st.categories) if (str(c, "slug").equals(cat)) for (int id : Store.ints(c.getAsJsonArray("works"))) ws.add(st.works.get(id));
        } else ws.addAll(st.works.values());
        if (!r.q("recommended").isEmpty()) {
            int base = intArg(r.q("recommended"), "recommended");
            Map<Integer, Integer> shared = new HashMap<>();
            for (JsonObject c : st.categories) {
                List<Integer> ids = Store.ints(c.getAsJsonArray("works"));
                if (ids.contains(base)) for (int id : ids) if (id != base) shared.merge(id, 1, Integer::sum);
            }
            ws.removeIf(w -> !shared.containsKey(num(w, "id")));
            ws.sort(Comparator.comparing((JsonObject w) -> -shared.get(num(w, "id"))));
        }
        if (type != null) ws.removeIf(w -> !type.equals(str(w, "type")));
        if (!query.isEmpty()) {
            String[] words = norm(query).split(" ");
            ws.removeIf(w -> { String t = " " + norm(str(w, "title")) + " "; for (String x : words) if (!t.contains(x)) return true; return false; });
            if (r.q("order_by").isEmpty()) ws.sort(Comparator.comparing((JsonObject w) -> norm(str(w, "title")).startsWith(norm(query)) ? 0 : 1)
                    .thenComparing(w -> -num(w, "popularity")));
        }
        String order = r.q("order_by");
        if (!order.isEmpty()) {
            String key = order.replace("-", "");
            if (!Set.of("popularity", "title", "year").contains(key)) throw err(400, "order_by must be one of popularity, title, year (optionally with '-').");
            Comparator<JsonObject> c = key.equals("title") ? Comparator.comparing(w -> str(w, "title")) : Comparator.comparing(w -> num(w, key));
            ws.sort(order.startsWith("-") ? c.reversed() : c); // stable: ties keep the order above
        }
        List<JsonObject> res = new ArrayList<>();
        for (int i = offset; i < Math.min(ws.size(), offset + limit); i++) res.add(st.workV2(ws.get(i)));
        return o("count", ws.size(), "next", offset + limit < ws.size() ? worksUrl(r, offset + limit) : null,
                "previous", offset > 0 ? worksUrl(r, Math.max(0, offset - limit)) : null, "results", res);
    }

    /** Lower case, punctuation dropped, so "double-trouble" matches "Double Trouble". */
    private static String norm(String s) { return s.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", " ").trim(); }

    private static String worksUrl(Req r, int offset) {
        Map<String, String> q = new LinkedHashMap<>(r.query);
        q.put("offset", String.valueOf(offset));
        StringBuilder s = new StringBuilder("https://" + r.host + "/api/content/v2/works/");
        char sep = '?';
        for (Map.Entry<String, String> e : q.entrySet()) { s.append(sep).append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8)); sep = '&'; }
        return s.toString();
    }

    private JsonArray episodes(Req r, int pid) {
        int showId = intArg(r.q("show_id"), "show_id");
        List<JsonObject> eps = st.episodesOf(showId);
        if (!r.q("season_id").isEmpty()) { int sid = intArg(r.q("season_id"), "season_id"); eps.removeIf(e -> num(e, "season_id") != sid); }
        if (truthy(r.q("next_only")) && !eps.isEmpty()) {
            // the episode after the last one with progress, or that one if its credits were not reached
            int last = -1;
            for (int i = 0; i < eps.size(); i++) if (st.location(pid, num(eps.get(i), "id")) != null) last = i;
            JsonObject next = eps.get(0);
            if (last >= 0) {
                boolean done = bool(st.location(pid, num(eps.get(last), "id")), "is_reached_credits");
                next = !done ? eps.get(last) : last + 1 < eps.size() ? eps.get(last + 1) : eps.get(0);
            }
            eps = List.of(next);
        }
        JsonArray a = new JsonArray();
        for (JsonObject e : eps) a.add(st.episodeV2(e, r.user));
        return a;
    }

    private static Store.ApiError streamError(int status, String code, String message) {
        return new Store.ApiError(status, o("check_period", 0, "error", code, "message", message, "status", status));
    }

    private JsonObject createStream(Req r) {
        JsonObject b = r.json();
        int offerId;
        try { offerId = Integer.parseInt(str(b, "offer_id").trim()); } catch (RuntimeException e) { throw streamError(400, "invalid_offer", "offer_id must be an offer id."); }
        JsonObject of = st.offers.get(offerId);
        if (of == null) throw streamError(404, "offer_not_found", "Offer " + offerId + " does not exist.");
        if (!st.canPlay(r.user) && !"AVOD".equals(str(of, "type")))
            throw streamError(402, "subscription_required", "A current subscription is needed to watch filtered titles.");
        JsonObject cfg = st.seed.getAsJsonObject("streams");
        int workId = num(of, "work_id"), runtime = st.runtimeOf(workId), pid = num(r.profile, "id");
        JsonObject loc = st.location(pid, workId);
        long resume = loc == null || bool(loc, "is_reached_credits") ? 0 : (long) loc.get("current").getAsDouble();
        JsonArray breaks = new JsonArray();
        if ("AVOD".equals(str(of, "type"))) {
            int every = num(cfg, "ad_interval"), n = 0;
            for (int pos = 0; pos < runtime; pos += every) {
                String bid = offerId + "-" + (++n);
                JsonArray ads = new JsonArray();
                for (int i = 1; i <= num(cfg, "ads_per_break"); i++) ads.add(o("id", bid + "-" + i, "sequence", String.valueOf(i)));
                breaks.add(o("ad_count", ads.size(), "id", bid, "position", String.valueOf(pos),
                        "tag", o("type", "vast", "url", str(cfg, "ad_tag_url") + "?offer=" + offerId + "&break=" + n), "ads", ads));
            }
        }
        int count = 1;
        for (JsonObject s : st.streams.values()) if (str(s, "user_id").equals(str(r.user, "id"))) count++;
        String id = Store.uuid();
        JsonObject s = o("check_interval", num(cfg, "check_interval"), "credits", Store.creditsOf(runtime), "has_ended", false, "has_started", false,
                "id", id, "location", resume, "runtime", runtime, "uri", str(cfg, "uri_base") + id + "/master.m3u8", "adbreaks", breaks,
                "prompt_feedback", count % Math.max(1, num(cfg, "prompt_feedback_every")) == 0, "feedback_questions", cfg.get("feedback_questions"),
                "offer_id", offerId, "work_id", workId, "profile_id", pid, "user_id", str(r.user, "id"), "created", Store.now(), "time_watched", 0.0);
        st.streams.put(id, s);
        return s;
    }

    private JsonObject ownStream(String id, JsonObject u) {
        JsonObject s = st.streams.get(id);
        if (s == null || !str(s, "user_id").equals(str(u, "id"))) throw err(404, "Stream not found.");
        return s;
    }

    private JsonObject watched(Req r, int pid) {
        JsonObject b = r.json();
        JsonObject s = ownStream(str(b, "stream_id"), r.user);
        if (b.has("work_id") && !str(b, "work_id").equals(str(s, "work_id"))) throw err(400, "work_id does not match the stream's work.");
        double time, location;
        try { time = b.get("time").getAsDouble(); location = b.get("location").getAsDouble(); } catch (RuntimeException e) { throw err(400, "time and location must be numbers."); }
        if (time < 0 || location < 0) throw err(400, "time and location must not be negative.");
        int workId = num(s, "work_id"), runtime = num(s, "runtime"), sPid = num(s, "profile_id");
        boolean credits = location >= num(s, "credits");
        s.addProperty("has_started", true);
        s.addProperty("has_ended", credits);
        s.addProperty("location", (long) location);
        s.addProperty("time_watched", s.get("time_watched").getAsDouble() + time);
        s.add("last_report", o("app", str(b, "app"), "os", str(b, "os"), "os_version", str(b, "os_version"), "browser", str(b, "browser"),
                "device", str(b, "device"), "at", Store.now()));
        Map<Integer, JsonObject> locs = st.locations.computeIfAbsent(sPid, k -> new LinkedHashMap<>());
        JsonObject loc = locs.get(workId);
        if (loc == null) { loc = o("id", st.nextLocationId++); locs.put(workId, loc); }
        loc.addProperty("catalog_work_id", num(s, "offer_id"));
        loc.addProperty("current", location);
        loc.addProperty("is_reached_credits", credits);
        loc.addProperty("run_time", runtime);
        loc.addProperty("work_id", workId);
        return s;
    }

    private JsonObject features(Req r) {
        JsonObject f = st.seed.getAsJsonObject("features");
        String v = r.headers.getOrDefault("x-app-version", "").trim();
        String status = "ALLOWED";
        if (!v.isEmpty() && compareVersions(v, str(f, "min_version")) < 0) status = "BANNED";
        else if (!v.isEmpty() && compareVersions(v, str(f, "deprecated_below")) < 0) status = "DEPRECATED";
        String params = "platform=" + r.headers.getOrDefault("x-app-platform", "") + "&version=" + v;
        return o("status", status, "flags", f.get("flags"), "meta", o("params", params));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("[.-]"), y = b.split("[.-]");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? leadingInt(x[i]) : 0, q = i < y.length ? leadingInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int leadingInt(String s) { String d = s.replaceAll("^(\\d*).*$", "$1"); return d.isEmpty() ? 0 : Integer.parseInt(d); }

    private JsonObject like(Req r, JsonObject u, JsonObject p) {
        JsonObject b = r.json();
        int workId = num(b, "catalog_item_id"), vote = b.has("vote_type") ? b.get("vote_type").getAsInt() : 99;
        if (vote < -1 || vote > 1) throw new Store.ApiError(400, o("vote_type", List.of("vote_type must be -1, 0 or 1.")));
        if (!st.works.containsKey(workId) && !st.episodes.containsKey(workId)) throw new Store.ApiError(400, o("catalog_item_id", List.of("Unknown work " + workId + ".")));
        JsonObject target = p;
        if (num(b, "profile_id") != 0) {
            target = st.profiles.get(num(b, "profile_id"));
            if (target == null || !str(target, "account_id").equals(str(u, "id"))) throw new Store.ApiError(400, o("profile_id", List.of("Not a profile of this account.")));
        }
        Map<Integer, Integer> m = st.likes.computeIfAbsent(num(target, "id"), k -> new LinkedHashMap<>());
        if (vote == 0) m.remove(workId); else m.put(workId, vote);
        return o(String.valueOf(workId), vote);
    }
}
