// Stand-in for the app's cloud: one loopback HTTP server for every host the code names (headset and speaker clouds, login services, analytics, radio and LeTing play info, web pages), state in memory from stubs/data/cloud.
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cloud stand-in and its test hook.
 *
 * <p>Design (settled once, see also the README):
 * <ul>
 * <li>The one setting is the system property {@code cloud.url} (http://127.0.0.1:PORT). The app reads it in
 * static final URL constants, which are computed when their class loads, so it must be set before any app
 * class loads. Maven sets it for the test JVM (surefire systemPropertyVariables, with a port that
 * build-helper's reserve-network-port goal reserved); {@link #start()} binds the server to that port. Run
 * without the property (an IDE), {@link #start()} takes a free loopback port and sets the property itself.</li>
 * <li>Robolectric loads test and app classes again in a sandbox class loader per configuration, so this class
 * may exist several times in one JVM. Only one server runs per JVM: the guard is the system property
 * {@code standin.cloud.url} (set when the server is up) under an interned-string lock that all class loaders
 * share. A test reads what the server received, and resets it, over HTTP ({@code /_standin/...}), never
 * through Java objects, so it works from any class loader.</li>
 * <li>Plain JDK (com.sun.net.httpserver) and Gson, no native code: the same on Arm and x86.</li>
 * </ul>
 *
 * <p>Use in a test: call {@code CloudStandIn.start()} (in @BeforeClass or @Before) and {@code
 * CloudStandIn.reset()} (@Before) to reload the data files and forget the requests; after the app ran, {@code
 * CloudStandIn.received("/path")} lists the requests the server got on a path.
 */
public final class CloudStandIn {

    private static final String LOCK = "standin.cloud.lock";
    static final String RUNNING = "standin.cloud.url";

    private CloudStandIn() {
    }

    /**
     * Starts the JVM's one stand-in server (if not yet running) and returns its base URL. Binds the port of
     * cloud.url when it names this machine; sets cloud.url to a free loopback port when it is absent.
     */
    public static String start() {
        synchronized (LOCK.intern()) {
            String running = System.getProperty(RUNNING);
            if (running != null) {
                return running;
            }
            String setting = System.getProperty("cloud.url");
            int port = 0;
            if (setting != null && !setting.isEmpty()) {
                URI uri = URI.create(setting);
                if (!isLoopback(uri.getHost())) {
                    throw new IllegalStateException("cloud.url names another machine: " + setting);
                }
                port = uri.getPort() < 0 ? 80 : uri.getPort();
            }
            try {
                int bound = CloudServer.launch(port);
                String url = "http://127.0.0.1:" + bound;
                if (setting == null || setting.isEmpty()) {
                    System.setProperty("cloud.url", url);
                }
                System.setProperty(RUNNING, url);
                return url;
            } catch (Exception e) {
                throw new IllegalStateException("cloud stand-in could not start on port " + port, e);
            }
        }
    }

    /** The running server's base URL, or null. */
    public static String url() {
        return System.getProperty(RUNNING);
    }

    /** Reloads every data file and forgets the requests received and the answers a test set. */
    public static void reset() {
        call("POST", "/_standin/reset", "");
    }

    /** The requests the server received on path (e.g. "/headset/token/getToken"), oldest first. */
    public static List<Received> received(String path) {
        JsonArray all = JsonParser.parseString(call("GET", "/_standin/received?path=" + enc(path), null))
                .getAsJsonArray();
        List<Received> list = new ArrayList<>();
        for (JsonElement e : all) {
            list.add(new Received(e.getAsJsonObject()));
        }
        return list;
    }

    /** The last request received on path, or null. */
    public static Received last(String path) {
        List<Received> list = received(path);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /**
     * Makes the server answer path with this body (HTTP 200, JSON) instead of its own answer until the
     * next reset: for tests of the app's error paths.
     */
    public static void answer(String path, String body) {
        call("POST", "/_standin/answer?path=" + enc(path), body);
    }

    /** The SMS code the sign-in service last sent to phone (what the user reads on the phone), or null. */
    public static String smsCode(String phone) {
        String code = call("GET", "/_standin/sms?phone=" + enc(phone), null);
        return code.isEmpty() ? null : code;
    }

    /** The server's current state of one data set (the name of its file without .json), as JSON. */
    public static JsonElement state(String name) {
        return JsonParser.parseString(call("GET", "/_standin/state?name=" + enc(name), null));
    }

    /** One request the server received. */
    public static final class Received {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final Map<String, String> form;
        public final String body;

        Received(JsonObject o) {
            method = o.get("method").getAsString();
            path = o.get("path").getAsString();
            query = map(o.getAsJsonObject("query"));
            headers = map(o.getAsJsonObject("headers"));
            form = map(o.getAsJsonObject("form"));
            body = o.get("body").getAsString();
        }

        /** A query or form parameter. */
        public String param(String name) {
            String v = query.get(name);
            return v != null ? v : form.get(name);
        }

        /** A header (name in any case). */
        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** The JSON the app sent: the form field postjson, or the body itself. */
        public JsonObject json() {
            String raw = form.containsKey("postjson") ? form.get("postjson") : body;
            JsonElement e = raw == null || raw.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(raw);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        @Override
        public String toString() {
            return method + " " + path + " " + query + " " + (body.length() > 300 ? body.substring(0, 300) : body);
        }

        private static Map<String, String> map(JsonObject o) {
            Map<String, String> m = new LinkedHashMap<>();
            if (o != null) {
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    m.put(e.getKey(), e.getValue().getAsString());
                }
            }
            return Collections.unmodifiableMap(m);
        }
    }

    private static String call(String method, String pathAndQuery, String body) {
        String base = url();
        if (base == null) {
            base = start();
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(base + pathAndQuery).openConnection();
            c.setRequestMethod(method);
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return new String(CloudServer.readAll(in), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cloud stand-in: " + method + " " + pathAndQuery, e);
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isLoopback(String host) {
        try {
            return host != null && InetAddress.getByName(host).isLoopbackAddress();
        } catch (Exception e) {
            return false;
        }
    }
}
