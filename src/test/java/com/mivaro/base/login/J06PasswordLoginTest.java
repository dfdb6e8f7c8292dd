/*
 * Tests the account-and-password login and its eye toggle. setUp sets the answers: the verify-code
 * check says no check is needed, the login succeeds, and the member query returns a record. The
 * login button needs two taps. The first only asks /ids/needVerifyCode for the account, and the
 * second posts /ids/login. The password travels only in "password2", RSA-encrypted and
 * Base64-encoded, and the test decrypts it with LoginCloud's private key. A failed login keeps the
 * screen open and puts the check step first again.
 */
package com.mivaro.base.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.mivaro.ailabs.soundbox.loginmodule.R;
import com.mivaro.base.login.ui.activity.LoginByAccountPasswordActivity;
import com.mivaro.base.login.ui.activity.LoginByVerificationCodeActivity;
import com.mivaro.base.login.utils.SharedPreferencesUtils;
import com.mivaro.cloud.FakeCloud;
import com.mivaro.framework.security.asymmetric.impl.RSACoder;
import com.mivaro.framework.security.digest.impl.Base64Coder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J06: log in with account and password, from the SMS screen's "account and password" link. The
 * first tap asks the passport which check the account needs, the second logs in with the password
 * encrypted for the passport; the member's data goes back to the SMS screen and the account is
 * kept for next time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class J06PasswordLoginTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        LoginCloud.start();
        app = RuntimeEnvironment.getApplication();
        LoginHosts.init(app, LoginEnvInitUtil.getEnv());
        LoginCloud.answer("/sslserver/device/binding.do", "{\"key\":\"ab_123456789\"}");
        // needVerifyCode false lets the second tap go straight to /ids/login.
        LoginCloud.answer("/ids/needVerifyCode", "{\"needVerifyCode\":false}");
        LoginCloud.answer("/ids/login", "{\"code\":\"success\",\"status\":\"success\"}");
        LoginCloud.answer("/shvoice-web/app/member/querySocialInfo.do", "{\"code\":\"0\",\"data\":{\"custNum\":\"700002\",\"account\":\"user@mail\"}}");
    }

    @After
    public void tearDown() {
    }

    /**
     * The private key that matches the one the screen encrypts with; decrypting with it must give
     * back the typed password.
     */
    private static String passwordKey() throws Exception {
        return LoginCloud.loginKey("password.private");
    }

    @Test
    public void passwordLoginFromTheSmsScreen() throws Exception {
        Activity smsScreen = Robolectric.buildActivity(LoginByVerificationCodeActivity.class,
                new Intent("com.mivaro.ailabs.soundbox.action.LOGIN")).setup().get();
        smsScreen.findViewById(R.id.sn_login_password_login_tv).performClick();
        Intent open = shadowOf(smsScreen).getNextStartedActivity();
        assertEquals(LoginByAccountPasswordActivity.class.getName(), open.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(LoginByAccountPasswordActivity.class, open).setup().get();
        ((EditText) screen.findViewById(R.id.sn_login_account_et)).setText("user@mail");
        ((EditText) screen.findViewById(R.id.sn_login_password_et)).setText("s3cret-pw");
        // The button is enabled once both account and password hold text.
        assertTrue(screen.findViewById(R.id.sn_login_login_tv).isEnabled());

        screen.findViewById(R.id.sn_login_login_tv).performClick();
        // The first tap sends only the verify-code check, keyed by the account as "username".
        FakeCloud.await(() -> !LoginCloud.received("/ids/needVerifyCode").isEmpty());
        assertEquals("user@mail", LoginCloud.received("/ids/needVerifyCode").get(0).form.get("username"));

        screen.findViewById(R.id.sn_login_login_tv).performClick();
        FakeCloud.await(screen::isFinishing);

        Map<String, String> login = LoginCloud.received("/ids/login").get(0).form;
        assertEquals("user@mail", login.get("username"));
        // Reverses what the screen did: Base64-decode "password2", RSA-decrypt it with the private
        // key, then read the bytes as UTF-8.
        String password = new String(new RSACoder().decryptByPrivateKey(
                Base64Coder.decryptBase64(login.get("password2")), passwordKey()), "UTF-8");
        assertEquals("s3cret-pw", password);
        // The plain "password" field is never sent.
        assertTrue(!login.containsKey("password"));

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertTrue(result.getBooleanExtra("account_password_login_result", false));
        assertEquals("700002", new JSONObject(result.getStringExtra("code_login_result_date"))
                .getJSONObject("data").getString("custNum"));
        // The account is kept under "sp_login_account"; the "" default would fail the check if
        // nothing had been saved.
        assertEquals("user@mail", SharedPreferencesUtils.getString(app, "sp_login_account", "").trim());
    }

    @Test
    public void theEyeShowsThePasswordOnTheFirstTapAndHidesItOnTheNext() {
        Activity screen = Robolectric.buildActivity(LoginByAccountPasswordActivity.class).setup().get();
        EditText password = screen.findViewById(R.id.sn_login_password_et);
        password.setText("s3cret-pw");
        screen.findViewById(R.id.sn_login_eye_iv).performClick();
        // The first tap shows the text with HideReturnsTransformationMethod, and the second masks
        // it again.
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        screen.findViewById(R.id.sn_login_eye_iv).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void wrongPasswordKeepsTheScreenAndAsksAgain() throws Exception {
        // Set after setUp's answer for the same path, so this test's login gets the error.
        LoginCloud.answer("/ids/login", "{\"errorCode\":\"badPassword.msg2\",\"remainTimes\":2}");
        Activity screen = Robolectric.buildActivity(LoginByAccountPasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.sn_login_account_et)).setText("user@mail");
        ((EditText) screen.findViewById(R.id.sn_login_password_et)).setText("wrong");
        screen.findViewById(R.id.sn_login_login_tv).performClick();
        FakeCloud.await(() -> !LoginCloud.received("/ids/needVerifyCode").isEmpty());
        screen.findViewById(R.id.sn_login_login_tv).performClick();
        FakeCloud.await(() -> !LoginCloud.received("/ids/login").isEmpty());
        // the passport's answer is handled: no member info is asked for and the screen stays
        for (int i = 0; i < 20; i++) {
            // Each await with an always-true condition gives queued work one turn. Twenty turns
            // leave room for any member query to be sent before the check below.
            FakeCloud.await(() -> true);
        }
        assertTrue(LoginCloud.received("/shvoice-web/app/member/querySocialInfo.do").isEmpty());
        assertTrue(!screen.isFinishing());
        // after a failure the next tap asks the passport for the checks again
        screen.findViewById(R.id.sn_login_login_tv).performClick();
        // Two checks: one from the first tap and one from this tap after the failure.
        FakeCloud.await(() -> LoginCloud.received("/ids/needVerifyCode").size() == 2);
    }
}
