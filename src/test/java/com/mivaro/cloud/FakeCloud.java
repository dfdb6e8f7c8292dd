package com.mivaro.cloud;

import android.os.Looper;

import com.mivaro.aiheadset.utils.UrlConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.json.JSONObject;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test double of the cloud on a loopback port (the one cloud.url names): answers each path with
 * what the test gives and records every request.
 */
public final class FakeCloud {

    /** One request the fake cloud received. */
    public static final class Req {
        public String method;
        public String path;
        public Map<String, String> query = new HashMap<>();
        public Map<String, String> headers = new HashMap<>();
        public String body = "";

        /** The JSON the app sends as form field postjson. */
        public JSONObject postJson() throws Exception {
            String raw = form().get("postjson");
            return new JSONObject(raw == null || raw.isEmpty() ? "{}" : raw);
        }

        public Map<String, String> form() {
            return parse(body);
        }
    }

    private final HttpServer server;
    private final Map<String, Function<Req, String>> routes = new ConcurrentHashMap<>();
    public final List<Req> requests = new CopyOnWriteArrayList<>();

    private FakeCloud(HttpServer server) {
        this.server = server;
    }

    /** Binds the port of cloud.url (setting cloud.url to a free loopback port first if unset). */
    public static FakeCloud start() throws Exception {
        if (System.getProperty("cloud.url") == null) {
            try (ServerSocket s = new ServerSocket(0)) {
                System.setProperty("cloud.url", "http://127.0.0.1:" + s.getLocalPort());
            }
        }
        URI base = URI.create(UrlConstants.BASE_URL);
        assertTrue("UrlConstants was loaded without a loopback cloud.url: " + base,
                "127.0.0.1".equals(base.getHost()) || "localhost".equals(base.getHost()));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", base.getPort()), 0);
        FakeCloud cloud = new FakeCloud(server);
        server.createContext("/", cloud::handle);
        server.start();
        return cloud;
    }

    public static String base() {
        return UrlConstants.BASE_URL;
    }

    public FakeCloud route(String path, Function<Req, String> answer) {
        routes.put(path, answer);
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public List<Req> requests(String path) {
        List<Req> list = new CopyOnWriteArrayList<>();
        for (Req r : requests) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    private void handle(HttpExchange ex) {
        try {
            Req req = new Req();
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getPath();
            req.query = parse(ex.getRequestURI().getRawQuery());
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            req.body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            requests.add(req);
            Function<Req, String> answer = routes.get(req.path);
            String out = answer == null ? null : answer.apply(req);
            byte[] bytes = (out == null ? "" : out).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(out == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(bytes);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    static Map<String, String> parse(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
                map.put(k, v);
            } catch (Exception e) {
                map.put(pair, "");
            }
        }
        return Collections.unmodifiableMap(map);
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A success envelope around data (a JSON literal). */
    public static String ok(String data) {
        return "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":" + data + "}";
    }
}
