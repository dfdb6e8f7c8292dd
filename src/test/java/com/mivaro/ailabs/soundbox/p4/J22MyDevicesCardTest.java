package com.mivaro.ailabs.soundbox.p4;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.mivaro.aiheadset.P1Bench;
import com.mivaro.aiheadset.receiver.LoginWatcherReceiver;
import com.mivaro.ailabs.soundbox.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J22: "my devices" with the account's bound headset: its card is drawn whole, centred on a phone's screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class J22MyDevicesCardTest {

    @After
    public void tearDown() {
        CloudStandIn.reset();
    }

    @Test
    public void theBoundHeadsetsCardIsDrawnWhole() throws Exception {
        // signed in: the app has fetched the models and the account's bound headset
        Application app = P1Bench.start();
        P1Bench.signIn();
        LoginWatcherReceiver.autoLoginSuccess(app);
        P1Bench.online(app);
        P1Bench.listDevices();
        Activity activity = P4Screens.start(new Intent(P4Screens.ACTION + "USER_DEVICE_LIST"));
        View card = activity.findViewById(R.id.device_view);
        View picture = card.findViewById(R.id.iv_main_device_view_icon);
        View list = activity.findViewById(R.id.rv_devices);
        int[] at = new int[2];
        card.getLocationInWindow(at);
        assertTrue(P4Screens.texts(card).contains("我的颈挂耳机"));
        assertTrue("card " + card.getWidth() + " narrower than its picture " + picture.getWidth(), card.getWidth() >= picture.getWidth());
        assertEquals(list.getWidth() / 2, at[0] + card.getWidth() / 2, 2);
    }
}
