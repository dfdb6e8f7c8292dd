package com.mivaro.ailabs.soundbox;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loopback hosts for P3's job tests, started once per JVM: an HTTP server at the system property cloud.url
 * that answers each path with the JSON a test sets and records the requests, and a Moquette MQTT broker at
 * mqtt.url. The properties are read when the app's domain table loads, so they are set before the app starts.
 */
public final class P3TestHosts {

    /** One recorded HTTP request. */
    public static final class Req {
        public final String method, path, query, body, cookie;

        Req(String method, String path, String query, String body, String cookie) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.cookie = cookie;
        }
    }

    private static HttpServer http;
    private static Server broker;
    private static final Map<String, String> answers = new ConcurrentHashMap<>();
    private static final List<Req> requests = new CopyOnWriteArrayList<>();

    private P3TestHosts() {
    }

    public static synchronized void cloud() throws Exception {
        if (http != null) {
            return;
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", P3TestHosts::handle);
        http.start();
        System.setProperty("cloud.url", "http://127.0.0.1:" + http.getAddress().getPort());
    }

    public static synchronized void mqtt() throws Exception {
        if (broker != null) {
            return;
        }
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(port));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        broker = new Server();
        broker.startServer(new MemoryConfig(p));
        System.setProperty("mqtt.url", "tcp://127.0.0.1:" + port);
    }

    /** The JSON body the cloud answers on path (for example "/ids/login"). */
    public static void answer(String path, String json) {
        answers.put(path, json);
    }

    public static List<Req> requests() {
        return requests;
    }

    public static Req lastRequest(String path) {
        Req found = null;
        for (Req r : requests) {
            if (r.path.equals(path)) {
                found = r;
            }
        }
        return found;
    }

    /** Idles the main looper until done holds (work on other threads posts back to it), at most ms. */
    public static boolean waitFor(java.util.function.BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    public static void reset() {
        answers.clear();
        requests.clear();
    }

    private static void handle(HttpExchange exchange) throws java.io.IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
        }
        String path = exchange.getRequestURI().getPath();
        requests.add(new Req(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(),
                body.toString("UTF-8"), exchange.getRequestHeaders().getFirst("Cookie")));
        String json = answers.get(path);
        byte[] out = (json == null ? "" : json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(json == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
