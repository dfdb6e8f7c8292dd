package com.mivaro.mobile.login;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.mivaro.aiheadset.task.CommonCallBack;
import com.mivaro.aiheadset.task.CommonTaskManager;
import com.mivaro.aiheadset.utils.GlobalFieldsManager;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.base.login.ui.activity.LoginByVerificationCodeActivity;
import com.mivaro.base.login.LoginCloud;
import com.mivaro.cloud.FakeCloud;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J10: the login state as SuningAuthManager keeps it. Logged out, "log out" only tells the app;
 * a cloud answer that the session is gone (401) makes the app broadcast NO_LOGIN_ERROR, which the
 * login watcher turns into a new login; gotoLogin opens the SMS login screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiSoundboxApplication.class)
public class J10SessionWatchTest {

    private static boolean sent(Application app, String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /**
     * SuningAuthManager is a process-wide singleton that inits once; Robolectric runs many tests in
     * one class loader, so an earlier test's init would leave it holding that test's application.
     * Each test starts from a fresh instance, as a new process does, and with the session flag an
     * earlier test's sign-in may have left set cleared.
     */
    @Before
    public void freshAuthManager() throws Exception {
        GlobalFieldsManager.getInstance().put("isLoginSuccess", false);
        Constructor<SuningAuthManager> create = SuningAuthManager.class.getDeclaredConstructor();
        create.setAccessible(true);
        Field instance = Class.forName(SuningAuthManager.class.getName() + "$InstanceHolder").getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, create.newInstance());
    }

    @Test
    public void sessionLossLogoutAndLoginEntry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SuningAuthManager auth = SuningAuthManager.getInstance();
        auth.init(app);
        assertFalse(auth.isLogin());

        auth.logout();
        assertTrue(sent(app, "com.mivaro.ailabs.soundbox.logout"));

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = "{\"code\":\"401\",\"msg\":\"not logged in\"}".getBytes("UTF-8");
            ex.sendResponseHeaders(401, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            AtomicReference<SuningNetError> error = new AtomicReference<>();
            new CommonTaskManager(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/headset/any")
                    .setListener(new CommonCallBack() {
                        public void onNetResponse(JSONObject response) { }
                        public void onNetErrorResponse(SuningNetError e) { error.set(e); }
                    }).doExecute();
            FakeCloud.await(() -> error.get() != null);
            assertEquals(error.get().toString(), SuningNetError.ERROR_NEED_LOGON, error.get().errorType);
            assertTrue(sent(app, "com.mivaro.ailabs.soundbox.action.NO_LOGIN_ERROR"));
        } finally {
            server.stop(0);
        }

        auth.gotoLogin();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals("com.mivaro.ailabs.soundbox.action.LOGIN", login.getAction());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(login, 0);
        assertEquals(LoginByVerificationCodeActivity.class.getName(), found.get(0).activityInfo.name);
    }
}
