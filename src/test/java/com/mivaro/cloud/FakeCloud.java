package com.mivaro.cloud;

import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The view of the cloud stand-in in job tests: fixed answers for the paths a test sets, the
 * requests it received, and a wait that runs the main looper.
 */
public final class FakeCloud {

    /** One request the stand-in received. */
    public static final class Req {
        public String method;
        public Map<String, String> query = new HashMap<>();
        public Map<String, String> headers = new HashMap<>();
        public Map<String, String> form = new HashMap<>();
        public String body = "";
        private CloudStandIn.Received received;

        /** The JSON the app sent as form field postjson. */
        public JSONObject postJson() throws Exception {
            return new JSONObject(received.json().toString());
        }
    }

    private FakeCloud() {
    }

    /** The JVM's cloud stand-in, with its data reloaded and its requests forgotten. */
    public static FakeCloud start() {
        CloudStandIn.start();
        CloudStandIn.reset();
        return new FakeCloud();
    }

    /** Answers path with body (until the next start). */
    public FakeCloud route(String path, String body) {
        CloudStandIn.answer(path, body);
        return this;
    }

    public void stop() {
        CloudStandIn.reset();
    }

    public List<Req> requests(String path) {
        List<Req> list = new ArrayList<>();
        for (CloudStandIn.Received r : CloudStandIn.received(path)) {
            Req req = new Req();
            req.method = r.method;
            req.query = r.query;
            req.form = r.form;
            req.body = r.body;
            for (Map.Entry<String, String> h : r.headers.entrySet()) {
                req.headers.put(h.getKey().toLowerCase(), h.getValue());
            }
            req.received = r;
            list.add(req);
        }
        return list;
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
