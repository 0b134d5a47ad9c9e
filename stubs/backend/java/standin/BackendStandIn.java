// Stands in for the app's backend (the real one cannot be had): serves its endpoints on a loopback port from backend-catalogue.json, keeps what users post in memory.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * The backend stand-in. {@link #start()} runs it in-process on a free loopback port and returns
 * its base URL; {@code main(port)} runs it as a program. Envelope: {"code":200,"msg":"ok","data":…}.
 * A call that needs a user and has no valid token answers code 401; bad input answers 400,
 * an unknown item 404. Orders are recorded and stay unpaid (billing is not rebuilt).
 */
public final class BackendStandIn {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** Codes "sent" by /api/v2/user/sendsms, by phone: there is no SMS service here. */
    private static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();

    private final HttpServer server;
    private final ChatRoomServer chat;
    private final String base;
    private final JsonObject cat;
    private final JsonArray dramas, shorts;

    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final List<JsonObject> comments = new ArrayList<>(), favorites = new ArrayList<>(),
            feedback = new ArrayList<>(), taskRecords = new ArrayList<>(), invites = new ArrayList<>(),
            withdrawals = new ArrayList<>(), addresses = new ArrayList<>(), orders = new ArrayList<>(),
            records = new ArrayList<>(), danmus = new ArrayList<>(), ratings = new ArrayList<>();
    private final Set<String> votes = new HashSet<>();
    private final Map<String, String> shortLinks = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int nextId = 1000;

    /** Starts a fresh stand-in on a free loopback port; returns its base URL (no trailing slash). */
    public static String start() {
        return start(0).base;
    }

    /** Starts a fresh stand-in on the given loopback port (0 = any free one). */
    public static BackendStandIn start(int port) {
        HostHttpConnections.install();
        HostStorage.register();
        BackendStandIn[] made = new BackendStandIn[1];
        RuntimeException[] failed = new RuntimeException[1];
        // The server's dispatcher thread inherits daemon-ness from the thread that starts it,
        // so in-process use never keeps a test JVM alive.
        Thread t = new Thread(() -> {
            try {
                made[0] = new BackendStandIn(port);
            } catch (IOException e) {
                failed[0] = new IllegalStateException(e);
            }
        });
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (failed[0] != null) throw failed[0];
        return made[0];
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendStandIn b = new BackendStandIn(port);
        System.out.println("backend stand-in at " + b.base + ", room chat at " + b.chat.url());
        Thread.currentThread().join();
    }

