package com.mivaro.aiheadset.receiver;

import android.app.Application;
import android.content.Intent;

import com.mivaro.aiheadset.HeadsetAppBench;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudStandIn;

import static com.mivaro.aiheadset.HeadsetAppBench.lastBroadcast;
import static com.mivaro.aiheadset.HeadsetAppBench.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J10: the session watcher. The network coming up gets a token and starts the favourites sync;
 * the login broadcast loads the user's headsets from the cloud; the cloud saying the session is
 * gone logs out at the cloud, forgets the headsets and opens the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class J10LoginWatcherTest {

    private static final String BOUND = "00:11:22:33:44:55";

    @Test
    public void loginTokenAndSessionLoss() throws Exception {
        Application app = HeadsetAppBench.start();
        HeadsetAppBench.signIn();

        HeadsetAppBench.online(app);
        assertEquals(1, CloudStandIn.received("/headset/token/getToken").size());
        Intent sync = HeadsetAppBench.startedService("com.mivaro.ailabs.soundbox.action.UPDATE_MEDIA_COLLECTION");
        assertEquals(HeadsetAppBench.CUST_NUM, sync.getStringExtra("custNum"));

        app.sendBroadcast(new Intent("com.mivaro.ailabs.soundbox.action.LOGIN_SUCCESS").setPackage(app.getPackageName()));
        waitFor(() -> CloudBoundedDeviceManager.getInstance().getCloudBoundedDevice(BOUND) != null);
        assertTrue(lastBroadcast("com.mivaro.ailabs.soundbox.action.LOGIN_STATUS_CHANGED").getBooleanExtra("login_status", false));

        // the passport's logout answer as LogoutTask reads it (see notes/requests.md)
        CloudStandIn.answer("/ids/logout", "{\"success\":true}");
        app.sendBroadcast(new Intent("com.mivaro.ailabs.soundbox.action.NO_LOGIN_ERROR").setPackage(app.getPackageName()));
        waitFor(() -> CloudBoundedDeviceManager.getInstance().getCloudBoundedDevice(BOUND) == null);
        assertFalse(CloudStandIn.received("/ids/logout").isEmpty());
        assertFalse(lastBroadcast("com.mivaro.ailabs.soundbox.action.LOGIN_STATUS_CHANGED").getBooleanExtra("login_status", true));
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals("com.mivaro.ailabs.soundbox.action.LOGIN", login.getAction());
    }
}
