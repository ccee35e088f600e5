/*
 * Stand-in for the servers the app talks to: the forum API (every "do=" action, account actions
 * included), the passport sign-in pages and the video-clip lookup. A loopback HTTP server with an
 * in-memory store seeded from seed.json beside this file; placeholder images are served from img/.
 * Ids of the seed: see README.md.
 */
package forumstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves three contexts on the loopback address. /api reads the query, form or multipart fields
 * and dispatches on the "do" field to actions over an in-memory store of users, forums, threads,
 * favourites, captchas and uploads, which reset() rebuilds from seed.json. /video builds one clip
 * URL from the vid and takes the cover from a stored post's video tag. /img/ serves uploaded bytes
 * first, then image files beside the class. Each API request waits out the one-shot delay from
 * delayNext, then is recorded and handled under the server's own lock, so received() and captcha()
 * see a consistent store. stop() ends the server and its pool of four daemon threads.
 */
public final class ForumServer {
    /** Error codes the app checks, and the stand-in's own failures (any non-zero code is an error). */
    public static final int NO_NEWER_VERSION = 7500, THREAD_DELETED = 7503, TOKEN_EXPIRED = 7602,
            UNKNOWN_USER = 7201, WRONG_PASSWORD = 7202, ALREADY_REGISTERED = 7203, WRONG_CAPTCHA = 7204,
            BAD_INPUT = 7205, NOT_SIGNED_IN = 7601, UNKNOWN_FORUM = 7401, UNKNOWN_ACTION = 7000;

    private static boolean verbose;
    private static final Pattern IMG = Pattern.compile("<img[^>]*\\ssrc=[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    private final HttpServer http;
    private final ExecutorService executor;
    private final String base;

    private static final class User {
        String passport, password, nick, avatar;
        JsonObject info;
    }

    private static final class Topic {
        String id, forumId, title, passport;
        int viewnum, ttype, deleted;
        long ctime, rtime;
        final List<Post> posts = new ArrayList<>();
        final Set<String> likedBy = new LinkedHashSet<>();
    }

    private static final class Post {
        int floor, quote;
        String passport, content;
        long time;
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> forums = new LinkedHashMap<>();
    private final Map<String, Topic> threads = new LinkedHashMap<>();
    private final Map<String, Set<String>> favs = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<Map<String, String>> received = new ArrayList<>();
    private JsonObject seed;
    private int nextThreadId, latestVersion;
    private long delayMs;
    private final Random random = new Random();

    private ForumServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "forumstub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/api", this::handleApi);
        http.createContext("/video", this::handleVideo);
        http.createContext("/img/", this::handleImage);
        reset();
    }

    public static ForumServer start() throws IOException {
        return start(0);
    }

    public static ForumServer start(int port) throws IOException {
        ForumServer server = new ForumServer(port);
        server.http.start();
        return server;
    }

    public String apiUrl() {
        return base + "/api";
    }

