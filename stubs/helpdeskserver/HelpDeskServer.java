package helpdeskserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import localserver.LocalHttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the help desk's server, on 127.0.0.1 (stubs/). It checks each request as the real
 * one would: the app is known, the X-Sign signature matches, the body decrypts when X-EV says it
 * is encrypted, and every path but the token's carries a live token. It answers in the envelope
 * {"code","message","data"}, encrypted when the request was, and keeps what it received.
 */
public final class HelpDeskServer {
    private static final long TOKEN_LIFETIME = 2 * 60 * 60 * 1000L;
    private final HttpsServer server;
    private final Map<String, String> appKeys = new HashMap<>();
    private final Map<String, String> userOfToken = new HashMap<>();
    private final Map<String, JSONObject> articles = new LinkedHashMap<>();
    private final Map<String, JSONObject> tickets = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** Every request that passed the checks: its path, headers ("appId", ...) and plain body. */
    public final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
    // Tickets: an open ticket older than this is past its service level; paths whose next request fails.
    private static final long SLA = 48 * 60 * 60 * 1000L;
    private final List<String> failNext = new ArrayList<>();

    private HelpDeskServer(HttpsServer server) {
        this.server = server;
    }

    public static HelpDeskServer start() throws IOException {
        final HelpDeskServer helpDesk = new HelpDeskServer(LocalHttpsServer.start(0));
        helpDesk.server.createContext("/", exchange -> {
            try {
                helpDesk.handle(exchange);
            } catch (Exception e) {
                helpDesk.reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), false);
            }
        });
        return helpDesk;
    }

    /** https://127.0.0.1:port, for ApiConfig.setDomain. */
    public String domain() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addApp(String appId, String appKey) {
        appKeys.put(appId, appKey);
    }

    /** {"faqMainId","faqContentId","title","content","formTitle","formUrl","lastUpdateTime"} */
    public synchronized void putArticle(JSONObject article) throws Exception {
        articles.put(article.getString("faqMainId"), article);
    }

    /** A ticket of the player with its first step reached; returns its code. */
    public synchronized String addTicket(String userId, String title, String content) throws Exception {
        String code = "T" + (tickets.size() + 1);
        tickets.put(code, new JSONObject().put("userId", userId).put("taskCode", code).put("title", title)
                .put("content", content).put("createTime", System.currentTimeMillis())
                .put("statusList", new JSONArray(Arrays.asList("Submitted", "In progress", "Finished")))
                .put("status", 0).put("unRead", false).put("replies", new JSONArray()));
        return code;
    }

    /** An agent answers a ticket; the ticket becomes unread. */
    public synchronized void addAgentReply(String taskCode, String nickname, String text) throws Exception {
        JSONObject ticket = tickets.get(taskCode);
        ticket.put("status", Math.max(1, ticket.getInt("status"))).put("unRead", true);
        ticket.getJSONArray("replies").put(message(2, nickname, new JSONObject().put("content", text).put("msgType", 1)));
    }

    public synchronized JSONObject ticket(String taskCode) {
        return tickets.get(taskCode);
    }

    // Chat messages and tracking: an agent's reply as the server sends it, the files
    // that replies point at, and the files uploaded (the tracking log).
    /** An agent's reply (msgType, content, slices, refMsgId, quoteMessage, taskTip, ...); the ticket becomes unread. */
    public synchronized void addReply(String taskCode, JSONObject reply) throws Exception {
        tickets.get(taskCode).put("unRead", true).getJSONArray("replies").put(reply.put("msgId", UUID.randomUUID().toString())
                .put("sender", reply.optInt("sender", 2)).put("timestamp", System.currentTimeMillis()));
    }

    /** Serves the bytes at /files/<name>; returns their address. */
    public synchronized String addFile(String name, byte[] data) {
        files.put("/files/" + name, data);
        return domain() + "/files/" + name;
    }

    /** The content of the file last uploaded under that name, or null. */
    public synchronized byte[] uploaded(String fileName) {
        byte[] found = null;
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            found = file.getKey().endsWith("/" + fileName) ? file.getValue() : found;
        }
        return found;
    }

    /** The next request to this path is answered 503, as when the service is down. */
    public synchronized void failNext(String path) {
        failNext.add(path);
    }

    private void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod())) {
            byte[] file = files.get(path);
            reply(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file, false);
            return;
        }
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String appId = header(exchange, "appId");
        String appKey;
        synchronized (this) {
            appKey = appKeys.get(appId);
        }
        if (appKey == null) {
            reply(exchange, 200, envelope(401, "Unknown app " + appId, null).toString().getBytes(StandardCharsets.UTF_8), false);
            return;
        }
        boolean encrypted = exchange.getRequestHeaders().containsKey("X-EV");
        String contentType = String.valueOf(header(exchange, "Content-Type"));
        boolean multipart = contentType.startsWith("multipart/");
        String timestamp = header(exchange, "X-Timestamp");
        String signed = "appId=" + appId + "&nonce=" + header(exchange, "X-Nonce") + "&timestamp=" + timestamp + "&"
                + (multipart || raw.length == 0 ? "" : "body=" + new String(raw, StandardCharsets.UTF_8));
        if (!sha256Hex(signed + sha256Hex(appKey + timestamp)).equals(header(exchange, "X-Sign"))) {
            respond(exchange, envelope(403, "Bad signature", null), encrypted, appKey);
            return;
        }
        String body = multipart ? "" : encrypted ? aes(Cipher.DECRYPT_MODE, appKey, raw) : new String(raw, StandardCharsets.UTF_8);
        String userId = null;
        if (!path.equals("/api/auth/token")) {
            String auth = String.valueOf(header(exchange, "authentication"));
            synchronized (this) {
                userId = userOfToken.get(auth.replaceFirst("^Bearer ", ""));
            }
            if (userId == null) {
                respond(exchange, envelope(401, "Token missing or expired", null), encrypted, appKey);
                return;
            }
        }
        received.add(new Received(path, exchange, multipart ? "" : body));
        JSONObject params = multipart ? new JSONObject() : new JSONObject(body);
        Object data;
        synchronized (this) {
            data = answer(path, params, userId, multipart ? upload(raw, contentType) : null);
        }
        respond(exchange, data instanceof Integer ? envelope((Integer) data, (Integer) data == 503 ? "Service unavailable" : "Not found", null) : envelope(0, "ok", data), encrypted, appKey);
    }

    /** The data of a path's answer, or an error code. */
    private Object answer(String path, JSONObject params, String userId, String uploadedPath) throws Exception {
        if (failNext.remove(path)) {
            return 503;
        }
        switch (path) {
            case "/api/auth/token": {
                String token = UUID.randomUUID().toString();
                userOfToken.put(token, params.getString("userId"));
                return new JSONObject().put("userToken", token).put("expiresAt", System.currentTimeMillis() + TOKEN_LIFETIME);
            }
            case "/api/auth/login":
                return new JSONObject().put("userId", userId);
            case "/api/log/upload":
                return new JSONObject().put("length", params.optString("content").length());
            case "/api/file/upload":
                return new JSONObject().put("url", domain() + uploadedPath);
            case "/api/faq/content":
                return article(params.optString("faqMainId"), params.optString("searchMatch"));
            case "/api/faq/evaluate":
            case "/api/faq/notification":
                return articles.containsKey(params.optString("faqMainId")) ? new JSONObject() : (Object) 404;
            case "/api/task/list":
                return taskList(userId, params.optInt("page", 1), params.optInt("pageSize", 20));
            default:
                return task(path, params, userId);
        }
    }

    private Object article(String faqMainId, String searchMatch) throws Exception {
        if (articles.containsKey(faqMainId)) {
            return articles.get(faqMainId);
        }
        for (JSONObject article : articles.values()) {
            if (!searchMatch.isEmpty() && (article.optString("title") + article.optString("content")).toLowerCase().contains(searchMatch.toLowerCase())) {
                return article;
            }
        }
        return 404;
    }

    private JSONObject taskList(String userId, int page, int pageSize) throws Exception {
        List<JSONObject> mine = new ArrayList<>();
        int unread = 0;
        for (JSONObject ticket : tickets.values()) {
            if (ticket.getString("userId").equals(userId)) {
                mine.add(0, ticket);
                unread += ticket.getBoolean("unRead") ? 1 : 0;
            }
        }
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * pageSize; i < Math.min(mine.size(), page * pageSize); i++) {
            JSONObject ticket = mine.get(i);
            list.put(new JSONObject().put("taskCode", ticket.get("taskCode")).put("title", ticket.get("title"))
                    .put("status", ticket.getJSONArray("statusList").getString(ticket.getInt("status")))
                    .put("createTime", ticket.get("createTime")).put("finished", finished(ticket)).put("unRead", ticket.get("unRead")));
        }
        return new JSONObject().put("list", list).put("lastPage", page * pageSize >= mine.size()).put("unreadCount", unread);
    }

    private Object task(String path, JSONObject params, String userId) throws Exception {
        JSONObject ticket = tickets.get(params.optString("taskCode"));
        if (ticket == null || !ticket.getString("userId").equals(userId)) {
            return 404;
        }
        switch (path) {
            case "/api/task/detail": {
                ticket.put("unRead", false);
                JSONArray replies = new JSONArray();
                JSONArray all = ticket.getJSONArray("replies");
                for (int i = all.length() - 1; i >= 0; i--) {
                    replies.put(all.get(i));
                }
                JSONObject task = new JSONObject(ticket, new String[]{"content", "statusList", "status", "createTime",
                        "resolve", "evaluate", "badFeedbackNum", "goodFeedbackNum"});
                task.put("finished", finished(ticket)).put("showFeedback", !finished(ticket)).put("violationSla", !finished(ticket) && System.currentTimeMillis() - ticket.getLong("createTime") > SLA);
                return new JSONObject().put("task", task).put("replies", replies);
            }
            case "/api/task/reply":
                ticket.getJSONArray("replies").put(message(1, "", params));
                return new JSONObject();
            case "/api/task/resolve":
                ticket.put("resolve", params.getBoolean("resolved"));
                return new JSONObject();
            case "/api/task/evaluate":
                ticket.put("evaluate", true).put("satisfy", params.get("satisfy")).put("tags", params.opt("tags")).put("suggest", params.opt("suggest"));
                return new JSONObject();
            case "/api/task/feedback":
                ticket.put(params.getBoolean("helpful") ? "goodFeedbackNum" : "badFeedbackNum", params.getInt("count"));
                return new JSONObject();
            default:
                return 404;
        }
    }

    private static boolean finished(JSONObject ticket) throws Exception {
        return ticket.getInt("status") >= ticket.getJSONArray("statusList").length() - 1;
    }

    private static JSONObject message(int sender, String nickname, JSONObject params) throws Exception {
        return new JSONObject().put("msgId", UUID.randomUUID().toString()).put("sender", sender).put("nickname", nickname)
                .put("msgType", params.optInt("msgType", 1)).put("content", params.optString("content"))
                .put("fileName", params.optString("fileName")).put("fileSize", params.optLong("fileSize"))
                .put("timestamp", System.currentTimeMillis());
    }

    /** Keeps the multipart body's file under /files/<name>; returns that path. */
    private String upload(byte[] raw, String contentType) {
        String boundary = "--" + contentType.replaceFirst(".*boundary=", "");
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        int part = text.indexOf(boundary);
        int nameAt = text.indexOf("filename=\"", part) + 10;
        String name = text.substring(nameAt, text.indexOf('"', nameAt));
        int start = text.indexOf("\r\n\r\n", nameAt) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        String path = "/files/" + UUID.randomUUID() + "/" + name;
        files.put(path, Arrays.copyOfRange(raw, start, end));
        return path;
    }

    private static JSONObject envelope(int code, String message, Object data) throws Exception {
        return new JSONObject().put("code", code).put("message", message).put("data", data == null ? JSONObject.NULL : data);
    }

    private void respond(HttpExchange exchange, JSONObject answer, boolean encrypt, String appKey) throws Exception {
        byte[] text = answer.toString().getBytes(StandardCharsets.UTF_8);
        reply(exchange, 200, encrypt ? aes(Cipher.ENCRYPT_MODE, appKey, text).getBytes(StandardCharsets.US_ASCII) : text, encrypt);
    }

    private void reply(HttpExchange exchange, int status, byte[] body, boolean encrypted) throws IOException {
        if (encrypted) {
            exchange.getResponseHeaders().add("X-EV", "1.0");
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String header(HttpExchange exchange, String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    static String sha256Hex(String text) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** AES/CBC with the key and IV from the SHA-256 of the app key; ciphertext travels as hex. */
    private static String aes(int mode, String appKey, byte[] input) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(appKey.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(key, 16, 16));
        if (mode == Cipher.ENCRYPT_MODE) {
            return HexFormat.of().formatHex(cipher.doFinal(input));
        }
        return new String(cipher.doFinal(HexFormat.of().parseHex(new String(input, StandardCharsets.US_ASCII).trim())), StandardCharsets.UTF_8);
    }

    /** One request as the server saw it. */
    public static final class Received {
        public final String path;
        public final Map<String, String> headers = new HashMap<>();
        public final String body;

        Received(String path, HttpExchange exchange, String body) {
            this.path = path;
            this.body = body;
            for (String name : exchange.getRequestHeaders().keySet()) {
                headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
            }
        }
    }
}
