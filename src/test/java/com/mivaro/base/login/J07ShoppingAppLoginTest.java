/*
 * Drives the shopping-app login end to end under Robolectric. setUp points the login SDK at
 * LoginCloud, gives fixed answers for device binding and /ids/login, and registers an installed
 * shopping app with a launcher activity. The test opens the login action, follows the redirect to
 * LoginByEBuyAppActivity, clicks login and checks the intent sent to the shopping app. It then
 * feeds an auth code back as that app's result. Finally it inspects the form posted to /ids/login,
 * verifying its RSA signature with a public key read through LoginCloud, and checks the result the
 * screen returns.
 */
package com.mivaro.base.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.mivaro.ailabs.soundbox.loginmodule.R;
import com.mivaro.base.login.ui.activity.LoginByEBuyAppActivity;
import com.mivaro.base.login.ui.activity.LoginByVerificationCodeActivity;
import com.mivaro.cloud.FakeCloud;
import com.mivaro.framework.security.digest.impl.Base64Coder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J07: log in through the shopping app. With that app installed, the login screen goes straight to
 * the shopping-app login; its button opens the app with this app's client id, and the auth code
 * the app hands back is exchanged (signed) for the login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class J07ShoppingAppLoginTest {

    private static final String SHOP_APP = "com.mivaro.mobile.ebuy";
    private Application app;

    @Before
    public void setUp() throws Exception {
        // LoginCloud.start must come before any answer is set, since it drops earlier answers and
        // requests; LoginHosts.init then configures the SDK for the chosen environment.
        LoginCloud.start();
        app = RuntimeEnvironment.getApplication();
        LoginHosts.init(app, LoginEnvInitUtil.getEnv());
        LoginCloud.answer("/sslserver/device/binding.do", "{\"key\":\"ab_123456789\"}");
        // The custNum 700003 in this answer is what the last assertion expects to find in the
        // result data the screen returns.
        LoginCloud.answer("/ids/login", "{\"code\":0,\"data\":{\"custNum\":\"700003\",\"account\":\"13900000000\"}}");

        // The package and a resolvable ACTION_MAIN/LAUNCHER intent limited to SHOP_APP are both
        // registered; the later assertion expects the started component to be SHOP_APP +
        // ".AuthActivity", the name set here.
        PackageInfo shop = new PackageInfo();
        shop.packageName = SHOP_APP;
        shop.applicationInfo = new ApplicationInfo();
        shop.applicationInfo.packageName = SHOP_APP;
        shadowOf(app.getPackageManager()).installPackage(shop);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = SHOP_APP;
        launcher.activityInfo.name = SHOP_APP + ".AuthActivity";
        Intent main = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(SHOP_APP);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, launcher);
    }

    @After
    public void tearDown() {
    }

    private static String signKey() throws Exception {
        return LoginCloud.loginKey("ebuy-sign.public");
    }

    @Test
    public void loginWithTheShoppingAppsAuthCode() throws Exception {
        Activity smsScreen = Robolectric.buildActivity(LoginByVerificationCodeActivity.class,
                new Intent("com.mivaro.ailabs.soundbox.action.LOGIN")).setup().get();
        // With the shopping app installed, the verification-code screen starts another screen for
        // a result as soon as it is set up; this takes that intent off the queue.
        Intent open = shadowOf(smsScreen).getNextStartedActivityForResult().intent;
        assertEquals(LoginByEBuyAppActivity.class.getName(), open.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(LoginByEBuyAppActivity.class, open).setup().get();
        screen.findViewById(R.id.sn_login_login_tv).performClick();
        // The click leads to asynchronous work, so await runs until a started-for-result intent
        // appears; peek leaves it queued for the get on the next line.
        FakeCloud.await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult toShop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SHOP_APP + ".AuthActivity", toShop.intent.getComponent().getClassName());
        // The client id must match the one LoginHosts.init gave the SDK, so the app forwards its
        // configured id to the shopping app.
        assertEquals(LoginEnvInitUtil.getClientId(), toShop.intent.getStringExtra("client_id"));

        // Simulates the shopping app answering that exact request with RESULT_OK and authCode
        // "AC-1".
        shadowOf(screen).receiveResult(toShop.intent, Activity.RESULT_OK, new Intent().putExtra("authCode", "AC-1"));
        FakeCloud.await(screen::isFinishing);

        Map<String, String> form = LoginCloud.received("/ids/login").get(0).form;
        assertEquals("AC-1", form.get("code"));
        assertEquals(LoginEnvInitUtil.getClientId(), form.get("client_id"));
        // The sign field must be a SHA1withRSA signature over clientId + clientSecret + auth code,
        // joined with no separator and encoded as UTF-8, that verifies against the X.509 key named
        // "ebuy-sign.public"; with code AC-1 the signed text ends in "AC-1".
        Signature verify = Signature.getInstance("SHA1withRSA");
        verify.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64Coder.decryptBase64(signKey()))));
        verify.update((LoginEnvInitUtil.getClientId() + LoginEnvInitUtil.getClientSecret() + "AC-1").getBytes("UTF-8"));
        assertTrue(verify.verify(Base64Coder.decryptBase64(form.get("sign"))));

        // RESULT_OK, fast_login_result true and result data containing 700003 show the login
        // answer was passed back to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("fast_login_result", false));
        assertTrue(shadowOf(screen).getResultIntent().getStringExtra("code_login_result_date").contains("700003"));
    }
}