    /** The code the stand-in "sent" to a phone by /api/v2/user/sendsms, or null. */
    public static String smsCode(String phone) {
        return SMS_CODES.get(phone);
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
        try {
            chat.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private BackendStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        chat = ChatRoomServer.startOnLoopback(InetAddress.getLoopbackAddress().getHostAddress());
        cat = JsonParser.parseString(readCatalogue().replace("{base}", base).replace("{chat}", chat.url())).getAsJsonObject();
        dramas = withVideos(cat.getAsJsonArray("dramas"));
        shorts = withVideos(cat.getAsJsonArray("shortVideos"));
        for (JsonElement e : cat.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.addProperty("id", nextId++);
            a.addProperty("inviteCode", inviteCodeFor(a.get("id").getAsInt()));
            accounts.put(str(a, "username"), a);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    private static String readCatalogue() throws IOException {
        try (InputStream in = BackendStandIn.class.getResourceAsStream("/backend-catalogue.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        return Files.readString(Paths.get("stubs/backend/backend-catalogue.json"));
    }

    /** Gives each drama its episodes: one video per episode and source, with an m3u8 path and a download file. */
    private JsonArray withVideos(JsonArray list) {
        JsonArray sources = cat.getAsJsonArray("sources");
        for (JsonElement e : list) {
            JsonObject d = e.getAsJsonObject();
            int id = d.get("id").getAsInt();
            JsonArray videos = new JsonArray(), downloads = new JsonArray();
            for (int s = 0; s < d.get("sources").getAsInt(); s++) {
                JsonObject src = sources.get(s).getAsJsonObject();
                for (int ep = 1; ep <= d.get("episodes").getAsInt(); ep++) {
                    JsonObject v = new JsonObject();
                    v.addProperty("dramaId", id);
                    v.addProperty("episode", ep);
                    v.addProperty("season", 1);
                    v.addProperty("title", String.valueOf(ep));
                    v.addProperty("titleOld", d.get("episodes").getAsInt() == 1 ? "正片" : "第" + ep + "集");
                    v.addProperty("source", str(src, "source"));
                    v.addProperty("sourceCn", str(src, "sourceCn"));
                    v.addProperty("path", base + "/media/" + id + "/" + str(src, "source") + "/" + ep + ".m3u8");
                    v.addProperty("format", "m3u8");
                    v.addProperty("type", 1);
                    v.addProperty("isVip", d.get("vip").getAsBoolean());
                    v.addProperty("size", FILE_SIZE);
                    v.addProperty("time", SEGMENTS * SEGMENT_SECONDS * 1000L);
                    v.addProperty("width", 320);
                    v.addProperty("height", 180);
                    v.addProperty("fps", 25);
                    v.addProperty("frame", 0);
                    videos.add(v);
                    if (s == 0) {
                        JsonObject dl = v.deepCopy();
                        dl.addProperty("path", base + "/media/file/" + id + "_" + ep + ".mp4");
                        dl.addProperty("format", "mp4");
                        downloads.add(dl);
                    }
                }
            }
            d.add("videos", videos);
            d.add("downloads", downloads);
            JsonObject cover = new JsonObject();
            cover.addProperty("id", id);
            cover.addProperty("path", base + "/img/cover" + id + ".png");
            cover.addProperty("thumbnailPath", base + "/img/cover" + id + ".png");
            cover.addProperty("width", 120);
            cover.addProperty("height", 160);
            cover.addProperty("order", 0);
            cover.addProperty("select", true);
            d.add("coverImage", cover);
            d.addProperty("config", "");
        }
        return list;
    }

    // ------------------------------------------------------------------ dispatcher

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            if (path.startsWith("/media/") || path.startsWith("/img/") || path.startsWith("/static/") || path.startsWith("/s/")) {
                serveFile(ex, path);
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> p = params(ex, body);
            if (path.equals("/translate_a/single")) {
                send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(translate(p)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object out = dispatch(path.replaceFirst("^/", ""), p, ex, body);
            send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (Fail f) {
            send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(envelope(f.code, f.getMessage(), null)).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8", GSON.toJson(envelope(500, String.valueOf(e), null)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Object dispatch(String path, Map<String, String> p, HttpExchange ex, byte[] body) {
        switch (path) {
            // ---- config, version, statistics
            case "api/v1/config/getList": return ok(configList());
            case "api/v1/config/get": return ok(configItem(need(p, "key")));
            case "api/v1/version/check": return ok(version());
            case "api/v1/statistics/event": return ok("");

            // ---- dramas
            case "api/v3/drama/list":
            case "api/ex/v3/security/drama/list": return ok(listObject(page(dramaList(p), p, 20)));
            case "api/v3/drama/getShortVideo": return ok(listObject(page(filterDramas(shorts, p), p, 20)));
            case "api/v3/drama/getDetail": return ok(detail(needInt(p, "id"), user(p, ex)));
            case "api/v3/drama/getCategory": return ok(categories());
            case "api/ex/v3/security/tag/list": return ok(homeTabs());
            case "api/ex/v3/drama/typeExtend": return ok(typeExtend(intParam(p, "cate", 0)));
            case "api/ex/v3/ranking/rankList": return ok(cat.getAsJsonArray("ranks"));
            case "api/ex/v3/security/rank/dramaList":
            case "api/ex/v3/ranking/dramaList": return ok(rankList(p));
            case "api/ex/v3/security/drama/recommend": return ok(listObject(page(recommend(needInt(p, "id")), p, 10)));
            case "api/v3/drama/statistics": drama(needInt(p, "id")).addProperty("hits", drama(needInt(p, "id")).get("hits").getAsInt() + 1); return ok("");
            case "api/v3/drama/ratingMovie.do": return ok(rate(login(p, ex), p));
            case "api/ex/v3/security/videoUsableUrl": return ok(playUrl(p));

            // ---- comments and danmu
            case "api/comment/getMovieCommentList.do": return ok(page(commentList(p), p, 20));
            case "api/comment/getMovieCommentInfo.do": return ok(String.valueOf(count(comments, c -> c.get("movieId").getAsInt() == needInt(p, "movieId") && str(c, "movieKey").equals(p.getOrDefault("movieKey", "")))));
            case "api/comment/addMovieComment.do": return ok(addComment(login(p, ex), p));
            case "api/comment/optMovieComment.do": return ok(voteComment(login(p, ex), p));
            case "api/danmu/getList": return ok(danmuList(p));
            case "api/danmu/send": return ok(sendDanmu(user(p, ex), p));

            // ---- favorites
            case "api/v3/favorites/addFavorite": return ok(addFavorite(login(p, ex), needInt(p, "vodId")));
            case "api/v3/favorites/deleteFavorite": return ok(deleteFavorites(login(p, ex), need(p, "favoriteIds")));
            case "api/v3/favorites/getFavorites": return ok(page(favoriteList(login(p, ex)), p, 20));

            // ---- live
            case "api/live/getList.do": return ok(page(roomList(p), p, 20));
            case "api/live/get.do": return ok(room(needInt(p, "id")));
            case "api/live/count": return ok(liveCount(needInt(p, "id")));
            case "api/live/getCategory.do": return ok(cat.getAsJsonArray("roomCategories"));

            // ---- user
            case "api/ex/v3/user/login": return ok(login(need(p, "username"), need(p, "password")));
            case "api/ex/v3/user/register": return ok(register(need(p, "username"), need(p, "password")));
            case "api/v2/user/getUserInfo": return ok(userModel(login(p, ex), null));
            case "api/user/editUser.do": return ok(editUser(login(p, ex), p));
            case "api/v2/user/sendsms": return ok(sendSms(need(p, "phone")));
            case "api/v2/user/signin": return ok(signIn(need(p, "phone"), need(p, "code")));
            case "api/v2/token": return ok(jwt(login(p, ex)));
            case "api/upload/doUpload.do": return ok(upload(ex, body));

            // ---- history sync
            case "api/v2/record/sync": return ok(syncRecord(recordOwner(p, ex), p));
            case "api/v2/record/getList": return ok(recordList(recordOwner(p, ex)));
            case "api/v2/record/delete": return ok(deleteRecords(recordOwner(p, ex), need(p, "videoDramaIds")));

            // ---- feedback
            case "api/v1/feedback/post": return ok(postFeedback(user(p, ex), p));
            case "api/v1/feedback/getList": return feedbackList(page(mine(feedback, login(p, ex)), p, 20));
            case "api/v1/feedback/getAllList": return feedbackList(new JsonArray());

            // ---- tasks, sign, points
            case "api/task/getMyDailyTaskList.do": return ok(taskList(user(p, ex)));
            case "api/task/submitRecord.do": return ok(submitTask(login(p, ex), needInt(p, "taskId")));
            case "api/v2/member/dailySign": return ok(dailySign(login(p, ex)));
            case "api/v2/member/consumePoint": return ok(consumePoints(login(p, ex), p.getOrDefault("type", "normalPlay")));

            // ---- invites
            case "api/v2/invite/getInviteCode": return ok(inviteCode(need(p, "targetPhone")));
            case "api/v2/invite/bindConfirm": return bindInvite(login(p, ex), need(p, "code"));
            case "api/v2/invite/getStatistic": return ok(inviteStatistic(login(p, ex)));
            case "api/v2/invite/getList": return ok(inviteList(login(p, ex), p));

            // ---- wallet
            case "api/v2/account/getUserAccount": return ok(object("balance", login(p, ex).get("balance")));
            case "api/withdraw/address/getMyList": return ok(mine(addresses, login(p, ex)));
            case "api/withdraw/address/add": return ok(addAddress(login(p, ex), p));
            case "api/withdraw/address/delete": return ok(deleteAddress(login(p, ex), needInt(p, "id")));
            case "api/withdraw/apply": return ok(withdraw(login(p, ex), needInt(p, "addrId"), Double.parseDouble(need(p, "coin"))));
            case "api/withdraw/getMyList": return ok(page(mine(withdrawals, login(p, ex)), p, 20));

            // ---- VIP and share
            case "api/v2/member/getProducts": return ok(cat.getAsJsonArray("products"));
            case "api/v2/member/createOrder": return ok(createOrder(login(p, ex), needInt(p, "productId")));
            case "api/v1/getShareUrl.do": return ok(object("url", new JsonPrimitive(shorten(need(p, "url")))));
            case "": return ok("backend stand-in");
            default: throw new Fail(404, "no such endpoint: /" + path);
        }
    }

    // ------------------------------------------------------------------ config

    private JsonArray configList() {
        JsonArray out = new JsonArray();
        for (String key : cat.getAsJsonObject("config").keySet()) out.add(configItem(key));
        return out;
    }

    /** One config key as the app keeps it: {key, value (JSON text, or the bare string), version}. */
    private JsonObject configItem(String key) {
        JsonElement v = cat.getAsJsonObject("config").get(key);
        if (v == null) throw new Fail(404, "no config " + key);
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("value", v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() ? v.getAsString() : GSON.toJson(v));
        o.addProperty("version", "1");
        return o;
    }

    /** Sets a config key to a JSON value, as the backend's admin would. */
    public synchronized void putConfig(String key, String json) {
        cat.getAsJsonObject("config").add(key, JsonParser.parseString(json));
    }

    /**
     * Offers a newer app version on api/v1/version/check: its file is served under /media/update/
     * with its MD5, as a release would be.
     */
    public synchronized void offerVersion(int verCode, String verName, byte[] apk) {
        String path = "/media/update/" + verName + ".apk";
        uploads.put(path, apk);
        JsonObject o = new JsonObject();
        o.addProperty("verCode", String.valueOf(verCode));
        o.addProperty("verName", verName);
        try {
            StringBuilder md5 = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(apk)) md5.append(String.format("%02x", b));
            o.addProperty("md5", md5.toString());
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        o.addProperty("downloadUrl", base + path);
        o.addProperty("enable", true);
        o.addProperty("isEnable", true);
        o.addProperty("detail", "版本 " + verName);
        o.addProperty("type", 0);
        offered = o;
    }

    private JsonObject offered;

    private JsonObject version() {
        if (offered != null) return offered;
        JsonObject o = new JsonObject();
        o.addProperty("verCode", "0");
        o.addProperty("verName", "0");
        o.addProperty("md5", "");
        o.addProperty("downloadUrl", "");
        o.addProperty("enable", false);
        o.addProperty("isEnable", false);
        o.addProperty("detail", "");
        o.addProperty("type", 0);
        return o;
    }

    // ------------------------------------------------------------------ dramas

    private static final String[][] FILTERS = {
            {"vodYear", "year"}, {"vodArea", "area"}, {"vodClass", "tag"}, {"vodLang", "lang"},
            {"vodActor", "actor"}, {"vodDirector", "director"}, {"vodState", "state"}, {"vodVersion", "version"}};

    private List<JsonObject> dramaList(Map<String, String> p) {
        return filterDramas(dramas, p);
    }

    /** Filters and orders by the list parameters the app sends (typeId1, typeId, vodIds, searchKeys, vod* filters, vodLock, orderBy, randomEnable). */
    private List<JsonObject> filterDramas(JsonArray from, Map<String, String> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : from) {
            JsonObject d = e.getAsJsonObject();
            if (has(p, "typeId1") && d.get("cateType1").getAsInt() != Integer.parseInt(p.get("typeId1"))) continue;
            if (has(p, "typeId") && d.get("cateType1").getAsInt() != Integer.parseInt(p.get("typeId"))
                    && d.get("cateType2").getAsInt() != Integer.parseInt(p.get("typeId"))) continue;
            if ("true".equals(p.get("vodLock")) && !d.get("vip").getAsBoolean()) continue;
            if (has(p, "searchKeys") && !matchesSearch(d, p.get("searchKeys"))) continue;
            boolean keep = true;
            for (String[] f : FILTERS) {
                if (has(p, f[0]) && !(d.has(f[1]) && d.get(f[1]).getAsString().contains(p.get(f[0])))) keep = false;
            }
            if (keep) out.add(d);
        }
        if (has(p, "vodIds")) {
            List<JsonObject> picked = new ArrayList<>();
            for (String id : p.get("vodIds").split(",")) {
                for (JsonObject d : out) if (id.trim().equals(d.get("id").getAsString())) picked.add(d);
            }
            out = picked;
        }
        if ("true".equals(p.get("randomEnable"))) Collections.shuffle(out, new Random());
        else if (has(p, "orderBy")) out.sort(order(p.get("orderBy")));
        return out;
    }

    private static boolean matchesSearch(JsonObject d, String keys) {
        for (String f : new String[]{"name", "actor", "director", "tag", "keyword"}) {
            if (d.has(f) && d.get(f).getAsString().contains(keys)) return true;
        }
        return false;
    }

    private static Comparator<JsonObject> order(String orderBy) {
        String field;
        switch (orderBy) {
            case "vod_hits": field = "hits"; break;
            case "vod_hits_day": field = "hitsDay"; break;
            case "vod_hits_week": field = "hitsWeek"; break;
            case "vod_hits_month": field = "hitsMonth"; break;
            case "vod_year": field = "year"; break;
            case "vod_score": field = "stars"; break;
            case "type_id": return Comparator.comparingInt(d -> d.get("cateType1").getAsInt());
            default: field = "id";
        }
        String f = field;
        return Comparator.comparingDouble((JsonObject d) -> d.get(d.has(f) ? f : "hits").getAsDouble()).reversed();
    }

    private JsonObject drama(int id) {
        for (JsonArray list : Arrays.asList(dramas, shorts)) {
            for (JsonElement e : list) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new Fail(404, "no drama " + id);
    }

    /** The full drama; with a logged-in user it carries the user's favorite. */
    private JsonObject detail(int id, JsonObject user) {
        JsonObject d = drama(id).deepCopy();
        JsonArray fav = new JsonArray();
        if (user != null) {
            for (JsonObject f : mine(favorites, user)) {
                if (f.get("vodId").getAsInt() != id) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", f.get("id").getAsInt());
                o.addProperty("vodId", id);
                o.addProperty("userId", user.get("id").getAsInt());
                o.addProperty("createTime", String.valueOf(f.get("createTime").getAsLong()));
                fav.add(o);
                d.addProperty("favoriteId", f.get("id").getAsInt());
            }
        }
        d.add("favorite", fav);
        d.add("userLikes", new JsonArray());
        return d;
    }

    private JsonArray categories() {
        List<JsonObject> list = asList(cat.getAsJsonArray("categories"));
        list.sort(Comparator.comparingInt(c -> c.get("id").getAsInt()));
        return toArray(list);
    }

    /** Home sub-tabs (CateBean); a section's vodIds become its vodList of dramas. */
    private JsonArray homeTabs() {
        JsonArray out = new JsonArray();
        for (JsonElement e : cat.getAsJsonArray("tags")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            if (t.has("sections")) {
                for (JsonElement s : t.getAsJsonArray("sections")) {
                    JsonObject sec = s.getAsJsonObject();
                    sec.add("vodList", toArray(filterDramas(dramas, Map.of("vodIds", str(sec, "vodIds")))));
                    sec.remove("vodIds");
                }
            }
            out.add(t);
        }
        return out;
    }

    /** Filter menu of a category: the distinct values its dramas have, each as a comma-separated string. */
    private JsonObject typeExtend(int cate) {
        String[][] keys = {{"movieClass", "tag"}, {"area", "area"}, {"lang", "lang"}, {"year", "year"},
                {"star", "actor"}, {"director", "director"}, {"state", "state"}, {"version", "version"}};
        JsonObject o = new JsonObject();
        for (String[] k : keys) {
            Set<String> values = new java.util.TreeSet<>(Comparator.reverseOrder());
            for (JsonElement e : dramas) {
                JsonObject d = e.getAsJsonObject();
                if (cate > 0 && d.get("cateType1").getAsInt() != cate) continue;
                if (d.has(k[1])) for (String v : d.get(k[1]).getAsString().split(",")) if (!v.isEmpty()) values.add(v);
            }
            o.addProperty(k[0], String.join(",", values));
        }
        return o;
    }

    /** A rank's dramas (an array directly in data), ordered by the rank's orderBy and limited to its category. */
    private JsonArray rankList(Map<String, String> p) {
        int id = needInt(p, "id");
        for (JsonElement e : cat.getAsJsonArray("ranks")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("id").getAsInt() != id) continue;
            Map<String, String> q = new HashMap<>();
            q.put("orderBy", str(r, "orderBy"));
            if (r.get("cate").getAsInt() > 0) q.put("typeId1", r.get("cate").getAsString());
            return toArray(page(filterDramas(dramas, q), p, r.get("pageSize").getAsInt()));
        }
        throw new Fail(404, "no rank " + id);
    }

    private List<JsonObject> recommend(int id) {
        int cate = drama(id).get("cateType1").getAsInt();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : filterDramas(dramas, Map.of("orderBy", "vod_hits"))) {
            if (d.get("id").getAsInt() != id && d.get("cateType1").getAsInt() == cate) out.add(d);
        }
        return out;
    }

    /** Stores the user's score (type 0 first rating, 1 update) and answers the drama's new average stars. */
    private float rate(JsonObject user, Map<String, String> p) {
        JsonObject d = drama(needInt(p, "id"));
        float score = Float.parseFloat(need(p, "score"));
        if (score < 0 || score > 10) throw new Fail(400, "评分无效");
        JsonObject r = find(ratings, x -> x.get("userId").getAsInt() == user.get("id").getAsInt() && x.get("vodId").equals(d.get("id")));
        if (!d.has("starsSum")) d.addProperty("starsSum", d.get("stars").getAsDouble() * d.get("starsCount").getAsInt());
        if (r == null) {
            r = new JsonObject();
            r.addProperty("userId", user.get("id").getAsInt());
            r.add("vodId", d.get("id"));
            ratings.add(r);
            d.addProperty("starsCount", d.get("starsCount").getAsInt() + 1);
        } else {
            d.addProperty("starsSum", d.get("starsSum").getAsDouble() - r.get("score").getAsDouble());
        }
        r.addProperty("score", score);
        d.addProperty("starsSum", d.get("starsSum").getAsDouble() + score);
        float stars = Math.round(d.get("starsSum").getAsDouble() / d.get("starsCount").getAsInt() * 10) / 10f;
        d.addProperty("stars", stars);
        return stars;
    }

    /** Play-URL resolve: the catalogue's paths are already playable http URLs on this stand-in. */
    private JsonObject playUrl(Map<String, String> p) {
        String url = p.get("playUrl");
        if (url == null || !url.startsWith("http")) throw new Fail(400, "无法解析播放地址");
        JsonObject o = new JsonObject();
        o.addProperty("playUrl", url);
        o.addProperty("direct", 0);
        o.addProperty("timeout", 10);
        o.addProperty("fitMode", 0);
        o.addProperty("mirrorMode", 0);
        o.add("headers", new JsonObject());
        return o;
    }

    // ------------------------------------------------------------------ comments, danmu

    /** Top-level comments of a movie and episode key (or the replies of commentId), newest first unless desc=false, or by likes. */
    private List<JsonObject> commentList(Map<String, String> p) {
        int movieId = needInt(p, "movieId");
        int parent = intParam(p, "commentId", 0);
        String key = p.getOrDefault("movieKey", "");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments) {
            if (c.get("movieId").getAsInt() != movieId) continue;
            if (parent == 0 ? !isTopLevel(c) || !str(c, "movieKey").equals(key) : isTopLevel(c) || c.get("commentId").getAsInt() != parent) continue;
            JsonObject o = c.deepCopy();
            o.remove("ownerId");
            List<JsonObject> replies = new ArrayList<>();
            for (JsonObject r : comments) if (!isTopLevel(r) && r.get("commentId").getAsInt() == c.get("id").getAsInt()) replies.add(r);
            o.addProperty("commentReply", replies.size());
            o.add("commentReplyList", toArray(replies.subList(0, Math.min(3, replies.size()))));
            out.add(o);
        }
        Comparator<JsonObject> by = "comment_up".equals(p.get("orderBy"))
                ? Comparator.comparingInt(c -> c.get("commentUp").getAsInt())
                : Comparator.comparingLong(c -> c.get("updateTime").getAsLong());
        out.sort("false".equals(p.get("desc")) ? by : by.reversed());
        return out;
    }

    /** A top-level comment carries its own id as commentId (the id of its thread); a reply, the id of the comment it answers. */
    private static boolean isTopLevel(JsonObject c) {
        return c.get("commentId").getAsInt() == c.get("id").getAsInt();
    }

    private String addComment(JsonObject user, Map<String, String> p) {
        String content = p.getOrDefault("commentContent", "").trim();
        if (content.isEmpty()) throw new Fail(400, "评论内容不能为空");
        JsonObject c = new JsonObject();
        int id = nextId++;
        c.addProperty("id", id);
        c.addProperty("commentId", intParam(p, "commentId", 0) == 0 ? id : intParam(p, "commentId", 0));
        c.addProperty("movieId", needInt(p, "movieId"));
        c.addProperty("movieKey", p.getOrDefault("movieKey", ""));
        c.addProperty("userId", user.get("id").getAsInt());
        c.addProperty("commentContent", content);
        c.addProperty("commentUp", 0);
        c.addProperty("commentDown", 0);
        c.addProperty("commentReply", 0);
        c.addProperty("commentReport", 0);
        c.addProperty("commentStatus", 1);
        c.addProperty("updateTime", System.currentTimeMillis());
        JsonObject u = new JsonObject();
        u.addProperty("level", user.get("level").getAsInt());
        u.addProperty("nickname", str(user, "nickname"));
        u.addProperty("username", str(user, "username"));
        u.add("userDetail", object("avatar", user.get("avatar")));
        c.add("user", u);
        c.add("ownerId", user.get("id"));
        comments.add(c);
        return c.get("id").getAsString();
    }

    /** type 0 like, 1 dislike (isUp adds, else takes back, once per user), 2 report. */
    private String voteComment(JsonObject user, Map<String, String> p) {
        int id = needInt(p, "commentId");
        JsonObject c = find(comments, x -> x.get("id").getAsInt() == id);
        if (c == null) throw new Fail(404, "评论不存在");
        int type = needInt(p, "type");
        String field = type == 0 ? "commentUp" : type == 1 ? "commentDown" : "commentReport";
        String vote = user.get("id").getAsInt() + ":" + id + ":" + type;
        boolean up = type == 2 || !"false".equals(p.get("isUp"));
        if (up ? votes.add(vote) : votes.remove(vote)) c.addProperty(field, c.get(field).getAsInt() + (up ? 1 : -1));
        return "";
    }

    /**
     * Stands in for the translation web service's translate_a/single (the real service is outside
     * and cannot be reached here): answers in its shape, [[[text, source]], null, sl], with the
     * sent text marked by the target language, so a result shows it went through the service.
     */
    private static JsonArray translate(Map<String, String> p) {
        String q = p.getOrDefault("q", "");
        JsonArray segment = new JsonArray();
        segment.add("[" + p.getOrDefault("tl", "") + "] " + q);
        segment.add(q);
        JsonArray segments = new JsonArray();
        segments.add(segment);
        JsonArray out = new JsonArray();
        out.add(segments);
        out.add((JsonElement) null);
        out.add(p.getOrDefault("sl", "auto"));
        return out;
    }

    private JsonArray danmuList(Map<String, String> p) {
        int movieId = needInt(p, "movieId");
        String key = p.getOrDefault("movieKey", "");
        int from = intParam(p, "danmuStart", 0), to = intParam(p, "danmuEnd", Integer.MAX_VALUE);
        JsonArray out = new JsonArray();
        for (JsonObject d : danmus) {
            int t = d.get("danmuTime").getAsInt();
            if (d.get("movieId").getAsInt() == movieId && str(d, "movieKey").equals(key) && t >= from && t <= to) {
                JsonObject o = new JsonObject();
                for (String f : new String[]{"id", "danmuContent", "danmuTime", "danmuAttrs"}) o.add(f, d.get(f));
                out.add(o);
            }
        }
        return out;
    }

    private String sendDanmu(JsonObject user, Map<String, String> p) {
        String content = p.getOrDefault("danmuContent", "").trim();
        if (content.isEmpty()) throw new Fail(400, "弹幕内容不能为空");
        JsonObject d = new JsonObject();
        d.addProperty("id", nextId++);
        d.addProperty("movieId", needInt(p, "movieId"));
        d.addProperty("movieKey", p.getOrDefault("movieKey", ""));
        d.addProperty("danmuContent", content);
        d.addProperty("danmuTime", intParam(p, "danmuTime", 0));
        d.addProperty("danmuAttrs", p.getOrDefault("danmuAttrs", "{}"));
        if (user != null) d.add("ownerId", user.get("id"));
        danmus.add(d);
        return "";
    }

    // ------------------------------------------------------------------ favorites

    private String addFavorite(JsonObject user, int vodId) {
        drama(vodId);
        JsonObject f = find(favorites, x -> x.get("ownerId").equals(user.get("id")) && x.get("vodId").getAsInt() == vodId);
        if (f == null) {
            f = new JsonObject();
            f.addProperty("id", nextId++);
            f.addProperty("vodId", vodId);
            f.addProperty("createTime", System.currentTimeMillis());
            f.add("ownerId", user.get("id"));
            favorites.add(f);
        }
        return f.get("id").getAsString();
    }

    private String deleteFavorites(JsonObject user, String ids) {
        Set<String> gone = new HashSet<>(Arrays.asList(ids.split(",")));
        favorites.removeIf(f -> f.get("ownerId").equals(user.get("id")) && gone.contains(f.get("id").getAsString()));
        return "";
    }

    private List<JsonObject> favoriteList(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : mine(favorites, user)) {
            JsonObject d = drama(f.get("vodId").getAsInt());
            JsonObject o = new JsonObject();
            o.add("id", f.get("id"));
            o.add("vodId", f.get("vodId"));
            o.add("createTime", f.get("createTime"));
            o.add("vodName", d.get("name"));
            o.addProperty("coverUrl", str(d.getAsJsonObject("coverImage"), "path"));
            for (String k : new String[]{"stars", "starsCount", "year", "area", "actor", "type", "cateType2"}) o.add(k, d.get(k));
            out.add(o);
        }
        Collections.reverse(out);
        return out;
    }

    // ------------------------------------------------------------------ live

    private List<JsonObject> roomList(Map<String, String> p) {
        Set<String> ids = has(p, "ids") ? new HashSet<>(Arrays.asList(p.get("ids").split(","))) : null;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : asList(cat.getAsJsonArray("rooms"))) {
            if (has(p, "cid") && !r.get("cid").getAsString().equals(p.get("cid"))) continue;
            if (ids != null && !ids.contains(r.get("id").getAsString())) continue;
            out.add(r);
        }
        return out;
    }

    private JsonObject room(int id) {
        for (JsonObject r : asList(cat.getAsJsonArray("rooms"))) if (r.get("id").getAsInt() == id) return r;
        throw new Fail(404, "直播间不存在");
    }

    private String liveCount(int id) {
        JsonObject r = room(id);
        r.addProperty("userCount", r.get("userCount").getAsInt() + 1);
        r.addProperty("playCount", r.get("playCount").getAsInt() + 1);
        return r.get("userCount").getAsString();
    }

    // ------------------------------------------------------------------ users

    private JsonObject login(String username, String password) {
        JsonObject a = accounts.get(username);
        if (a == null) throw new Fail(400, "账号不存在");
        if (!str(a, "password").equals(password)) throw new Fail(400, "密码错误");
        return userModel(a, issueToken(a));
    }

    private Object register(String username, String password) {
        if (username.trim().isEmpty() || password.length() < 6) throw new Fail(400, "账号或密码不符合要求");
        if (accounts.containsKey(username)) throw new Fail(400, "账号已存在");
        JsonObject a = newAccount(username);
        a.addProperty("password", password);
        return userModel(a, null);
    }

    private JsonObject newAccount(String username) {
        JsonObject a = new JsonObject();
        a.addProperty("id", nextId++);
        a.addProperty("username", username);
        a.addProperty("password", "");
        a.addProperty("nickname", username);
        a.addProperty("email", "");
        a.addProperty("avatar", "");
        a.addProperty("level", 0);
        JsonElement reward = JsonParser.parseString(configItem("config.points.reward").get("value").getAsString());
        a.addProperty("point", reward.getAsJsonObject().get("registerReward").getAsDouble());
        a.addProperty("balance", 0);
        a.addProperty("inviteCode", inviteCodeFor(a.get("id").getAsInt()));
        accounts.put(username, a);
        return a;
    }

    private static String inviteCodeFor(int id) {
        return "IV" + Integer.toString(id * 7919, 36).toUpperCase();
    }

    private String issueToken(JsonObject a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(a, "username"));
        a.addProperty("token", token);
        return token;
    }

    /** UserModel: user, userDetail, pointResult, userMsg, inviteInfo, account. */
    private JsonObject userModel(JsonObject a, String token) {
        JsonObject user = new JsonObject();
        user.add("id", a.get("id"));
        user.add("userId", a.get("id"));
        user.addProperty("token", token != null ? token : a.has("token") ? str(a, "token") : "");
        user.add("nickname", a.get("nickname"));
        user.add("username", a.get("username"));
        user.add("email", a.get("email"));
        user.addProperty("ex2", "");
        JsonObject detail = new JsonObject();
        detail.add("avatar", a.get("avatar"));
        detail.add("inviteCode", a.get("inviteCode"));
        JsonObject points = new JsonObject();
        points.add("level", a.get("level"));
        points.add("point", a.get("point"));
        int replies = 0;
        for (JsonObject c : comments) {
            JsonObject parent = find(comments, x -> x.get("id").getAsInt() == c.get("commentId").getAsInt());
            if (parent != null && !isTopLevel(c) && parent.get("ownerId").equals(a.get("id"))) replies++;
        }
        JsonObject m = new JsonObject();
        m.add("user", user);
        m.add("userDetail", detail);
        m.add("pointResult", points);
        m.add("userMsg", object("replyCount", new JsonPrimitive(replies)));
        JsonObject invite = find(invites, i -> i.get("inviteeId").equals(a.get("id")));
        m.add("inviteInfo", object("inviteCode", invite == null ? null : invite.get("code")));
        JsonObject account = new JsonObject();
        account.addProperty("type", 0);
        account.add("balance", a.get("balance"));
        m.add("account", account);
        return m;
    }

    private JsonObject editUser(JsonObject a, Map<String, String> p) {
        for (String k : new String[]{"avatar", "nickname", "email"}) if (has(p, k)) a.addProperty(k, p.get(k));
        if (has(p, "password")) {
            if (p.get("password").length() < 6) throw new Fail(400, "密码不符合要求");
            a.addProperty("password", p.get("password"));
        }
        return userModel(a, null);
    }

    private boolean sendSms(String phone) {
        if (!phone.matches("\\d{6,15}")) throw new Fail(400, "手机号无效");
        String code = String.format("%06d", new Random().nextInt(1_000_000));
        SMS_CODES.put(phone, code);
        System.out.println("backend stand-in: sms code for " + phone + " is " + code);
        return true;
    }

    private JsonObject signIn(String phone, String code) {
        if (!code.equals(SMS_CODES.get(phone))) throw new Fail(400, "验证码错误");
        SMS_CODES.remove(phone);
        JsonObject a = accounts.containsKey(phone) ? accounts.get(phone) : newAccount(phone);
        return userModel(a, issueToken(a));
    }

    /** A JWT-shaped token whose payload carries {"ext": "<TokenCookieModel JSON>"}. */
    private String jwt(JsonObject a) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        JsonObject payload = new JsonObject();
        payload.addProperty("sub", str(a, "username"));
        payload.addProperty("ext", "{\"bbsInfo\":{\"cookie\":[]}}");
        return b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(GSON.toJson(payload).getBytes(StandardCharsets.UTF_8)) + "." + b64.encodeToString(str(a, "token").getBytes(StandardCharsets.UTF_8));
    }

    /** Multipart upload: keeps each file part's bytes and answers the paths they are served at. */
    private JsonArray upload(HttpExchange ex, byte[] body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) throw new Fail(400, "需要 multipart 上传");
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        JsonArray out = new JsonArray();
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
            int next = indexOf(body, boundary, at + boundary.length);
            if (head < 0 || next < 0) break;
            String headers = new String(body, at, head - at, StandardCharsets.UTF_8);
            if (headers.contains("filename=")) {
                String name = "/media/upload/" + (nextId++) + ".jpg";
                uploads.put(name, Arrays.copyOfRange(body, head + 4, next - 2));
                out.add(object("path", new JsonPrimitive(base + name)));
            }
            at = next;
        }
        if (out.size() == 0) throw new Fail(400, "没有文件");
        return out;
    }

    // ------------------------------------------------------------------ history sync

    private String recordOwner(Map<String, String> p, HttpExchange ex) {
        if (has(p, "username")) return p.get("username");
        return str(login(p, ex), "username");
    }

    private String syncRecord(String owner, Map<String, String> p) {
        String dramaId = need(p, "videoDramaId");
        records.removeIf(r -> str(r, "username").equals(owner) && str(r, "videoDramaId").equals(dramaId));
        JsonObject r = new JsonObject();
        for (String k : new String[]{"videoId", "videoUrl", "videoName", "videoCover"}) {
            r.addProperty(k, p.getOrDefault(k, ""));
        }
        for (String k : new String[]{"currTime", "videoDramaId", "videoType", "videoSession", "videoPart"}) {
            r.addProperty(k, intParam(p, k, 0));
        }
        r.addProperty("username", owner);
        r.addProperty("updateTime", p.getOrDefault("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        records.add(r);
        return "";
    }

    private JsonArray recordList(String owner) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : records) if (str(r, "username").equals(owner)) out.add(r);
        out.sort(Comparator.comparing((JsonObject r) -> str(r, "updateTime")).reversed());
        return toArray(out);
    }

    private String deleteRecords(String owner, String ids) {
        Set<String> gone = new HashSet<>(Arrays.asList(ids.split(",")));
        records.removeIf(r -> str(r, "username").equals(owner) && gone.contains(str(r, "videoDramaId")));
        return "";
    }

    // ------------------------------------------------------------------ feedback

    private String postFeedback(JsonObject user, Map<String, String> p) {
        String content = p.getOrDefault("content", "").trim();
        if (content.isEmpty()) throw new Fail(400, "反馈内容不能为空");
        JsonObject f = new JsonObject();
        f.addProperty("id", nextId++);
        f.addProperty("content", content);
        f.addProperty("category", p.getOrDefault("tag", ""));
        f.addProperty("contact", p.getOrDefault("contact", ""));
        f.addProperty("movieId", p.getOrDefault("movieId", ""));
        f.addProperty("createTime", System.currentTimeMillis());
        f.addProperty("replyStatus", 0);
        f.add("replies", new JsonArray());
        f.add("ownerId", user == null ? null : user.get("id"));
        feedback.add(f);
        return "";
    }

    /** RespFeedback is read through getData() in one place and getList() in another: both keys carry the list. */
    private JsonObject feedbackList(List<JsonObject> list) {
        return feedbackList(toArray(list));
    }

    private JsonObject feedbackList(JsonArray list) {
        JsonObject o = envelope(200, "ok", list);
        o.add("list", list);
        return o;
    }

    // ------------------------------------------------------------------ tasks, sign, points

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private boolean taskDone(JsonObject user, JsonObject task) {
        boolean daily = task.get("type").getAsInt() == 0;
        return user != null && find(taskRecords, r -> r.get("ownerId").equals(user.get("id"))
                && r.get("taskId").equals(task.get("id")) && (!daily || str(r, "day").equals(today()))) != null;
    }

    private JsonArray taskList(JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonObject t : asList(cat.getAsJsonArray("tasks"))) {
            JsonObject o = t.deepCopy();
            o.addProperty("status", taskDone(user, t) ? 1 : 0);
            out.add(o);
        }
        return out;
    }

    private String submitTask(JsonObject user, int taskId) {
        JsonObject task = find(asList(cat.getAsJsonArray("tasks")), t -> t.get("id").getAsInt() == taskId);
        if (task == null) throw new Fail(404, "任务不存在");
        if (taskDone(user, task)) throw new Fail(400, "任务已完成");
        JsonObject r = new JsonObject();
        r.add("ownerId", user.get("id"));
        r.add("taskId", task.get("id"));
        r.addProperty("day", today());
        taskRecords.add(r);
        addPoints(user, task.get("reward").getAsDouble());
        return "";
    }

    private void addPoints(JsonObject user, double points) {
        user.addProperty("point", user.get("point").getAsDouble() + points);
    }

    private String dailySign(JsonObject user) {
        if (today().equals(str(user, "signDay"))) throw new Fail(400, "今天已签到");
        double reward = 4;
        for (JsonElement l : JsonParser.parseString(configItem("config.user.levels").get("value").getAsString()).getAsJsonArray()) {
            if (l.getAsJsonObject().get("roleType").getAsInt() == user.get("level").getAsInt()) reward = l.getAsJsonObject().get("signReward").getAsDouble();
        }
        user.addProperty("signDay", today());
        addPoints(user, reward);
        return "签到成功，获得" + (int) reward + "积分";
    }

    private JsonObject consumePoints(JsonObject user, String type) {
        JsonObject costs = JsonParser.parseString(configItem("config.points.consume").get("value").getAsString()).getAsJsonObject();
        if (!costs.has(type)) throw new Fail(400, "未知类型");
        double cost = costs.get(type).getAsDouble();
        if (user.get("point").getAsDouble() < cost) throw new Fail(400, "积分不足");
        addPoints(user, -cost);
        JsonObject o = new JsonObject();
        o.add("level", user.get("level"));
        o.add("point", user.get("point"));
        return o;
    }

    // ------------------------------------------------------------------ invites

    private String inviteCode(String username) {
        JsonObject a = accounts.get(username);
        if (a == null) throw new Fail(404, "账号不存在");
        return str(a, "inviteCode");
    }

    private JsonObject bindInvite(JsonObject user, String code) {
        JsonObject inviter = find(new ArrayList<>(accounts.values()), a -> str(a, "inviteCode").equalsIgnoreCase(code.trim()));
        if (inviter == null) throw new Fail(400, "邀请码无效");
        if (inviter == user) throw new Fail(400, "不能绑定自己的邀请码");
        if (find(invites, i -> i.get("inviteeId").equals(user.get("id"))) != null) throw new Fail(400, "已绑定过邀请码");
        int bounty = cat.get("inviteBounty").getAsInt();
        JsonObject i = new JsonObject();
        i.add("ownerId", inviter.get("id"));
        i.add("inviteeId", user.get("id"));
        i.add("code", inviter.get("inviteCode"));
        i.addProperty("bounty", bounty);
        i.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        i.addProperty("ip", "127.0.0.1");
        i.addProperty("status", 3);
        invites.add(i);
        inviter.addProperty("balance", inviter.get("balance").getAsDouble() + bounty);
        return envelope(200, "绑定成功", "");
    }

    private JsonObject inviteStatistic(JsonObject user) {
        List<JsonObject> mine = mine(invites, user);
        int done = count(mine, i -> i.get("status").getAsInt() == 3);
        JsonObject o = new JsonObject();
        o.addProperty("inviteCount", done);
        o.addProperty("totalCount", mine.size());
        o.addProperty("remainCount", mine.size() - done);
        o.add("balance", user.get("balance"));
        return o;
    }

    private JsonArray inviteList(JsonObject user, Map<String, String> p) {
        JsonArray out = new JsonArray();
        for (JsonObject i : mine(invites, user)) {
            if (has(p, "status") && !i.get("status").getAsString().equals(p.get("status"))) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"bounty", "createTime", "ip"}) o.add(k, i.get(k));
            out.add(o);
        }
        return out;
    }

    // ------------------------------------------------------------------ wallet, orders, share

    private String addAddress(JsonObject user, Map<String, String> p) {
        if (!has(p, "number") || !has(p, "name")) throw new Fail(400, "请填写完整账号信息");
        JsonObject a = new JsonObject();
        a.addProperty("id", nextId++);
        for (String k : new String[]{"number", "mark", "name", "type"}) a.addProperty(k, p.getOrDefault(k, ""));
        a.add("ownerId", user.get("id"));
        addresses.add(a);
        return "";
    }

    private JsonObject deleteAddress(JsonObject user, int id) {
        if (!addresses.removeIf(a -> a.get("ownerId").equals(user.get("id")) && a.get("id").getAsInt() == id)) throw new Fail(404, "地址不存在");
        return new JsonObject();
    }

    private String withdraw(JsonObject user, int addrId, double coin) {
        JsonObject addr = find(mine(addresses, user), a -> a.get("id").getAsInt() == addrId);
        if (addr == null) throw new Fail(404, "地址不存在");
        if (coin <= 0) throw new Fail(400, "金额无效");
        if (coin > user.get("balance").getAsDouble()) throw new Fail(400, "余额不足");
        user.addProperty("balance", user.get("balance").getAsDouble() - coin);
        JsonObject w = new JsonObject();
        w.addProperty("status", 0);
        w.add("addrName", addr.get("name"));
        w.add("addrNumber", addr.get("number"));
        w.add("addrMark", addr.get("mark"));
        w.add("addrType", addr.get("type"));
        w.addProperty("cash", coin);
        w.addProperty("retStatus", 0);
        w.addProperty("reason", "");
        w.addProperty("addTime", System.currentTimeMillis());
        w.add("ownerId", user.get("id"));
        withdrawals.add(w);
        return "提现申请已提交";
    }

    /** Records the order; it stays unpaid (there is no billing service here). */
    private JsonObject createOrder(JsonObject user, int productId) {
        JsonObject product = find(asList(cat.getAsJsonArray("products")), x -> x.get("id").getAsInt() == productId);
        if (product == null) throw new Fail(404, "商品不存在");
        JsonObject o = new JsonObject();
        o.addProperty("orderId", String.valueOf(nextId++));
        o.add("productId", product.get("id"));
        o.add("price", product.get("price"));
        o.addProperty("status", "unpaid");
        o.add("ownerId", user.get("id"));
        orders.add(o);
        JsonObject out = o.deepCopy();
        out.remove("ownerId");
        return out;
    }

    private String shorten(String url) {
        String code = Integer.toString(Math.abs(url.hashCode()), 36);
        shortLinks.put(code, url);
        return base + "/s/" + code;
    }

    // ------------------------------------------------------------------ media, pages

    private static final int SEGMENTS = 3, SEGMENT_SECONDS = 2, FILE_SIZE = 64 * 1024;

    private void serveFile(HttpExchange ex, String path) throws IOException {
        if (path.endsWith(".m3u8")) {
            StringBuilder m = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS + "\n#EXT-X-MEDIA-SEQUENCE:0\n");
            for (int i = 0; i < SEGMENTS; i++) m.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\n").append(base).append("/media/seg/").append(i).append(".ts\n");
            m.append("#EXT-X-ENDLIST\n");
            sendRange(ex, "application/vnd.apple.mpegurl", m.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/media/seg/")) {
            sendRange(ex, "video/mp2t", tsSegment(path.hashCode()));
        } else if (path.startsWith("/media/file/")) {
            sendRange(ex, "video/mp4", mediaFile(path));
        } else if (uploads.containsKey(path)) {
            sendRange(ex, "image/jpeg", uploads.get(path));
        } else if (path.startsWith("/img/")) {
            sendRange(ex, "image/png", png(path));
        } else if (path.equals("/static/search.html")) {
            send(ex, 200, "text/html;charset=UTF-8", searchPage(ex).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/static/")) {
            String title = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
            send(ex, 200, "text/html;charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body><h1>" + title + "</h1><p>backend stand-in page</p></body></html>").getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/s/") && shortLinks.containsKey(path.substring(3))) {
            ex.getResponseHeaders().set("Location", shortLinks.get(path.substring(3)));
            send(ex, 302, "text/plain", new byte[0]);
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- search (web search tab, browser engine, web home): a results page of the catalogue's
    // dramas matching q, each linking to its video file, so the browser has media links to detect.
    private String searchPage(HttpExchange ex) {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String q = p.getOrDefault("q", "");
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(q)
                + "</title></head><body><h1>" + escape(q) + "</h1><ul>");
        for (JsonElement e : dramas) {
            JsonObject d = e.getAsJsonObject();
            if (q.isEmpty() || !matchesSearch(d, q)) continue;
            html.append("<li><a href=\"").append(base).append("/media/file/drama").append(d.get("id").getAsInt())
                    .append(".mp4\">").append(escape(str(d, "name"))).append("</a></li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** MPEG-TS packets (188 bytes, sync byte 0x47, null PID) with a payload that differs per segment. */
    private static byte[] tsSegment(int seed) {
        // Each 188-byte packet starts with 0x47 and gives PID 0x1FFF, which MPEG-TS reserves for
        // null (stuffing) packets, so a segment parses as a transport stream but holds no
        // programme data, unlike a real episode segment. Byte 3 marks the packet payload-only,
        // with a continuity counter cycling 0 to 15 (packet 17 gets 1). 64 packets make 12,032
        // bytes. The seed is the path's hash, so the same URL always yields the same bytes.
        byte[] b = new byte[188 * 64];
        Random r = new Random(seed);
        for (int i = 0; i < b.length; i += 188) {
            b[i] = 0x47;
            b[i + 1] = 0x1F;
            b[i + 2] = (byte) 0xFF;
            b[i + 3] = (byte) (0x10 | (i / 188 & 0x0F));
            for (int j = 4; j < 188; j++) b[i + j] = (byte) r.nextInt(256);
        }
        return b;
    }

    /** A small file for downloads: an MP4 "ftyp" box, then bytes seeded by the name. */
    private static byte[] mediaFile(String path) {
        byte[] b = new byte[FILE_SIZE];
        // Past this 24-byte ftyp box the bytes are seeded random data with no moov box, so a
        // download has the declared FILE_SIZE and an MP4 signature, but a player finds no track to
        // play, unlike a real MP4.
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(head, 0, b, 0, head.length);
        Random r = new Random(path.hashCode());
        for (int i = head.length; i < b.length; i++) b[i] = (byte) r.nextInt(256);
        return b;
    }

    /** A solid-colour PNG placeholder; the colour follows the name so images tell apart. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xFFFF) / 65535f, 0.55f, 0.85f);
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Sends bytes, honouring a "Range: bytes=a-[b]" request with 206 (downloaders resume with it). */
    private static void sendRange(HttpExchange ex, String type, byte[] data) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null && range.startsWith("bytes=")) {
            String[] ab = range.substring(6).split("-", -1);
            int from = ab[0].isEmpty() ? 0 : Integer.parseInt(ab[0].trim());
            int to = ab.length > 1 && !ab[1].trim().isEmpty() ? Math.min(Integer.parseInt(ab[1].trim()), data.length - 1) : data.length - 1;
            if (from >= data.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(ex, 416, type, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            send(ex, 206, type, Arrays.copyOfRange(data, from, to + 1));
            return;
        }
        send(ex, 200, type, data);
    }

    // ------------------------------------------------------------------ plumbing

    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static JsonObject envelope(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", GSON.toJsonTree(data));
        o.addProperty("_t", System.currentTimeMillis());
        return o;
    }

    private static JsonObject ok(Object data) {
        return envelope(200, "ok", data instanceof List ? toArray(castList(data)) : data);
    }

    @SuppressWarnings("unchecked")
    private static List<JsonObject> castList(Object o) {
        return (List<JsonObject>) o;
    }

    private static JsonObject listObject(List<JsonObject> list) {
        JsonObject o = new JsonObject();
        o.add("list", toArray(list));
        return o;
    }

    /** Page of a list: page (from 1) and pagesize as the app sends them; a short page ends the list. */
    private static List<JsonObject> page(List<JsonObject> list, Map<String, String> p, int defaultSize) {
        int page = Math.max(1, intParam(p, "page", 1));
        int size = Math.max(1, intParam(p, "pagesize", intParam(p, "pageSize", defaultSize)));
        int from = Math.min(list.size(), (page - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /** The user of the request's token (header "token", "Authorization: Bearer …", or a "token" parameter), or null. */
    private JsonObject user(Map<String, String> p, HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("token");
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (token == null && auth != null) token = auth.replaceFirst("^Bearer\\s+", "");
        if (token == null) token = p.get("token");
        String username = token == null ? null : tokens.get(token);
        return username == null ? null : accounts.get(username);
    }

    private JsonObject login(Map<String, String> p, HttpExchange ex) {
        JsonObject u = user(p, ex);
        if (u == null) throw new Fail(401, "请先登录");
        return u;
    }

    /** Query parameters, then the body's: a JSON object's top-level fields, or form fields. */
    private static Map<String, String> params(HttpExchange ex, byte[] body) {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (body.length == 0 || type.contains("multipart")) return p;
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                if (!v.isJsonNull()) p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : GSON.toJson(v));
            }
        } else {
            parseForm(text, p);
        }
        return p;
    }

    private static void parseForm(String raw, Map<String, String> p) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8);
            p.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || data.length == 0 ? -1 : data.length);
        if (!head && data.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }
    }

    private static boolean has(Map<String, String> p, String k) {
        return p.get(k) != null && !p.get(k).isEmpty();
    }

    private static String need(Map<String, String> p, String k) {
        if (!p.containsKey(k)) throw new Fail(400, "缺少参数 " + k);
        return p.get(k);
    }

    private static int needInt(Map<String, String> p, String k) {
        try {
            return Integer.parseInt(need(p, k).trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "参数无效 " + k);
        }
    }

    private static int intParam(Map<String, String> p, String k, int def) {
        return has(p, k) ? needInt(p, k) : def;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject object(String k, JsonElement v) {
        JsonObject o = new JsonObject();
        o.add(k, v);
        return o;
    }

    private static List<JsonObject> asList(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    private static List<JsonObject> mine(List<JsonObject> list, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) {
            if (!user.get("id").equals(o.get("ownerId"))) continue;
            JsonObject copy = o.deepCopy();
            copy.remove("ownerId");
            out.add(copy);
        }
        return out;
    }

    private static JsonObject find(List<JsonObject> list, Predicate<JsonObject> test) {
        for (JsonObject o : list) if (test.test(o)) return o;
        return null;
    }

    private static int count(List<JsonObject> list, Predicate<JsonObject> test) {
        int n = 0;
        for (JsonObject o : list) if (test.test(o)) n++;
        return n;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }
}
