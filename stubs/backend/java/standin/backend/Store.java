// Stand-in for the app's REST API and analytics collector, for local runs and tests: the seed data
// (stubs/backend/data.json), the live state (tokens, device codes, watchlists, likes, lineups,
// streams, progress, feedback, events) and the JSON views the app's models read.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final Gson PRETTY = new GsonBuilder().serializeNulls().disableHtmlEscaping().setPrettyPrinting().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** An error answer: status and JSON body. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final JsonElement body;
        ApiError(int status, JsonElement body) { super(String.valueOf(body), null, false, false); this.status = status; this.body = body; }
    }

    static ApiError err(int status, String detail) { return new ApiError(status, o("detail", detail)); }

    private final Path dataFile;
    JsonObject seed;
    String img, web;
    // seed indexes
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<Integer, JsonObject> profiles = new LinkedHashMap<>();
    final Map<Integer, JsonObject> services = new LinkedHashMap<>();
    final Map<Integer, JsonObject> catalogs = new LinkedHashMap<>();
    final Map<String, JsonObject> catalogsBySlug = new HashMap<>();
    final List<JsonObject> categories = new ArrayList<>();
    final Map<Integer, JsonObject> works = new LinkedHashMap<>();     // movies and shows
    final Map<Integer, JsonObject> seasons = new LinkedHashMap<>();   // + show_id
    final Map<Integer, JsonObject> episodes = new LinkedHashMap<>();  // + show_id, season_id, season_number
    final Map<Integer, JsonObject> offers = new LinkedHashMap<>();    // + work_id (movie or episode), tag_set_id
    final Map<Integer, JsonObject> tagSets = new LinkedHashMap<>();   // view form
    final Map<Integer, JsonObject> tagCategories = new LinkedHashMap<>();
    // state
    final Map<String, JsonObject> tokens = new LinkedHashMap<>();     // token -> {user_id, device_id, ...}
    final Map<String, JsonObject> codes = new LinkedHashMap<>();      // setup key -> {user_id|null, created}
    final Map<Integer, LinkedHashMap<Integer, String>> watchlists = new HashMap<>(); // profile -> work -> added
    final Map<Integer, Map<Integer, Integer>> likes = new HashMap<>();               // profile -> work -> vote
    final Map<Integer, Map<Integer, JsonObject>> locations = new HashMap<>();        // profile -> work -> location
    final Map<String, JsonObject> lineups = new LinkedHashMap<>();
    final Map<String, JsonObject> streams = new LinkedHashMap<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> iterable = new ArrayList<>();
    final List<JsonObject> events = new ArrayList<>();
    final List<JsonObject> requests = new ArrayList<>();
    int nextLocationId = 1;

    Store(Path dataFile) throws IOException { this.dataFile = dataFile; reset(); }

    synchronized void reset() throws IOException {
        seed = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map<?, ?> m : List.of(users, profiles, services, catalogs, catalogsBySlug, works, seasons, episodes, offers,
                tagSets, tagCategories, tokens, codes, watchlists, likes, locations, lineups, streams)) m.clear();
        for (List<?> l : List.of(categories, feedback, iterable, events, requests)) l.clear();
        nextLocationId = 1;
        img = str(seed, "image_base");
        web = str(seed, "web_base");
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            users.put(str(u, "id"), u);
            for (JsonElement p : u.getAsJsonArray("profiles")) {
                JsonObject pr = p.getAsJsonObject();
                pr.addProperty("account_id", str(u, "id"));
                profiles.put(num(pr, "id"), pr);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("streaming_services")) services.put(num(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("catalogs")) {
            JsonObject c = e.getAsJsonObject();
            catalogs.put(num(c, "id"), c);
            catalogsBySlug.put(str(c, "slug"), c);
        }
        for (JsonElement e : seed.getAsJsonArray("categories")) categories.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("tag_categories")) tagCategories.put(num(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        Map<Integer, Integer> tagSetOfWork = new HashMap<>();
        for (JsonElement e : seed.getAsJsonArray("tag_sets")) {
            JsonObject ts = e.getAsJsonObject();
            int id = num(ts, "id"), workId = num(ts, "work_id");
            JsonArray tags = new JsonArray();
            int n = 0;
            for (JsonElement t : ts.getAsJsonArray("tags")) {
                JsonArray a = t.getAsJsonArray();
                int cat = a.get(0).getAsInt();
                if (!tagCategories.containsKey(cat)) throw new IllegalStateException("tag set " + id + ": unknown tag category " + cat);
                tags.add(o("category_id", cat, "description", a.get(4).getAsString(), "end_approx", a.get(3).getAsInt(),
                        "id", id * 100 + (++n), "ref_id", String.valueOf(cat), "start_approx", a.get(2).getAsInt(),
                        "tag_set_id", id, "type", a.get(1).getAsString(), "work_id", workId));
            }
            tagSets.put(id, o("id", id, "work_id", workId, "tags", tags));
            tagSetOfWork.putIfAbsent(workId, id);
        }
        for (JsonElement e : seed.getAsJsonArray("works")) {
            JsonObject w = e.getAsJsonObject();
            int wid = num(w, "id");
            works.put(wid, w);
            if (w.has("offers")) indexOffers(w.getAsJsonArray("offers"), wid, tagSetOfWork);
            if (!w.has("seasons")) continue;
            for (JsonElement s : w.getAsJsonArray("seasons")) {
                JsonObject se = s.getAsJsonObject();
                se.addProperty("show_id", wid);
                seasons.put(num(se, "id"), se);
                for (JsonElement ep : se.getAsJsonArray("episodes")) {
                    JsonObject epo = ep.getAsJsonObject();
                    epo.addProperty("show_id", wid);
                    epo.addProperty("season_id", num(se, "id"));
                    epo.addProperty("season_number", num(se, "number"));
                    episodes.put(num(epo, "id"), epo);
                    indexOffers(epo.getAsJsonArray("offers"), num(epo, "id"), tagSetOfWork);
                }
            }
        }
        for (JsonObject c : categories)
            for (JsonElement id : c.getAsJsonArray("works"))
                if (!works.containsKey(id.getAsInt())) throw new IllegalStateException("category " + str(c, "slug") + ": unknown work " + id);
    }

    private void indexOffers(JsonArray list, int workId, Map<Integer, Integer> tagSetOfWork) {
        for (JsonElement e : list) {
            JsonObject of = e.getAsJsonObject();
            of.addProperty("work_id", workId);
            Integer ts = tagSetOfWork.get(workId);
            if (ts == null) throw new IllegalStateException("work " + workId + " has no tag set");
            if (!of.has("tag_set_id")) of.addProperty("tag_set_id", ts);
            if (!catalogsBySlug.containsKey(str(of, "catalog"))) throw new IllegalStateException("offer " + num(of, "id") + ": unknown catalog");
            offers.put(num(of, "id"), of);
        }
    }

    // ---- small JSON helpers ----

    static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) r.add((String) kv[i], tree(kv[i + 1]));
        return r;
    }

    static JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Iterable) { JsonArray a = new JsonArray(); for (Object x : (Iterable<?>) v) a.add(tree(x)); return a; }
        return GSON.toJsonTree(v);
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? 0 : e.getAsInt(); }

    static boolean bool(JsonObject o, String k) { JsonElement e = o.get(k); return e != null && !e.isJsonNull() && e.getAsBoolean(); }

    static List<Integer> ints(JsonArray a) { List<Integer> r = new ArrayList<>(); if (a != null) for (JsonElement e : a) r.add(e.getAsInt()); return r; }

    static String now() { return Instant.now().truncatedTo(ChronoUnit.MILLIS).toString(); }

    static String randomToken() { byte[] b = new byte[20]; RANDOM.nextBytes(b); StringBuilder s = new StringBuilder(); for (byte x : b) s.append(String.format("%02x", x)); return s.toString(); }

    // ---- users, tokens, codes ----

    JsonObject userByEmail(String email) {
        String e = email == null ? "" : email.trim();
        for (JsonObject u : users.values()) if (str(u, "email").equalsIgnoreCase(e)) return u;
        return null;
    }

    JsonObject userByToken(String token) {
        JsonObject t = tokens.get(token);
        return t == null ? null : users.get(str(t, "user_id"));
    }

    /** Issues a device token; an earlier token of the same user on the same device is replaced. */
    String issueToken(JsonObject user, JsonObject device) {
        String uid = str(user, "id"), did = str(device, "device_id");
        if (!did.isEmpty()) tokens.values().removeIf(t -> str(t, "user_id").equals(uid) && str(t, "device_id").equals(did));
        String token = randomToken();
        tokens.put(token, o("user_id", uid, "device_id", did, "device_name", str(device, "device_name"),
                "device_type", str(device, "device_type"), "created", now()));
        user.addProperty("last_login", now());
        return token;
    }

    int revokeTokens(JsonObject user) {
        int before = tokens.size();
        tokens.values().removeIf(t -> str(t, "user_id").equals(str(user, "id")));
        return before - tokens.size();
    }

    /** The device code entry, or null when unknown or expired. */
    JsonObject code(String key) {
        long ttl = seed.has("device_code_ttl_seconds") ? seed.get("device_code_ttl_seconds").getAsLong() : 900;
        Instant limit = Instant.now().minusSeconds(ttl);
        codes.values().removeIf(c -> Instant.parse(str(c, "created")).isBefore(limit));
        return codes.get(key);
    }

    List<JsonObject> userProfiles(JsonObject user) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject p : profiles.values()) if (str(p, "account_id").equals(str(user, "id"))) r.add(p);
        return r;
    }

    JsonObject primaryProfile(JsonObject user) {
        List<JsonObject> ps = userProfiles(user);
        for (JsonObject p : ps) if (bool(p, "is_primary")) return p;
        return ps.isEmpty() ? null : ps.get(0);
    }

    static boolean isCurrent(JsonObject sub) {
        String st = str(sub, "status"), until = str(sub, "active_until");
        if (!Set.of("active", "trialing", "past_due").contains(st) || until.isEmpty()) return false;
        return Instant.parse(until).isAfter(Instant.now());
    }

    JsonObject currentSubscription(JsonObject user) {
        for (JsonElement s : user.getAsJsonArray("subscriptions")) if (isCurrent(s.getAsJsonObject())) return s.getAsJsonObject();
        return null;
    }

    boolean canPlay(JsonObject user) { return currentSubscription(user) != null; }

    String accessLevel(JsonObject user) { JsonObject sub = currentSubscription(user); return sub == null ? "none" : str(sub, "access_level"); }

    // ---- filters ----

    /** Refs (tag category ids) active for a tag set: the lineup's refmap once saved, else the profile's global filters; plus required ones. */
    Set<String> activeRefs(JsonObject user, JsonObject profile, JsonObject lineup) {
        Set<String> r = new LinkedHashSet<>();
        if (lineup != null && bool(lineup, "override_global")) {
            for (Map.Entry<String, JsonElement> e : lineup.getAsJsonObject("refmap").entrySet()) if (e.getValue().getAsInt() == 1) r.add(e.getKey());
        } else {
            for (Map.Entry<String, JsonElement> e : profile.getAsJsonObject("global_filters").entrySet()) if (e.getValue().getAsBoolean()) r.add(e.getKey());
        }
        for (Map.Entry<String, JsonElement> e : user.getAsJsonObject("required_filters").entrySet()) if (e.getValue().getAsBoolean()) r.add(e.getKey());
        return r;
    }

    JsonObject lineupFor(int profileId, int tagSetId) {
        JsonObject best = null;
        for (JsonObject l : lineups.values())
            if (num(l, "profile_id") == profileId && num(l, "tag_set_id") == tagSetId && (best == null || str(l, "modified").compareTo(str(best, "modified")) >= 0)) best = l;
        return best;
    }

    /** A lineup that was never saved follows the profile's current global filters. */
    JsonObject lineupView(JsonObject l) {
        if (!bool(l, "override_global")) {
            JsonObject refmap = new JsonObject();
            for (Map.Entry<String, JsonElement> e : profiles.get(num(l, "profile_id")).getAsJsonObject("global_filters").entrySet())
                if (e.getValue().getAsBoolean()) refmap.addProperty(e.getKey(), 1);
            l.add("refmap", refmap);
        }
        return l;
    }

    // ---- content views ----

    int runtimeOf(int workId) {
        JsonObject w = works.containsKey(workId) ? works.get(workId) : episodes.get(workId);
        return w == null ? 0 : num(w, "runtime");
    }

    static int creditsOf(int runtime) { return runtime - Math.max(60, runtime / 20); }

    List<JsonObject> episodesOf(int showId) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject e : episodes.values()) if (num(e, "show_id") == showId) r.add(e);
        return r;
    }

    List<JsonObject> offersOf(JsonObject work) {
        List<JsonObject> r = new ArrayList<>();
        if (work.has("offers")) for (JsonElement e : work.getAsJsonArray("offers")) r.add(e.getAsJsonObject());
        if ("show".equals(str(work, "type"))) for (JsonObject ep : episodesOf(num(work, "id"))) r.addAll(offersOf(ep));
        return r;
    }

    int tagCount(JsonObject work) {
        if ("show".equals(str(work, "type"))) { int n = 0; for (JsonObject ep : episodesOf(num(work, "id"))) n += tagCount(ep); return n; }
        List<JsonObject> os = offersOf(work);
        return os.isEmpty() ? 0 : tagSets.get(num(os.get(0), "tag_set_id")).getAsJsonArray("tags").size();
    }

    String poster(JsonObject w) { return img + "/posters/" + str(w, "slug") + ".jpg"; }
    String backdrop(JsonObject w) { return img + "/backdrops/" + str(w, "slug") + ".jpg"; }
    String trailer(JsonObject w) { return img + "/trailers/" + str(w, "slug") + ".m3u8"; }
    String episodePoster(JsonObject ep) { return img + "/stills/" + str(works.get(num(ep, "show_id")), "slug") + "-s" + num(ep, "season_number") + "e" + num(ep, "number") + ".jpg"; }

    static String groupType(String offerType) {
        switch (offerType) {
            case "SUBSCRIPTION": return "Subscription";
            case "RENTAL": case "PURCHASE": return "Rent/Buy";
            case "AVOD": return "Free with Ads";
            default: return offerType;
        }
    }

    JsonObject scores(JsonObject w) {
        int pct = num(w, "score"), up = 0, down = 0;
        for (Map<Integer, Integer> m : likes.values()) { Integer v = m.get(num(w, "id")); if (v != null && v > 0) up++; if (v != null && v < 0) down++; }
        int mg = up + down == 0 ? 0 : Math.round(100f * up / (up + down));
        return o("tmdb", o("of_five", String.format("%.1f", pct / 20.0), "percent", pct, "percent_human", pct + "%", "reported_votes", num(w, "votes")),
                "mgorg", o("of_five", String.format("%.1f", mg / 20.0), "percent", mg, "percent_human", mg + "%", "reported_votes", up + down));
    }

    /** WorkV2 (content/v2/works): movies, shows, and episodes looked up by id. */
    JsonObject workV2(JsonObject w) {
        boolean episode = !works.containsKey(num(w, "id"));
        JsonObject show = episode ? works.get(num(w, "show_id")) : null;
        List<JsonObject> os = offersOf(w);
        Map<String, LinkedHashMap<String, JsonObject>> groups = new LinkedHashMap<>();
        Map<String, JsonObject> sums = new LinkedHashMap<>();
        for (JsonObject of : os) {
            JsonObject c = catalogsBySlug.get(str(of, "catalog"));
            groups.computeIfAbsent(groupType(str(of, "type")), k -> new LinkedHashMap<>()).putIfAbsent(str(c, "slug"), o("color", str(c, "color"), "title", str(c, "name")));
            sums.putIfAbsent(str(c, "slug") + "/" + str(of, "type"), o("catalog_id", str(c, "slug"), "id", str(of, "id"), "service_id", num(c, "service"),
                    "type", str(of, "type"), "work_id", num(w, "id")));
        }
        JsonArray ga = new JsonArray();
        groups.forEach((t, cs) -> ga.add(o("catalogs", cs.values(), "type", t)));
        Integer runtime = w.has("runtime") ? num(w, "runtime") : null;
        if (runtime == null) { int t = 0; List<JsonObject> eps = episodesOf(num(w, "id")); for (JsonObject ep : eps) t += num(ep, "runtime"); runtime = eps.isEmpty() ? null : t / eps.size(); }
        JsonObject base = episode ? show : w;
        return o("id", num(w, "id"), "mpaa_rating", str(base, "mpaa_rating"), "offering_groups", ga, "offering_summaries", sums.values(),
                "poster_blurhash", str(base, "blurhash"), "poster_url", episode ? episodePoster(w) : poster(w), "slug", episode ? str(show, "slug") + "-s" + num(w, "season_number") + "e" + num(w, "number") : str(w, "slug"),
                "tag_count", tagCount(w), "title", str(w, "title"), "type", episode ? "episode" : str(w, "type"), "is_poster_hidden", false,
                "description", str(w, "description"), "runtime", runtime, "enabled", true, "year", String.valueOf(num(base, "year")));
    }

    JsonObject offering(JsonObject of, int priority, boolean canPlay) {
        JsonObject c = catalogsBySlug.get(str(of, "catalog"));
        int workId = num(of, "work_id");
        JsonObject w = works.containsKey(workId) ? works.get(workId) : episodes.get(workId);
        String slug = works.containsKey(workId) ? str(w, "slug") : str(works.get(num(w, "show_id")), "slug") + "-" + workId;
        return o("catalog_id", str(c, "slug"), "external_id", str(c, "slug") + "-" + slug, "external_item_id", str(c, "slug").substring(0, 2).toUpperCase() + num(of, "id"),
                "external_url", str(c, "watch_url") + slug, "max_format", str(of, "format"), "offer_id", num(of, "id"), "price", num(of, "price"),
                "priority", priority, "recording_id", num(of, "tag_set_id"), "subtitles", o("all", true, "any", true), "service_id", num(c, "service"),
                "tag_set_id", num(of, "tag_set_id"), "type", str(of, "type"), "work_id", workId, "is_watchable", canPlay || "AVOD".equals(str(of, "type")));
    }

    JsonArray offerings(List<JsonObject> os, boolean canPlay) {
        JsonArray a = new JsonArray();
        int i = 0;
        for (JsonObject of : os) a.add(offering(of, ++i, canPlay));
        return a;
    }

    JsonObject movieV2(JsonObject w, JsonObject user) {
        return o("backdrop_url", backdrop(w), "description", str(w, "description"), "id", num(w, "id"), "offerings", offerings(offersOf(w), canPlay(user)),
                "poster_url", poster(w), "rating", str(w, "mpaa_rating"), "runtime", num(w, "runtime"), "scores", scores(w), "slug", str(w, "slug"),
                "studio", str(w, "studio"), "subscription_can_play", canPlay(user), "subscription_access_type", accessLevel(user),
                "subtitle", num(w, "year") + " · " + str(w, "mpaa_rating"), "tag_count", tagCount(w), "title", str(w, "title"),
                "trailer", trailer(w), "type", "movie", "year", num(w, "year"));
    }

    JsonObject episodeV2(JsonObject ep, JsonObject user) {
        JsonObject show = works.get(num(ep, "show_id"));
        List<JsonObject> os = new ArrayList<>();
        for (JsonElement e : ep.getAsJsonArray("offers")) os.add(e.getAsJsonObject());
        return o("description", str(ep, "description"), "episode_number", num(ep, "number"), "id", num(ep, "id"), "offerings", offerings(os, canPlay(user)),
                "poster_url", episodePoster(ep), "rating", str(show, "mpaa_rating"), "runtime", num(ep, "runtime"), "season_id", num(ep, "season_id"),
                "season_number", num(ep, "season_number"), "tag_count", tagCount(ep), "title", str(ep, "title"), "type", "episode",
                "year", num(show, "year") + num(ep, "season_number") - 1, "subscription_can_play", canPlay(user), "subscription_access_level", accessLevel(user));
    }

    JsonObject showV2(JsonObject w, JsonObject user) {
        JsonArray ss = new JsonArray();
        for (JsonElement s : w.getAsJsonArray("seasons")) {
            JsonObject se = s.getAsJsonObject();
            JsonArray eps = new JsonArray();
            for (JsonElement ep : se.getAsJsonArray("episodes")) eps.add(episodeV2(ep.getAsJsonObject(), user));
            ss.add(o("episodes", eps, "id", num(se, "id"), "number", num(se, "number"), "show_id", num(w, "id")));
        }
        return o("backdrop_url", backdrop(w), "description", str(w, "description"), "id", num(w, "id"), "poster_url", poster(w),
                "rating", str(w, "mpaa_rating"), "scores", scores(w), "seasons", ss, "slug", str(w, "slug"), "studio", str(w, "studio"),
                "subtitle", w.getAsJsonArray("seasons").size() + " Seasons", "title", str(w, "title"), "trailer", trailer(w), "type", "show", "year", num(w, "year"));
    }

    /** The older Work shape, used inside WatchlistItem. */
    JsonObject legacyWork(JsonObject w) {
        JsonArray os = new JsonArray();
        Set<String> catIds = new LinkedHashSet<>();
        for (JsonObject of : offersOf(w)) {
            JsonObject v = offering(of, 0, true);
            catIds.add(str(of, "catalog"));
            os.add(o("catalog_id", v.get("catalog_id"), "external_id", v.get("external_id"), "external_item_id", v.get("external_item_id"),
                    "external_url", v.get("external_url"), "id", num(of, "id"), "max_format", str(of, "format"), "type", str(of, "type"),
                    "work_id", num(of, "work_id"), "price", String.format("%.2f", num(of, "price") / 100.0)));
        }
        JsonObject v2 = workV2(w);
        return o("backdrops", List.of(backdrop(w)), "description", str(w, "description"), "duration", v2.get("runtime"), "id", num(w, "id"),
                "mpaa_rating", str(w, "mpaa_rating"), "name", str(w, "title"), "offerable_catalog_ids", catIds, "offers", os,
                "popularity", str(w, "popularity"), "poster", poster(w), "slug", str(w, "slug"), "studio", str(w, "studio"),
                "tag_count", tagCount(w), "title_main", str(w, "title"), "trailer", trailer(w), "type", str(w, "type"), "year", num(w, "year"), "scores", scores(w));
    }

    JsonObject catalogView(JsonObject c) {
        String s = str(c, "slug");
        return o("id", num(c, "id"), "device_registration", false, "display", true, "display_order", num(c, "display_order"), "enabled", true,
                "external_product_id", null, "name", str(c, "name"), "opted_out", false, "representative_external_id", null, "service", num(c, "service"),
                "service_availability_image_url", img + "/services/" + s + "-availability.png", "service_icon_image_url", img + "/services/" + s + "-icon.png",
                "service_linking_page_image_url", img + "/services/" + s + "-linking.png", "service_slug", str(services.get(num(c, "service")), "slug"),
                "slug", s, "subscription_based", bool(c, "subscription_based"));
    }

    JsonObject serviceView(JsonObject s) {
        String slug = str(s, "slug");
        return o("id", num(s, "id"), "image_login_assist_url", img + "/services/" + slug + "-login-assist.png", "image_url", img + "/services/" + slug + ".png",
                "log_in_link", str(s, "log_in_link"), "name", str(s, "name"), "service_selection_image_url", img + "/services/" + slug + "-select.png",
                "sign_up_link", str(s, "sign_up_link"), "slug", slug);
    }

    JsonObject profileView(JsonObject p) {
        return o("account_access", bool(p, "account_access"), "account_id", str(p, "account_id"), "avatar", str(p, "avatar"),
                "global_filters", p.get("global_filters"), "id", num(p, "id"), "is_primary", bool(p, "is_primary"), "name", str(p, "name"),
                "selected_catalogs", p.get("selected_catalogs"));
    }

    JsonObject userView(JsonObject u) {
        JsonObject r = u.deepCopy();
        for (String k : List.of("password", "profiles", "subscriptions", "flags", "required_filters", "passcode_set")) r.remove(k);
        JsonObject primary = primaryProfile(u);
        int pid = primary == null ? 0 : num(primary, "id");
        List<Integer> watched = new ArrayList<>();
        for (JsonObject l : locations.getOrDefault(pid, Map.of()).values()) if (bool(l, "is_reached_credits")) watched.add(num(l, "work_id"));
        r.add("global_filters", primary == null ? new JsonObject() : primary.get("global_filters"));
        r.add("hidden_works", new JsonArray());
        r.add("watch_later_works", tree(new ArrayList<>(watchlists.getOrDefault(pid, new LinkedHashMap<>()).keySet())));
        r.add("watched_works", tree(watched));
        return r;
    }

    JsonObject subscriptionView(JsonObject s, JsonObject u) {
        JsonObject r = s.deepCopy();
        r.remove("access_level");
        r.addProperty("is_current", isCurrent(s));
        r.addProperty("user_id", str(u, "id"));
        return r;
    }

    JsonObject heroView(JsonObject h) {
        JsonObject w = works.get(num(h, "work_id"));
        String s = str(w, "slug");
        return o("campaign_id", str(h, "campaign_id"), "hero_banner_1920_1080_url", img + "/hero/" + s + "-1920x1080.jpg",
                "hero_banner_1920_480_url", img + "/hero/" + s + "-1920x480.jpg", "id", str(h, "id"),
                "meta", o("id", num(w, "id"), "item_type", str(w, "type"), "link", web + str(w, "type") + "s/" + s, "name", str(w, "title"),
                        "poster", poster(w), "rating", str(w, "mpaa_rating"), "root_name", str(w, "title"), "root_slug", s, "slug", s,
                        "trailer", trailer(w), "year", num(w, "year")));
    }

    JsonObject categoryWork(JsonObject w, String catSlug) {
        Set<String> cats = new LinkedHashSet<>();
        boolean purchaseOnly = true;
        for (JsonObject of : offersOf(w)) { cats.add(str(of, "catalog")); if (!Set.of("RENTAL", "PURCHASE").contains(str(of, "type"))) purchaseOnly = false; }
        return o("id", num(w, "id"), "name", str(w, "title"), "item_type", str(w, "type"), "type", str(w, "type"), "rating", str(w, "mpaa_rating"),
                "purchase_only", purchaseOnly, "slug", str(w, "slug"), "poster", poster(w), "poster_blurhash", str(w, "blurhash"),
                "tag_count", tagCount(w), "offers", cats, "catSlug", catSlug);
    }

    JsonObject location(int profileId, int workId) { return locations.getOrDefault(profileId, Map.of()).get(workId); }

    // ---- admin view ----

    JsonObject stateView() {
        JsonArray us = new JsonArray();
        for (JsonObject u : users.values()) {
            JsonArray ps = new JsonArray();
            for (JsonObject p : userProfiles(u)) {
                int pid = num(p, "id");
                JsonObject pv = profileView(p);
                pv.add("watchlist", tree(new ArrayList<>(watchlists.getOrDefault(pid, new LinkedHashMap<>()).keySet())));
                JsonObject lk = new JsonObject();
                likes.getOrDefault(pid, Map.of()).forEach((w, v) -> lk.addProperty(String.valueOf(w), v));
                pv.add("likes", lk);
                pv.add("locations", tree(locations.getOrDefault(pid, Map.of()).values()));
                ps.add(pv);
            }
            int tokenCount = 0;
            for (JsonObject t : tokens.values()) if (str(t, "user_id").equals(str(u, "id"))) tokenCount++;
            us.add(o("id", str(u, "id"), "email", str(u, "email"), "active_tokens", tokenCount, "last_login", str(u, "last_login"),
                    "deletion_requested_at", u.has("deletion_requested_at") ? u.get("deletion_requested_at") : null, "profiles", ps));
        }
        JsonObject cs = new JsonObject();
        codes.forEach((k, v) -> cs.add(k, v));
        return o("users", us, "device_codes", cs, "lineups", lineups.values(), "streams", streams.values(), "feedback", feedback, "iterable", iterable);
    }

    static String uuid() { return UUID.randomUUID().toString(); }
}
