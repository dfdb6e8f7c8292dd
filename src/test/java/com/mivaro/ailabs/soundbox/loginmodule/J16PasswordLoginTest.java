/*
 * Opens the old login screen with an account and password in its intent extras and checks the
 * requests it sends. Once it is open, it asks the verify-code endpoint about the account; a click
 * on the login button then sends the login with a deviceId. setUp resets CloudStandIn, runs the
 * application's global init, grants Bluetooth permissions and fixes the binding and verify-code
 * answers, and each test sets only the login answer. The first test expects the member to become
 * the logged-in user and a login-success broadcast; the second expects the refusal's toast and no
 * user.
 */
package com.mivaro.ailabs.soundbox.loginmodule;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.mivaro.ailabs.soundbox.MyApplication;
import com.mivaro.ailabs.soundbox.SpeakerTestSupport;
import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.ShadowGifLibraryLoader;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.loginmodule.activity.LoginActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import standin.cloud.CloudStandIn;

/**
 * J16: the old password login screen, opened with the account the sign-up screens just created, checks
 * the risk service, logs in with the device fingerprint and keeps the member as the logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "pl.droidsonroids.gif", shadows = {ShadowGifLibraryLoader.class, ShadowGifLibraryLoader.ShadowGifInfoHandle.class})
public class J16PasswordLoginTest {

    // Device binding endpoint; the deviceId check at 359 matches only the start of the key
    // answered here.
    private static final String ODIN = "/sslserver/device/binding.do";
    private static final String NEED_CODE = "/ids/needVerifyCode";
    private static final String LOGIN = "/ids/login";

    @BeforeClass
    public static void hosts() throws Exception {
        CloudStandIn.start();
    }

    @Before
    public void setUp() {
        CloudStandIn.reset();
        // what the start screen runs once before any login (statistics, push service, login SDK)
        ((MyApplication) RuntimeEnvironment.getApplication()).globalInit();
        // the headset link the login starts needs Bluetooth, which the user granted at the first start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        CloudStandIn.answer(ODIN, "{\"success\":\"true\",\"key\":\"ab_xyzopc7w\"}");
        // The answer says neither a code nor a slider is needed, so the test clicks straight to
        // the login request.
        CloudStandIn.answer(NEED_CODE, "{\"needVerifyCode\":false,\"useSlideVerifycode\":false}");
    }

    // Builds the screen with the account and password extras; setup() runs create, start and
    // resume.
    private Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("account", "13800000000");
        intent.putExtra("password", "abc123");
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @Test
    public void accountFromSignUpLogsIn() throws Exception {
        CloudStandIn.answer(LOGIN, "{\"code\":\"success\",\"status\":\"success\","
                + "\"result\":{\"memberBaseInfo\":{\"custNum\":\"7001\",\"mobile\":\"13800000000\"}}}");
        Activity activity = open();
        // The verify-code query goes out by itself after opening, so the test waits until it is
        // recorded before clicking.
        assertTrue(SpeakerTestSupport.waitFor(() -> CloudStandIn.last(NEED_CODE) != null, 5000));
        assertTrue(CloudStandIn.last(NEED_CODE).body.contains("username=13800000000"));

        activity.findViewById(R.id.usr_login_btn).performClick();
        AiSoundboxApplication app = (AiSoundboxApplication) RuntimeEnvironment.getApplication();
        // The login has succeeded once the customer number from the login answer has become the
        // app's user.
        assertTrue(SpeakerTestSupport.waitFor(() -> "7001".equals(app.getUserBeanCustNum()), 5000));

        String body = CloudStandIn.last(LOGIN).body;
        assertTrue(body, body.contains("username=13800000000"));
        assertTrue(body, body.contains("deviceId=ab_"));
        assertTrue(app.isSuningLogin(null));
        // Scans every broadcast the app sent for the login-success action; one match is enough.
        boolean announced = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            announced |= "com.mivaro.ailabs.soundbox.action.LOGIN_SUCCESS".equals(sent.getAction());
        }
        assertTrue(announced);
    }

    @Test
    public void passportRefusalShowsItsReason() throws Exception {
        // A refusal that carries an error code and a count of remaining tries instead of a member.
        CloudStandIn.answer(LOGIN, "{\"errorCode\":\"badPassword.msg2\",\"remainTimes\":2}");
        Activity activity = open();
        assertTrue(SpeakerTestSupport.waitFor(() -> CloudStandIn.last(NEED_CODE) != null, 5000));
        activity.findViewById(R.id.usr_login_btn).performClick();

        // The toast text names the 2 remaining tries taken from remainTimes in the answer.
        assertTrue(SpeakerTestSupport.waitFor(() -> "密码错误，您还有2次输入机会".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // No member was kept, so the customer number stays empty.
        assertEquals("", ((AiSoundboxApplication) RuntimeEnvironment.getApplication()).getUserBeanCustNum());
    }
}
