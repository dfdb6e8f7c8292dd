/*
 * Drives TokenManager against FakeCloud under Robolectric. A refresh must post a signed request to
 * the token path, and the returned token must reach the registered listener, TokenManager and
 * preferences. That token must then appear as the bjdev-tk header of a later collection request. A
 * second case answers the token path with a failure envelope and expects no token to be kept. Each
 * test starts FakeCloud fresh, resets it afterwards, and waits by running the main looper through
 * FakeCloud.await.
 */
package com.mivaro.cloud;

import android.app.Application;

import com.mivaro.aiheadset.utils.DeviceUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.cloud.collection.CloudMediaCollectionManager;
import com.mivaro.cloud.security.TokenManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J10: the app asks the cloud for an access token with a signed request, keeps it and sends it
 * with its later cloud requests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class J10TokenTest {

    private FakeCloud cloud;
    private Application app;

    @Before
    public void setUp() throws Exception {
        cloud = FakeCloud.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * Hex MD5 of the UTF-8 bytes; BigInteger(1, d) reads the digest as unsigned, and %032x
     * left-pads so digests with leading zero bytes still give 32 digits.
     */
    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void signedTokenRequestThenTokenSentWithCloudRequests() throws Exception {
        TokenManager tokens = TokenManager.getInstance();
        tokens.init(app);
        AtomicReference<String> heard = new AtomicReference<>();
        tokens.registerTokenListener((token, time) -> heard.set(token));
        tokens.refreshTokenIfNeed();
        // The listener firing is the sign that the cloud reply was handled; await runs the main
        // looper until then and fails after 10 s.
        FakeCloud.await(() -> heard.get() != null);

        FakeCloud.Req req = cloud.requests("/headset/token/getToken").get(0);
        assertEquals("POST", req.method);
        JSONObject body = req.postJson();
        String deviceId = DeviceUtils.getDeviceId(app);
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        long random = body.getLong("random");
        assertEquals(deviceId, body.getString("deviceId"));
        // The expected sign is MD5 over deviceId, package name, versionName, deviceId again, the
        // literal aiheadset and the random from the body, joined in that order; case is ignored,
        // so either hex case passes.
        assertTrue(md5(deviceId + app.getPackageName() + version + deviceId + "aiheadset" + random)
                .equalsIgnoreCase(body.getString("sign")));

        String token = heard.get();
        assertEquals(token, tokens.getToken());
        assertEquals(token, PreferenceUtils.getToken(app));

        // A cloud request that needs the token carries it and is answered.
        CloudMediaCollectionManager.getInstance().init(app);
        AtomicLong updateTime = new AtomicLong(-1);
        CloudMediaCollectionManager.getInstance().checkUpdateTime(new CloudMediaCollectionManager.CheckUpdateTimeCallback() {
            @Override
            public void onSuccess(long time) {
                updateTime.set(time);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                updateTime.set(-2);
            }
        }, 1);
        // -1 means not yet answered and onFailed writes -2, so the wait ends on either outcome and
        // the next assert tells them apart.
        FakeCloud.await(() -> updateTime.get() != -1);
        assertTrue(updateTime.get() >= 0);
        // FakeCloud lower-cases header names, so the token is looked up as bjdev-tk whatever case
        // the app sent.
        assertEquals(token, cloud.requests("/headset/collection/getUpdateTime").get(0).headers.get("bjdev-tk"));
    }

    @Test
    public void refusedTokenKeepsNoToken() throws Exception {
        cloud.route("/headset/token/getToken", "{\"success\":false,\"code\":500,\"msg\":\"no\"}");
        TokenManager tokens = TokenManager.getInstance();
        tokens.init(app);
        // Here notifyTokenExpired triggers the request, so the wait counts requests received
        // instead of waiting on a listener.
        tokens.notifyTokenExpired();
        FakeCloud.await(() -> cloud.requests("/headset/token/getToken").size() == 1);
        // The sleep, then an always-true await that still idles the looper, give the refused reply
        // time to arrive and run any main-looper work it posts before the token is checked.
        Thread.sleep(200);
        FakeCloud.await(() -> true);
        assertNull(tokens.getToken());
    }
}
