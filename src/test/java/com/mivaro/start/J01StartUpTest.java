/*
 * Walks the first start of the app from its launcher entry in paused looper mode, where
 * main-looper work runs only when idle, idleFor or AppStart.settle lets it. firstRun resolves the
 * launcher intent to NewIndexActivity and checks the privacy statement and its cloud request. It
 * then declines, agrees, accepts the permission statement, and answers PermissionActivity's
 * permission request by hand, with an idle after each click so its effects land before the
 * asserts. The two tests differ only in whether PermissionActivity is recreated, as a rotation
 * would do, before the request is answered. Started activities are read from the shadow
 * application's queue rather than launched.
 */
package com.mivaro.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.hipermission.PermissionActivity;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.widget.InitialPermissionStatementDialog;
import com.mivaro.ailabs.soundbox.AppStart;
import com.mivaro.ailabs.soundbox.activity.NewIndexActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J01: the first run of the launcher shows the privacy statement; declining it only tells that agreement is
 * needed; agreeing goes on through the permission statement, the permissions and the login check to a.MAIN.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J01StartUpTest {

    @BeforeClass
    public static void hosts() {
        // CloudStandIn runs for the whole class, and reset before each test lets received and last
        // see only that test's requests.
        CloudStandIn.start();
    }

    @Before
    public void reset() {
        CloudStandIn.reset();
    }

    @Test
    public void firstRunAsksAgreementThenPermissionsThenOpensTheMainScreen() throws Exception {
        firstRun(false);
    }

    @Test
    public void turningThePhoneWhileAskingStillOpensTheMainScreen() throws Exception {
        firstRun(true);
    }

    private void firstRun(boolean turnWhileAsking) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher intent is resolved through the manifest, so a change of launcher activity
        // fails here first.
        ResolveInfo entry = app.getPackageManager().resolveActivity(launcher, 0);
        assertEquals(NewIndexActivity.class.getName(), entry.activityInfo.name);
        Activity index = Robolectric.buildActivity(NewIndexActivity.class, launcher).setup().get();
        // In paused mode the statement and its cloud request only appear once settle has run the
        // start-up work.
        AppStart.settle();

        View statement = index.findViewById(R.id.privacy_statement);
        assertEquals(View.VISIBLE, statement.getVisibility());
        String content = ((TextView) index.findViewById(R.id.dialog_content_tv)).getText().toString();
        assertTrue(content, content.contains(index.getString(R.string.headset_privacy_poloicy)));
        // The statement content comes from a getPolicyInfo request, which must have been sent.
        assertNotNull(CloudStandIn.last("/headset/privacy/getPolicyInfo"));

        // declining: a notice that agreement is needed; the statement stays and nothing goes on
        index.findViewById(R.id.not_agree).performClick();
        idle();
        // The latest dialog is the notice opened by the decline click.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(index.getString(R.string.need_agree_privacy),
                ((TextView) notice.findViewById(R.id.dialog_tips_tv)).getText().toString());
        notice.findViewById(R.id.ok_btn).performClick();
        idle();
        assertEquals(View.VISIBLE, statement.getVisibility());
        assertFalse(PreferenceUtils.isUserAgree(index));
        // Declining records no agreement and starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // agreeing: the permission statement, then the system's permission prompt in PermissionActivity
        index.findViewById(R.id.agree).performClick();
        idle();
        assertEquals(View.GONE, statement.getVisibility());
        assertTrue(PreferenceUtils.isUserAgree(index));
        Dialog permissions = ShadowDialog.getLatestDialog();
        // Agreeing hides the statement and shows the permission statement dialog.
        assertTrue(permissions instanceof InitialPermissionStatementDialog && permissions.isShowing());
        permissions.findViewById(R.id.allow_btn).performClick();
        idle();
        // The allow click only records an intent for PermissionActivity, so the test builds that
        // activity from the recorded intent.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        ActivityController<PermissionActivity> asker = Robolectric.buildActivity(PermissionActivity.class, ask).setup();
        if (turnWhileAsking) {
            // recreate destroys and rebuilds the activity, and the permission request is then read
            // from the rebuilt instance.
            asker.recreate();
        }
        Activity asking = asker.get();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertNotNull(request);
        // Grants every requested permission in the shadow app and reports the result with a new
        // int array, whose zeros equal PERMISSION_GRANTED for each entry.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);

        // logged out (first run): no auto login and no login record; the splash (if the app message named
        // one) counts down, then a.MAIN
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // A first run has no login, so no login record may be sent.
        assertTrue(CloudStandIn.received("/headset/app/loginRecord").isEmpty());
        Intent main = shadowOf(app).getNextStartedActivity();
        // Permission requests are also recorded as started intents, so they are skipped to reach
        // the next intent, which must be a.MAIN.
        while (main != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(main.getAction())) {
            main = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(main);
        assertEquals("com.mivaro.ailabs.soundbox.action.MAIN", main.getAction());
        // The index screen finishes once it has handed over to the main screen.
        assertTrue(index.isFinishing());
    }

    private static void idle() {
        // Runs all main-looper tasks that are due now, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
