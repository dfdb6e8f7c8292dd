// Stand-in for the app's cloud: the HTTP server of CloudStandIn (routing, request log, data files, test hook).
package standin.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The server: routes by path, logs each request, keeps the data files' state in memory. */
final class CloudServer {

    /** Answers one request: a String (JSON text), a JsonElement, or a Resp. */
    interface Route {
        Object handle(Req r) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final int MAX_LOG = 5000;

    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> prefixes = new LinkedHashMap<>();
    private final List<JsonObject> log = new ArrayList<>();
    private final Map<String, String> answers = new HashMap<>();
    private final Map<String, JsonElement> data = new HashMap<>();
    /** Per-run state that no data file holds (tokens, sessions, SMS codes...); cleared by reset. */
    final Map<String, Object> memory = new HashMap<>();

    private CloudServer() {
    }

    static int launch(int port) throws IOException {
        CloudServer s = new CloudServer();
        HeadsetCloud.register(s);
        AudioCloud.register(s);
        SpeakerCloud.register(s);
        SignIn.register(s);
        Reports.register(s);
        WebAndMedia.register(s);
        // The server binds only to the loopback address, so only processes on this machine can
        // reach it, unlike a cloud service reached over the network.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", s::exchange);
        // started from a daemon thread, so the server's dispatcher thread is a daemon too and never keeps the JVM up
        Thread starter = new Thread(http::start, "cloud-stand-in-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return http.getAddress().getPort();
    }

    void route(String path, Route r) {
        routes.put(path, r);
    }

    /** Answers every path that starts with prefix (checked after the exact paths, first match wins). */
    void prefix(String prefix, Route r) {
        prefixes.put(prefix, r);
    }

    /** The state of one data file (stubs/data/cloud/NAME.json), loaded on first use after each reset. */
    synchronized JsonElement data(String name) {
        JsonElement e = data.get(name);
        if (e == null) {
            byte[] bytes = file(name + ".json");
            if (bytes == null) {
                throw new IllegalStateException("no data file stubs/data/cloud/" + name + ".json");
            }
            e = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
            data.put(name, e);
        }
        return e;
    }

    JsonObject obj(String name) {
        return data(name).getAsJsonObject();
    }

    /** A file under stubs/data/cloud (from the class path, else from the source tree), or null. */
    static byte[] file(String relative) {
        return stubData("cloud/" + relative);
    }

    /** A file under stubs/data (from the class path, else from the source tree), or null. */
    static byte[] stubData(String relative) {
        try (InputStream in = CloudServer.class.getResourceAsStream("/stubs/" + relative)) {
            if (in != null) {
                return readAll(in);
            }
        } catch (IOException ignored) {
        }
        File f = new File("stubs/data/" + relative);
        if (f.isFile()) {
            try (InputStream in = new FileInputStream(f)) {
                return readAll(in);
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    private void exchange(HttpExchange ex) {
        try {
            Req req = new Req(ex);
            Resp resp;
            synchronized (this) {
                if (req.path.startsWith("/_standin/")) {
                    resp = hook(req);
                } else {
                    record(req);
                    resp = answer(req);
                    if (!resp.type.startsWith("image/") && !resp.type.startsWith("audio/")
                            && !resp.type.startsWith("application/octet-stream") && resp.body.length > 0) {
                        // data files write the server's own address as {cloud}
                        String host = req.header("host") == null ? "127.0.0.1" : req.header("host");
                        resp.body = new String(resp.body, StandardCharsets.UTF_8).replace("{cloud}", "http://" + host)
                                .getBytes(StandardCharsets.UTF_8);
                    }
                }
            }
            for (Map.Entry<String, String> h : resp.headers.entrySet()) {
                ex.getResponseHeaders().add(h.getKey(), h.getValue());
            }
            for (String c : resp.cookies) {
                ex.getResponseHeaders().add("Set-Cookie", c);
            }
            ex.getResponseHeaders().set("Content-Type", resp.type);
            boolean head = "HEAD".equals(req.method);
            ex.sendResponseHeaders(resp.status, head || resp.body.length == 0 ? -1 : resp.body.length);
            if (!head && resp.body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(resp.body);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private Resp answer(Req req) throws Exception {
        String fixed = answers.get(req.path);
        if (fixed != null) {
            return Resp.json(fixed);
        }
        Route r = routes.get(req.path);
        if (r == null) {
            for (Map.Entry<String, Route> p : prefixes.entrySet()) {
                if (req.path.startsWith(p.getKey())) {
                    r = p.getValue();
                    break;
                }
            }
        }
        if (r == null) {
            System.out.println("cloud stand-in: no endpoint " + req.method + " " + req.path);
            return Resp.status(404);
        }
        Object out = r.handle(req);
        if (out instanceof Resp) {
            return (Resp) out;
        }
        if (out instanceof JsonElement) {
            return Resp.json(GSON.toJson((JsonElement) out));
        }
        return out == null ? Resp.status(404) : Resp.json(out.toString());
    }

    private void record(Req req) {
        JsonObject o = new JsonObject();
        o.addProperty("method", req.method);
        o.addProperty("path", req.path);
        o.add("query", GSON.toJsonTree(req.query));
        o.add("headers", GSON.toJsonTree(req.headers));
        o.add("form", GSON.toJsonTree(req.form));
        o.addProperty("body", req.text());
        log.add(o);
        if (log.size() > MAX_LOG) {
            log.remove(0);
        }
    }

    private Resp hook(Req req) {
        switch (req.path) {
            case "/_standin/reset":
                data.clear();
                memory.clear();
                answers.clear();
                log.clear();
                return Resp.json("{}");
            case "/_standin/received": {
                JsonArray out = new JsonArray();
                String path = req.query.get("path");
                for (JsonObject o : log) {
                    if (path == null || path.equals(o.get("path").getAsString())) {
                        out.add(o);
                    }
                }
                return Resp.json(GSON.toJson(out));
            }
            case "/_standin/answer":
                answers.put(req.query.get("path"), req.text());
                return Resp.json("{}");
            case "/_standin/sms": {
                Object code = memory.get("sms:" + req.query.get("phone"));
                return Resp.text(code == null ? "" : code.toString());
            }
            case "/_standin/state":
                return Resp.json(GSON.toJson(data(req.query.get("name"))));
            default:
                return Resp.status(404);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            map.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** One request. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> query;
        final Map<String, String> headers = new LinkedHashMap<>();
        final Map<String, String> form;
        /** The file parts of a multipart body, in order: {field name, file name, size}. */
        final List<String[]> files = new ArrayList<>();
        final byte[] body;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath() == null ? "/" : decode(ex.getRequestURI().getRawPath());
            query = parseForm(ex.getRequestURI().getRawQuery());
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(), String.join(",", h.getValue()));
            }
            try (InputStream in = ex.getRequestBody()) {
                body = readAll(in);
            }
            String type = headers.getOrDefault("content-type", "");
            form = type.startsWith("application/x-www-form-urlencoded") ? parseForm(text()) : new LinkedHashMap<>();
            if (type.startsWith("multipart/") && type.contains("boundary=")) {
                multipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim());
            }
        }

        /** The text fields of a multipart body go to form; each file part to files and to form as "<name>" = "file:<filename>:<bytes>". */
        private void multipart(String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String value = part.substring(split + 4);
                if (value.endsWith("\r\n")) {
                    value = value.substring(0, value.length() - 2);
                }
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!name.find()) {
                    continue;
                }
                java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (file.find()) {
                    files.add(new String[]{name.group(1), file.group(1), String.valueOf(value.length())});
                    form.put(name.group(1), "file:" + file.group(1) + ":" + value.length());
                } else {
                    form.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        String text() {
            String type = headers.getOrDefault("content-type", "");
            if (type.startsWith("multipart/") || type.startsWith("image/") || type.startsWith("audio/")
                    || type.startsWith("application/octet-stream")) {
                return "<" + body.length + " bytes " + type + ">";
            }
            return new String(body, StandardCharsets.UTF_8);
        }

        /** A query or form parameter, or null. */
        String param(String name) {
            String v = query.get(name);
            return v != null ? v : form.get(name);
        }

        String param(String name, String def) {
            String v = param(name);
            return v == null || v.isEmpty() ? def : v;
        }

        int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name, String.valueOf(def)).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** The JSON the app sent: form field postjson (or data / json), else the body itself; {} if none. */
        JsonObject json() {
            String raw = form.containsKey("postjson") ? form.get("postjson") : form.get("postJson");
            if (raw == null) {
                String t = new String(body, StandardCharsets.UTF_8).trim();
                raw = t.startsWith("{") ? t : null;
            }
            if (raw == null || raw.trim().isEmpty()) {
                return new JsonObject();
            }
            try {
                JsonElement e = JsonParser.parseString(raw);
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }

        /** A parameter from the query, the form or the JSON body. */
        String any(String name) {
            String v = param(name);
            if (v != null) {
                return v;
            }
            JsonObject j = json();
            return j.has(name) && !j.get(name).isJsonNull()
                    ? (j.get(name).isJsonPrimitive() ? j.get(name).getAsString() : j.get(name).toString()) : null;
        }

        /** A parameter from the query, the form or the JSON body, or def when absent. */
        String any(String name, String def) {
            String v = any(name);
            return v == null ? def : v;
        }

        String cookie(String name) {
            String all = header("cookie");
            if (all == null) {
                return null;
            }
            for (String part : all.split("[;,]")) {
                String p = part.trim();
                if (p.startsWith(name + "=")) {
                    return p.substring(name.length() + 1);
                }
            }
            return null;
        }
    }

    /** One answer. */
    static final class Resp {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body = new byte[0];
        final Map<String, String> headers = new LinkedHashMap<>();
        final List<String> cookies = new ArrayList<>();

        static Resp json(String json) {
            Resp r = new Resp();
            r.body = json.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Resp json(JsonElement json) {
            return json(GSON.toJson(json));
        }

        static Resp text(String text) {
            Resp r = new Resp();
            r.type = "text/plain; charset=utf-8";
            r.body = text.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Resp html(String html) {
            Resp r = new Resp();
            r.type = "text/html; charset=utf-8";
            r.body = html.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Resp bytes(String type, byte[] body) {
            Resp r = new Resp();
            r.type = type;
            r.body = body;
            return r;
        }

        static Resp status(int status) {
            Resp r = new Resp();
            r.status = status;
            return r;
        }

        Resp cookie(String name, String value) {
            cookies.add(name + "=" + value + "; Path=/");
            return this;
        }

        /** A cookie kept for maxAge seconds; a negative maxAge makes it a session cookie. */
        Resp cookie(String name, String value, long maxAge) {
            return cookie(name, maxAge < 0 ? value : value + "; Max-Age=" + maxAge);
        }
    }
}
