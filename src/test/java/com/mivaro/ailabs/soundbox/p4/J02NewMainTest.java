package com.mivaro.ailabs.soundbox.p4;

import android.app.Activity;
import android.content.Intent;

import com.mivaro.ailabs.soundbox.activity.NewMainActivity;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.StickyCurrentDeviceChangedEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J02: the start screen's a.MAIN opens the speaker app's main screen; a logout broadcast drops the
 * speaker that was current and tells every screen there is none.
 */
@RunWith(RobolectricTestRunner.class)
public class J02NewMainTest {

    @Test
    public void mainActionOpensTheMainScreenAndLogoutDropsTheSpeaker() throws Exception {
        Intent main = new Intent(P4Screens.ACTION + "MAIN");
        Activity activity = P4Screens.start(main);
        assertTrue(activity instanceof NewMainActivity);

        P4Screens.connectSpeaker();
        assertNotNull(SoundBoxManager.getInstance().getCurrentDuerDevice());
        activity.sendBroadcast(new Intent("com.mivaro.ailabs.soundbox.logout"));
        P4Screens.idle();
        assertNull(SoundBoxManager.getInstance().getCurrentDuerDevice());
        assertTrue(SoundBoxManager.getInstance().getDuerDeviceList().isEmpty());
        assertNull(EventBusUtils.getStickyEvent(StickyCurrentDeviceChangedEvent.class).getCurrentDevice());
    }
}
