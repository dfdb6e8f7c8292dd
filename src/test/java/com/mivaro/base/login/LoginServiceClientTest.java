/*
 * Exercises the login presenters and their HTTP transport against LoginCloud's fixed answers under
 * Robolectric. Each test registers an observer, calls one presenter method, and waits with
 * FakeCloud.await until a callback records something. It then checks both that callback and the
 * form fields, headers or absence of a request that LoginCloud recorded. Shared setup starts from
 * empty answers and requests and configures the SDK for the configured environment. The last test
 * reinitialises that shared configuration once for each Env value.
 */
package com.mivaro.base.login;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.mivaro.base.login.bean.SMSCheckLoginAccountBean;
import com.mivaro.base.login.bean.SendSMSBean;
import com.mivaro.base.login.manage.Env;
import com.mivaro.base.login.manage.LoginConfigManage;
import com.mivaro.base.login.observer.ICheckTokenRegAndLoginObserver;
import com.mivaro.base.login.observer.IGetOldDevicesIdObserver;
import com.mivaro.base.login.observer.ISMSCheckLoginAccountObserver;
import com.mivaro.base.login.observer.ISendSMSObserver;
import com.mivaro.base.login.presenter.CheckTokenRegAndLoginPresenter;
import com.mivaro.base.login.presenter.GetOldDevicesIdPresenter;
import com.mivaro.base.login.presenter.SMSCheckLoginAccountPresenter;
import com.mivaro.base.login.presenter.SendSMSPresenter;
import com.mivaro.cloud.FakeCloud;
import com.mivaro.odin.utils.DesUtil;
import com.mivaro.odin.utils.DeviceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login service clients (models, presenters, the okhttp transport) against a fake passport:
 * which proof goes with a request, the session cookie, how answers and failures reach observers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginServiceClientTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        LoginCloud.start();
        app = RuntimeEnvironment.getApplication();
        // Installs the HTTP processor and the SDK settings the presenters read; the last test
        // replaces these settings with its own.
        LoginHosts.init(app, LoginEnvInitUtil.getEnv());
    }

    @After
    public void tearDown() {
    }

    @Test
    public void sendSmsCarriesCaptchaResultBeforeImageCode() throws Exception {
        LoginCloud.answer("/smsLogin/sendSms.do", "{\"result\":true,\"code\":\"SLR_SUC_0001\",\"msg\":\"sent\"}");
        AtomicReference<SendSMSBean> got = new AtomicReference<>();
        SendSMSPresenter presenter = new SendSMSPresenter();
        presenter.setIGetOldDevicesIdObserver(new ISendSMSObserver() {
            // Only success is recorded, so a failure or offline report leaves got null and the
            // wait below does not end successfully.
            public void sendSMSSuccess(SendSMSBean bean) { got.set(bean); }
            public void noNetWork() { }
            public void onFailure(String errMsg) { }
        });
        // the login screen's order: phone, slider code, captcha code, image code, image uuid
        presenter.sendSMS("13800000000", "", "iar-7", "ab12", "uuid-1");
        FakeCloud.await(() -> got.get() != null);

        Map<String, String> form = LoginCloud.received("/smsLogin/sendSms.do").get(0).form;
        assertEquals("13800000000", form.get("phoneNumber"));
        assertEquals("iar-7", form.get("iarVerifyCode"));
        // uuid holds the name of the proof field, not the image uuid "uuid-1" passed in.
        assertEquals("iarVerifyCode", form.get("uuid"));
        assertFalse(form.containsKey("imgCode"));
        assertEquals("SLR_SUC_0001", got.get().getCode());
        assertTrue(got.get().getResult());
    }

    @Test
    public void codeCheckSendsSliderProofAndDeviceSessionCookie() throws Exception {
        // This device id must go out both as the deviceId form field and as the _device_session_id
        // cookie.
        LoginConfigManage.getInstance().setOldDevicesId("dev-9");
        // The answer's acessToken is still URL-encoded ("tok%2B1"); the bean returns it unchanged,
        // as the last assertion checks.
        LoginCloud.answer("/smsLogin/checkLoginAccount.do", "{\"result\":true,\"code\":\"SLR_ERR_0005\",\"acessToken\":\"tok%2B1\"}");
        AtomicReference<SMSCheckLoginAccountBean> got = new AtomicReference<>();
        SMSCheckLoginAccountPresenter presenter = new SMSCheckLoginAccountPresenter();
        presenter.setIGetOldDevicesIdObserver(new ISMSCheckLoginAccountObserver() {
            public void checkLoginAccountSuccess(SMSCheckLoginAccountBean bean) { got.set(bean); }
            public void noNetWork() { }
            public void onFailure(String errMsg) { }
        });
        // Only a slider code "slide-1" is given, with empty image fields, so the proof sent is the
        // slider one: uuid "sillerVerifyCode" and sillerCode slide-1.
        presenter.checkLoginAccount("13800000000", "123456", "slide-1", "", "", "u");
        FakeCloud.await(() -> got.get() != null);

        standin.cloud.CloudStandIn.Received req = LoginCloud.received("/smsLogin/checkLoginAccount.do").get(0);
        assertEquals("sillerVerifyCode", req.form.get("uuid"));
        assertEquals("slide-1", req.form.get("sillerCode"));
        assertEquals("123456", req.form.get("smsCode"));
        assertEquals("dev-9", req.form.get("deviceId"));
        assertTrue(req.header("cookie"), req.header("cookie").contains("_device_session_id=dev-9"));
        assertEquals("tok%2B1", got.get().getAcessToken());
    }

    @Test
    public void tokenLoginAnswersReachTheirCallbacks() throws Exception {
        AtomicReference<String> heard = new AtomicReference<>();
        CheckTokenRegAndLoginPresenter presenter = new CheckTokenRegAndLoginPresenter();
        presenter.setICheckTokenRegAndLoginObserver(new ICheckTokenRegAndLoginObserver() {
            public void checkTokenRegAndLoginSuccess() { heard.set("success"); }
            public void accountIsVerfication() { heard.set("verify"); }
            public void accountIsLocked() { heard.set("locked"); }
            public void maliciousRegister(String s) { heard.set("malicious:" + s); }
            public void highRisk(String s) { heard.set("risk:" + s); }
            public void loginProtocol(String s) { heard.set("protect:" + s); }
            public void noNetWork() { heard.set("offline"); }
            public void onFailure(String errMsg) { heard.set("fail:" + errMsg); }
        });

        // One presenter and observer serve three answers in turn, and heard is reset to null
        // before each so the await waits for the new callback; errorCode HIGHRISKACCOUNT with
        // snapshotId s9 must reach highRisk with "s9".
        LoginCloud.answer("/smsLogin/checkTokenRegAndLogin.do", "{\"errorCode\":\"HIGHRISKACCOUNT\",\"snapshotId\":\"s9\"}");
        presenter.checkTokenRegAndLogin("tok%2B1");
        FakeCloud.await(() -> heard.get() != null);
        assertEquals("risk:s9", heard.get());
        // the token goes out decoded
        assertEquals("tok+1", LoginCloud.received("/smsLogin/checkTokenRegAndLogin.do").get(0).form.get("acessToken"));

        heard.set(null);
        // Code SLR_ERR_0014 must reach accountIsVerfication, not onFailure.
        LoginCloud.answer("/smsLogin/checkTokenRegAndLogin.do", "{\"code\":\"SLR_ERR_0014\",\"msg\":\"again\"}");
        presenter.checkTokenRegAndLogin("t");
        FakeCloud.await(() -> heard.get() != null);
        assertEquals("verify", heard.get());

        heard.set(null);
        // A body that is not JSON must reach onFailure with the fixed message asserted below, not
        // with the server's text.
        LoginCloud.answer("/smsLogin/checkTokenRegAndLogin.do", "<html>busy</html>");
        presenter.checkTokenRegAndLogin("t");
        FakeCloud.await(() -> heard.get() != null);
        assertEquals("fail:\u7cfb\u7edf\u8fd4\u56de\u9519\u8bef\uff0c\u8bf7\u91cd\u8bd5", heard.get());
    }

    @Test
    public void oldDeviceIdSecondPartIsRebuiltAndEncrypted() throws Exception {
        // The key "ab_123456789" must come back with its "ab_" prefix kept and the rest replaced
        // by DesUtil.encrypt of the fixed string "1234opc7w" with the device info.
        LoginCloud.answer("/sslserver/device/binding.do", "{\"key\":\"ab_123456789\"}");
        AtomicReference<String> got = new AtomicReference<>();
        GetOldDevicesIdPresenter presenter = new GetOldDevicesIdPresenter();
        presenter.setIGetOldDevicesIdObserver(new IGetOldDevicesIdObserver() {
            public void getOldDevicesSuccess(String id) { got.set(id); }
            public void noNetWork() { }
            public void onFailure(String errMsg) { }
        });
        presenter.getOldDevicesId();
        FakeCloud.await(() -> got.get() != null);

        assertEquals("ab_" + DesUtil.encrypt("1234opc7w", DeviceUtil.getDeviceInfo(app)), got.get());
        Map<String, String> form = LoginCloud.received("/sslserver/device/binding.do").get(0).form;
        // The binding request sends the device info as odin and the platform as type "Android".
        assertEquals(DeviceUtil.getDeviceInfo(app), form.get("odin"));
        assertEquals("Android", form.get("type"));
    }

    @Test
    public void offlineRequestReportsNoNetworkWithoutCallingTheService() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the presenter must report offline, and the empty received list
        // then shows no request was sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        AtomicReference<String> heard = new AtomicReference<>();
        SendSMSPresenter presenter = new SendSMSPresenter();
        presenter.setIGetOldDevicesIdObserver(new ISendSMSObserver() {
            public void sendSMSSuccess(SendSMSBean bean) { heard.set("sent"); }
            public void noNetWork() { heard.set("offline"); }
            public void onFailure(String errMsg) { heard.set("fail"); }
        });
        // The empty codes do not matter here, because the request never reaches the service.
        presenter.sendSMS("13800000000", "", "", "", "");
        FakeCloud.await(() -> heard.get() != null);
        assertEquals("offline", heard.get());
        assertTrue(LoginCloud.received("/smsLogin/sendSms.do").isEmpty());
    }

    @Test
    public void everyEnvironmentHasAMemberInfoHost() throws Exception {
        // Each Env is set on the shared singleton in turn; a member-info URL starting with "null"
        // counts as that environment having no host in front of the path.
        for (Env env : Env.values()) {
            LoginConfigManage.getInstance().init(app, env, "a", "k", "c", "t", "1", "id", "s", "p", "e");
            assertFalse(env + ": " + LoginConfigManage.getInstance().memberBaseInfoUrl(),
                    LoginConfigManage.getInstance().memberBaseInfoUrl().startsWith("null"));
        }
    }
}
