/*
 * Stand-in for the app's API server, JDK only: serves the items of each app with their view and
 * like counts, each user's favourites and preferences, the more apps of a category and language,
 * the EEA answer for a country and the images that the data names. The data comes from data.txt
 * beside this file and lives in memory while it runs.
 *
 * Run from the project root: java stubs/api/ApiServer.java [port]   (port 8080 when not given)
 */
package stubs.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    static final Set<String> EEA_COUNTRIES = Set.of("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI",
            "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI",
            "ES", "SE", "IS", "LI", "NO");

    static class Item {
        String app, id, image;
        long timestamp, views, likes, shares;
    }

    static class App {
        String category, language, icon, link;
    }

    private final Path dir;
    private final Map<String, Item> items = new LinkedHashMap<>();
    private final List<App> apps = new ArrayList<>();
    private final Map<String, Map<String, Item>> favourites = new HashMap<>();
    private final Map<String, Map<Integer, Boolean>> preferences = new HashMap<>();
    private HttpServer server;

    public ApiServer(Path dir) throws IOException {
        this.dir = dir;
        for (String line : Files.readAllLines(dir.resolve("data.txt"))) {
            String[] f = line.split("\t");
            if (f[0].equals("item")) {
                Item item = new Item();
                item.app = f[1];
                item.id = f[2];
                item.timestamp = Long.parseLong(f[3]);
                item.views = Long.parseLong(f[4]);
                item.likes = Long.parseLong(f[5]);
                item.shares = Long.parseLong(f[6]);
                item.image = f[7];
                items.put(item.id, item);
            } else if (f[0].equals("app")) {
                App app = new App();
                app.category = f[1];
                app.language = f[2];
                app.icon = f[3];
                app.link = f[4];
                apps.add(app);
            }
        }
    }

    /** Starts on 127.0.0.1 at the given port, 0 for a free one; answers the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getRawPath().substring(1).split("/");
        for (int i = 0; i < path.length; i++) {
            path[i] = URLDecoder.decode(path[i], StandardCharsets.UTF_8);
        }
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";

        if (method.equals("GET") && path.length == 2 && path[0].equals("images")) {
            Path file = dir.resolve("images").resolve(Paths.get(path[1]).getFileName());
            if (Files.isRegularFile(file)) {
                send(exchange, 200, "image/png", Files.readAllBytes(file));
            } else {
                error(exchange, 404);
            }
        } else if (method.equals("GET") && path.length == 3 && path[0].equals("apps") && path[2].equals("items")) {
            List<Item> list = new ArrayList<>();
            for (Item item : items.values()) {
                if (item.app.equals(path[1])) list.add(item);
            }
            json(exchange, items(list, base));
        } else if (method.equals("POST") && path.length == 6 && path[0].equals("apps") && path[4].equals("stats")) {
            Item item = items.get(path[3]);
            if (item == null || !item.app.equals(path[1])) {
                error(exchange, 404);
            } else if (path[5].equals("view") || path[5].equals("like")) {
                if (path[5].equals("view")) item.views++;
                else item.likes++;
                json(exchange, item(item, base));
            } else {
                error(exchange, 400);
            }
        } else if (path.length >= 3 && path[0].equals("users") && path[2].equals("items")) {
            Map<String, Item> liked = favourites.computeIfAbsent(path[1], user -> new LinkedHashMap<>());
            if (method.equals("GET") && path.length == 3) {
                json(exchange, items(new ArrayList<>(liked.values()), base));
            } else if (method.equals("POST") && path.length == 3) {
                Item item = items.get(field(body, "id"));
                if (item == null || !item.app.equals(field(body, "app"))) {
                    error(exchange, 404);
                } else {
                    liked.put(item.id, item);
                    json(exchange, item(item, base));
                }
            } else if (method.equals("DELETE") && path.length == 4) {
                Item item = liked.remove(path[3]);
                if (item == null) {
                    error(exchange, 404);
                } else {
                    item.likes = Math.max(0, item.likes - 1);
                    json(exchange, item(item, base));
                }
            } else {
                error(exchange, 405);
            }
        } else if (method.equals("PUT") && path.length == 4 && path[0].equals("users") && path[2].equals("preferences")) {
            Map<Integer, Boolean> stored = preferences.computeIfAbsent(path[1], user -> new LinkedHashMap<>());
            String status = field(body, "status");
            if (!"true".equals(status) && !"false".equals(status)) {
                error(exchange, 400);
                return;
            }
            stored.put(Integer.parseInt(path[3]), Boolean.parseBoolean(status));
            StringJoiner prefs = new StringJoiner(",", "{", "}");
            stored.forEach((key, value) -> prefs.add("\"" + key + "\":" + value));
            json(exchange, "{\"user\":" + quote(path[1]) + ",\"preferences\":" + prefs + "}");
        } else if (method.equals("GET") && path.length == 1 && path[0].equals("moreapps")) {
            StringJoiner list = new StringJoiner(",", "[", "]");
            for (App app : apps) {
                if (app.category.equals(query.get("category")) && app.language.equals(query.get("language"))) {
                    list.add("{\"icon\":" + quote(base + app.icon) + ",\"link\":" + quote(app.link) + "}");
                }
            }
            json(exchange, list.toString());
        } else if (method.equals("GET") && path.length == 1 && path[0].equals("eea")) {
            String country = query.getOrDefault("country", "").toUpperCase();
            if (!country.matches("[A-Z]{2}")) {
                error(exchange, 400);
            } else {
                json(exchange, "{\"country\":" + quote(country) + ",\"eea\":" + EEA_COUNTRIES.contains(country) + "}");
            }
        } else {
            error(exchange, 404);
        }
    }

    private static String items(List<Item> list, String base) {
        StringJoiner json = new StringJoiner(",", "[", "]");
        for (Item item : list) json.add(item(item, base));
        return json.toString();
    }

    private static String item(Item item, String base) {
        return "{\"id\":" + quote(item.id) + ",\"timestamp\":" + item.timestamp
                + ",\"info\":{\"url\":" + quote(base + item.image) + "}"
                + ",\"social\":{\"views\":" + item.views + ",\"likes\":" + item.likes + ",\"shares\":" + item.shares + "}}";
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** The value of a top-level string or boolean field of a flat JSON object, or null. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|(true|false))").matcher(json);
        if (!m.find()) return null;
        return m.group(1) != null ? m.group(1).replace("\\\"", "\"").replace("\\\\", "\\") : m.group(2);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static void json(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void error(HttpExchange exchange, int status) throws IOException {
        send(exchange, status, "text/plain", ("error " + status).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = new ApiServer(Paths.get("stubs/api")).start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in on http://127.0.0.1:" + port);
    }
}
