/*
 * Checks the firmware notice from the headset connection through to the seen marker. The test
 * records each announced version name through a listener, scripts the cloud's checkRom answer and
 * connects a headset that reports 2.1.7. It then checks the parameters the app sent to the cloud.
 * Finally, after the user has seen 2.1.10, isNeedNotify for that headset must turn from true to
 * false. tearDown removes the listener and clears the simulated headset, because the manager is a
 * shared singleton that would otherwise carry state into other tests.
 */
package com.mivaro.aiheadset.manager;

import android.app.Application;

import com.mivaro.aiheadset.HeadsetAppBench;
import com.mivaro.aiheadset.update.UpdateRomInfo;
import com.mivaro.bluetooth.ShadowHeadsetLinkDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import simulated.headset.SimulatedHeadset;
import standin.cloud.CloudStandIn;

import static com.mivaro.aiheadset.HeadsetAppBench.HEADSET;
import static com.mivaro.aiheadset.HeadsetAppBench.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J20, the notice: when the bound headset connects and tells its firmware version, the app asks
 * the cloud for newer firmware and tells the settings screens (here 2.1.10 is newer than 2.1.7);
 * once the user has seen the notice, the same version is not announced again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowHeadsetLinkDevice.class, ShadowHeadsetLinkDevice.LinkSocket.class})
public class J20FirmwareNoticeTest {

    // A copy-on-write list, so waitFor can read it safely even if notices are added from another
    // thread.
    private final List<String> notices = new CopyOnWriteArrayList<>();
    private final FirmwareUpdateNotificationManager.FirmwareUpdateNotificationListener screen =
            new FirmwareUpdateNotificationManager.FirmwareUpdateNotificationListener() {
                @Override
                public void onFirmwareUpdateNotify(UpdateRomInfo updateRomInfo) {
                    // Only the version name is kept, and the first entry is the one compared with
                    // 2.1.10.
                    notices.add(updateRomInfo.data.version_name);
                }

                @Override
                public void onFirmwareUpdateNotificationCanceled(String deviceAddress) {
                }
            };

    @After
    public void tearDown() {
        // The manager comes from getInstance and outlives this test, so a listener left registered
        // would keep recording in later tests.
        FirmwareUpdateNotificationManager.getInstance().unregisterFirmwareUpdateNotificationListener(screen);
        SimulatedHeadset.clear();
    }

    @Test
    public void newFirmwareIsAnnouncedOncePerVersion() throws Exception {
        Application app = HeadsetAppBench.start();
        CloudStandIn.answer("/headset/update/checkRom", "{\"code\":0,\"msg\":\"success\",\"data\":{\"isupdate\":true,"
                + "\"version_name\":\"2.1.10\",\"update_log\":\"Longer battery life\",\"files\":[{\"update_url\":\""
                + CloudStandIn.url() + "/media/firmware/SEWD-902-2.1.10.bin\",\"md5\":\"0\",\"size\":0.01}]}}");
        // The listener is registered before the headset connects, so the notice that the
        // connection triggers is not missed.
        FirmwareUpdateNotificationManager.getInstance().registerFirmwareUpdateNotificationListener(screen);

        HeadsetAppBench.connectedHeadset(app, "2.1.7");
        waitFor(() -> !notices.isEmpty());
        assertEquals("2.1.10", notices.get(0));
        // Both parameters are read from the latest checkRom request: the bench's model id, and the
        // version the headset reported rather than the one offered.
        assertEquals(HeadsetAppBench.MODEL, CloudStandIn.last("/headset/update/checkRom").param("modelId"));
        assertEquals("2.1.7", CloudStandIn.last("/headset/update/checkRom").param("version"));

        // The seen marker is kept per headset address and version; after alreadyNotify records
        // 2.1.10, the same version is no longer due.
        assertTrue(FirmwareUpdateNotificationManager.getInstance().isNeedNotify(HEADSET));
        FirmwareUpdateNotificationManager.getInstance().alreadyNotify(HEADSET, "2.1.10");
        assertFalse(FirmwareUpdateNotificationManager.getInstance().isNeedNotify(HEADSET));
    }
}
