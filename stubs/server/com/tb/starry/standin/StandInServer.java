/*
 * Stand-in for the app's API server (UrlConfigs.HOST, HOST_TOPIC, HOST_RES, HOST_AUDIO_RES), used by the tests and the
 * start runner in-process: a plain HTTP server on 127.0.0.1. It reads requests as http/Request sends them (the "cipher"
 * header and the body, both made by Base64Utils.encrypt; the inverse is applied here) and HttpAssistForm's multipart
 * forms, keeps its state in memory,
 * seeded from /seed.json, and answers in the JSON shapes the app's parsers read. Each area (SysArea, RegArea,
 * WatchArea...) registers its own paths with on().
 */
package com.tb.starry.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tb.starry.utils.UrlConfigs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

    /** Base paths of the four hosts. */
    public static final String API = "/api";
    public static final String TOPIC = "/topic";
    public static final String RES = "/res";
    public static final String AUDIO = "/audio";

    /** A watch's details as the watch lists carry them. */
    private static final String[] WATCH_KEYS = {"watchid", "name", "faceurl", "qrcodeurl", "mobile", "watchVersion",
            "telecomsOperator", "watchType"};

    private static final byte[] KEY = "YOUR_ENCRYPT_KEY".getBytes(StandardCharsets.UTF_8);

    /** A request as read: the header's fields and the body's fields. */
    public static class Call {
        public final Map<String, String> header = new HashMap<String, String>();
        public JSONObject body;
        /** The file parts of a multipart form, in the order sent. */
        public final List<FilePart> files = new ArrayList<FilePart>();

        public String get(String key) {
            return body.optString(key);
        }

        /** The data of the first file part named name, or null. */
        public byte[] file(String name) {
            for (FilePart part : files) {
                if (part.name.equals(name)) {
                    return part.data;
                }
            }
            return null;
        }
    }

    /** A file part of a multipart form: its field name, its file name and its data. */
    public static class FilePart {
        public final String name;
        public final String filename;
        public final byte[] data;

        FilePart(String name, String filename, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.data = data;
        }
    }

    public interface Route {
        JSONObject answer(Call call) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<String, Route>();

    final JSONObject seed;
    final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();   // by mobile
    final Map<String, JSONObject> watches = new LinkedHashMap<String, JSONObject>(); // by watchid
    final Map<String, String> sessions = new HashMap<String, String>();              // uuid -> mobile
    final Map<String, String> smsCodes = new HashMap<String, String>();              // mobile -> code
    final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();  // by order id, unpaid
    final Map<String, byte[]> files = new HashMap<String, byte[]>();                 // served path -> content
    final List<JSONObject> topics = new ArrayList<JSONObject>();                      // published forum topics, oldest first
    private String base;
    private final Random random = new Random();
    String nextDraw;                                                                  // the next shake's prize id, "" a miss, null at random

    /**
     * Starts a server with fresh state from /seed.json and points UrlConfigs' hosts at it.
     */
    public static StandInServer start() {
        try {
            StandInServer s = new StandInServer();
            String host = s.base;
            UrlConfigs.HOST = host + API;
            UrlConfigs.HOST_TOPIC = host + TOPIC;
            UrlConfigs.HOST_RES = host + RES;
            UrlConfigs.HOST_AUDIO_RES = host + AUDIO;
            XmppServer.start();
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    private StandInServer() throws IOException, JSONException {
        InputStream in = StandInServer.class.getResourceAsStream("/seed.json");
        seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        in.close();
        JSONArray a = seed.getJSONArray("users");
        for (int i = 0; i < a.length(); i++) {
            users.put(a.getJSONObject(i).getString("mobile"), a.getJSONObject(i));
        }
        a = seed.getJSONArray("watches");
        for (int i = 0; i < a.length(); i++) {
            watches.put(a.getJSONObject(i).getString("watchid"), a.getJSONObject(i));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort(); // the areas may store files as they start
        new SysArea(this);
        new RegArea(this);
        new WatchArea(this);
        new PayArea(this);
        new UserInfoArea(this);
        new LocArea(this);
        new MsgArea(this);
        new ChildArea(this);
        new UserArea(this);
        new ResArea(this);
        new TopicArea(this);
        new SafeArea(this);
        new CommonArea(this);
        new HomeArea(this);
        new SubscribeArea(this);
        new AudioArea(this);
        new CampArea(this);
        new GrowArea(this);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** The code the last SMS to mobile carried, or null if none was sent. */
    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Stores data as a file the server serves under RES and answers its full URL. */
    public synchronized String store(byte[] data, String extension) {
        String path = RES + "/files/" + UUID.randomUUID().toString().replace("-", "") + "." + extension;
        files.put(path, data);
        return base + path;
    }

    /** The content of a file this server serves at url, or null. */
    public synchronized byte[] file(String url) {
        return url.startsWith(base) ? files.get(url.substring(base.length())) : null;
    }

    /** Registers a route; path is a base path plus a UrlConfigs path, e.g. API + UrlConfigs.URL_REG_LOGIN. */
    void on(String path, Route route) {
        routes.put(path, route);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        byte[] file = files.get(ex.getRequestURI().getPath());
        if (file != null) {
            ex.sendResponseHeaders(200, file.length);
            OutputStream os = ex.getResponseBody();
            os.write(file);
            os.close();
            return;
        }
        JSONObject reply;
        try {
            Route route = routes.get(ex.getRequestURI().getPath());
            if (route == null) {
                reply = reply("-1", "接口不存在");
            } else {
                Call call = new Call();
                String cipher = ex.getRequestHeaders().getFirst("cipher");
                if (cipher != null) {
                    for (String pair : decrypt(cipher).split("&")) {
                        int eq = pair.indexOf('=');
                        String value = eq < 0 ? "" : pair.substring(eq + 1);
                        call.header.put(eq < 0 ? pair : pair.substring(0, eq), "null".equals(value) ? "" : value);
                    }
                }
                byte[] raw = ex.getRequestBody().readAllBytes();
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                String body = new String(raw, StandardCharsets.UTF_8).trim();
                call.body = type != null && type.startsWith("multipart/form-data") ? form(type, raw, call.files)
                        : body.isEmpty() ? new JSONObject() : new JSONObject(decrypt(body));
                reply = route.answer(call);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = reply("-1", "服务器错误");
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /** Inverse of Base64Utils.encrypt: Base64-decode, then XOR with the key bytes in turn. */
    private static String decrypt(String text) {
        byte[] data = Base64.getDecoder().decode(text.trim());
        for (int i = 0; i < data.length; i++) {
            data[i] ^= KEY[i % KEY.length];
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    static JSONObject reply(String code, String text) {
        try {
            return new JSONObject().put("msg", new JSONObject().put("rstcode", code).put("rsttext", text));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject ok(String text) {
        return reply("1", text);
    }

    static JSONObject fail(String text) {
        return reply("0", text);
    }

    /** Opens a session for user, whose XMPP account is its mobile with its wordEncryption, and answers its uuid. */
    String login(JSONObject user) {
        if (!user.optString("mobile").isEmpty()) {
            XmppServer.register(user.optString("mobile"), user.optString("wordEncryption"));
        }
        String uuid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(uuid, user.optString("mobile"));
        return uuid;
    }

    /** The login-shaped reply: a new session's uuid, the first bound watch and the user's profile. */
    JSONObject session(JSONObject user, String text) throws JSONException {
        List<JSONObject> bound = watchesOf(user.optString("mobile"));
        return ok(text).put("uuid", login(user))
                .put("watchid", bound.isEmpty() ? "" : bound.get(0).optString("watchid"))
                .put("wordEncryption", user.optString("wordEncryption"))
                .put("faceUrl", user.optString("faceUrl"))
                .put("appUserName", user.optString("name"))
                .put("mobile", user.optString("mobile"));
    }

    /** "Sends" mobile an SMS with a new code of the given number of digits, kept for lastSmsCode. */
    void sendSmsCode(String mobile, int digits) {
        smsCodes.put(mobile, String.format("%0" + digits + "d", random.nextInt((int) Math.pow(10, digits))));
    }

    /** The user whose session the request's header names, or null. */
    JSONObject user(Call call) {
        String mobile = sessions.get(call.header.get("uuid"));
        return mobile == null ? null : users.get(mobile);
    }

    /** The member entry of mobile in watch's "members", or null when mobile is not bound to it. */
    JSONObject member(JSONObject watch, String mobile) {
        JSONArray members = watch.optJSONArray("members");
        for (int i = 0; members != null && i < members.length(); i++) {
            if (mobile.equals(members.optJSONObject(i).optString("mobile"))) {
                return members.optJSONObject(i);
            }
        }
        return null;
    }

    /** The watch the request's "watchid" names when the session's user is bound to it, else null. */
    JSONObject memberWatch(Call call) {
        JSONObject user = user(call);
        String watchid = call.header.get("watchid");
        JSONObject watch = watches.get(watchid == null || watchid.isEmpty() ? call.get("watchid") : watchid);
        return user == null || watch == null || member(watch, user.optString("mobile")) == null ? null : watch;
    }

    /** The watches mobile is bound to as the watch list shows them: their details, the member's role and relationship. */
    JSONArray watchList(String mobile) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject w : watchesOf(mobile)) {
            JSONObject member = member(w, mobile);
            list.put(copy(withQr(w), WATCH_KEYS, new JSONObject()).put("role", member.optString("role"))
                    .put("relationship", member.optString("relationship")));
        }
        return list;
    }

    /**
     * The watch's setting key (bells, silence, timer, pattern, voice, talk): its own, or else a copy of the seed's
     * "watchDefaults" entry, which it keeps from then on.
     */
    JSONObject setting(JSONObject watch, String key) throws JSONException {
        if (!watch.has(key)) {
            watch.put(key, new JSONObject(seed.getJSONObject("watchDefaults").getJSONObject(key).toString()));
        }
        return watch.getJSONObject(key);
    }

    /** watch, with its QR code image ("qrcodeurl") made and stored the first time it is asked for. */
    JSONObject withQr(JSONObject watch) throws JSONException {
        if (watch.optString("qrcodeurl").isEmpty()) {
            try {
                watch.put("qrcodeurl", store(WatchQr.png(watch.getString("watchid")), "png"));
            } catch (com.google.zxing.WriterException | IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return watch;
    }

    /** The watches mobile is bound to, in seed order. */
    List<JSONObject> watchesOf(String mobile) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject w : watches.values()) {
            if (member(w, mobile) != null) {
                list.add(w);
            }
        }
        return list;
    }

    /** Makes version the app's latest, offered by the update route, with its package file "starry-VERSION.apk". */
    public synchronized void release(String version) throws JSONException {
        seed.getJSONObject("update").put("version", version).put("file", "starry-" + version + ".apk");
        SysArea.makePackage(this);
    }

    /** The feedback mobile has sent, oldest first, each with its "type" and "content". */
    public synchronized JSONArray feedbackOf(String mobile) {
        JSONArray feedback = users.get(mobile).optJSONArray("feedback");
        return feedback == null ? new JSONArray() : feedback;
    }

    /** The order made under id (the fields the app sent, its watch and "paid"), or null. */
    public synchronized JSONObject order(String id) {
        return orders.get(id);
    }

    /** A seed path ("/...") made a URL on the resource host; any other value as it is. */
    static String res(String value) {
        return value.startsWith("/") ? UrlConfigs.HOST_RES + value : value;
    }

    /** Puts each of keys into to with from's text for it (empty when from is null or lacks it), and answers to. */
    static JSONObject copy(JSONObject from, String[] keys, JSONObject to) throws JSONException {
        for (String key : keys) {
            to.put(key, from == null ? "" : from.optString(key));
        }
        return to;
    }

    /** The forum topics, the seeded ones first, then those published, oldest first. */
    public synchronized List<JSONObject> topics() {
        return new ArrayList<JSONObject>(topics);
    }

    /** The text fields of a multipart form; its file parts go to files. */
    private static JSONObject form(String type, byte[] raw, List<FilePart> files) throws JSONException {
        JSONObject fields = new JSONObject();
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        for (String part : new String(raw, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            int file = part.substring(0, head).indexOf("filename=\"");
            if (file >= 0) {
                files.add(new FilePart(key, part.substring(file + 10, part.indexOf('"', file + 10)), value));
            } else {
                fields.put(key, new String(value, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** The push client id the app last sent for mobile (/user/resetcid), or "" if none. */
    public synchronized String clientIdOf(String mobile) {
        return users.get(mobile).optString("clientid");
    }

    /** The lucky-shake campaign as held: its prizes with their counts left, the winners' ticker and every win. */
    public synchronized JSONObject campaign() {
        return seed.optJSONObject("campaign");
    }

    /** Makes the next shake draw prize id, or a miss for ""; the prize must have some left. */
    public synchronized void drawNext(String prizeId) {
        nextDraw = prizeId;
    }

    /** The voices pushed to watchid, oldest first, each with its "voiceId", "type", "title" and "file". */
    public synchronized JSONArray pushedVoices(String watchid) {
        JSONArray voices = watches.get(watchid).optJSONArray("pushedVoices");
        return voices == null ? new JSONArray() : voices;
    }
}
