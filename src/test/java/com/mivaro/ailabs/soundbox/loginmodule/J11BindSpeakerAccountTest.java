package com.mivaro.ailabs.soundbox.loginmodule;

import android.Manifest;
import android.app.Activity;

import com.baidu.duer.smartmate.out.BaiduUserInfo;
import com.mivaro.ailabs.soundbox.MyApplication;
import com.mivaro.ailabs.soundbox.SpeakerTestSupport;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.bean.UserBean;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.BaiduLoginResultEvent;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.StickyBindBaiduEvent;
import com.mivaro.ailabs.soundbox.loginmodule.activity.SuningLoginHelper;
import com.mivaro.ailabs.soundbox.loginmodule.bean.LoginResult;
import com.mivaro.ailabs.soundbox.loginmodule.bean.LoginSuccessResult;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import standin.cloud.CloudStandIn;

/**
 * J11: after a shop-account login the app asks the account service for the speaker-maker binding; a bound
 * account reaches the main page as a sticky bind event, an unbound one as an empty one, and signing the
 * maker account in gets the access token.
 */
@RunWith(RobolectricTestRunner.class)
public class J11BindSpeakerAccountTest {

    private static final String AUTH_CODE = "/ids/oauth/2.0/code";
    private static final String THIRD_PARTY = "/shvoice-web/app/member/queryThirdPartyInfo.do";
    private static final String TRIGGER_TOKEN = "/ids/oauth/2.0/triggerToken";

    public final List<BaiduLoginResultEvent> results = new ArrayList<>();
    private Activity activity;

    @Subscribe
    public void onResult(BaiduLoginResultEvent event) {
        results.add(event);
    }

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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        EventBusUtils.removeStickyEvent(StickyBindBaiduEvent.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void login() {
        UserBean user = new UserBean();
        user.setCustNum("7001");
        user.setMobile("13800000000");
        LoginResult result = new LoginResult();
        result.setMemberBaseInfo(user);
        LoginSuccessResult success = new LoginSuccessResult();
        success.setResult(result);
        // what the SMS login screen calls once the shop account is in
        SuningLoginHelper.loginSuccessLogic(success, activity, "13800000000", -1);
    }

    @Test
    public void boundOrFailedLookupsAreAnnounced() throws Exception {
        CloudStandIn.answer(AUTH_CODE, "{\"code\":\"0000\",\"data\":{\"accessToken\":\"tk-1\"}}");
        CloudStandIn.answer(THIRD_PARTY, "{\"code\":\"0\",\"data\":{\"thirdPartyAccountName\":\"du_user\",\"thirdPartyAccountId\":\"u123\"}}");
        login();

        AiSoundboxApplication app = (AiSoundboxApplication) RuntimeEnvironment.getApplication();
        assertTrue(SpeakerTestSupport.waitFor(() -> EventBusUtils.getStickyEvent(StickyBindBaiduEvent.class) != null, 5000));
        StickyBindBaiduEvent bind = EventBusUtils.getStickyEvent(StickyBindBaiduEvent.class);
        assertTrue(bind.isBindBaidu());
        assertEquals("du_user", bind.getBaiduUserInfo().getUserName());
        assertEquals("u123", app.getLastBaiduUid());
        assertTrue(CloudStandIn.last(AUTH_CODE).body.contains("custNum=7001"));

        // the binding lookup fails: announced as no binding, the token dropped
        EventBusUtils.removeStickyEvent(StickyBindBaiduEvent.class);
        CloudStandIn.answer(THIRD_PARTY, "{\"code\":\"1\",\"msg\":\"busy\"}");
        login();
        assertTrue(SpeakerTestSupport.waitFor(() -> EventBusUtils.getStickyEvent(StickyBindBaiduEvent.class) != null, 5000));
        assertFalse(EventBusUtils.getStickyEvent(StickyBindBaiduEvent.class).isBindBaidu());
        assertEquals("", app.getmAccessToken());
    }

    @Test
    public void unboundAccountBindsBySigningTheMakerAccountIn() throws Exception {
        // the shop account answers with its own auth code: no binding yet
        CloudStandIn.answer(AUTH_CODE, "{\"code\":\"0000\",\"data\":{\"authCode\":\"sn-code\"}}");
        CloudStandIn.answer(TRIGGER_TOKEN, "{\"code\":\"0000\",\"data\":{\"accessToken\":\"tk-2\"}}");
        login();
        AiSoundboxApplication app = (AiSoundboxApplication) RuntimeEnvironment.getApplication();
        assertTrue(SpeakerTestSupport.waitFor(() -> EventBusUtils.getStickyEvent(StickyBindBaiduEvent.class) != null, 5000));
        assertFalse(EventBusUtils.getStickyEvent(StickyBindBaiduEvent.class).isBindBaidu());
        assertEquals("sn-code", app.getmAuthCodeFromSuning());
        assertFalse(app.isBaiduLoginAndAuth(null));

        // binding: the maker account signs in with the shop's code, its code buys the access token
        EventBusUtils.register(this);
        try {
            assertFalse(app.isBaiduLoginAndAuth(activity));
            assertTrue(SpeakerTestSupport.waitFor(() -> !results.isEmpty(), 5000));
        } finally {
            EventBusUtils.unregister(this);
        }
        assertTrue(results.get(0).isSuccess());
        String makerCode = app.getmAuthCodeFromBaidu();
        assertFalse(makerCode == null || makerCode.isEmpty());
        assertEquals(makerCode, CloudStandIn.last(TRIGGER_TOKEN).param("authCode"));
        assertEquals("tk-2", app.getmAccessToken());
        assertTrue(app.isBaiduLoginAndAuth(null));
    }
}
