/*
 * Drives the speaker app's main screen in Robolectric through the SpeakerScreens helpers. It
 * checks the speaker state held by the SoundBoxManager singleton and by the sticky current-device
 * event. The first test opens the main action, connects a speaker, sends the logout broadcast and
 * lets the main looper run before it checks that the current device and the device list are both
 * cleared. The second test builds a device card on its own and toggles its tip with a tap and an
 * unbind event. The third test selects the discovery tab through a later intent.
 */
package com.mivaro.ailabs.soundbox;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.mivaro.aiheadset.HeadsetAppBench;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.ailabs.soundbox.activity.NewMainActivity;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventUnbind;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.StickyCurrentDeviceChangedEvent;
import com.mivaro.ailabs.soundbox.fragment.DuerHomeFragment;
import com.mivaro.ailabs.soundbox.view.DuerDeviceView;
import com.mivaro.device.IDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J02: the start screen's a.MAIN opens the speaker app's main screen; a logout broadcast drops the
 * speaker that was current and tells every screen there is none; unbinding a speaker brings its
 * "new playing" tip back.
 */
@RunWith(RobolectricTestRunner.class)
public class J02NewMainTest {

    @Test
    public void mainActionOpensTheMainScreenAndLogoutDropsTheSpeaker() throws Exception {
        // The action is SpeakerScreens.ACTION with "MAIN" appended, and every screen action in
        // these tests is built from the same prefix.
        Intent main = new Intent(SpeakerScreens.ACTION + "MAIN");
        Activity activity = SpeakerScreens.start(main);
        assertTrue(activity instanceof NewMainActivity);

        SpeakerScreens.connectSpeaker();
        assertNotNull(SoundBoxManager.getInstance().getCurrentDuerDevice());
        activity.sendBroadcast(new Intent("com.mivaro.ailabs.soundbox.logout"));
        // The broadcast is handled later on the main looper, so the looper is run to idle before
        // the assertions.
        SpeakerScreens.idle();
        assertNull(SoundBoxManager.getInstance().getCurrentDuerDevice());
        assertTrue(SoundBoxManager.getInstance().getDuerDeviceList().isEmpty());
        // The sticky event holds the last value posted, which a screen created later would still
        // receive, so after logout its device must be null.
        assertNull(EventBusUtils.getStickyEvent(StickyCurrentDeviceChangedEvent.class).getCurrentDevice());
    }

    @Test
    public void newPlayingTipComesBackAfterTheSpeakerIsUnbound() throws Exception {
        SpeakerScreens.start(new Intent(SpeakerScreens.ACTION + "MAIN"));
        DuerDevice speaker = DuerSDK.getDuerDevice("speaker-7", "client-7");
        DuerDeviceView card = new DuerDeviceView(RuntimeEnvironment.getApplication());
        card.setDeviceInfo(speaker);
        View tip = card.findViewById(R.id.tv_device_floating);
        assertEquals(View.VISIBLE, tip.getVisibility());

        // The tap hides the tip, but the card only applies visibility in setDeviceInfo, so the
        // same speaker is set again before the check.
        tip.performClick();
        card.setDeviceInfo(speaker);
        assertEquals(View.GONE, tip.getVisibility());

        // The speaker is added to the manager before the unbind is posted, so the unbind has a
        // known device to drop.
        SoundBoxManager.getInstance().addDuerDevice(speaker);
        EventBusUtils.post(new EventUnbind(speaker));
        SpeakerScreens.idle();
        card.setDeviceInfo(speaker);
        assertEquals(View.VISIBLE, tip.getVisibility());
    }

    @Test
    public void discoverMusicActionInSpeakerModeShowsTheSpeakerDiscoverTab() throws Exception {
        // Speaker mode comes from the saved device-use history. The user is signed in and SOUNDBOX
        // is recorded as the last category before the activity is built and set up.
        SpeakerScreens.appStarted();
        // signed in, with a speaker as the device last used
        HeadsetAppBench.signIn();
        PreferenceUtils.setDeviceUseHistory(RuntimeEnvironment.getApplication(), IDevice.DeviceCategory.SOUNDBOX);
        ActivityController<NewMainActivity> main = Robolectric.buildActivity(NewMainActivity.class,
                new Intent(SpeakerScreens.ACTION + "MAIN")).setup();
        SpeakerScreens.idle();
        // newIntent hands the discovery action to the running activity instead of starting a
        // second one.
        main.newIntent(new Intent(SpeakerScreens.ACTION + "MAIN_DISCOVERY_MUSIC"));
        SpeakerScreens.idle();
        // The current fragment goes into the failure message, so a wrong tab is named in the
        // report.
        assertTrue(String.valueOf(main.get().getCurrentFragment()), main.get().getCurrentFragment() instanceof DuerHomeFragment);
    }
}
