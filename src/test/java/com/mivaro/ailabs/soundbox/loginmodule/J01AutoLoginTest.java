/*
 * Drives a full password login through the login screens under Robolectric with a paused main
 * looper, then starts the launcher activity again and checks what CloudStandIn recorded. The first
 * test expects the restart to log in on its own with the session cookie the first login left, with
 * no logout, and to post a login record. The second test stores only a customer number and mobile,
 * so the restart's login request carries no session, and the app ends logged out with the stored
 * number cleared. Both tests begin from laterStart and use start(), which returns the main-screen
 * intent.
 */
package com.mivaro.ailabs.soundbox.loginmodule;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.ailabs.soundbox.AppStart;
import com.mivaro.ailabs.soundbox.SpeakerTestSupport;
import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.ShadowGifLibraryLoader;
import com.mivaro.ailabs.soundbox.activity.NewIndexActivity;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.utils.SharedPreferencesUtils;
import com.mivaro.base.login.ui.activity.LoginByAccountPasswordActivity;
import com.mivaro.base.login.ui.activity.LoginByVerificationCodeActivity;
import com.mivaro.base.login.ui.view.ProtocolChangedDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J01 (auto login): after a password login through the login screens, a later start logs in again with the
 * session cookies that login left, by the device fingerprint, before the main screen opens, and records the
 * login; a refused auto login leaves the app logged out.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(instrumentedPackages = "pl.droidsonroids.gif",
        shadows = {ShadowGifLibraryLoader.class, ShadowGifLibraryLoader.ShadowGifInfoHandle.class})
public class J01AutoLoginTest {

    // Path of the login request; both tests read the last request recorded at this path to see
    // what the automatic login sent.
    private static final String LOGIN = "/ids/login";

    // CloudStandIn is started once for the whole class; state for each test is cleared in
    // laterStart instead.
    @BeforeClass
    public static void hosts() {
        CloudStandIn.start();
    }

    @Before
    public void laterStart() {
        // Clears what earlier tests recorded, so last and received below see only this test's
        // requests.
        CloudStandIn.reset();
        Application app = RuntimeEnvironment.getApplication();
        // what the first run left: agreement, permissions, the account of the last login
        PreferenceUtils.setUserAgree(app, true);
        PreferenceUtils.setFirstInitialDialog(app, false);
        // The shadow application reports these permissions as granted, so checks for them pass
        // without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // Runs one app start: launch, AppStart.settle, acceptance of a changed-policy dialog if one is
    // showing, then 3.5 seconds of main-looper time. It returns the first started intent whose
    // action is the main-screen action, or null if none was started; both tests assert it is
    // non-null.
    private Intent start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A MAIN/LAUNCHER intent bound to the app package, so NewIndexActivity receives the same
        // intent a launcher tap would give it.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Robolectric.buildActivity(NewIndexActivity.class, launcher).setup();
        AppStart.settle();
        // Only the most recent dialog is checked, and only while it is still showing; any other
        // dialog is left as it is.
        Dialog changed = ShadowDialog.getLatestDialog();
        if (changed instanceof ProtocolChangedDialog && changed.isShowing()) {
            // the logged-in user accepts the changed privacy policy (J09)
            changed.findViewById(R.id.update_now_btn).performClick();
        }
        // In PAUSED looper mode delayed posts run only when the clock is advanced; work posted up
        // to 3500 ms ahead runs here, and later work does not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        Intent next = shadowOf(app).getNextStartedActivity();
        // getNextStartedActivity removes one intent per call, so earlier intents, such as a login
        // screen, are dropped until the main action turns up or the queue is empty.
        while (next != null && !"com.mivaro.ailabs.soundbox.action.MAIN".equals(next.getAction())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void passwordLoginStaysOnTheNextStart() throws Exception {
        // The first start has no session yet; it only has to reach the main screen before the
        // login screens are driven.
        assertNotNull(start());
        // Mine -> log in -> account and password, the slider dragged to the end
        Activity phone = Robolectric.buildActivity(LoginByVerificationCodeActivity.class).setup().get();
        phone.findViewById(R.id.sn_login_password_login_tv).performClick();
        // The verification-code screen starts the password screen for a result; this intent is
        // used again to send the result back at 114.
        Intent toPassword = shadowOf(phone).getNextStartedActivityForResult().intent;
        // visible() attaches the window, so the slider can report isShown and has a real width for
        // the drag below.
        Activity password = Robolectric.buildActivity(LoginByAccountPasswordActivity.class, toPassword).setup().visible().get();
        ((EditText) password.findViewById(R.id.sn_login_account_et)).setText("13800000000");
        ((EditText) password.findViewById(R.id.sn_login_password_et)).setText("biu123456");
        // The first click brings up the slider check; only the second click, after the drag, sends
        // the login.
        password.findViewById(R.id.sn_login_login_tv).performClick();
        View slider = password.findViewById(R.id.sn_login_sliding_layout);
        assertTrue(SpeakerTestSupport.waitFor(slider::isShown, 5000));
        // A down at x=1 and an up 500 ms later one pixel past the slider's width act as a drag all
        // the way to the end.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, slider.getWidth() + 1, 1, 0));
        password.findViewById(R.id.sn_login_login_tv).performClick();
        assertTrue(SpeakerTestSupport.waitFor(password::isFinishing, 5000));
        // Delivers the password screen's result code and data to the phone screen's
        // onActivityResult, as the framework would when that screen finishes.
        shadowOf(phone).receiveResult(toPassword, shadowOf(password).getResultCode(), shadowOf(password).getResultIntent());
        AppStart.settle();
        // The stored customer number shows that the password login completed before the restart.
        assertEquals("7000012345", SharedPreferencesUtils.getParam(phone, "custNum", ""));

        // a later start logs in again with the session the password login left
        assertNotNull(start());
        AiSoundboxApplication app = AiSoundboxApplication.getInstance();
        assertTrue(app.isSuningLogin(null));
        assertEquals("7000012345", app.getUserBeanCustNum());
        // The login request the second start sent, found by its path.
        CloudStandIn.Received login = CloudStandIn.last(LOGIN);
        // The restart's login has no password2 parameter, so it did not send the password again.
        assertEquals(null, login.param("password2"));
        // The cookie header must carry the TGC session left by the password login; the header text
        // is also the failure message.
        assertTrue(login.header("cookie"), login.header("cookie").contains("TGC=TGC-"));
        // No logout request at any point since the reset.
        assertTrue(CloudStandIn.received("/ids/logout").isEmpty());
        assertFalse(CloudStandIn.received("/headset/app/loginRecord").isEmpty());
    }

    // Only a customer number and mobile are stored, with no session cookie; the restart must still
    // send a login request, and its refusal must clear the number and skip the login record.
    @Test
    public void refusedAutoLoginLeavesTheAppLoggedOut() throws Exception {
        // the account of an earlier login whose session the device no longer has
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "custNum", "7000012345");
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "mobile", "13800000000");
        assertNotNull(start());

        AiSoundboxApplication app = AiSoundboxApplication.getInstance();
        // A login request was still sent at the restart.
        assertNotNull(CloudStandIn.last(LOGIN));
        assertFalse(app.isSuningLogin(null));
        // The stored customer number is back to empty after the refusal.
        assertEquals("", SharedPreferencesUtils.getParam(app, "custNum", ""));
        assertTrue(CloudStandIn.received("/headset/app/loginRecord").isEmpty());
    }
}
