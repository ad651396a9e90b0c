/*
 * Stand-in for the game publisher's backend (its game server, sign-in and billing service), which
 * cannot be had here. A small HTTPS server on loopback that answers every endpoint of
 * app/auth/AuthService.kt and the two web windows (payment window, server picker), checks the
 * Octo-Signature the way net/jalvovia/SignatureInterceptor.kt computes it, and keeps users,
 * sessions, servers and billing sessions in memory from what it is sent. Billing answers unpaid:
 * no payment ever completes. It also stands in for the statistics and ad reports' log server
 * (the asset config's ad_base_url): it prints and keeps each report's fields. The hosts reach it
 * through settings (run/hosts, run/jvm.options).
 */
package publisher.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PublisherBackend {
    /** Token lifetime in seconds, as AuthResponse.exp carries it. */
    static final long TOKEN_LIFETIME = 3600;

    static class User {
        final String uniqueId;
        final long id;
        final long guid;
        final boolean guest;
        String email;
        String password;
        long serverId;
        String lang = "en";

        User(long n, boolean guest) {
            this.id = n;
            this.guid = 100000 + n;
            this.uniqueId = "user-" + n;
            this.guest = guest;
        }
    }

    interface Handler {
        Reply handle(Request request) throws IOException;
    }

    static class Request {
        final String method;
        final Map<String, String> path = new HashMap<>();
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();
        JsonObject body;
        /** A form post's fields as sent (application/x-www-form-urlencoded). */
        String form;

        Request(String method) {
            this.method = method;
        }

        String str(String key) {
            JsonElement e = body == null ? null : body.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
    }

    static class Reply {
        final int status;
        final String body;
        final String type;

        Reply(int status, String body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final List<Boolean> secured = new ArrayList<>();
        final Handler handler;

        /** template: "/mobile/!{platform}/exchange/jwt", "!" marks a segment signed as !secured!. */
        Route(String method, String template, Handler handler) {
            this.method = method;
            this.handler = handler;
            StringBuilder re = new StringBuilder();
            Matcher m = Pattern.compile("(!?)\\{([a-z_]+)\\}").matcher(template);
            int last = 0;
            while (m.find()) {
                re.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(2));
                secured.add(!m.group(1).isEmpty());
                last = m.end();
            }
            re.append(Pattern.quote(template.substring(last)));
            this.pattern = Pattern.compile(re.toString());
        }
    }

    final String secret;
    final JsonObject data;
    final Gson gson = new Gson();
    final List<Route> routes = new ArrayList<>();
    final List<User> users = new ArrayList<>();
    final Map<String, User> tokens = new HashMap<>();
    final Map<String, User> refreshTokens = new HashMap<>();
    final Map<String, User> sessionKeys = new HashMap<>();
    final Map<String, JsonObject> billingSessions = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    /** What the app reported that has no other state: push tokens, levels, nicknames, heartbeats, log reports. */
    final List<String> received = received();
    final AtomicLong counter = new AtomicLong();
    private final List<HttpServer> servers = new ArrayList<>();

    PublisherBackend(String secret, JsonObject data) {
        this.secret = secret;
        this.data = data;
        addRoutes();
    }

    /**
     * Starts the backend once per process (Robolectric loads this class anew in each sandbox, so
     * the flag and the record live in the system properties), from the settings in run/jvm.options.
     */
    public static synchronized void start() throws Exception {
        if (System.getProperties().putIfAbsent("publisher.backend.started", "true") != null) return;
        String dataFile = System.getProperty("publisher.backend.data", "stubs/publisher/backend/data.json");
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        PublisherBackend backend = new PublisherBackend(System.getProperty("publisher.backend.secret"), data);
        backend.listen(Integer.getInteger("publisher.backend.port", 443), Integer.getInteger("publisher.backend.httpPort", 80));
    }

    /** The posts the backend received that leave no other trace (push tokens, levels, nicknames, heartbeats, log reports). */
    @SuppressWarnings("unchecked")
    public static List<String> received() {
        return (List<String>) System.getProperties().computeIfAbsent("publisher.backend.received", k -> Collections.synchronizedList(new ArrayList<String>()));
    }

    void listen(int httpsPort, int httpPort) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        char[] password = System.getProperty("publisher.backend.keystorePassword", "changeit").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("publisher.backend.keystore", "target/backend.p12"))) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        InetAddress loopback = InetAddress.getByName(System.getProperty("publisher.backend.address", "127.0.0.1"));
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // port 80 answers too: the app's internet check connects there
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        for (HttpServer server : new HttpServer[]{https, http}) {
            server.createContext("/", this::exchange);
            server.start();
            servers.add(server);
        }
        new InboxServer().listen(ssl, loopback, Integer.getInteger("publisher.backend.inboxPort", 8443));
    }

    void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        String rawPath = ex.getRequestURI().getRawPath();
        try {
            reply = dispatch(ex, rawPath);
        } catch (RuntimeException e) {
            reply = error(500, 500, String.valueOf(e));
        }
        System.out.println("Backend " + ex.getRequestMethod() + " " + rawPath + " -> " + reply.status);
        byte[] bytes = reply.body == null ? new byte[0] : reply.body.getBytes(StandardCharsets.UTF_8);
        if (reply.type != null) ex.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.status == 304) {
            ex.getResponseHeaders().set("Last-Modified", data.get("modified").getAsString());
            ex.sendResponseHeaders(304, -1);
        } else {
            ex.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
            }
        }
        ex.close();
    }

    Reply dispatch(HttpExchange ex, String rawPath) throws IOException {
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(rawPath);
            if (!route.method.equals(ex.getRequestMethod()) || !m.matches()) continue;
            Request request = new Request(route.method);
            StringBuilder securedPath = new StringBuilder();
            for (int i = 0; i < route.names.size(); i++) {
                String value = URLDecoder.decode(m.group(i + 1), "UTF-8");
                request.path.put(route.names.get(i), value);
                if (route.secured.get(i)) securedPath.append(m.group(i + 1));
            }
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) request.query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            List<String> signedHeaders = new ArrayList<>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                String name = h.getKey().toLowerCase(Locale.US);
                request.headers.put(name, h.getValue().get(0));
                if (name.startsWith("octo-") && !name.equals("octo-signature")) signedHeaders.add(name + "=" + h.getValue().get(0));
            }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            List<String> bodyItems = new ArrayList<>();
            if (request.headers.getOrDefault("content-type", "").startsWith("application/x-www-form-urlencoded")) {
                request.form = text;
            } else if (!text.isEmpty()) {
                request.body = JsonParser.parseString(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : request.body.entrySet()) {
                    bodyItems.add(e.getKey() + "=" + plain(e.getValue()));
                }
            }
            if (request.headers.containsKey("octo-client-version")) {
                Collections.sort(signedHeaders);
                Collections.sort(bodyItems);
                String plain = String.join("", signedHeaders) + securedPath + String.join("", bodyItems) + secret;
                if (!sha256Hex(plain).equals(request.headers.get("octo-signature"))) {
                    return error(403, 1003, "Wrong signature.");
                }
            }
            return route.handler.handle(request);
        }
        return error(404, 404, "Not found: " + rawPath);
    }

    /** The text SignatureInterceptor gives a body value: whole numbers as longs, maps and lists in their toString form. */
    static String plain(JsonElement e) {
        return String.valueOf(toJava(e));
    }

    static Object toJava(JsonElement e) {
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : e.getAsJsonArray()) list.add(toJava(item));
            return list;
        }
        if (e.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) map.put(entry.getKey(), toJava(entry.getValue()));
            return map;
        }
        if (e.isJsonNull()) return null;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        double d = p.getAsDouble();
        return Math.ceil(d) == d ? (Object) p.getAsLong() : (Object) d;
    }

    static String sha256Hex(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Reply json(Object body) {
        return new Reply(200, new Gson().toJson(body), "application/json");
    }

    static Reply html(String body) {
        return new Reply(200, body, "text/html; charset=utf-8");
    }

    /** The error body that ErrorInterceptor hands on and tortafen.common.network.ApiError reads. */
    static Reply error(int status, int code, String msg) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("msg", msg);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return new Reply(status, body.toString(), "application/json");
    }

    String next(String prefix) {
        return prefix + "-" + counter.incrementAndGet() + "-" + Long.toHexString(System.nanoTime());
    }

    synchronized User newUser(boolean guest) {
        User user = new User(users.size() + 1, guest);
        user.serverId = data.getAsJsonArray("servers").get(0).getAsJsonObject().get("id").getAsLong();
        users.add(user);
        return user;
    }

    User byEmail(String email) {
        for (User u : users) if (email != null && email.equalsIgnoreCase(u.email)) return u;
        return null;
    }

    User byId(long id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    User bearer(Request r) {
        String auth = r.headers.get("authorization");
        return auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
    }

    Reply authReply(User user) {
        String token = next("at");
        String refresh = next("rt");
        tokens.put(token, user);
        refreshTokens.put(refresh, user);
        JsonObject body = new JsonObject();
        body.addProperty("auth_token", token);
        body.addProperty("exp", TOKEN_LIFETIME);
        body.addProperty("refresh_token", refresh);
        body.addProperty("unique_user_id", user.uniqueId);
        JsonObject inbox = new JsonObject();
        inbox.addProperty("token", "inbox-" + user.uniqueId);
        body.add("inbox", inbox);
        return json(body);
    }

    JsonObject server(String key, String value) {
        for (JsonElement e : data.getAsJsonArray("servers")) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    Reply gameData(User user) {
        if (user == null) return error(401, 401, "Unauthorized.");
        String sessionKey = next("sk");
        sessionKeys.put(sessionKey, user);
        JsonObject server = server("id", String.valueOf(user.serverId));
        JsonObject body = new JsonObject();
        long ts = System.currentTimeMillis() / 1000;
        body.addProperty("game_id", 1);
        JsonObject gameServer = new JsonObject();
        gameServer.addProperty("id", server.get("id").getAsLong());
        gameServer.addProperty("external_id", server.get("external_id").getAsString());
        body.add("game_server", gameServer);
        JsonObject gameUser = new JsonObject();
        gameUser.addProperty("id", user.id);
        gameUser.addProperty("guid", user.guid);
        body.add("game_user", gameUser);
        body.addProperty("session_key", sessionKey);
        body.addProperty("is_adult", true);
        body.addProperty("ts", ts);
        body.addProperty("sig", sha256Hex(user.guid + ":" + sessionKey + ":" + ts + secret));
        body.addProperty("lang", user.lang);
        // an HTML game: the data file's top-level "src", or for one run the setting publisher.backend.src
        String src = System.getProperty("publisher.backend.src", data.has("src") ? data.get("src").getAsString() : "");
        if (!src.isEmpty()) body.addProperty("src", src);
        return json(body);
    }

    JsonObject langs(String lang) {
        JsonObject body = new JsonObject();
        JsonArray available = data.getAsJsonArray("langs");
        boolean known = false;
        for (JsonElement e : available) known |= e.getAsString().equals(lang);
        body.add("available_langs", available);
        body.addProperty("detected_lang", known ? lang : available.get(0).getAsString());
        JsonObject urls = new JsonObject();
        JsonObject support = new JsonObject();
        support.addProperty("url", data.getAsJsonObject("keys").get("supportURL").getAsString());
        urls.add("Support", support);
        JsonObject community = new JsonObject();
        community.addProperty("url", data.getAsJsonObject("keys").get("communityURL").getAsString());
        urls.add("Community", community);
        body.add("urls", urls);
        return body;
    }

    JsonObject pack(String packId) {
        for (JsonElement e : data.getAsJsonArray("packs")) {
            if (e.getAsJsonObject().get("packId").getAsString().equals(packId)) return e.getAsJsonObject();
        }
        return null;
    }

    Reply report(String path, String fields) {
        System.out.println("Backend report " + path + " " + fields);
        received.add("report " + path + " " + fields);
        return new Reply(200, null, null);
    }

    static String passwordError(String password) {
        return password == null || password.length() < 6 || password.length() > 20 ? "Incorrect password length (6-20 characters)." : null;
    }

    void addRoutes() {
        routes.add(new Route("POST", "/mobile/!{platform}/!{bundle}/guest", r -> authReply(newUser(true))));
        routes.add(new Route("POST", "/mobile/!{platform}/!{bundle}/register", r -> {
            String email = r.str("email");
            String password = r.str("password");
            if (email == null || email.isEmpty() || password == null || password.isEmpty()) return error(400, 1001, "Fill all required fields, please.");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return error(400, 1213, "Invalid email address.");
            if (passwordError(password) != null) return error(400, 1211, passwordError(password));
            if (byEmail(email) != null) return error(400, 1201, "Such account already exists.");
            User current = bearer(r);
            // a guest who registers keeps the progress: the guest account gets the e-mail
            User user = current != null && current.guest && current.email == null ? current : newUser(false);
            user.email = email;
            user.password = password;
            return authReply(user);
        }));
        routes.add(new Route("POST", "/mobile/!{platform}/!{bundle}/login", r -> {
            String email = r.str("email");
            if (email == null || email.isEmpty() || r.str("password") == null) return error(400, 1001, "Fill all required fields, please.");
            User user = byEmail(email);
            if (user == null) return error(400, 1222, "No user with such email.");
            if (!user.password.equals(r.str("password"))) return error(400, 1220, "Oops! Check email address or password.");
            User current = bearer(r);
            boolean force = r.body.has("force") && r.body.get("force").getAsBoolean();
            if (current != null && current.guest && current != user && !force) {
                return error(409, 1231, "The guest progress and the account would be merged.");
            }
            return authReply(user);
        }));
        routes.add(new Route("POST", "/mobile/!{platform}/!{bundle}/external_auth/!{game_platform}/!{app_id}", r -> {
            String externalId = r.str("external_id");
            String token = r.str("access_token");
            if (externalId == null || token == null) return error(400, 1001, "Fill all required fields, please.");
            String key = r.path.get("game_platform") + ":" + externalId;
            User user = null;
            for (User u : users) if (key.equals(u.email)) user = u;
            if (user == null) {
                user = newUser(false);
                user.email = key;
                user.password = sha256Hex(token);
            }
            return authReply(user);
        }));
        routes.add(new Route("POST", "/mobile/{platform}/{bundle}/token/refresh/{refresh_token}", r -> {
            User user = refreshTokens.remove(r.path.get("refresh_token"));
            return user == null ? error(401, 1229, "Session is over. Log in again.") : authReply(user);
        }));
        routes.add(new Route("POST", "/mobile/!{platform}/exchange/jwt", r -> {
            User user = bearer(r);
            if (user == null) return error(401, 401, "Unauthorized.");
            String code = next("otc");
            codes.put(code, user.uniqueId);
            JsonObject body = new JsonObject();
            body.addProperty("one_time_code", code);
            return json(body);
        }));
        routes.add(new Route("GET", "/platforms/{platform}/apps/{app_id}", r -> gameData(bearer(r))));
        routes.add(new Route("POST", "/platforms/{platform}/apps/{app_id}/games/{game_id}/select-server", r -> {
            User user = bearer(r);
            JsonObject server = server("id", r.str("serverId"));
            if (user != null && server == null) return error(400, 1300, "No such server.");
            if (user != null) user.serverId = server.get("id").getAsLong();
            return gameData(user);
        }));
        routes.add(new Route("POST", "/platforms/{platform}/apps/{app_id}/games/{game_id}/select-server-by-external-id", r -> {
            User user = bearer(r);
            JsonObject server = server("external_id", r.str("externalServerId"));
            if (user != null && server == null) return error(400, 1300, "No such server.");
            if (user != null) user.serverId = server.get("id").getAsLong();
            return gameData(user);
        }));
        routes.add(new Route("POST", "/platforms/{platform}/apps/{app_id}/switch-lang", r -> {
            User user = bearer(r);
            JsonObject body = langs(r.str("lang"));
            if (user != null) user.lang = body.get("detected_lang").getAsString();
            return json(body);
        }));
        routes.add(new Route("GET", "/platforms/!{platform}/apps/!{bundle}/keys", r -> json(data.getAsJsonObject("keys"))));
        routes.add(new Route("GET", "/translations", r -> {
            String since = r.headers.get("if-modified-since");
            SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            try {
                if (since != null && !since.isEmpty() && !http.parse(since).before(http.parse(data.get("modified").getAsString()))) {
                    return new Reply(304, null, null);
                }
            } catch (java.text.ParseException ignored) {
                // an unreadable date asks for everything
            }
            return json(data.getAsJsonObject("translations"));
        }));
        routes.add(new Route("GET", "/platforms/!{platform}/apps/!{app_id}/locale", r -> json(langs(r.query.get("locale")))));
        routes.add(new Route("POST", "/platforms/!{platform}/apps/!{app_id}/push_token", r -> {
            if (r.str("token") == null || r.str("token").isEmpty()) return error(400, 1001, "Fill all required fields, please.");
            if (r.str("game_user_id") != null && byId(Long.parseLong(r.str("game_user_id"))) == null) return error(400, 1300, "No such game user.");
            received.add("push_token " + r.str("provider") + " " + r.str("token") + " " + r.str("game_user_id"));
            return json(new JsonObject());
        }));
        routes.add(new Route("POST", "/platforms/{platform}/apps/{app_id}/payments/pingback", r -> {
            received.add("pingback " + r.str("pay_tx_id") + " " + r.str("token"));
            // the store's purchase is never confirmed here: billing answers unpaid
            return error(402, 1402, "Payment " + r.str("pay_tx_id") + " is not confirmed.");
        }));
        routes.add(new Route("POST", "/platforms/{platform}/games/{game_id}/payments/sessions", r -> {
            if (bearer(r) == null) return error(401, 401, "Unauthorized.");
            String id = next("ps");
            JsonObject options = r.body.has("options") && r.body.get("options").isJsonObject() ? r.body.getAsJsonObject("options") : new JsonObject();
            billingSessions.put(id, options);
            JsonObject body = new JsonObject();
            body.addProperty("id", id);
            JsonElement packId = options.get("externalPackId");
            if (packId != null && !packId.isJsonNull() && pack(packId.getAsString()) != null) {
                JsonObject selected = new JsonObject();
                selected.addProperty("id", data.getAsJsonArray("packs").asList().indexOf(pack(packId.getAsString())) + 1);
                selected.addProperty("extra", packId.getAsString());
                body.add("selectedPack", selected);
            }
            return json(body);
        }));
        routes.add(new Route("GET", "/payment-sessions/{pay_session_id}/window", r -> {
            if (!billingSessions.containsKey(r.path.get("pay_session_id"))) return error(404, 404, "No such payment session.");
            StringBuilder page = new StringBuilder("<html><body><h3>Add funds</h3>");
            JsonArray packs = data.getAsJsonArray("packs");
            for (int i = 0; i < packs.size(); i++) {
                JsonObject p = packs.get(i).getAsJsonObject();
                JsonObject price = p.getAsJsonObject("price");
                // buy://<sku>/<pack number>: the number is the pack id the transaction is asked for
                page.append("<p><a href=\"buy://").append(p.get("packId").getAsString()).append('/')
                        .append(i + 1).append("?type=consumable\">")
                        .append(p.get("packId").getAsString()).append(" ").append(price.get("price").getAsString()).append("</a></p>");
            }
            return html(page.append("</body></html>").toString());
        }));
        routes.add(new Route("POST", "/payment-sessions/{pay_session_id}/transactions", r -> {
            if (!billingSessions.containsKey(r.path.get("pay_session_id"))) return error(404, 404, "No such payment session.");
            // the pack id is the pack's number, as the session's selectedPack and the window's links give it
            JsonArray packs = data.getAsJsonArray("packs");
            int packId = r.body.has("packId") && r.body.get("packId").isJsonPrimitive() && r.body.getAsJsonPrimitive("packId").isNumber() ? r.body.get("packId").getAsInt() : 0;
            if (packId < 1 || packId > packs.size()) return error(400, 1300, "No such pack.");
            JsonObject pack = packs.get(packId - 1).getAsJsonObject();
            long id = counter.incrementAndGet();
            received.add("transaction " + id + " " + r.path.get("pay_session_id") + " " + pack.get("packId").getAsString() + " test=" + r.str("test"));
            JsonObject body = new JsonObject();
            body.addProperty("packId", packId);
            body.addProperty("isSubscription", false);
            JsonObject paySystem = new JsonObject();
            paySystem.addProperty("id", 1);
            paySystem.addProperty("name", "card");
            body.add("paySystem", paySystem);
            JsonObject price = new JsonObject();
            price.add("amount", pack.getAsJsonObject("price").get("amount"));
            // the transaction's currency is the ISO 4217 number
            price.addProperty("currency", java.util.Currency.getInstance(pack.getAsJsonObject("price").get("currency").getAsString()).getNumericCode());
            body.add("price", price);
            body.addProperty("description", pack.get("packId").getAsString());
            body.addProperty("id", id);
            body.addProperty("platformId", 1);
            body.addProperty("paymentPlatformId", 1);
            body.addProperty("locale", "en");
            return json(body);
        }));
        routes.add(new Route("GET", "/api/v2/game-servers/window", r -> {
            if (!sessionKeys.containsKey(r.query.get("session_key"))) return error(401, 401, "Unauthorized.");
            StringBuilder page = new StringBuilder("<html><body><h3>Servers</h3>");
            for (JsonElement e : data.getAsJsonArray("servers")) {
                JsonObject s = e.getAsJsonObject();
                page.append("<p><a href=\"server://").append(s.get("id").getAsString()).append("\">")
                        .append(s.get("name").getAsString()).append("</a></p>");
            }
            return html(page.append("</body></html>").toString());
        }));
        routes.add(new Route("POST", "/platforms/{platform}/game-users/{game_user_guid}/nickname", r -> {
            received.add("nickname " + r.path.get("game_user_guid") + " " + r.str("nickname"));
            return new Reply(200, null, null);
        }));
        routes.add(new Route("POST", "/platforms/{platform}/games/{game_id}/heartbeat", r -> {
            received.add("heartbeat " + r.path.get("game_id"));
            return new Reply(200, null, null);
        }));
        routes.add(new Route("POST", "/platforms/{platform}/game-users/{game_user_guid}/level", r -> {
            if (!sessionKeys.containsKey(r.query.get("session_key"))) return error(401, 401, "Unauthorized.");
            received.add("level " + r.path.get("game_user_guid") + " " + r.str("level") + " " + r.str("serverId"));
            return new Reply(200, null, null);
        }));
        routes.add(new Route("GET", "/api/packs", r -> sessionKeys.containsKey(r.query.get("session_key"))
                ? json(data.getAsJsonArray("packs")) : error(401, 401, "Unauthorized.")));
        // the log server: the statistics reports and the ad conversion events (form posts)
        routes.add(new Route("POST", "/sdk/tracker/log", r -> report("/sdk/tracker/log", r.form)));
        routes.add(new Route("POST", "/ad/api/{event}", r -> report("/ad/api/" + r.path.get("event"), r.form)));
        // any other page (terms, support, community, restore, zendesk links) is a plain page naming itself
        routes.add(new Route("GET", "/{page}", r -> html("<html><body><h3>" + r.path.get("page") + "</h3></body></html>")));
        routes.add(new Route("GET", "/", r -> html("<html><body>publisher</body></html>")));
    }
}
