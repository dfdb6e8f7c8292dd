/*
 * Walks the whole SMS-code login against answers set in LoginCloud. setUp sets one answer for each
 * step: device binding, the verify-code check, the captcha ticket, sending the SMS, checking the
 * code, token login and the member query. The test resolves the LOGIN action, types a phone number
 * and asks for a code. It then calls the captcha page's JavaScript bridge by reflection and checks
 * the SMS request. On the code screen, typing six digits checks the code, logs in with the
 * returned token and hands the member's data back.
 */
package com.mivaro.base.login;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.loginmodule.R;
import com.mivaro.base.login.ui.activity.LoginByVerificationCodeActivity;
import com.mivaro.base.login.ui.activity.VerificationCodeInputActivity;
import com.mivaro.captcha.CaptchaDialog;
import com.mivaro.cloud.FakeCloud;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J05: log in by SMS code. a.LOGIN opens the phone-number screen; "get code" runs the device id,
 * the verify-code check, the captcha (the service asks for the human check) and the SMS request,
 * then the code screen opens; typing the six digits checks the code, logs in with the token and
 * returns the member's data to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class J05SmsCodeLoginTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Started in every test's setUp, before LoginHosts.init and before the answers are set.
        LoginCloud.start();
        app = RuntimeEnvironment.getApplication();
        // Runs with the environment from LoginEnvInitUtil, before any answer is set or any screen
        // is built.
        LoginHosts.init(app, LoginEnvInitUtil.getEnv());
        LoginCloud.answer("/sslserver/device/binding.do", "{\"key\":\"ab_123456789\"}");
        // isIarVerifyCode true is the answer under which the test expects the captcha dialog.
        LoginCloud.answer("/ids/needVerifyCode", "{\"isIarVerifyCode\":true}");
        // The ticket "T-1" must turn up in the URL the captcha dialog loads.
        LoginCloud.answer("/ids/iarVerifyCodeTicket", "{\"ticket\":\"T-1\"}");
        LoginCloud.answer("/smsLogin/sendSms.do", "{\"result\":true,\"code\":\"SLR_SUC_0001\"}");
        // result true together with an acessToken (spelled as the service sends it). The test
        // expects the flow to go on to checkTokenRegAndLogin with "acc-1".
        LoginCloud.answer("/smsLogin/checkLoginAccount.do", "{\"result\":true,\"code\":\"SLR_ERR_0005\",\"acessToken\":\"acc-1\"}");
        LoginCloud.answer("/smsLogin/checkTokenRegAndLogin.do", "{\"success\":true}");
        // The member record that later comes back, wrapped in "data", as the caller's result.
        LoginCloud.answer("/shvoice-web/app/member/querySocialInfo.do", "{\"code\":\"0\",\"data\":{\"custNum\":\"700001\",\"account\":\"13800000000\",\"nickName\":\"Tester\"}}");
    }

    @After
    public void tearDown() {
    }

    @Test
    public void smsCodeLoginWithCaptcha() throws Exception {
        Intent login = new Intent("com.mivaro.ailabs.soundbox.action.LOGIN").setPackage(app.getPackageName());
        // The LOGIN action must resolve inside this package, and its first match must be the
        // phone-number screen.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(login, 0);
        assertEquals(LoginByVerificationCodeActivity.class.getName(), found.get(0).activityInfo.name);
        Activity phoneScreen = Robolectric.buildActivity(LoginByVerificationCodeActivity.class, login).setup().get();

        ((EditText) phoneScreen.findViewById(R.id.sn_login_phone_number_et)).setText("13800000000");
        phoneScreen.findViewById(R.id.sn_login_get_verification_tv).performClick();
        // Waits until the latest dialog is the captcha.
        FakeCloud.await(() -> ShadowDialog.getLatestDialog() instanceof CaptchaDialog);

        // the captcha page answers through its JavaScript bridge
        Dialog captcha = ShadowDialog.getLatestDialog();
        // The captcha's WebView is a private field, so reflection reads it.
        Field webViewField = CaptchaDialog.class.getDeclaredField("webView");
        webViewField.setAccessible(true);
        android.webkit.WebView webView = (android.webkit.WebView) webViewField.get(captcha);
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().contains("ticket=T-1"));
        // The bridge object registered under the name "JSInterface" on that WebView.
        Object bridge = shadowOf(webView).getJavascriptInterface("JSInterface");
        Method callBack = bridge.getClass().getDeclaredMethod("captchaCallBack", String.class, String.class, String.class);
        callBack.setAccessible(true);
        // Calls captchaCallBack with "1", "IAR-OK" and "". "IAR-OK" must then appear as
        // iarVerifyCode in both the SMS request and the code check.
        callBack.invoke(bridge, "1", "IAR-OK", "");

        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still take it.
        FakeCloud.await(() -> shadowOf(phoneScreen).peekNextStartedActivity() != null);
        Map<String, String> sms = LoginCloud.received("/smsLogin/sendSms.do").get(0).form;
        assertEquals("13800000000", sms.get("phoneNumber"));
        assertEquals("IAR-OK", sms.get("iarVerifyCode"));
        Intent codeIntent = shadowOf(phoneScreen).getNextStartedActivity();
        assertEquals(VerificationCodeInputActivity.class.getName(), codeIntent.getComponent().getClassName());
        assertEquals("13800000000", codeIntent.getStringExtra("key_phone_number"));

        // The code screen is built from the intent the phone screen started, so key_phone_number
        // carries over.
        Activity codeScreen = Robolectric.buildActivity(VerificationCodeInputActivity.class, codeIntent).setup().get();
        // Lets the countdown's first update run, so the label reads "90s".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("90s", ((TextView) codeScreen.findViewById(R.id.count_down_tv)).getText().toString());
        ((EditText) codeScreen.findViewById(R.id.sn_login_input_code_et)).setText("123456");
        FakeCloud.await(codeScreen::isFinishing);

        Map<String, String> check = LoginCloud.received("/smsLogin/checkLoginAccount.do").get(0).form;
        assertEquals("123456", check.get("smsCode"));
        assertEquals("IAR-OK", check.get("iarVerifyCode"));
        // The token from checkLoginAccount's answer is the one sent to checkTokenRegAndLogin.
        assertEquals("acc-1", LoginCloud.received("/smsLogin/checkTokenRegAndLogin.do").get(0).form.get("acessToken"));
        assertEquals(Activity.RESULT_OK, shadowOf(codeScreen).getResultCode());
        Intent result = shadowOf(codeScreen).getResultIntent();
        assertTrue(result.getBooleanExtra("code_login_result", false));
        // The member JSON is returned as a string extra, with the record under "data".
        JSONObject member = new JSONObject(result.getStringExtra("code_login_result_date")).getJSONObject("data");
        assertEquals("700001", member.getString("custNum"));
    }
}
