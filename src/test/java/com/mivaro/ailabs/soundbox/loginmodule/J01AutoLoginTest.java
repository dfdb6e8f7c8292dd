package com.mivaro.ailabs.soundbox.loginmodule;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.ailabs.soundbox.AppStart;
import com.mivaro.ailabs.soundbox.ShadowGifLibraryLoader;
import com.mivaro.ailabs.soundbox.activity.NewIndexActivity;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J01 (auto login): a later start with a remembered account logs in by the device fingerprint before the
 * main screen opens and records the login; a refused auto login leaves the app logged out.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(instrumentedPackages = "pl.droidsonroids.gif",
        shadows = {ShadowGifLibraryLoader.class, ShadowGifLibraryLoader.ShadowGifInfoHandle.class})
public class J01AutoLoginTest {

    private static final String LOGIN = "/ids/login";

    @BeforeClass
    public static void hosts() {
        CloudStandIn.start();
    }

    @Before
    public void laterStart() {
        CloudStandIn.reset();
        Application app = RuntimeEnvironment.getApplication();
        // what the first run left: agreement, permissions, the account of the last login
        PreferenceUtils.setUserAgree(app, true);
        PreferenceUtils.setFirstInitialDialog(app, false);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SharedPreferencesUtils.setParam(app, "custNum", "7000012345");
        SharedPreferencesUtils.setParam(app, "mobile", "13800000000");
    }

    private Intent start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Robolectric.buildActivity(NewIndexActivity.class, launcher).setup();
        AppStart.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && !"com.mivaro.ailabs.soundbox.action.MAIN".equals(next.getAction())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void rememberedAccountLogsInByFingerprint() throws Exception {
        CloudStandIn.answer(LOGIN, "{\"code\":\"success\",\"status\":\"success\","
                + "\"result\":{\"memberBaseInfo\":{\"custNum\":\"7000012345\",\"mobile\":\"13800000000\"}}}");
        assertNotNull(start());

        AiSoundboxApplication app = AiSoundboxApplication.getInstance();
        assertTrue(app.isSuningLogin(null));
        assertEquals("7000012345", app.getUserBeanCustNum());
        CloudStandIn.Received login = CloudStandIn.last(LOGIN);
        assertNotNull(login);
        // auto login: the device fingerprint, no password
        assertFalse(login.param("dfpToken") == null || login.param("dfpToken").isEmpty());
        assertEquals(null, login.param("password2"));
        assertFalse(CloudStandIn.received("/headset/app/loginRecord").isEmpty());
    }

    @Test
    public void refusedAutoLoginLeavesTheAppLoggedOut() throws Exception {
        // the stand-in's own answer: no session for this device
        assertNotNull(start());

        AiSoundboxApplication app = AiSoundboxApplication.getInstance();
        assertNotNull(CloudStandIn.last(LOGIN));
        assertFalse(app.isSuningLogin(null));
        assertEquals("", SharedPreferencesUtils.getParam(app, "custNum", ""));
        assertTrue(CloudStandIn.received("/headset/app/loginRecord").isEmpty());
    }
}
