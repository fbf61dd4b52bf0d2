/*
 * Stand-in for the cloud service the SDK (com.vallemex.sdk) talks to, which cannot be had here.
 * A small working replacement: an HTTP(S) server on the JDK's com.sun.net.httpserver that answers
 * every path of the SDK's uri.properties with the JSON the SDK reads, keeping real state in
 * memory: users, sessions, a folder tree with file bytes per user, drawers, quick shares,
 * messages and the bandwidth served. Sign-in is a plain stand-in: any non-empty user name and
 * password, or any token, gets a session.
 *
 * Paths: the first path segment is the base the SDK was given ("/login" for the auth endpoint,
 * "/api" for the API endpoint that login hands out); the rest is the uri.properties value. The
 * root folder of every user has the id "root".
 *
 * By hand: java -cp <test class path> cloudstub.CloudServer [port] [keystore] [password]
 * (HTTP without a keystore, HTTPS with one).
 */
package cloudstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class CloudServer {

    static final String OK = "00.000";
    static final String UNKNOWN_SESSION = "00.001";
    static final String RATE_EXCEEDED = "00.002";
    static final String BAD_REQUEST = "00.003";
    static final String INVALID_FILE_ID = "03.001";
    static final String INVALID_FILE_TYPE = "03.003";
    static final String OUT_OF_SPACE = "03.004";
    static final String NO_OAUTH_SESSION = "04.001";
    static final String USER_EXISTS = "05.001";

    static final Set<String> DOWNLOADS = Set.of("/fs/fileContent", "/fs/thumbnail", "/fs/thumbnailFolder", "/fs/urlIcon",
            "/drawers/thumbnail", "/drawers/itemContent");

    static final long STORAGE_QUOTA = 10L * 1024 * 1024;
    static final long BANDWIDTH_QUOTA = 100L * 1024 * 1024;
    static final String API_VERSION = "1.0";
    static final String MIN_APP_VERSION = "1.0";

    private final HttpServer server;
    private final String baseUrl;
    private final AtomicLong ids = new AtomicLong();
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, Account> sessions = new HashMap<String, Account>();
    private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
    /** User names of every sign-in, in order. */
    public final List<String> logins = Collections.synchronizedList(new ArrayList<String>());

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File keyStore = args.length > 1 ? new File(args[1]) : null;
        char[] password = args.length > 2 ? args[2].toCharArray() : "changeit".toCharArray();
        CloudServer server = new CloudServer("0.0.0.0", port, keyStore, password);
        System.out.println("cloud replacement at " + server.baseUrl());
    }

    /**
     * Starts serving; with a key store, HTTPS with its first key.
     */
    public CloudServer(String host, int port, File keyStore, char[] password) throws Exception {
        System.setProperty("java.awt.headless", "true");
        InetSocketAddress address = new InetSocketAddress(host, port);
        if (keyStore == null) {
            server = HttpServer.create(address, 0);
        } else {
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = new FileInputStream(keyStore)) {
                ks.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server = https;
        }
        server.createContext("/", this::handle);
        server.start();
        String shownHost = "0.0.0.0".equals(host) ? "localhost" : host;
        baseUrl = (keyStore == null ? "http://" : "https://") + shownHost + ":" + server.getAddress().getPort();
    }

    /** The server's own base, without a trailing slash. */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    // ---- state -------------------------------------------------------------------------------

    /** One user's data. */
    class Account {
        final String userName;
        final String email;
        String accountType = "FREEMIUM";
        final Map<String, Node> nodes = new HashMap<String, Node>();
        final Node root;
        final Map<String, Drawer> drawers = new LinkedHashMap<String, Drawer>();
        final Map<String, DrawerEntry> entries = new HashMap<String, DrawerEntry>();
        final Map<String, JSONObject> shares = new LinkedHashMap<String, JSONObject>();
        final Map<String, JSONObject> messages = new LinkedHashMap<String, JSONObject>();
        final Map<String, String> oauth = new HashMap<String, String>();
        long bandwidthUsed;
        String indexing = "COMPLETE";

        Account(String userName, String email) {
            this.userName = userName;
            this.email = email;
            root = new Node("root", "", true, null);
            nodes.put(root.id, root);
        }

        long used() {
            long used = 0;
            for (Node n : nodes.values()) {
                used += n.dir ? 0 : n.data.length;
            }
            return used;
        }
    }

    class Node {
        final String id;
        String name;
        final boolean dir;
        Node parent;
        long created = System.currentTimeMillis();
        long modified = created;
        byte[] data = new byte[0];
        final Set<String> tags = new HashSet<String>();
        final List<Node> children = new ArrayList<Node>();

        Node(String id, String name, boolean dir, Node parent) {
            this.id = id;
            this.name = name;
            this.dir = dir;
            this.parent = parent;
            if (parent != null) {
                parent.children.add(this);
            }
        }

        String path() {
            return parent == null ? "/" : (parent.parent == null ? "" : parent.path()) + "/" + name;
        }

        String category() {
            return dir ? "FOLDER" : categoryOf(name);
        }

        JSONObject json() {
            JSONObject o = new JSONObject();
            o.put("id", id);
            o.put("name", name);
            o.put("gmtCreated", created);
            o.put("gmtModified", modified);
            o.put("size", (long) data.length);
            o.put("dir", dir);
            return o;
        }
    }

    class Drawer {
        final String id = newId("d");
        String name;
        final String category;
        final List<DrawerEntry> entries = new ArrayList<DrawerEntry>();

        Drawer(String name, String category) {
            this.name = name;
            this.category = category;
        }

        JSONObject json() {
            JSONObject o = new JSONObject();
            o.put("id", id);
            o.put("name", name);
            o.put("category", category);
            return o;
        }
    }

    class DrawerEntry {
        final String id = newId("e");
        final Node node;
        final Set<String> tags = new HashSet<String>();

        DrawerEntry(Node node) {
            this.node = node;
        }

        JSONObject json() {
            JSONObject o = new JSONObject();
            o.put("id", id);
            o.put("fileId", node.id);
            o.put("name", node.name);
            o.put("dir", node.dir);
            o.put("size", (long) node.data.length);
            o.put("gmtModified", node.modified);
            return o;
        }
    }

    static String categoryOf(String name) {
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        switch (ext) {
            case "png": case "jpg": case "jpeg": case "gif": case "bmp":
                return "IMAGE";
            case "mp3": case "wav": case "ogg": case "m4a":
                return "MUSIC";
            case "mp4": case "avi": case "mkv": case "mov":
                return "VIDEO";
            default:
                return "DOCUMENT";
        }
    }

    String newId(String prefix) {
        return prefix + ids.incrementAndGet();
    }

    // ---- HTTP --------------------------------------------------------------------------------

    /** A request as the handlers see it. */
    static class Call {
        final HttpExchange exchange;
        final String route;
        final Map<String, String> params = new HashMap<String, String>();
        byte[] body = new byte[0];

        Call(HttpExchange exchange) {
            this.exchange = exchange;
            String path = exchange.getRequestURI().getPath();
            int second = path.indexOf('/', 1);
            route = second < 0 ? path : path.substring(second);
        }

        String get(String name) {
            return params.get(name);
        }

        boolean flag(String name) {
            return "true".equals(params.get(name));
        }

        long number(String name, long fallback) {
            String value = params.get(name);
            return value == null ? fallback : Long.parseLong(value);
        }
    }

    /** Ends a request with the given reply. */
    static class Reply extends RuntimeException {
        final int code;
        final String contentType;
        final byte[] body;

        Reply(int code, String contentType, byte[] body) {
            super(null, null, false, false);
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }
    }

    static Reply json(JSONObject o) {
        if (!o.containsKey("status")) {
            o.put("status", OK);
        }
        if (!o.containsKey("reason")) {
            o.put("reason", "OK");
        }
        return new Reply(200, "application/json; charset=UTF-8", o.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    static Reply error(String status, String reason) {
        JSONObject o = new JSONObject();
        o.put("status", status);
        o.put("reason", reason);
        return json(o);
    }

    static Reply bytes(byte[] data) {
        return new Reply(200, "application/octet-stream", data);
    }

    static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put(keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        Call call = new Call(exchange);
        try {
            readParams(call);
            synchronized (this) {
                reply = route(call);
            }
        } catch (Reply r) {
            reply = r;
        } catch (Exception e) {
            reply = error(BAD_REQUEST, String.valueOf(e));
        }
        // a download call answers an error with 404, so that the error never becomes file content
        if (DOWNLOADS.contains(call.route) && reply.code == 200
                && !"application/octet-stream".equals(reply.contentType)) {
            reply = new Reply(404, reply.contentType, reply.body);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static void readParams(Call call) throws IOException {
        String query = call.exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, call.params);
        }
        try (InputStream in = call.exchange.getRequestBody()) {
            call.body = in.readAllBytes();
        }
        String type = call.exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(call.body, StandardCharsets.UTF_8), call.params);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private Reply route(Call c) {
        String r = c.route;
        // calls on the auth endpoint, without a session
        switch (r) {
            case "/auth/login":
                return login(c.get("username"), c.get("password"), null);
            case "/auth/login/facebook":
                return login(null, null, "fb:" + c.get("token"));
            case "/auth/login/google":
                return login(null, null, "google:" + c.get("token"));
            case "/user/create":
                return createUser(c.get("email"), c.get("firstName") + " " + c.get("lastName"), c);
            case "/user/create/fb":
                return createUser("fb:" + c.get("token"), null, c);
            case "/user/create/google":
                return createUser("google:" + c.get("token"), null, c);
            case "/system/validateAppVersion":
                return validateAppVersion(c.get("version"));
            case "/system/version":
                return json(obj("version", API_VERSION));
            default:
                break;
        }
        if (r.startsWith("/fs/thumbs")) {
            // the thumbnail server that uri.fs.thumbnailUrl names; the file id is enough
            return thumbnail(anyNode(c.get("fileId")), c);
        }
        Account a = sessions.get(c.exchange.getRequestHeaders().getFirst("X-Session-Id"));
        if (a == null) {
            return error(UNKNOWN_SESSION, "unknown session");
        }
        if (r.startsWith("/fs/listFolder/")) {
            return listFolder(a, node(a, c.get("folderId")), r.substring("/fs/listFolder/".length()), c);
        }
        if (r.startsWith("/fs/search/")) {
            return search(a, r.substring("/fs/search/".length()), c);
        }
        if (r.startsWith("/auth/") || r.startsWith("/user/")) {
            return authCall(a, c);
        }
        if (r.startsWith("/fs/")) {
            return fsCall(a, c);
        }
        if (r.startsWith("/drawers/")) {
            return drawerCall(a, c);
        }
        if (r.startsWith("/qs/")) {
            return shareCall(a, c);
        }
        if (r.startsWith("/msg/")) {
            return messageCall(a, c);
        }
        if (r.equals("/system/bandwidth")) {
            long left = Math.max(0, BANDWIDTH_QUOTA - a.bandwidthUsed);
            return json(obj("bandwidth", left, "account_type", a.accountType,
                    "quota", "PREMIUM".equals(a.accountType) ? "unlimited" : (Object) BANDWIDTH_QUOTA));
        }
        return new Reply(404, "text/plain", ("no such call: " + r).getBytes(StandardCharsets.UTF_8));
    }

    // ---- users and sessions ------------------------------------------------------------------

    private Reply login(String userName, String password, String tokenKey) {
        String key;
        JSONObject user;
        if (tokenKey != null) {
            if (tokenKey.endsWith(":") || tokenKey.endsWith(":null")) {
                return error(BAD_REQUEST, "no token");
            }
            key = tokenKey;
            user = users.get(key);
        } else {
            if (userName == null || userName.isEmpty() || password == null || password.isEmpty()) {
                return error(BAD_REQUEST, "user name and password are required");
            }
            key = userName;
            user = users.get(key);
        }
        String name = user != null && user.get("name") != null ? (String) user.get("name") : key;
        String email = user != null ? (String) user.get("email") : "";
        Account account = accounts.get(key);
        if (account == null) {
            account = new Account(name, email);
            if (user != null) {
                account.accountType = (String) user.get("accountType");
            }
            accounts.put(key, account);
        }
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, account);
        logins.add(tokenKey != null ? name : userName);
        return json(obj("session_id", sessionId, "server_url", baseUrl + "/api", "account_type", account.accountType,
                "user_name", account.userName, "user_email", account.email));
    }

    private Reply createUser(String key, String name, Call c) {
        if (key == null || key.isEmpty() || key.endsWith(":null")) {
            return error(BAD_REQUEST, "missing user");
        }
        if (users.containsKey(key)) {
            return error(USER_EXISTS, "user exists");
        }
        users.put(key, obj("name", name != null ? name : key, "email", c.get("email") != null ? c.get("email") : "",
                "password", c.get("password"), "accountType", c.get("accountType"), "deviceType", c.get("deviceType"),
                "mobileUserType", c.get("mobileUserType")));
        return json(new JSONObject());
    }

    private Reply validateAppVersion(String version) {
        boolean current = version != null && compareVersions(version, MIN_APP_VERSION) >= 0;
        return json(obj("action_keyword", current ? "OK" : "UPDATE_REQUIRED",
                "message_text", current ? "This version is supported." : "Please update to " + MIN_APP_VERSION + " or later."));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private Reply authCall(Account a, Call c) {
        String service = c.get("serviceName");
        switch (c.route) {
            case "/auth/logout":
                sessions.remove(c.exchange.getRequestHeaders().getFirst("X-Session-Id"));
                return json(new JSONObject());
            case "/user/loginToken": {
                return json(obj("token", UUID.randomUUID().toString()));
            }
            case "/user/delete":
                users.values().removeIf(u -> a.userName.equals(u.get("name")));
                accounts.values().remove(a);
                sessions.values().removeIf(s -> s == a);
                return json(new JSONObject());
            case "/auth/oauth/open": {
                String id = newId("o");
                a.oauth.put(service, id);
                return json(obj("timeout", 300000L, "url", baseUrl + "/oauth/" + service + "?session=" + id, "sessionId", id));
            }
            case "/auth/oauth/status":
                requireOAuth(a, service);
                return json(obj("sessionStatus", "OPEN"));
            case "/auth/oauth/cancel":
            case "/auth/oauth/clear":
                requireOAuth(a, service);
                a.oauth.remove(service);
                return json(new JSONObject());
            case "/auth/oauth/flickr":
                requireOAuth(a, "flickr");
                return json(new JSONObject());
            default:
                throw new Reply(404, "text/plain", new byte[0]);
        }
    }

    private static void requireOAuth(Account a, String service) {
        if (!a.oauth.containsKey(service)) {
            throw error(NO_OAUTH_SESSION, "no OAuth session for " + service);
        }
    }

    // ---- file system -------------------------------------------------------------------------

    private static Node node(Account a, String id) {
        Node n = id == null ? null : a.nodes.get(id);
        if (n == null) {
            throw error(INVALID_FILE_ID, "no file " + id);
        }
        return n;
    }

    private Node anyNode(String id) {
        for (Account a : accounts.values()) {
            if (a.nodes.containsKey(id)) {
                return a.nodes.get(id);
            }
        }
        throw new Reply(404, "text/plain", new byte[0]);
    }

    private static List<Node> nodesOf(Account a, String jsonIds) {
        List<Node> list = new ArrayList<Node>();
        for (Object id : parseArray(jsonIds)) {
            list.add(node(a, String.valueOf(id)));
        }
        return list;
    }

    private static JSONArray parseArray(String text) {
        try {
            return (JSONArray) new JSONParser().parse(text);
        } catch (Exception e) {
            throw error(BAD_REQUEST, "not a JSON array: " + text);
        }
    }

    private static Node findPath(Account a, String path) {
        Node n = a.root;
        for (String part : path.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            Node next = null;
            for (Node child : n.children) {
                if (child.name.equals(part)) {
                    next = child;
                }
            }
            if (next == null) {
                return null;
            }
            n = next;
        }
        return n;
    }

    private Node copy(Account a, Node source, Node parent) {
        Node n = new Node(newId("f"), source.name, source.dir, parent);
        n.data = source.data;
        n.tags.addAll(source.tags);
        a.nodes.put(n.id, n);
        for (Node child : new ArrayList<Node>(source.children)) {
            copy(a, child, n);
        }
        return n;
    }

    private static void forget(Account a, Node n) {
        a.nodes.remove(n.id);
        for (Node child : n.children) {
            forget(a, child);
        }
        for (Drawer d : a.drawers.values()) {
            d.entries.removeIf(e -> e.node == n);
        }
        a.entries.values().removeIf(e -> e.node == n);
    }

    private static void checkName(Node parent, String name) {
        if (name == null || name.isEmpty() || name.contains("/")) {
            throw error(BAD_REQUEST, "bad name " + name);
        }
        for (Node child : parent.children) {
            if (child.name.equals(name)) {
                throw error(BAD_REQUEST, name + " exists");
            }
        }
    }

    private static List<Node> page(List<Node> list, Call c, String startKey, String countKey) {
        int start = (int) Math.min(list.size(), c.number(startKey, 0));
        int count = (int) c.number(countKey, list.size());
        return list.subList(start, Math.min(list.size(), start + count));
    }

    private static JSONObject listing(List<Node> all, List<Node> shown, Call c, String idKey, String id) {
        JSONArray data = new JSONArray();
        for (Node n : shown) {
            data.add(n.json());
        }
        return obj(idKey, id, "index", c.number("start", 0), "count", (long) shown.size(),
                "totalCount", (long) all.size(), "data", data);
    }

    private Reply listFolder(Account a, Node folder, String category, Call c) {
        if (!folder.dir) {
            return error(INVALID_FILE_TYPE, folder.name + " is not a folder");
        }
        List<Node> all = new ArrayList<Node>();
        for (Node n : folder.children) {
            boolean wanted = "ALL".equals(category) || category.equals(n.category());
            if (wanted && !(n.dir && c.flag("nofolders"))) {
                all.add(n);
            }
        }
        return json(listing(all, page(all, c, "start", "count"), c, "folderId", folder.id));
    }

    private Reply fsCall(Account a, Call c) {
        switch (c.route) {
            case "/fs/fileContent": {
                Node n = node(a, c.get("fileId"));
                a.bandwidthUsed += n.data.length;
                return bytes(n.data);
            }
            case "/fs/thumbnail":
                return thumbnail(node(a, c.get("fileId")), c);
            case "/fs/thumbnailFolder": {
                for (Node child : node(a, c.get("folderId")).children) {
                    if ("IMAGE".equals(child.category())) {
                        return bytes(scaled(child.data, 96, 96));
                    }
                }
                return new Reply(404, "text/plain", new byte[0]);
            }
            case "/fs/thumbnailUrl":
                return json(obj("url", baseUrl + "/thumbs/fs/thumbs"));
            case "/fs/urlIcon": {
                Node n = node(a, c.get("fileId"));
                int size = 32;
                if (c.get("size") != null) {
                    size = Integer.parseInt(c.get("size").split("x")[0]);
                }
                BufferedImage icon = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = icon.createGraphics();
                g.setColor(new Color(n.name.hashCode() | 0xFF000000));
                g.fillRect(0, 0, size, size);
                g.dispose();
                return bytes(png(icon));
            }
            case "/fs/itemInfo": {
                Node n = node(a, c.get("fileId"));
                JSONObject info = obj("isdir", n.dir, "lastModified", n.modified, "size", (long) n.data.length,
                        "source", "vallemex", "path", n.path(), "type", n.category());
                if (c.flag("includeCustomTags")) {
                    JSONArray tags = new JSONArray();
                    tags.addAll(n.tags);
                    info.put("tags", tags);
                }
                return json(obj("info", info));
            }
            case "/fs/fileById":
                return json(obj("result", node(a, c.get("fileId")).json()));
            case "/fs/fileExists":
                return json(obj("exists", findPath(a, c.get("path")) != null));
            case "/fs/createFolder": {
                Node parent = node(a, c.get("parentFolderId"));
                checkName(parent, c.get("folderName"));
                Node n = new Node(newId("f"), c.get("folderName"), true, parent);
                a.nodes.put(n.id, n);
                return json(obj("result", n.json()));
            }
            case "/fs/rename": {
                Node n = node(a, c.get("currentFileId"));
                checkName(n.parent, c.get("destinationName"));
                n.name = c.get("destinationName");
                n.modified = System.currentTimeMillis();
                return json(obj("result", n.json()));
            }
            case "/fs/delete": {
                for (Node n : nodesOf(a, c.get("sources"))) {
                    if (n == a.root) {
                        return error(INVALID_FILE_ID, "the root folder stays");
                    }
                    n.parent.children.remove(n);
                    forget(a, n);
                }
                return json(new JSONObject());
            }
            case "/fs/copyItem":
            case "/fs/moveItem": {
                Node target = node(a, c.get("destination"));
                if (!target.dir) {
                    return error(INVALID_FILE_TYPE, "destination is not a folder");
                }
                List<Node> sources = nodesOf(a, c.get("sources"));
                for (Node n : sources) {
                    for (Node p = target; p != null; p = p.parent) {
                        if (p == n) {
                            return error(INVALID_FILE_TYPE, n.name + " cannot go into itself");
                        }
                    }
                }
                JSONArray result = new JSONArray();
                for (Node n : sources) {
                    checkName(target, n.name);
                    Node moved;
                    if (c.route.equals("/fs/copyItem")) {
                        moved = copy(a, n, target);
                    } else {
                        n.parent.children.remove(n);
                        n.parent = target;
                        target.children.add(n);
                        moved = n;
                    }
                    JSONObject o = moved.json();
                    o.put("srcId", n.id);
                    result.add(o);
                }
                return json(obj("result", result));
            }
            case "/fs/storageSpace": {
                long used = a.used();
                JSONObject storage = obj("exception", false, "amount", STORAGE_QUOTA, "free", STORAGE_QUOTA - used, "used", used);
                return json(obj("data", obj("summary", obj("amount", STORAGE_QUOTA, "free", STORAGE_QUOTA - used, "used", used),
                        "storages", obj("vallemex", storage))));
            }
            case "/fs/vallemexStorageSpace":
                return json(obj("storageQuota", STORAGE_QUOTA, "totalQuota", STORAGE_QUOTA, "storageUsed", a.used()));
            case "/fs/availableServices": {
                JSONArray categories = new JSONArray();
                categories.addAll(List.of("FOLDER", "IMAGE", "MUSIC", "VIDEO", "DOCUMENT"));
                JSONArray services = new JSONArray();
                services.add(obj("name", "vallemex", "displayName", "Cloud storage", "prefix", "vm", "sessionId", 0L,
                        "categories", categories));
                return json(obj("services", services));
            }
            case "/fs/upload": {
                Node folder = findPath(a, c.get("path"));
                if (folder == null || !folder.dir) {
                    return error(INVALID_FILE_ID, "no folder " + c.get("path"));
                }
                byte[] data = filePart(c);
                if (a.used() + data.length > STORAGE_QUOTA) {
                    return error(OUT_OF_SPACE, "not enough space");
                }
                checkName(folder, c.get("name"));
                Node n = new Node(newId("f"), c.get("name"), false, folder);
                n.data = data;
                n.created = c.number("gmtCreated", n.created);
                a.nodes.put(n.id, n);
                return json(obj("result", n.json()));
            }
            case "/fs/tags": {
                List<Node> files = c.flag("multipleFiles") ? nodesOf(a, c.get("fileId"))
                        : Collections.singletonList(node(a, c.get("fileId")));
                JSONArray tags = parseArray(c.get("tags"));
                for (Node n : files) {
                    if (!c.flag("append")) {
                        n.tags.clear();
                    }
                    for (Object t : tags) {
                        n.tags.add(String.valueOf(t));
                    }
                }
                return json(new JSONObject());
            }
            case "/fs/fileCount":
                return fileCount(a, c);
            case "/fs/uploadEligibility": {
                if (c.get("folderId") != null) {
                    node(a, c.get("folderId"));
                }
                if (c.get("service") != null && !"vallemex".equals(c.get("service"))) {
                    return error(BAD_REQUEST, "unknown service " + c.get("service"));
                }
                if (a.used() + c.number("size", 0) > STORAGE_QUOTA) {
                    return error(OUT_OF_SPACE, "not enough space");
                }
                return json(new JSONObject());
            }
            case "/fs/reindex": {
                if (!"COMPLETE".equals(a.indexing)) {
                    return error(RATE_EXCEEDED, "a reindex is already running");
                }
                a.indexing = "WAITING";
                new Thread(() -> reindex(a)).start();
                return json(new JSONObject());
            }
            case "/fs/indexingStatus": {
                JSONArray statuses = new JSONArray();
                statuses.add(obj("status", a.indexing, "serviceName", "vallemex"));
                return json(obj("statuses", statuses));
            }
            default:
                return new Reply(404, "text/plain", new byte[0]);
        }
    }

    private void reindex(Account a) {
        synchronized (this) {
            a.indexing = "PROCESSING";
        }
        synchronized (this) {
            a.indexing = "COMPLETE";
        }
    }

    private static boolean matches(Node n, Call c) {
        String phrase = c.get("phrase");
        if (phrase != null && !n.name.toLowerCase(Locale.ROOT).contains(phrase.toLowerCase(Locale.ROOT))) {
            return false;
        }
        return n.modified >= c.number("utcStartDate", Long.MIN_VALUE) && n.modified <= c.number("utcEndDate", Long.MAX_VALUE);
    }

    private Reply fileCount(Account a, Call c) {
        Set<String> wanted = new HashSet<String>();
        if (c.get("categories") != null) {
            for (Object o : parseArray(c.get("categories"))) {
                wanted.add(String.valueOf(o));
            }
        }
        Map<String, Long> counts = new HashMap<String, Long>();
        long all = 0;
        for (Node n : a.nodes.values()) {
            if (n == a.root || !matches(n, c)) {
                continue;
            }
            counts.merge(n.category(), 1L, Long::sum);
            all += n.dir ? 0 : 1;
        }
        JSONObject result = new JSONObject();
        for (String category : List.of("FOLDER", "IMAGE", "MUSIC", "VIDEO", "DOCUMENT")) {
            if (wanted.isEmpty() || wanted.contains(category)) {
                result.put(category, counts.getOrDefault(category, 0L));
            }
        }
        if (wanted.isEmpty() || wanted.contains("ALL")) {
            result.put("ALLFILES", all);
        }
        return json(obj("result", result));
    }

    private Reply search(Account a, String category, Call c) {
        Node root = c.get("searchRoot") != null ? findPath(a, c.get("searchRoot")) : a.root;
        List<Node> files = new ArrayList<Node>();
        List<Node> folders = new ArrayList<Node>();
        String under = root == a.root ? "/" : root == null ? null : root.path() + "/";
        for (Node n : a.nodes.values()) {
            if (n == a.root || root == null || !(n == root || n.path().startsWith(under)) || !matches(n, c)) {
                continue;
            }
            if (!("ALL".equals(category) || "null".equals(category) || category.equals(n.category()))) {
                continue;
            }
            (n.dir ? folders : files).add(n);
        }
        files.sort((x, y) -> x.name.compareToIgnoreCase(y.name));
        folders.sort((x, y) -> x.name.compareToIgnoreCase(y.name));
        if ("DESC".equals(c.get("sortOrder"))) {
            Collections.reverse(files);
            Collections.reverse(folders);
        }
        JSONObject result = new JSONObject();
        if (!c.flag("nofiles")) {
            result.put("files", searchPage(files, page(files, c, "start", "count"), c.number("start", 0)));
        }
        if (!c.flag("nofolders")) {
            result.put("folders", searchPage(folders, page(folders, c, "folderStart", "folderCount"), c.number("folderStart", 0)));
        }
        return json(result);
    }

    private static JSONObject searchPage(List<Node> all, List<Node> shown, long index) {
        JSONArray data = new JSONArray();
        for (Node n : shown) {
            data.add(obj("M_LAST_MODIFIED", String.valueOf(n.modified), "M_NAME", n.name, "M_NATIVE_ID", n.id,
                    "M_SOURCE", "vallemex", "M_TYPE", n.category(), "M_IS_DIRECTORY", String.valueOf(n.dir),
                    "M_PATH", n.path()));
        }
        return obj("index", index, "count", (long) shown.size(), "totalCount", (long) all.size(), "data", data);
    }

    /** The bytes of the multipart part named "file". */
    private static byte[] filePart(Call c) {
        String type = c.exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            throw error(BAD_REQUEST, "multipart body expected");
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        String body = new String(c.body, StandardCharsets.ISO_8859_1);
        String mark = new String(delimiter, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(mark))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.substring(0, headerEnd).contains("name=\"file\"")) {
                continue;
            }
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            return content.getBytes(StandardCharsets.ISO_8859_1);
        }
        throw error(BAD_REQUEST, "no part named file");
    }

    private static Reply thumbnail(Node n, Call c) {
        if (!"IMAGE".equals(n.category())) {
            return new Reply(404, "text/plain", "not an image".getBytes(StandardCharsets.UTF_8));
        }
        return bytes(scaled(n.data, (int) c.number("w", 96), (int) c.number("h", 96)));
    }

    /** The stored image scaled to fit w x h, as PNG. */
    static byte[] scaled(byte[] image, int w, int h) {
        try {
            BufferedImage source = ImageIO.read(new ByteArrayInputStream(image));
            if (source == null) {
                throw new Reply(404, "text/plain", "unreadable image".getBytes(StandardCharsets.UTF_8));
            }
            double scale = Math.min((double) w / source.getWidth(), (double) h / source.getHeight());
            int sw = Math.max(1, (int) Math.round(source.getWidth() * scale));
            int sh = Math.max(1, (int) Math.round(source.getHeight() * scale));
            BufferedImage target = new BufferedImage(sw, sh, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = target.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(source, 0, 0, sw, sh, null);
            g.dispose();
            return png(target);
        } catch (IOException e) {
            throw new Reply(500, "text/plain", new byte[0]);
        }
    }

    static byte[] png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new Reply(500, "text/plain", new byte[0]);
        }
    }

    // ---- drawers -----------------------------------------------------------------------------

    private static Drawer drawer(Account a, String id) {
        Drawer d = id == null ? null : a.drawers.get(id);
        if (d == null) {
            throw error(INVALID_FILE_ID, "no drawer " + id);
        }
        return d;
    }

    private static DrawerEntry entry(Account a, String id) {
        DrawerEntry e = id == null ? null : a.entries.get(id);
        if (e == null) {
            throw error(INVALID_FILE_ID, "no drawer item " + id);
        }
        return e;
    }

    private Reply drawerCall(Account a, Call c) {
        switch (c.route) {
            case "/drawers/list": {
                JSONArray list = new JSONArray();
                for (Drawer d : a.drawers.values()) {
                    list.add(d.json());
                }
                return json(obj("drawers", list));
            }
            case "/drawers/create": {
                Drawer d = new Drawer(c.get("name"), c.get("category"));
                a.drawers.put(d.id, d);
                return json(d.json());
            }
            case "/drawers/rename": {
                Drawer d = drawer(a, c.get("drawerId"));
                d.name = c.get("name");
                return json(d.json());
            }
            case "/drawers/delete": {
                Drawer d = drawer(a, c.get("drawerId"));
                a.drawers.remove(d.id);
                a.entries.values().removeAll(d.entries);
                return json(new JSONObject());
            }
            case "/drawers/listContent": {
                List<DrawerEntry> all = new ArrayList<DrawerEntry>(drawer(a, c.get("drawerId")).entries);
                if ("name".equals(c.get("orderBy"))) {
                    all.sort((x, y) -> x.node.name.compareToIgnoreCase(y.node.name));
                }
                if ("DESC".equals(c.get("sortOrder"))) {
                    Collections.reverse(all);
                }
                int start = (int) Math.min(all.size(), c.number("start", 0));
                int count = (int) c.number("count", all.size());
                JSONArray data = new JSONArray();
                for (DrawerEntry e : all.subList(start, Math.min(all.size(), start + count))) {
                    data.add(e.json());
                }
                return json(obj("drawerId", c.get("drawerId"), "index", (long) start, "count", (long) data.size(),
                        "totalCount", (long) all.size(), "data", data));
            }
            case "/drawers/addTo": {
                Drawer d = drawer(a, c.get("drawerId"));
                JSONArray result = new JSONArray();
                for (Node n : nodesOf(a, c.get("fileId"))) {
                    DrawerEntry e = new DrawerEntry(n);
                    d.entries.add(e);
                    a.entries.put(e.id, e);
                    result.add(e.json());
                }
                return json(obj("result", result));
            }
            case "/drawers/deleteFrom": {
                Drawer d = drawer(a, c.get("drawerId"));
                JSONArray result = new JSONArray();
                for (Object id : parseArray(c.get("recordId"))) {
                    DrawerEntry e = a.entries.get(String.valueOf(id));
                    if (e != null && d.entries.remove(e)) {
                        a.entries.remove(e.id);
                        result.add(e.id);
                    }
                }
                return json(obj("result", result));
            }
            case "/drawers/thumbnail":
                return thumbnail(entry(a, c.get("entryId")).node, c);
            case "/drawers/itemContent": {
                Node n = entry(a, c.get("entryId")).node;
                a.bandwidthUsed += n.data.length;
                return bytes(n.data);
            }
            case "/drawers/listFolder":
                return listFolder(a, entry(a, c.get("entryId")).node, "ALL", c);
            case "/drawers/setTagsItem": {
                DrawerEntry e = entry(a, c.get("entryId"));
                if (!c.flag("append")) {
                    e.tags.clear();
                }
                for (Object t : parseArray(c.get("tags"))) {
                    e.tags.add(String.valueOf(t));
                }
                return json(new JSONObject());
            }
            case "/drawers/qsDrawer": {
                Drawer d = drawer(a, c.get("drawerId"));
                List<Node> nodes = new ArrayList<Node>();
                for (DrawerEntry e : d.entries) {
                    nodes.add(e.node);
                }
                return json(share(a, nodes, d.name, c).get("info"));
            }
            case "/drawers/qsItem": {
                DrawerEntry e = entry(a, c.get("entryId"));
                return json(share(a, Collections.singletonList(e.node), e.node.name, c).get("info"));
            }
            default:
                return new Reply(404, "text/plain", new byte[0]);
        }
    }

    // ---- quick shares ------------------------------------------------------------------------

    /** Records a share of the nodes; returns {"info": the reply fields, "share": the record}. */
    private Map<String, JSONObject> share(Account a, List<Node> nodes, String name, Call c) {
        boolean premium = c.flag("premium");
        long expires = c.number("gmtExpires", 0);
        if (premium && expires <= 0) {
            throw error(BAD_REQUEST, "a premium share needs gmtExpires");
        }
        if (c.get("publishTo") != null && c.get("publishTo").isEmpty()) {
            throw error(BAD_REQUEST, "empty publishTo");
        }
        long files = 0;
        long folders = 0;
        for (Node n : nodes) {
            if (n.dir) {
                folders++;
            } else {
                files++;
            }
        }
        String fileId = nodes.isEmpty() ? "" : nodes.get(0).id;
        boolean already = false;
        for (JSONObject s : a.shares.values()) {
            already |= nodes.size() == 1 && fileId.equals(s.get("fileId"));
        }
        String shareId = newId("s");
        String url = baseUrl + "/share/" + shareId;
        JSONObject record = obj("shareId", shareId, "fileId", fileId, "fileName", name, "files", files,
                "folders", folders, "dir", nodes.size() == 1 && nodes.get(0).dir, "location",
                nodes.isEmpty() ? "/" : nodes.get(0).path(), "views", 0L, "expDate", premium ? expires : 0L, "url", url,
                "publishTo", c.get("publishTo"), "publishMessage", c.get("publishMessage"));
        a.shares.put(shareId, record);
        Map<String, JSONObject> result = new HashMap<String, JSONObject>();
        result.put("info", obj("url", url, "files", files, "folders", folders, "isPremium", premium, "alreadyShared", already));
        result.put("share", record);
        return result;
    }

    private Reply shareCall(Account a, Call c) {
        switch (c.route) {
            case "/qs/add":
                return json(share(a, nodesOf(a, c.get("fileId")), null, c).get("info"));
            case "/qs/list": {
                JSONArray shares = new JSONArray();
                for (JSONObject s : a.shares.values()) {
                    JSONObject copy = new JSONObject(s);
                    if (copy.get("fileName") == null) {
                        copy.put("fileName", a.nodes.containsKey(s.get("fileId")) ? a.nodes.get(s.get("fileId")).name : "");
                    }
                    shares.add(copy);
                }
                return json(obj("shares", shares));
            }
            case "/qs/count":
                return json(obj("count", (long) a.shares.size()));
            case "/qs/unshare":
                if (a.shares.remove(c.get("quickShareId")) == null) {
                    return error(INVALID_FILE_ID, "no share " + c.get("quickShareId"));
                }
                return json(new JSONObject());
            default:
                return new Reply(404, "text/plain", new byte[0]);
        }
    }

    // ---- messages ----------------------------------------------------------------------------

    private Reply messageCall(Account a, Call c) {
        switch (c.route) {
            case "/msg/add": {
                long id = ids.incrementAndGet();
                a.messages.put(String.valueOf(id), obj("id", id, "text", c.get("text"), "type", c.get("type"),
                        "status", c.get("status") != null ? c.get("status") : "UNREAD", "gmtCreated", System.currentTimeMillis()));
                return json(obj("id", id));
            }
            case "/msg/get": {
                JSONArray data = new JSONArray();
                for (JSONObject m : a.messages.values()) {
                    boolean wanted = (c.get("id") == null || c.get("id").equals(String.valueOf(m.get("id"))))
                            && (c.get("status") == null || c.get("status").equalsIgnoreCase((String) m.get("status")))
                            && (c.get("type") == null || c.get("type").equalsIgnoreCase((String) m.get("type")));
                    if (wanted) {
                        data.add(m);
                    }
                }
                return json(obj("data", data));
            }
            case "/msg/setStatus": {
                String status = c.get("status");
                for (Object id : parseArray(c.get("id"))) {
                    JSONObject m = a.messages.get(String.valueOf(id));
                    if (m == null) {
                        return error(INVALID_FILE_ID, "no message " + id);
                    }
                    m.put("status", status);
                    if ("READ".equals(status)) {
                        m.put("gmtRead", System.currentTimeMillis());
                    }
                }
                return json(new JSONObject());
            }
            default:
                return new Reply(404, "text/plain", new byte[0]);
        }
    }
}
