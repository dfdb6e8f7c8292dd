/*
 * Runs CommonTaskManager requests against a JDK HttpServer on a local port to check how the shared
 * SuningCaller handles redirects and cookies. There are three contexts. /moved redirects to /data
 * and sets a session cookie, /data records the Cookie header it receives and answers with JSON,
 * and /loop redirects to itself endlessly. Every handler appends what it saw to seen, so the tests
 * assert on the number and order of hops. SuningCaller must be inited with the application before
 * tasks run.
 */
package com.mivaro.mobile.ebuy.snsdk.net;

import android.app.Application;

import com.mivaro.aiheadset.task.CommonCallBack;
import com.mivaro.aiheadset.task.CommonTaskManager;
import com.mivaro.base.login.LoginCloud;
import com.mivaro.cloud.FakeCloud;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The cloud request runner: redirects are followed while the task agrees (the token tasks stop at
 * the tenth), the session cookie a server sets goes back with later requests, and failures reach
 * the task as SuningNetError with their kind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SuningCallerTest {

    private HttpServer server;
    private String base;
    /**
     * Handlers write from server threads while tests read from the test thread, so a copy-on-write
     * list is used.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SuningCaller.getInstance().init(app);
        // Port 0 lets the system choose a free port, and base is built from the actual port once
        // the server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/loop", ex -> {
            seen.add(ex.getRequestURI().getPath());
            ex.getResponseHeaders().add("Location", "/loop");
            // A length of -1 sends the 302 with no body.
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        server.createContext("/moved", ex -> {
            seen.add(ex.getRequestURI().getPath());
            ex.getResponseHeaders().add("Location", "/data");
            ex.getResponseHeaders().add("Set-Cookie", "sid=s-77; Path=/");
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        server.createContext("/data", ex -> {
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            seen.add(ex.getRequestURI().getPath() + " cookie=" + cookie);
            // The code of 1000 lets the test confirm the JSON body arrived intact.
            byte[] body = "{\"code\":1000}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Runs one task for base + path. The listener stores either the JSON response or the
     * SuningNetError, so the result's type tells the two outcomes apart.
     */
    private Object run(String path) throws Exception {
        AtomicReference<Object> out = new AtomicReference<>();
        new CommonTaskManager(app, base + path).setListener(new CommonCallBack() {
            public void onNetResponse(JSONObject response) { out.set(response); }
            public void onNetErrorResponse(SuningNetError error) { out.set(error); }
        }).doExecute();
        FakeCloud.await(() -> out.get() != null);
        return out.get();
    }

    @Test
    public void redirectIsFollowedWithTheSessionCookie() throws Exception {
        Object answer = run("/moved");
        assertTrue(String.valueOf(answer), answer instanceof JSONObject);
        assertEquals(1000, ((JSONObject) answer).getInt("code"));
        // seen.get(0) is the /moved hit, and the second hop must carry the cookie set by the
        // redirect.
        assertEquals("/data cookie=sid=s-77", seen.get(1));
    }

    @Test
    public void endlessRedirectStopsAtTheTenth() throws Exception {
        Object answer = run("/loop");
        assertTrue(String.valueOf(answer), answer instanceof SuningNetError);
        // The last 302 is reported as the error's statusCode once redirects are no longer
        // followed.
        assertEquals(302, ((SuningNetError) answer).statusCode);
        // Ten requests reach /loop in all: the first one plus nine followed redirects.
        assertEquals(10, seen.size());
    }
}
