// Stand-in for the TAI server, which can't be had here: a small HTTP server on the loopback that
// serves every call of the app's TaiApi, version.json, the update APK and the character images,
// from memory. The Telegram bot that sends sign-in codes is stood in for too: request-code prints
// the code on this server's console. Start it with: mvn -q test-compile exec:java [-Dexec.args=PORT]
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class TaiServer {

    /** One entry of catalog.json. */
    static final class Character {
        String id;
        String name;
        String description;
        String banner_id;
        List<Integer> category_ids;
        String author_name;
    }

    static final class Category {
        int id;
        String name;
        String description;
    }

    static final class Catalog {
        List<Category> categories;
        List<Character> characters;
    }

    static final class User {
        final long id;
        final String username;
        int rcoins;
        int tickets;
        boolean isPro;
        boolean isUltra;
        /** Per character id, the messages in order. */
        final Map<String, List<Map<String, Object>>> history = new HashMap<>();
        /** Character ids, the most recently chatted with first. */
        final List<String> recents = new ArrayList<>();

        User(long id) {
            this.id = id;
            this.username = "tg" + id;
        }
    }

    /** An answer that a handler throws instead of returning, such as 401 or 404. */
    static final class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final Pattern CHARACTER = Pattern.compile("/api/v2/characters/([^/]+)");
    private static final Pattern HISTORY = Pattern.compile("/api/v2/chat/([^/]+)/history");
    private static final Pattern SEND = Pattern.compile("/api/v2/chat/([^/]+)/send");
    private static final Pattern IMAGE = Pattern.compile("/api/content/image/([^/]+)");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Catalog catalog;
    private final Map<Long, String> codes = new ConcurrentHashMap<>();
    private final Map<Long, User> users = new ConcurrentHashMap<>();
    private final Map<String, User> sessions = new ConcurrentHashMap<>();
    private final HttpServer http;
    private volatile int versionCode;
    private volatile CompletableFuture<Void> searchGate = CompletableFuture.completedFuture(null);
    private long nextMessageId = 1;

    public TaiServer(int port, Path catalogFile, int versionCode) throws IOException {
        this.catalog = gson.fromJson(new String(Files.readAllBytes(catalogFile), StandardCharsets.UTF_8), Catalog.class);
        this.versionCode = versionCode;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int versionCode = Integer.getInteger("tai.stub.version.code", 97);
        TaiServer server = new TaiServer(port, Paths.get("stubs/server/catalog.json"), versionCode);
        System.out.println("TAI server stand-in on " + server.baseUrl());
    }

    /** The URL that -Dtai.api.base.url takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last code made for this Telegram ID and not yet used, as printed on the console. */
    public String pendingCode(long telegramId) {
        return codes.get(telegramId);
    }

    public boolean hasSession(String token) {
        return token != null && sessions.containsKey(token);
    }

    /** Only a test sets a balance or a flag; a new user is unpaid. */
    public void setBalance(long userId, int rcoins, int tickets, boolean isPro, boolean isUltra) {
        User user = users.computeIfAbsent(userId, User::new);
        synchronized (user) {
            user.rcoins = rcoins;
            user.tickets = tickets;
            user.isPro = isPro;
            user.isUltra = isUltra;
        }
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /** Only a test holds the search answers back, to make them late; the other calls are answered. */
    public void holdSearches() {
        searchGate = new CompletableFuture<>();
    }

    public void releaseSearches() {
        searchGate.complete(null);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            Matcher m;
            if (path.equals("/static/app/version.json")) {
                Map<String, Object> version = new LinkedHashMap<>();
                version.put("versionCode", versionCode);
                version.put("versionName", "1.12." + versionCode + "-legacy");
                version.put("legacy_apk_url", "/static/app/TAI-Legacy.apk");
                sendJson(exchange, 200, version);
            } else if (path.equals("/static/app/TAI-Legacy.apk")) {
                send(exchange, 200, "application/vnd.android.package-archive",
                        ("TAI Legacy update " + versionCode + " (stand-in file)").getBytes(StandardCharsets.UTF_8));
            } else if ((m = IMAGE.matcher(path)).matches()) {
                send(exchange, 200, "image/png", image(m.group(1)));
            } else if (method.equals("POST")) {
                sendJson(exchange, 200, post(exchange, path));
            } else if ((m = CHARACTER.matcher(path)).matches()) {
                sendJson(exchange, 200, characterJson(character(m.group(1))));
            } else if ((m = HISTORY.matcher(path)).matches()) {
                sendJson(exchange, 200, history(user(exchange), character(m.group(1)), intOr(query.get("limit"), 100)));
            } else if (path.equals("/api/v2/bootstrap")) {
                sendJson(exchange, 200, bootstrap(user(exchange)));
            } else if (path.equals("/api/v2/categories")) {
                sendJson(exchange, 200, ok("categories", catalog.categories));
            } else if (path.equals("/api/v2/characters")) {
                sendJson(exchange, 200, search(null, null, 1, catalog.characters.size()));
            } else if (path.equals("/api/v2/catalog/search")) {
                searchGate.join();
                sendJson(exchange, 200, search(query.get("query"), query.get("category_id"),
                        intOr(query.get("page"), 1), intOr(query.get("limit"), 20)));
            } else if (path.equals("/api/v2/recents")) {
                sendJson(exchange, 200, recents(user(exchange), intOr(query.get("limit"), 20)));
            } else {
                throw new Failure(404, "not found");
            }
        } catch (Failure f) {
            sendJson(exchange, f.code, error(f.getMessage()));
        } catch (RuntimeException e) {
            sendJson(exchange, 400, error(String.valueOf(e.getMessage())));
        }
    }

    private Object post(HttpExchange exchange, String path) throws IOException {
        JsonObject body;
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            body = text.isBlank() ? new JsonObject() : gson.fromJson(text, JsonObject.class);
        }
        Matcher m;
        switch (path) {
            case "/api/auth/request-code":
                return requestCode(body.get("user_id"));
            case "/api/auth/login-by-tid":
                return requestCode(body.get("tid"));
            case "/api/auth/verify-code":
                return verifyCode(body.get("user_id").getAsLong(), body.get("code").getAsString());
            case "/api/auth/logout":
                user(exchange);
                sessions.remove(token(exchange));
                return ok();
            default:
                if ((m = SEND.matcher(path)).matches()) {
                    return chatSend(user(exchange), character(m.group(1)), body.get("message").getAsString());
                }
                throw new Failure(404, "not found");
        }
    }

    private Map<String, Object> requestCode(JsonElement telegramId) {
        Map<String, Object> answer = new LinkedHashMap<>();
        long id;
        try {
            id = telegramId.getAsLong();
        } catch (RuntimeException e) {
            id = 0;
        }
        if (id <= 0) {
            answer.put("success", false);
            answer.put("error", "Неизвестный Telegram ID");
            return answer;
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        codes.put(id, code);
        // Where the Telegram bot would send it.
        System.out.println("[tai-stub] sign-in code for Telegram ID " + id + ": " + code);
        answer.put("success", true);
        answer.put("message", "Код отправлен");
        answer.put("user_id", id);
        return answer;
    }

    private Map<String, Object> verifyCode(long telegramId, String code) {
        Map<String, Object> answer = new LinkedHashMap<>();
        if (!codes.remove(telegramId, code)) {
            answer.put("success", false);
            answer.put("error", "Неверный код подтверждения");
            return answer;
        }
        User user = users.computeIfAbsent(telegramId, User::new);
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        answer.put("success", true);
        answer.put("session_token", token);
        answer.put("user_id", user.id);
        answer.put("username", user.username);
        return answer;
    }

    private Map<String, Object> bootstrap(User user) {
        Map<String, Object> json = new LinkedHashMap<>();
        synchronized (user) {
            json.put("id", user.id);
            json.put("username", user.username);
            json.put("language", "ru");
            json.put("is_pro", user.isPro);
            json.put("is_ultra", user.isUltra);
            json.put("rcoins", user.rcoins);
            json.put("tickets", user.tickets);
        }
        Map<String, Object> answer = ok("user", json);
        answer.put("access_state", user.isPro || user.isUltra ? "subscribed" : "free");
        return answer;
    }

    private Map<String, Object> search(String text, String categoryId, int page, int limit) {
        String needle = text == null ? null : text.toLowerCase(Locale.ROOT);
        Integer category = categoryId == null ? null : Integer.valueOf(categoryId);
        List<Object> found = new ArrayList<>();
        for (Character c : catalog.characters) {
            boolean matchesText = needle == null || c.name.toLowerCase(Locale.ROOT).contains(needle)
                    || (c.description != null && c.description.toLowerCase(Locale.ROOT).contains(needle));
            if (matchesText && (category == null || c.category_ids.contains(category))) {
                found.add(characterJson(c));
            }
        }
        int from = Math.min(found.size(), Math.max(page - 1, 0) * limit);
        int to = Math.min(found.size(), from + limit);
        Map<String, Object> answer = ok("characters", found.subList(from, to));
        answer.put("page", page);
        answer.put("limit", limit);
        answer.put("total", found.size());
        answer.put("has_more", to < found.size());
        return answer;
    }

    private Map<String, Object> recents(User user, int limit) {
        List<Object> characters = new ArrayList<>();
        synchronized (user) {
            for (String id : user.recents.subList(0, Math.min(limit, user.recents.size()))) {
                characters.add(characterJson(character(id)));
            }
        }
        return ok("characters", characters);
    }

    private Map<String, Object> history(User user, Character character, int limit) {
        synchronized (user) {
            List<Map<String, Object>> all = user.history.getOrDefault(character.id, new ArrayList<>());
            return ok("history", new ArrayList<>(all.subList(Math.max(0, all.size() - limit), all.size())));
        }
    }

    private Map<String, Object> chatSend(User user, Character character, String text) {
        if (text.isBlank()) throw new Failure(400, "empty message");
        synchronized (user) {
            List<Map<String, Object>> messages = user.history.computeIfAbsent(character.id, k -> new ArrayList<>());
            Map<String, Object> mine = message("user", text);
            Map<String, Object> reply = message("assistant", character.name + " слышит: «" + text + "». Расскажи подробнее!");
            messages.add(mine);
            messages.add(reply);
            user.recents.remove(character.id);
            user.recents.add(0, character.id);
            Map<String, Object> answer = ok("reply", reply.get("content"));
            answer.put("user_message", mine);
            answer.put("model_message", reply);
            return answer;
        }
    }

    private Map<String, Object> message(String role, String content) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("role", role);
        json.put("content", content);
        json.put("timestamp", LocalDateTime.now().format(TIME));
        json.put("message_type", "text");
        synchronized (this) {
            json.put("message_id", nextMessageId++);
        }
        return json;
    }

    private Map<String, Object> characterJson(Character c) {
        List<String> categoryNames = new ArrayList<>();
        for (Category category : catalog.categories) {
            if (c.category_ids.contains(category.id)) categoryNames.add(category.name);
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", c.id);
        json.put("name", c.name);
        json.put("description", c.description);
        json.put("banner_id", c.banner_id);
        json.put("category_names", categoryNames);
        json.put("author_name", c.author_name);
        return json;
    }

    private Character character(String id) {
        for (Character c : catalog.characters) {
            if (c.id.equals(id)) return c;
        }
        throw new Failure(404, "character not found");
    }

    /** A small solid PNG whose colour comes from the id. */
    private static byte[] image(String id) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id.hashCode() & 0xffff) / 65536f, 0.6f, 0.85f);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The session from the Authorization header or the tai_session cookie. */
    private static String token(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && authorization.startsWith("Bearer ")) return authorization.substring(7);
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("tai_session")) return pair[1];
            }
        }
        return null;
    }

    private User user(HttpExchange exchange) {
        String token = token(exchange);
        User user = token == null ? null : sessions.get(token);
        if (user == null) throw new Failure(401, "not signed in");
        return user;
    }

    private static Map<String, Object> ok() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "ok");
        return answer;
    }

    private static Map<String, Object> ok(String key, Object value) {
        Map<String, Object> answer = ok();
        answer.put(key, value);
        return answer;
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "error");
        answer.put("error", message);
        return answer;
    }

    private static int intOr(String value, int fallback) {
        return value == null ? fallback : Integer.parseInt(value);
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String part : raw.split("&")) {
            String[] pair = part.split("=", 2);
            query.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
                    pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private void sendJson(HttpExchange exchange, int code, Object body) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
