package com.mivaro.ailabs.soundbox;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.mivaro.aiheadset.HeadsetAppBench;
import com.mivaro.aiheadset.receiver.LoginWatcherReceiver;
import com.mivaro.bluetooth.ShadowHeadsetLinkDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import simulated.headset.SimulatedHeadset;
import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J22: "my devices" with the account's bound headset: its card is drawn whole, centred on a phone's screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowHeadsetLinkDevice.class, ShadowHeadsetLinkDevice.LinkSocket.class})
public class J22MyDevicesCardTest {

    @After
    public void tearDown() {
        CloudStandIn.reset();
        SimulatedHeadset.clear();
        // the user signs out: the Bluetooth manager lets go of this test's profile proxies
        new LoginWatcherReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("com.mivaro.ailabs.soundbox.logout"));
    }

    @Test
    public void theBoundHeadsetsCardIsDrawnWhole() throws Exception {
        // signed in: the app has fetched the models and the account's bound headset
        Application app = HeadsetAppBench.start();
        HeadsetAppBench.signIn();
        LoginWatcherReceiver.autoLoginSuccess(app);
        HeadsetAppBench.online(app);
        HeadsetAppBench.listDevices();
        Activity activity = SpeakerScreens.start(new Intent(SpeakerScreens.ACTION + "USER_DEVICE_LIST"));
        View card = activity.findViewById(R.id.device_view);
        View picture = card.findViewById(R.id.iv_main_device_view_icon);
        View list = activity.findViewById(R.id.rv_devices);
        // The card's position is taken in window coordinates, so its centre can be compared with
        // half the list's width.
        int[] at = new int[2];
        card.getLocationInWindow(at);
        assertTrue(SpeakerScreens.texts(card).contains("我的颈挂耳机"));
        // The card must be at least as wide as its picture, or the picture would be clipped.
        assertTrue("card " + card.getWidth() + " narrower than its picture " + picture.getWidth(), card.getWidth() >= picture.getWidth());
        // The card's midpoint must be within 2 pixels of half the list width. For example, if the
        // list spans 720 pixels, the midpoint must lie between 358 and 362.
        assertEquals(list.getWidth() / 2, at[0] + card.getWidth() / 2, 2);
    }

    @Test
    public void theLinkedHeadsetsWakeUpLineSitsUnderItsBattery() throws Exception {
        // the bound headset linked, its far-field wake-up on
        Application app = HeadsetAppBench.start();
        HeadsetAppBench.connectedHeadset(app, "2.1.7");
        Activity activity = SpeakerScreens.start(new Intent(SpeakerScreens.ACTION + "USER_DEVICE_LIST"));
        View card = activity.findViewById(R.id.device_view);
        View power = card.findViewById(R.id.tv_main_device_power);
        View wakeup = card.findViewById(R.id.tv_device_wakeup);
        // The battery percentage and the wake-up text both come from the connected headset set up
        // above.
        assertTrue(SpeakerScreens.texts(card).containsAll(java.util.Arrays.asList("80%", "远场唤醒已开启")));
        // The top of the wake-up line must be at or below the bottom of the battery text, so the
        // two lines cannot overlap.
        assertTrue("wake-up line at " + wakeup.getTop() + " over the battery to " + power.getBottom(), wakeup.getTop() >= power.getBottom());
    }
}