    public String videoUrl() {
        return base + "/video";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Drops everything the app sent and reloads the seed. */
    public synchronized void reset() throws IOException {
        users.clear(); forums.clear(); threads.clear(); favs.clear(); captchas.clear(); uploads.clear(); received.clear();
        byte[] bytes = resource("seed.json");
        if (bytes == null) throw new IOException("seed.json not found: put stubs/server on the classpath or run from the project root");
        String text = new String(bytes, StandardCharsets.UTF_8);
        seed = JsonParser.parseString(text.replace("{img}", base + "/img").replace("{base}", base)).getAsJsonObject();
        long now = System.currentTimeMillis() / 1000;
        latestVersion = seed.getAsJsonObject("version").get("vcode").getAsInt();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = addUser(o.get("passport").getAsString(), o.get("password").getAsString(), o.get("nick").getAsString());
            u.avatar = o.get("avatar").getAsString();
            for (String k : o.keySet()) {
                if (u.info.has(k)) u.info.add(k, u.info.get(k).getAsJsonPrimitive().isString() ? new JsonPrimitive(o.get(k).getAsString()) : o.get(k));
            }
            for (JsonElement f : o.getAsJsonArray("favs")) favsOf(u.passport).add(f.getAsString());
        }
        for (JsonElement c : seed.getAsJsonArray("categories")) {
            for (JsonElement f : c.getAsJsonObject().getAsJsonArray("forums")) {
                JsonObject forum = f.getAsJsonObject();
                forum.add("cid", c.getAsJsonObject().get("cid"));
                forum.add("cname", c.getAsJsonObject().get("cname"));
                forums.put(forum.get("forumid").getAsString(), forum);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("threads")) {
            JsonObject o = e.getAsJsonObject();
            Topic t = new Topic();
            t.id = o.get("threadid").getAsString();
            t.forumId = o.get("forumid").getAsString();
            t.title = o.get("title").getAsString();
            t.passport = o.get("passport").getAsString();
            t.viewnum = o.get("viewnum").getAsInt();
            t.ttype = o.get("ttype").getAsInt();
            t.deleted = o.has("deleted") ? o.get("deleted").getAsInt() : 0;
            t.ctime = now - o.get("ago").getAsLong();
            for (JsonElement pe : o.getAsJsonArray("posts")) {
                JsonObject po = pe.getAsJsonObject();
                Post p = addPost(t, po.get("passport").getAsString(), po.get("content").getAsString(),
                        po.has("quote") ? po.get("quote").getAsInt() : 0);
                p.time = t.rtime = now - po.get("ago").getAsLong();
            }
            threads.put(t.id, t);
            nextThreadId = Math.max(nextThreadId, Integer.parseInt(t.id) + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            for (JsonElement l : o.getAsJsonArray("likes")) threads.get(l.getAsString()).likedBy.add(o.get("passport").getAsString());
        }
    }

    /** The version code `nupgrade` offers; codes below it get an update. */
    public synchronized void setLatestVersion(int vcode) {
        latestVersion = vcode;
    }

    /** The next API request is answered only after this delay (for client timeouts). */
    public synchronized void delayNext(long millis) {
        delayMs = millis;
    }

    /** The last captcha sent to this mobile, or null. */
    public synchronized String captcha(String mobile) {
        return captchas.get(mobile);
    }

    /** Every API request so far: its query and body fields ("do" included; uploaded files as their size). */
    public synchronized List<Map<String, String>> received() {
        return new ArrayList<>(received);
    }

    public static void main(String[] args) throws Exception {
        verbose = true;
        ForumServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("api " + server.apiUrl() + "  video " + server.videoUrl());
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private void handleApi(HttpExchange ex) throws IOException {
        Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
        byte[][] file = new byte[1][];
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            p.putAll(parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), file));
        } else if (body.length > 0) {
            p.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        }
        if (verbose) System.out.println(ex.getRequestMethod() + " " + p);
        String action = String.valueOf(p.get("do"));
        if ("thirdPartyAuth".equals(action)) {
            send(ex, 200, "text/html; charset=utf-8", authPage(p).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject answer;
        long delay;
        synchronized (this) {
            delay = delayMs;
            delayMs = 0;
        }
        if (delay > 0) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                return;
            }
        }
        synchronized (this) {
            Map<String, String> record = new LinkedHashMap<>(p);
            if (file[0] != null) record.put("file", String.valueOf(file[0].length));
            received.add(record);
            try {
                answer = dispatch(action, p, file[0]);
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer = env(BAD_INPUT, "bad request: " + e);
            }
        }
        send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void handleVideo(HttpExchange ex) throws IOException {
        String vid = orEmpty(parseForm(ex.getRequestURI().getRawQuery()).get("vid"));
        JsonObject data = new JsonObject();
        JsonArray clips = new JsonArray();
        if (!vid.isEmpty()) clips.add(base + "/video/clips/" + enc(vid) + "-1.mp4");
        data.add("clipsURL", clips);
        String cover = poster(vid);
        if (cover != null) data.addProperty("bigcover", cover);
        JsonObject r = new JsonObject();
        r.add("data", data);
        send(ex, 200, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The poster of the stored posts' {@code <video vid=...>} with this vid, or null. */
    private synchronized String poster(String vid) {
        Pattern video = Pattern.compile("<video[^>]*\\svid=[\"']" + Pattern.quote(vid) + "[\"'][^>]*>", Pattern.CASE_INSENSITIVE);
        for (Topic t : threads.values()) {
            for (Post x : t.posts) {
                Matcher m = video.matcher(x.content);
                if (m.find()) {
                    Matcher poster = Pattern.compile("\\sposter=[\"']([^\"']*)[\"']").matcher(m.group());
                    return poster.find() ? poster.group(1) : null;
                }
            }
        }
        return null;
    }

    private void handleImage(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/img/".length());
        byte[] bytes;
        synchronized (this) {
            bytes = uploads.get(name);
        }
        if (bytes == null && name.matches("[\\w.-]+")) bytes = resource("img/" + name);
        if (bytes == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] resource(String name) throws IOException {
        InputStream in = ForumServer.class.getResourceAsStream(name);
        if (in == null) {
            File f = new File("stubs/server/forumstub", name);
            if (!f.isFile()) return null;
            in = new FileInputStream(f);
        }
        try (InputStream i = in) {
            return i.readAllBytes();
        }
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> map = new LinkedHashMap<>();
        if (form == null) return map;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            map.put(dec(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : dec(pair.substring(eq + 1)));
        }
        return map;
    }

    /** Text parts go to the map; the part named "file" goes to file[0]. */
    private static Map<String, String> parseMultipart(byte[] body, String boundary, byte[][] file) {
        Map<String, String> map = new LinkedHashMap<>();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, split));
            if (!m.find()) continue;
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if ("file".equals(m.group(1))) file[0] = bytes;
            else map.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
        return map;
    }

    // ---- actions ----

    private JsonObject dispatch(String action, Map<String, String> p, byte[] file) {
        String passport = orEmpty(p.get("passport"));
        JsonObject r = env(0, "");
        switch (action) {
            case "listForums": {
                JsonArray data = new JsonArray();
                for (JsonElement c : seed.getAsJsonArray("categories")) {
                    JsonObject cat = new JsonObject(), co = c.getAsJsonObject();
                    cat.add("cid", co.get("cid"));
                    cat.add("cname", co.get("cname"));
                    JsonArray children = new JsonArray();
                    for (JsonElement f : co.getAsJsonArray("forums")) children.add(forumJson(f.getAsJsonObject().get("forumid").getAsString()));
                    cat.add("children", children);
                    data.add(cat);
                }
                r.add("data", data);
                return r;
            }
            case "emotion":
                r.add("face", seed.getAsJsonArray("emotions"));
                return r;
            case "ngetFavForums": {
                JsonArray list = new JsonArray();
                for (String id : favsOf(passport)) if (forums.containsKey(id)) list.add(forumJson(id));
                JsonObject data = new JsonObject();
                data.add("list", list);
                r.add("data", data);
                return r;
            }
            case "nnewFavForum":
            case "ndelFavForum": {
                JsonObject err = authError(passport, p.get("ct"), p.get("app_token"));
                if (err != null) return err;
                if (!forums.containsKey(orEmpty(p.get("forumid")))) return env(UNKNOWN_FORUM, "no such forum");
                if (action.equals("nnewFavForum")) favsOf(passport).add(p.get("forumid"));
                else favsOf(passport).remove(p.get("forumid"));
                return r;
            }
            case "ngetThreadsList": {
                String forumId = orEmpty(p.get("forumid"));
                if (!forums.containsKey(forumId)) return env(UNKNOWN_FORUM, "no such forum");
                return threadList(r, "res", "thread", "total", t -> t.forumId.equals(forumId),
                        Comparator.comparingLong(t -> -t.rtime), p, 20);
            }
            case "getMyThread": {
                String owner = passport;
                return threadList(r, "data", "list", "total", t -> t.passport.equals(owner),
                        Comparator.comparingLong(t -> -t.ctime), p, 50);
            }
            case "listThreadByPassport": {
                String liker = passport;
                return threadList(r, "res", "thread", "total", t -> t.likedBy.contains(liker),
                        Comparator.comparingLong(t -> -t.rtime), p, 20);
            }
            case "ngetThreadsInfo": {
                JsonArray list = new JsonArray();
                for (String id : orEmpty(p.get("threadids")).split(",")) {
                    Topic t = threads.get(id);
                    if (t != null && t.deleted == 0) {
                        list.add(threadJson(t));
                    } else {
                        JsonObject del = new JsonObject();
                        del.addProperty("threadid", id);
                        del.addProperty("del", t == null ? 1 : t.deleted);
                        del.addProperty("content", "This thread has been deleted.");
                        list.add(del);
                    }
                }
                JsonObject res = new JsonObject();
                res.add("thread", list);
                r.add("res", res);
                return r;
            }
            case "getListPost": {
                Topic t = threads.get(orEmpty(p.get("threadid")));
                if (t == null || t.deleted != 0) return env(THREAD_DELETED, "This thread has been deleted.");
                String author = orEmpty(p.get("author"));
                List<Post> posts = t.posts.stream().filter(x -> author.isEmpty() || x.passport.equals(author)).collect(Collectors.toList());
                JsonArray list = new JsonArray();
                for (Post x : page(posts, p, 60)) {
                    JsonObject o = postJson(t, x);
                    if (x.quote > 0 && x.quote <= t.posts.size()) o.add("quote", postJson(t, t.posts.get(x.quote - 1)));
                    list.add(o);
                }
                r.addProperty("total_number", posts.size());
                r.add("list", list);
                return r;
            }
            case "nNewThread": {
                JsonObject in = JsonParser.parseString(orEmpty(p.get("params"))).getAsJsonObject();
                passport = str(in, "passport");
                JsonObject err = authError(passport, str(in, "ct"), str(in, "app_token"));
                if (err != null) return err;
                if (!forums.containsKey(str(in, "forumid"))) return env(UNKNOWN_FORUM, "no such forum");
                if (str(in, "title").trim().isEmpty()) return env(BAD_INPUT, "a title is needed");
                StringBuilder content = new StringBuilder(str(in, "content"));
                if (in.has("photos")) for (JsonElement ph : in.getAsJsonArray("photos")) content.append("<p><img src='").append(ph.getAsString()).append("' /></p>");
                Topic t = new Topic();
                t.id = String.valueOf(nextThreadId++);
                t.forumId = str(in, "forumid");
                t.title = str(in, "title");
                t.passport = passport;
                t.ctime = System.currentTimeMillis() / 1000;
                addPost(t, passport, content.toString(), 0);
                threads.put(t.id, t);
                r.addProperty("threadid", t.id);
                return r;
            }
            case "nNewReply": {
                JsonObject in = JsonParser.parseString(orEmpty(p.get("params"))).getAsJsonObject();
                passport = str(in, "passport");
                JsonObject err = authError(passport, str(in, "ct"), str(in, "app_token"));
                Topic t = threads.get(str(in, "threadid"));
                if (err == null && (t == null || t.deleted != 0)) err = env(THREAD_DELETED, "This thread has been deleted.");
                if (err == null && str(in, "content").trim().isEmpty()) err = env(BAD_INPUT, "the reply is empty");
                JsonObject res = new JsonObject();
                if (err != null) {
                    err.add("res", res);
                    return err;
                }
                addPost(t, passport, str(in, "content"), in.has("floor") ? in.get("floor").getAsInt() : 0);
                res.addProperty("total", t.posts.size());
                User author = users.get(passport);
                if (author != null) {
                    int score = Integer.parseInt(author.info.get("score").getAsString()) + 1;
                    author.info.addProperty("score", String.valueOf(score));
                    res.addProperty("award", "+1 point for your reply (score " + score + ")");
                }
                r.add("res", res);
                return r;
            }
            case "UploadThreadImage": {
                JsonObject err = authError(passport, p.get("ct"), p.get("app_token"));
                if (err == null && (file == null || file.length == 0)) err = env(BAD_INPUT, "no image");
                if (err != null) {
                    err.addProperty("imgurl", "");
                    return err;
                }
                r.addProperty("imgurl", storeUpload(file, ".jpg"));
                return r;
            }
            case "addSupport": {
                JsonObject err = authError(passport, p.get("ct"), p.get("app_token"));
                if (err != null) return err;
                Topic t = threads.get(orEmpty(p.get("threadid")));
                if (t == null || t.deleted != 0) return env(THREAD_DELETED, "This thread has been deleted.");
                t.likedBy.add(passport);
                return r;
            }
            case "addAdvise":
                return orEmpty(p.get("content")).trim().isEmpty() ? env(BAD_INPUT, "feedback is empty") : r;
            case "nupgrade": {
                if (Integer.parseInt(orEmpty(p.get("v")).isEmpty() ? "0" : p.get("v")) >= latestVersion) return env(NO_NEWER_VERSION, "no newer version");
                JsonObject res = seed.getAsJsonObject("version").deepCopy();
                res.addProperty("vcode", latestVersion);
                r.add("res", res);
                return r;
            }
            case "statapp":
                return r;
            case "getAlbumList": {
                Topic t = threads.get(orEmpty(p.get("threadid")));
                if (t == null || t.deleted != 0) return env(THREAD_DELETED, "This thread has been deleted.");
                JsonArray list = new JsonArray();
                for (Post x : t.posts) {
                    for (String src : images(x.content)) {
                        JsonObject o = new JsonObject();
                        o.addProperty("img", src);
                        o.addProperty("desc", t.title + " #" + x.floor);
                        list.add(o);
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("total_number", list.size());
                data.add("list", list);
                r.add("data", data);
                return r;
            }
            case "getAd":
                r.add("ad", seed.getAsJsonObject("ad"));
                return r;
            case "userShow": {
                User u = users.get(passport);
                JsonObject data = u == null ? addUserInfo(new User(), "", "") : u.info.deepCopy();
                if (u != null) {
                    data.addProperty("nick", u.nick);
                    data.addProperty("avatar", u.avatar);
                } else {
                    r = env(UNKNOWN_USER, "no such user");
                }
                r.add("data", data);
                return r;
            }
            case "updateUserInfo": {
                JsonObject err = authError(passport, p.get("ct"), p.get("app_token"));
                if (err != null) return err;
                User u = users.get(passport);
                if (u == null) return env(UNKNOWN_USER, "no such user");
                if (!orEmpty(p.get("nick")).trim().isEmpty()) u.nick = p.get("nick").trim();
                if (file != null && file.length > 0) u.avatar = storeUpload(file, ".png");
                return r;
            }
            case "sendcaptcha": {
                String mobile = orEmpty(p.get("mobile"));
                if (!mobile.matches("\\d{5,15}")) return env(BAD_INPUT, "invalid mobile number");
                String code = String.format("%06d", random.nextInt(1000000));
                captchas.put(mobile, code);
                if (verbose) System.out.println("captcha for " + mobile + ": " + code);
                return r;
            }
            case "registerbyEmail":
            case "registerByPhone": {
                boolean phone = action.equals("registerByPhone");
                String name = orEmpty(p.get(phone ? "mobile" : "passport")).trim();
                String password = decrypt(orEmpty(p.get("password")), orEmpty(p.get("ct")), name);
                if (phone ? !name.matches("\\d{5,15}") : !name.matches("[^@\\s]+@[^@\\s]+")) return env(BAD_INPUT, "invalid user name");
                if (users.containsKey(name)) return env(ALREADY_REGISTERED, "this name is already registered");
                if (phone && (!captchas.containsKey(name) || !captchas.get(name).equals(orEmpty(p.get("captcha"))))) return env(WRONG_CAPTCHA, "wrong verification code");
                if (password == null || password.isEmpty()) return env(BAD_INPUT, "invalid password");
                captchas.remove(name);
                addUser(name, password, phone ? "user" + name.substring(name.length() - 4) : name.substring(0, name.indexOf('@')));
                return r;
            }
            case "login": {
                User u = users.get(passport.trim());
                if (u == null) return env(UNKNOWN_USER, "no such user");
                if (!md5(u.password).equalsIgnoreCase(orEmpty(p.get("password")))) return env(WRONG_PASSWORD, "wrong password");
                JsonObject res = new JsonObject();
                res.addProperty("pp", u.passport);
                res.addProperty("token", token(u.passport));
                res.addProperty("pptoken", "pp" + token(u.passport));
                r.add("res", res);
                return r;
            }
            default:
                return env(UNKNOWN_ACTION, "unknown action " + action);
        }
    }

    private JsonObject threadList(JsonObject r, String wrap, String listName, String totalName,
            java.util.function.Predicate<Topic> filter, Comparator<Topic> order, Map<String, String> p, int count) {
        List<Topic> all = threads.values().stream().filter(t -> t.deleted == 0).filter(filter).sorted(order).collect(Collectors.toList());
        JsonArray list = new JsonArray();
        for (Topic t : page(all, p, count)) list.add(threadJson(t));
        JsonObject data = new JsonObject();
        data.addProperty(totalName, all.size());
        data.add(listName, list);
        r.add(wrap, data);
        return r;
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p, int count) {
        int page = Math.max(1, Integer.parseInt(orEmpty(p.get("page")).isEmpty() ? "1" : p.get("page")));
        if (!orEmpty(p.get("count")).isEmpty() && Integer.parseInt(p.get("count")) > 0) count = Integer.parseInt(p.get("count"));
        int from = Math.min(all.size(), (page - 1) * count);
        return all.subList(from, Math.min(all.size(), from + count));
    }

    private JsonObject forumJson(String id) {
        JsonObject f = forums.get(id), o = new JsonObject();
        for (String k : new String[] {"forumid", "name", "logo", "desc", "hot", "cid", "cname"}) o.add(k, f.get(k));
        o.addProperty("totalnum", threads.values().stream().filter(t -> t.deleted == 0 && t.forumId.equals(id)).count());
        return o;
    }

    private JsonObject threadJson(Topic t) {
        JsonObject o = new JsonObject();
        o.addProperty("threadid", t.id);
        o.addProperty("forumid", t.forumId);
        o.addProperty("title", t.title);
        o.addProperty("forumname", forums.containsKey(t.forumId) ? forums.get(t.forumId).get("name").getAsString() : "");
        o.addProperty("passport", t.passport);
        o.addProperty("nickname", nick(t.passport));
        o.addProperty("avatar", avatar(t.passport));
        o.addProperty("viewnum", String.valueOf(t.viewnum));
        o.addProperty("reply_realnum", t.posts.size());
        o.addProperty("ttype", t.ttype);
        o.addProperty("type", t.ttype);
        o.addProperty("ctime", t.ctime);
        o.addProperty("rtime", t.rtime);
        o.addProperty("likeNum", t.likedBy.size());
        int photos = 0;
        for (Post x : t.posts) photos += images(x.content).size();
        o.addProperty("photoNum", photos);
        o.addProperty("threadurl", "http://club.example/thread/" + t.id);
        // The author's counts as the store keeps them (userShow's followers_total / friends_total).
        User author = users.get(t.passport);
        JsonObject info = author != null ? author.info : addUserInfo(new User(), "", "");
        JsonObject user = new JsonObject();
        user.add("followed_by", info.get("followers_total"));
        user.add("following", info.get("friends_total"));
        o.add("user", user);
        return o;
    }

    private JsonObject postJson(Topic t, Post x) {
        JsonObject o = new JsonObject();
        o.addProperty("post_id", x.floor);
        o.addProperty("post_content", enc(x.content));
        o.addProperty("post_nickname", nick(x.passport));
        o.addProperty("post_time", x.time);
        o.addProperty("avatar", avatar(x.passport));
        o.addProperty("author", x.passport.equals(t.passport) ? 1 : 0);
        o.addProperty("passport", x.passport);
        return o;
    }

    /** Images of a post, emotions left out. */
    private List<String> images(String html) {
        List<String> list = new ArrayList<>();
        String emotions = seed.getAsJsonArray("emotions").toString();
        Matcher m = IMG.matcher(html);
        while (m.find()) if (!emotions.contains("\"" + m.group(1) + "\"")) list.add(m.group(1));
        return list;
    }

    private Post addPost(Topic t, String passport, String content, int quote) {
        Post p = new Post();
        p.floor = t.posts.size() + 1;
        p.passport = passport;
        p.content = content;
        p.quote = quote;
        p.time = t.rtime = System.currentTimeMillis() / 1000;
        t.posts.add(p);
        return p;
    }

    private User addUser(String passport, String password, String nick) {
        User u = new User();
        u.passport = passport;
        u.password = password;
        u.nick = nick;
        u.avatar = base + "/img/avatar.png";
        addUserInfo(u, nick, u.avatar);
        users.put(passport, u);
        return u;
    }

    private static JsonObject addUserInfo(User u, String nick, String avatar) {
        JsonObject o = new JsonObject();
        o.addProperty("nick", nick);
        o.addProperty("gender", "0");
        o.addProperty("description", "");
        for (String k : new String[] {"score", "grade", "elite", "art", "linetime", "loginnum"}) o.addProperty(k, "0");
        for (String k : new String[] {"charm", "message_total", "friends_total", "followers_total"}) o.addProperty(k, 0);
        o.addProperty("title", "");
        o.addProperty("lastlogin", "");
        o.addProperty("regdate", System.currentTimeMillis() / 1000);
        o.addProperty("province", "");
        o.addProperty("avatar", avatar);
        u.info = o;
        return o;
    }

    private String nick(String passport) {
        User u = users.get(passport);
        return u != null ? u.nick : passport.replaceAll("@.*", "");
    }

    private String avatar(String passport) {
        User u = users.get(passport);
        return u != null ? u.avatar : base + "/img/avatar2.png";
    }

    private Set<String> favsOf(String passport) {
        return favs.computeIfAbsent(passport, k -> new LinkedHashSet<>());
    }

    private String storeUpload(byte[] bytes, String suffix) {
        String name = "up" + (uploads.size() + 1) + suffix;
        uploads.put(name, bytes);
        return base + "/img/" + name;
    }

    /** Signed-in actions need a passport; a token that decrypts to "expired" answers 7602. */
    private static JsonObject authError(String passport, String ct, String appToken) {
        if (orEmpty(passport).isEmpty()) return env(NOT_SIGNED_IN, "please sign in");
        if (!orEmpty(appToken).isEmpty() && "expired".equals(decrypt(appToken, orEmpty(ct), passport))) return env(TOKEN_EXPIRED, "token expired");
        return null;
    }

    private String authPage(Map<String, String> p) {
        String passport = orEmpty(p.get("passport")).isEmpty() ? users.keySet().iterator().next() : p.get("passport");
        User u = users.get(passport);
        if (u == null) return "<html><body><p>Unknown user.</p></body></html>";
        String link = "authover://login?userid=" + enc(u.passport) + "&nickname=" + enc(u.nick)
                + "&token=" + enc("pp" + token(u.passport)) + "&clubtoken=" + enc(token(u.passport));
        return "<html><head><meta http-equiv=\"refresh\" content=\"1;url=" + link + "\"></head><body>"
                + "<p>Sign in with " + enc(orEmpty(p.get("provider"))) + "</p><a id=\"signin\" href=\"" + link + "\">Continue as "
                + u.nick + "</a></body></html>";
    }

    // ---- helpers ----

    private static JsonObject env(int code, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorDesc", desc);
        return o;
    }

    private static String orEmpty(String v) {
        return v == null ? "" : v;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String enc(String v) {
        return URLEncoder.encode(v, StandardCharsets.UTF_8);
    }

    private static String dec(String v) {
        return URLDecoder.decode(v, StandardCharsets.UTF_8);
    }

    private static String token(String passport) {
        return "t" + md5("club-token:" + passport).substring(0, 24);
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reverses util/AesEncryptor.encryptAes(content, salt, password); null if it does not decrypt. */
    static String decrypt(String base64, String salt, String password) {
        try {
            SecretKeySpec key = new SecretKeySpec(md5(salt + password).substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(base64));
            int n = plain.length;
            while (n > 0 && plain[n - 1] == 0) n--;
            return new String(plain, 0, n, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
