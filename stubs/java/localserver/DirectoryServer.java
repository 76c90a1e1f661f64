/*
 * STAND-IN for the app's backend server (not part of the app; the real server cannot be had).
 * A small HTTP server on localhost:18080 answering, under /api/, the calls the app makes through
 * RequestAPIV15Impl (R.string.serverURL = http://localhost:18080/api/). Every answer is computed
 * from the request and the data in stubs/data (directory.json, photos/); see Directory.
 * Start in-process with DirectoryServer.start(), or standalone with main().
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class DirectoryServer {

    public static final int PORT = 18080;
    public static final String BASE_URL = "http://localhost:" + PORT + "/api/";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    // Robolectric loads this class once per sandbox (class loader), while one server serves the JVM:
    // the server and what it received are kept in the JVM's system properties, in JDK types, so every
    // copy of this class sees and stops the same server.
    @SuppressWarnings("unchecked")
    private static final Map<String, List<Map<String, List<String>>>> REQUESTS =
            (Map<String, List<Map<String, List<String>>>>) System.getProperties().computeIfAbsent("localserver.requests",
                    k -> new java.util.concurrent.ConcurrentHashMap<String, List<Map<String, List<String>>>>());
    private static final String SERVER = "localserver.server";

    private static Directory directory;
    private static Path dataDir;

    /** One row of a log request, as the app's LogTask sent it. */
    public static final class LogEntry {
        public final String applicationId, applicationVersion, applicationType, channelId, opco;
        public final String sessionId, actionId, time, latitude, longitude, locale;
        public final List<String> extraParameters;

        LogEntry(Map<String, List<String>> p, int i) {
            applicationId = Directory.first(p, "applicationId");
            applicationVersion = Directory.first(p, "applicationVersion");
            applicationType = Directory.first(p, "applicationType");
            channelId = Directory.first(p, "channelId");
            opco = Directory.first(p, "opco");
            sessionId = at(p, "sessionIds", i);
            actionId = at(p, "actionIds", i);
            time = at(p, "times", i);
            latitude = at(p, "latitudes", i);
            longitude = at(p, "longitudes", i);
            locale = at(p, "locales", i);
            List<String> extra = p.get("extraParameters" + i);
            extraParameters = extra == null ? Collections.<String>emptyList() : Collections.unmodifiableList(extra);
        }

        private static String at(Map<String, List<String>> p, String name, int i) {
            List<String> values = p.get(name);
            return values != null && i < values.size() ? values.get(i) : null;
        }

        @Override
        public String toString() {
            return "action=" + actionId + " time=" + time + " session=" + sessionId + " app=" + applicationId
                    + " locale=" + locale + " lat=" + latitude + " lon=" + longitude + " extra=" + extraParameters;
        }
    }

    /** Starts the server once per JVM; later calls do nothing while it runs. */
    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(SERVER) == null) startServer();
        }
    }

    private static void startServer() {
        try {
            dataDir = Paths.get(System.getProperty("localserver.data", "stubs/data")).toAbsolutePath();
            directory = new Directory(dataDir.resolve("directory.json"), BASE_URL + "photos/");
            HttpServer s = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
            s.createContext("/api/", DirectoryServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "localserver");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            System.getProperties().put(SERVER, s);
            System.out.println("[localserver] serving " + BASE_URL + " from " + dataDir);
        } catch (IOException e) {
            throw new IllegalStateException("localserver could not start on port " + PORT, e);
        }
    }

    public static void stop() {
        synchronized (System.getProperties()) {
            HttpServer s = (HttpServer) System.getProperties().remove(SERVER);
            if (s != null) s.stop(0);
        }
    }

    /** The log rows received so far, oldest first. */
    public static List<LogEntry> getLogEntries() {
        List<LogEntry> entries = new ArrayList<LogEntry>();
        for (Map<String, List<String>> p : getRequests("log")) {
            for (int i = 0; i < logRows(p); i++) entries.add(new LogEntry(p, i));
        }
        return entries;
    }

    /** The form parameters of every call received on a path (e.g. "search"), oldest first. */
    public static List<Map<String, List<String>>> getRequests(String path) {
        List<Map<String, List<String>>> calls = REQUESTS.get(path);
        return calls == null ? new ArrayList<Map<String, List<String>>>() : new ArrayList<Map<String, List<String>>>(calls);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/api/".length());
            if (path.startsWith("photos/")) {
                photo(ex, path.substring("photos/".length()));
                return;
            }
            Map<String, List<String>> p = params(ex);
            REQUESTS.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<Map<String, List<String>>>())).add(p);
            switch (path) {
                case "register":
                    json(ex, directory.register());
                    break;
                case "resources/suggestions":
                    if (directory.notModified(p)) notModified(ex); else json(ex, directory.suggestions(p));
                    break;
                case "resources/suggestions/refine":
                    if (directory.notModified(p)) notModified(ex); else json(ex, directory.refineSuggestions(p));
                    break;
                case "resources/refinements":
                    json(ex, directory.refinements(p));
                    break;
                case "search":
                    json(ex, directory.search(p));
                    break;
                case "getdetails":
                    json(ex, directory.details(p));
                    break;
                case "reversegeocode":
                    json(ex, directory.reverseGeocode(p));
                    break;
                case "geocode":
                    json(ex, directory.geocode(p));
                    break;
                case "log":
                    log(p);
                    ex.sendResponseHeaders(204, -1);
                    break;
                default:
                    ex.sendResponseHeaders(404, -1);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static void log(Map<String, List<String>> p) {
        for (int i = 0; i < logRows(p); i++) {
            System.out.println("[localserver] log: " + new LogEntry(p, i));
        }
    }

    private static int logRows(Map<String, List<String>> p) {
        int rows = 0;
        for (String name : new String[] {"actionIds", "times", "sessionIds", "latitudes", "longitudes", "locales"}) {
            if (p.containsKey(name)) rows = Math.max(rows, p.get(name).size());
        }
        return rows;
    }

    /** Query string and form body together, each name with its values in order. */
    private static Map<String, List<String>> params(HttpExchange ex) throws IOException {
        Map<String, List<String>> p = new LinkedHashMap<String, List<String>>();
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            p.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
        }
        return p;
    }

    /** JSON as ASCII (non-ASCII as \\u escapes), so any client charset reads it right. */
    private static void json(HttpExchange ex, JsonObject answer) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (char c : GSON.toJson(answer).toCharArray()) {
            if (c < 128) sb.append(c); else sb.append(String.format("\\u%04x", (int) c));
        }
        send(ex, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.US_ASCII));
    }

    private static void notModified(HttpExchange ex) throws IOException {
        ex.sendResponseHeaders(304, -1);
    }

    private static void photo(HttpExchange ex, String name) throws IOException {
        Path file = dataDir.resolve("photos").resolve(name).normalize();
        if (!file.startsWith(dataDir.resolve("photos")) || !Files.isRegularFile(file)) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        send(ex, "image/png", Files.readAllBytes(file));
    }

    private static void send(HttpExchange ex, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
