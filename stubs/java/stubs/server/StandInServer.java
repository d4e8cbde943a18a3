// Stand-in for the maker's servers, which can't be had here: the home page ("home-url"), the LMS
// content permission and validation endpoint ("checked-content-url"), the usage event endpoint
// ("base-event-url" + "event-url"), the SCMS log endpoint ("scms-url"), media files to download
// and the licence host (/spauth.php), which always refuses. It listens on 127.0.0.1 only and
// answers from what it holds: tokens it issued at login, its content catalogue, the sessions it
// tracks and the events and logs it recorded.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    private static final Gson GSON = new Gson();
    private static final Base64.Encoder B64URL = Base64.getUrlEncoder().withoutPadding();
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private static class Media {
        String contentId;
        String name;
        byte[] bytes;
        File file;

        long length() {
            return file != null ? file.length() : bytes.length;
        }
    }

    private static class Session {
        String id;
        String userId;
        String playerId;
        String state = "Connected";
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in-server");
        t.setDaemon(true);
        return t;
    });
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String[]> tokens = new HashMap<>();           // token -> {user_id, user_name}
    private final Map<String, Media> catalogue = new LinkedHashMap<>();     // content id -> media
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<Map<String, String>> events = new ArrayList<>();
    private final List<Map<String, String>> logs = new ArrayList<>();
    private volatile long mediaChunkDelayMs;                                // pause between 8 KB chunks of a media body

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(pool);
        route("/", this::home);
        route("/login", this::loginForm);
        route("/lms/checked-content", this::lms);
        route("/event", this::event);
        route("/scms/log", this::scms);
        route("/media/", this::media);
        route("/spauth.php", this::licence);
        http.start();
    }

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    /** Starts on the port given as first argument (default 8080); further arguments are media files for the catalogue. */
    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        for (int i = 1; i < args.length; i++) {
            File f = new File(args[i]);
            String name = f.getName();
            server.addContent(name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name, f);
        }
        System.out.println("Stand-in server on " + server.url() + "/");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Serves media bodies slowly: in 8 KB chunks with ms between them (0, the default, sends at once). */
    public void setMediaChunkDelay(long ms) {
        mediaChunkDelayMs = ms;
    }

    /** Adds a content id to the catalogue, served at the returned URL. */
    public synchronized String addContent(String contentId, String name, byte[] bytes) {
        Media m = new Media();
        m.contentId = contentId;
        m.name = name;
        m.bytes = bytes;
        catalogue.put(contentId, m);
        return mediaUrl(m);
    }

    public synchronized String addContent(String contentId, File file) {
        Media m = new Media();
        m.contentId = contentId;
        m.name = file.getName();
        m.file = file;
        catalogue.put(contentId, m);
        return mediaUrl(m);
    }

    /** Issues a token as a login does: "header.payload.sig", payload base64url JSON {user_id, user_name}. */
    public synchronized String login(String userId, String userName) {
        Map<String, String> payload = new LinkedHashMap<>();
        payload.put("user_id", userId);
        payload.put("user_name", userName);
        byte[] sig = new byte[24];
        random.nextBytes(sig);
        String token = b64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + b64(GSON.toJson(payload)) + "." + B64URL.encodeToString(sig);
        tokens.put(token, new String[]{userId, userName});
        return token;
    }

    public synchronized List<Map<String, String>> events() {
        return new ArrayList<>(events);
    }

    public synchronized List<Map<String, String>> logs() {
        return new ArrayList<>(logs);
    }

    // ---- handlers ----

    private interface Handler {
        void handle(HttpExchange ex, Map<String, String> form) throws IOException;
    }

    private void route(String path, Handler handler) {
        http.createContext(path, ex -> {
            try {
                handler.handle(ex, form(ex));
            } catch (RuntimeException e) {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
    }

    private synchronized void home(HttpExchange ex, Map<String, String> form) throws IOException {
        if (!ex.getRequestURI().getPath().equals("/")) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String token = form.getOrDefault("token", "");
        String[] user = tokens.get(token);
        StringBuilder body = new StringBuilder();
        List<Map<String, String>> items = new ArrayList<>();
        if (user == null) {
            body.append("<form onsubmit=\"return login(this)\"><input name=\"user_id\" placeholder=\"user id\">")
                    .append("<input name=\"user_name\" placeholder=\"name\"><button>Login</button></form>");
        } else {
            body.append("<p>").append(html(user[1])).append(" <button onclick=\"app({func:'logout'})\">Logout</button></p><ul>");
            for (Media m : catalogue.values()) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("content_id", m.contentId);
                item.put("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/media/" + m.name);
                // The app reads the title as Base64 over URL-encoded text.
                item.put("title", Base64.getEncoder().encodeToString(URLEncoder.encode(m.contentId, "UTF-8").getBytes(StandardCharsets.UTF_8)));
                item.put("category", "lms");
                body.append("<li>").append(html(m.contentId)).append(" <button onclick=\"play(").append(items.size()).append(")\">Play</button></li>");
                items.add(item);
            }
            body.append("</ul><button onclick=\"app({func:'multiDownload',list:items})\">Download all</button>");
        }
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Home</title><script>\n"
                + "var token = " + GSON.toJson(token) + ", items = " + GSON.toJson(items) + ";\n"
                + "function bridge(cb) { if (window.WebViewJavascriptBridge) return cb(window.WebViewJavascriptBridge);"
                + " if (window.WVJBCallbacks) return window.WVJBCallbacks.push(cb); window.WVJBCallbacks = [cb];"
                + " var f = document.createElement(\"iframe\"); f.style.display = \"none\"; f.src = \"https://__BRIDGE_LOADED__\";"
                + " document.documentElement.appendChild(f); setTimeout(function () { f.remove(); }, 0); }\n"
                + "function app(data) { bridge(function (b) { b.callHandler(\"StarPlayer\", data); }); }\n"
                + "bridge(function () {});\n"
                + "function play(i) { var d = Object.assign({func: \"streaming\"}, items[i]); app(d); }\n"
                + "function connectAppToken(t) { if (t != token) location.replace(\"/?token=\" + encodeURIComponent(t)); }\n"
                + "function login(f) { fetch(\"/login\", {method: \"POST\", body: new URLSearchParams(new FormData(f))})"
                + ".then(function (r) { return r.json(); }).then(function (j) { if (j.token) app({func: \"login\", token: j.token}); }); return false; }\n"
                + "</script></head><body>" + body + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private void loginForm(HttpExchange ex, Map<String, String> form) throws IOException {
        String userId = form.getOrDefault("user_id", "");
        if (userId.isEmpty()) {
            json(ex, 400, "result", "N", "msg", "user_id is required");
            return;
        }
        String name = form.getOrDefault("user_name", "");
        json(ex, 200, "token", login(userId, name.isEmpty() ? userId : name), "user_id", userId);
    }

    /** LMS content permission (token + event) and content validation (type=validation). */
    private synchronized void lms(HttpExchange ex, Map<String, String> form) throws IOException {
        String contentId = form.getOrDefault("content_id", "");
        if ("validation".equals(form.get("type"))) {
            String userId = URLDecoder.decode(form.getOrDefault("user_id", ""), "UTF-8");
            if (!isKnownUser(userId)) {
                json(ex, 200, "result", "fail", "message", "Unknown user: " + userId);
            } else if (!catalogue.containsKey(contentId)) {
                json(ex, 200, "result", "fail", "message", "Content " + contentId + " is not available");
            } else {
                json(ex, 200, "result", "success", "message", "Content " + contentId + " is valid");
            }
            return;
        }
        if (!tokens.containsKey(form.get("token"))) {
            json(ex, 200, "result", "N", "msg", "Your login has expired. Please log in again.");
            return;
        }
        List<String> ids = new ArrayList<>();
        String event = form.getOrDefault("event", "");
        if (event.equals("BeginDownloadContent")) {
            try {
                for (JsonElement id : JsonParser.parseString(form.getOrDefault("content_id_list", "")).getAsJsonObject().getAsJsonArray("list")) {
                    ids.add(id.getAsString());
                }
            } catch (RuntimeException e) {
                json(ex, 200, "result", "N", "msg", "Malformed content_id_list");
                return;
            }
        } else if (event.equals("OpeningStreamingContent") || event.equals("OpeningDownoloadedContent")) {
            ids.add(contentId);
        } else {
            json(ex, 200, "result", "N", "msg", "Unknown event: " + event);
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String id : ids) {
            if (!catalogue.containsKey(id)) missing.add(id);
        }
        if (ids.isEmpty() || !missing.isEmpty()) {
            json(ex, 200, "result", "N", "msg", "You have no permission for content " + String.join(", ", missing));
        } else {
            json(ex, 200, "result", "Y", "msg", "OK");
        }
    }

    private synchronized void event(HttpExchange ex, Map<String, String> form) throws IOException {
        if (form.getOrDefault("event", "").isEmpty()) {
            json(ex, 400, "result", "N", "msg", "event is required");
            return;
        }
        events.add(form);
        json(ex, 200, "result", "Y", "msg", "recorded", "count", String.valueOf(events.size()));
    }

    /**
     * SCMS logs, told apart by the fields each message sends: deletion, connected (player-id) and
     * disconnected (session-id). The reply is XML
     * (&lt;session&gt;&lt;id/&gt;&lt;status/&gt;&lt;message/&gt;&lt;/session&gt;) when format=xml, else JSON.
     */
    private synchronized void scms(HttpExchange ex, Map<String, String> form) throws IOException {
        logs.add(form);
        String method = form.getOrDefault("method", "").toLowerCase();
        String userId = form.getOrDefault("user-id", "");
        if (form.containsKey("urls") || form.containsKey("names") || method.contains("delete")) {
            json(ex, 200, "result", "success", "status", "Deleted");
            return;
        }
        Session s;
        if (form.containsKey("player-id")) {
            for (Session o : sessions.values()) {
                if (o.userId.equals(userId) && o.state.equals("Connected") && !o.playerId.equals(form.get("player-id"))) {
                    scmsReply(ex, form, "", "MultipleConnections", "User " + userId + " is already connected from another player");
                    return;
                }
            }
            s = new Session();
            s.id = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            s.userId = userId;
            s.playerId = form.get("player-id");
            sessions.put(s.id, s);
            scmsReply(ex, form, s.id, s.state, "Session opened for " + userId);
            return;
        }
        String id = form.getOrDefault("session-id", "");
        s = sessions.get(id);
        if (s == null) {
            scmsReply(ex, form, id, "NoSession", "Unknown session " + id);
            return;
        }
        s.state = "Disconnected";
        scmsReply(ex, form, s.id, s.state, "Session closed after " + form.getOrDefault("transferred-bytes", "0") + " bytes");
    }

    private void scmsReply(HttpExchange ex, Map<String, String> form, String id, String status, String message) throws IOException {
        if ("xml".equalsIgnoreCase(form.get("format"))) {
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><session><id>" + html(id) + "</id><status>" + html(status)
                    + "</status><message>" + html(message) + "</message></session>";
            send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
        } else {
            json(ex, 200, "id", id, "status", status, "message", message);
        }
    }

    private void media(HttpExchange ex, Map<String, String> form) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/media/".length());
        Media m = null;
        synchronized (this) {
            for (Media c : catalogue.values()) {
                if (c.name.equals(name)) m = c;
            }
        }
        if (m == null) {
            send(ex, 404, "text/plain", ("no media " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        long length = m.length();
        long start = 0;
        long end = length - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null) {
            Matcher r = RANGE.matcher(range.trim());
            if (r.matches() && !(r.group(1).isEmpty() && r.group(2).isEmpty())) {
                if (r.group(1).isEmpty()) {
                    start = Math.max(0, length - Long.parseLong(r.group(2)));
                } else {
                    start = Long.parseLong(r.group(1));
                    if (!r.group(2).isEmpty()) end = Math.min(end, Long.parseLong(r.group(2)));
                }
            }
            if (!r.matches() || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        byte[] part = new byte[(int) (end - start + 1)];
        if (m.file != null) {
            try (RandomAccessFile f = new RandomAccessFile(m.file, "r")) {
                f.seek(start);
                f.readFully(part);
            }
        } else {
            System.arraycopy(m.bytes, (int) start, part, 0, part.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String type = URLConnection.guessContentTypeFromName(m.name);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
            ex.getResponseHeaders().set("Content-Length", String.valueOf(part.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        if (mediaChunkDelayMs <= 0) {
            send(ex, code, type != null ? type : "application/octet-stream", part);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        ex.sendResponseHeaders(code, part.length == 0 ? -1 : part.length);
        try (OutputStream out = ex.getResponseBody()) {
            for (int i = 0; i < part.length; i += 8192) {
                out.write(part, i, Math.min(8192, part.length - i));
                out.flush();
                Thread.sleep(mediaChunkDelayMs);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The licence host's stand-in: every licence code is refused. */
    private void licence(HttpExchange ex, Map<String, String> form) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><auth><result>N</result><message>Licence code "
                + html(form.getOrDefault("license_code", "")) + " is not valid</message></auth>";
        send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers ----

    private boolean isKnownUser(String userId) {
        for (String[] user : tokens.values()) {
            if (user[0].equals(userId)) return true;
        }
        return false;
    }

    private String mediaUrl(Media m) {
        return url() + "/media/" + m.name;
    }

    /** Query and form-urlencoded body fields; a field sent without "=" reads as "". */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static void json(HttpExchange ex, int code, String... keyValues) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(map).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String b64(String text) {
        return B64URL.encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
