/*
 * Covers four web-page flows of the login module under Robolectric, with AiSoundboxApplication as
 * the application. Each test either clicks the screen that launches a page or builds the page
 * intent itself. It then creates the web activity from that intent and checks the URL its WebView
 * last loaded. Navigation is driven by calling the WebView client's shouldOverrideUrlLoading
 * directly with a chosen URL. The tests assert that it returns true and what the activity does
 * next: finish, start the login action, or post cookies to /ids/login and return the account from
 * the member-info answer.
 */
package com.mivaro.base.login;

import android.app.Activity;
import android.app.Application;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.mivaro.aiheadset.utils.PrivacyUtils;
import com.mivaro.ailabs.soundbox.loginmodule.R;
import com.mivaro.base.login.manage.Domain;
import com.mivaro.base.login.manage.LoginConfigManage;
import com.mivaro.base.login.ui.activity.LoginByAccountPasswordActivity;
import com.mivaro.base.login.ui.activity.LoginByVerificationCodeActivity;
import com.mivaro.base.login.ui.activity.WebViewActivity;
import com.mivaro.cloud.FakeCloud;
import com.mivaro.mobile.login.commonlib.EnvConfig;
import com.mivaro.mobile.login.webview.WebViewResetPwdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J08: the login web pages: the terms page from the login screen, the reset-password page that
 * closes once it goes back to the login page, the app's own web page (the class the app opens by
 * name for its privacy pages), whose login link opens the login screen, and the passport's
 * security page, whose end hands the web login's cookies to the app, which then logs in with them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiSoundboxApplication.class)
public class J08LoginWebPagesTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Clears earlier answers and requests so each test sees only its own traffic; the last
        // test relies on this when it reads entry 0 of /ids/login.
        LoginCloud.start();
        app = RuntimeEnvironment.getApplication();
        LoginHosts.init(app, LoginEnvInitUtil.getEnv());
    }

    @After
    public void tearDown() {
    }

    @Test
    public void termsPageFromTheLoginScreen() {
        Activity login = Robolectric.buildActivity(LoginByVerificationCodeActivity.class,
                new Intent("com.mivaro.ailabs.soundbox.action.LOGIN")).setup().get();
        login.findViewById(R.id.sn_login_protocol_title_tv).performClick();
        // The terms page is started without a result, so it is read from the plain
        // started-activity queue rather than the for-result one.
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());

        Activity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView webView = web.findViewById(R.id.sn_login_webview);
        // The terms link opens the privacy statement URL titled with the policy string, so it
        // shares its page with the privacy statement.
        assertEquals(PrivacyUtils.getHeadsetPrivacyStatementUrl(app), shadowOf(webView).getLastLoadedUrl());
        assertEquals(app.getString(R.string.headset_privacy_poloicy_text),
                ((TextView) web.findViewById(R.id.sn_login_title_tv)).getText().toString());
    }

    @Test
    public void resetPasswordPageClosesWhenItReturnsToTheLoginPage() {
        Activity password = Robolectric.buildActivity(LoginByAccountPasswordActivity.class).setup().get();
        password.findViewById(R.id.sn_login_forgot_password).performClick();
        Intent page = shadowOf(password).getNextStartedActivity();
        // The forgot-password link marks its intent with isForgetPsw true; the next lines check
        // that the activity built from it loads the forgot-password URL.
        assertTrue(page.getBooleanExtra("isForgetPsw", false));

        Activity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView webView = web.findViewById(R.id.sn_login_webview);
        assertEquals(Domain.getForgotPasswordUrl(), shadowOf(webView).getLastLoadedUrl());
        // A URL made of the login URL plus any query, here "?service=x", is intercepted (true) and
        // finishes the page, leaving the user on the login screen behind it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                LoginConfigManage.getInstance().getLoginUrl() + "?service=x"));
        assertTrue(web.isFinishing());
    }

    @Test
    public void appWebPageShowsThePrivacyStatementAndLeadsToLogin() throws Exception {
        // as PrivacyListActivity.toWebview opens a page: the application's web page class, url, title
        String url = PrivacyUtils.getHeadsetPrivacyStatementUrl(app);
        // The intent is built by class name from the application's getWebViewClass, so the next
        // assertion fails if that class is no longer WebViewResetPwdActivity.
        Intent page = new Intent().setClassName(app, AiSoundboxApplication.getInstance().getWebViewClass())
                .putExtra("url", url).putExtra("title", "Privacy statement");
        assertEquals(WebViewResetPwdActivity.class.getName(), page.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(WebViewResetPwdActivity.class, page).setup().get();
        WebView webView = web.findViewById(com.mivaro.mobile.login.R.id.common_webview);
        // This page loads its URL asynchronously, so the test waits for it instead of asserting at
        // once.
        FakeCloud.await(() -> url.equals(shadowOf(webView).getLastLoadedUrl()));
        assertEquals("Privacy statement",
                ((TextView) web.findViewById(com.mivaro.mobile.login.R.id.title)).getText().toString());

        // A passport login link, httpToPassportfix + "login" with a query, is intercepted and
        // starts the app's LOGIN action instead of loading in the page.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                EnvConfig.getInstance().httpToPassportfix + "login?service=x"));
        assertEquals("com.mivaro.ailabs.soundbox.action.LOGIN", shadowOf(web).getNextStartedActivity().getAction());
    }

    @Test
    public void securityPageEndLogsInWithTheWebCookies() throws Exception {
        // The /ids/login answer carries no account; the account 700004 comes from the member
        // social-info answer, and that is the value the result check at the end expects.
        LoginCloud.answer("/ids/login", "{\"code\":\"success\",\"status\":\"success\"}");
        LoginCloud.answer("/shvoice-web/app/member/querySocialInfo.do", "{\"code\":\"0\",\"data\":{\"custNum\":\"700004\",\"account\":\"13700000000\"}}");
        // The page starts at the security domain's high-risk URL with ticket s9, with the close
        // button hidden, isForgetPsw false and loginFlag true.
        Intent page = new Intent(app, WebViewActivity.class)
                .putExtra("url", Domain.getSafeDomainUrl() + "asc/wap/highrisk/getinfo_1.do?ticket=s9")
                .putExtra("isHideCloseBtn", true).putExtra("isForgetPsw", false).putExtra("loginFlag", true);
        Activity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView webView = web.findViewById(R.id.sn_login_webview);
        // The cookies are set for the login URL after the page is built and before the callback
        // URL arrives; both TGC and authId must then appear in the cookie header of the /ids/login
        // request.
        CookieManager.getInstance().setCookie(LoginConfigManage.getInstance().getLoginUrl(), "TGC=tgc-1");
        CookieManager.getInstance().setCookie(LoginConfigManage.getInstance().getLoginUrl(), "authId=auth-1");

        // Intercepting Domain.callBackUrl starts the cookie login, and the activity finishes once
        // that login completes, which is what the await waits for.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, Domain.callBackUrl));
        FakeCloud.await(web::isFinishing);

        String cookie = LoginCloud.received("/ids/login").get(0).header("cookie");
        assertTrue(cookie, cookie.contains("TGC=tgc-1") && cookie.contains("authId=auth-1"));
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        assertTrue(shadowOf(web).getResultIntent().getStringExtra("code_login_result_date").contains("700004"));
    }
}
