package com.mivaro.bluetooth;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.activity.DeviceSettingActivity;
import com.mivaro.aiheadset.manager.FirmwareUpdateNotificationManager;
import com.mivaro.bluetooth.ui.dialog.OtaUpgradeFailedDialog;
import com.mivaro.bluetooth.ui.dialog.OtaUpgradeSuccessDialog;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.time.Duration;

import simulated.headset.SimulatedHeadset;
import standin.cloud.CloudStandIn;

import static com.mivaro.bluetooth.HeadsetBench.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J20: the user accepts the firmware notice; the app downloads the firmware from the cloud, checks
 * it, sends it to the headset in checked segments, and reports the new version when the headset has
 * installed it. A download that does not match its checksum never reaches the headset.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowHeadsetLinkDevice.class, ShadowHeadsetLinkDevice.LinkSocket.class})
public class J20FirmwareUpdateTest {

    @BeforeClass
    public static void host() {
        CloudStandIn.start();
    }

    @After
    public void tearDown() {
        HeadsetBench.signOut();
        SimulatedHeadset.clear();
    }

    @Test
    public void acceptedUpdateIsDownloadedSentAndInstalled() throws Exception {
        SimulatedHeadset headset = linkedHeadset();
        String url = CloudStandIn.url() + "/media/firmware/SEWD-902-2.2.0.bin";
        // bound to the account (as adding it does), its settings screen open
        HeadsetBench.bind(HeadsetBench.ADDRESS, HeadsetBench.MODEL);
        ActivityController<DeviceSettingActivity> screen = Robolectric.buildActivity(DeviceSettingActivity.class, new Intent("com.mivaro.ailabs.soundbox.action.DEVICE_SETTINGS")
                .putExtra("device_info", CloudBoundedDeviceManager.getInstance().getCloudBoundedDevice(HeadsetBench.ADDRESS))).setup().visible();
        Activity settings = screen.get();
        TextView version = settings.findViewById(R.id.tv_rom_version);
        assertEquals("2.1.7", version.getText().toString());
        // the cloud offers 2.2.0 (the screen's check may end before its dot is on the window; back on the
        // screen the user sees it): the firmware row shows its dot, a dot's size
        waitFor(() -> FirmwareUpdateNotificationManager.getInstance().getNewVersionInfo(HeadsetBench.ADDRESS) != null);
        screen.pause().resume();
        View dot = settings.findViewById(R.id.nv_firmware_notification);
        waitFor(dot::isShown);
        assertEquals(dot.getHeight(), dot.getWidth());

        Dialog notice = offer(settings, url, md5(url));
        assertTrue(((TextView) notice.findViewById(R.id.tv_ota_upgrade_info)).getText().toString().contains("2.2.0"));
        notice.findViewById(R.id.btn_ota_upgrade_ok).performClick();

        waitFor(() -> success() != null);
        assertEquals("2.2.0", headset.getFirmwareVersion());
        TextView tips = success().findViewById(R.id.tv_ota_upgrade_tips);
        assertTrue(tips.getText().toString().contains("2.2.0"));

        // the headset restarts into the new firmware; the app links again, reads its version, and the
        // settings row shows it
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return "2.2.0".equals(version.getText().toString());
        });
    }

    @Test
    public void corruptDownloadIsRefusedBeforeTheHeadset() throws Exception {
        SimulatedHeadset headset = linkedHeadset();
        String url = CloudStandIn.url() + "/media/firmware/SEWD-902-2.2.0.bin";

        offer(Robolectric.buildActivity(Activity.class).setup().get(), url, "00000000000000000000000000000000").findViewById(R.id.btn_ota_upgrade_ok).performClick();

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof OtaUpgradeFailedDialog);
        assertEquals("2.1.7", headset.getFirmwareVersion());
        for (Object command : headset.getReceived()) {
            assertTrue("no OTA command expected: " + command,
                    ((com.mivaro.bluetooth.command.snma.bean.SnmaCommand) command).getCommandId() < 247);
        }
    }

    private static SimulatedHeadset linkedHeadset() throws Exception {
        BluetoothDevice device = HeadsetBench.pairedHeadset("2.1.7");
        BluetoothDeviceManager manager = BluetoothDeviceManager.getInstance();
        manager.connect(device);
        waitFor(() -> manager.isDeviceConnected() && manager.getCurrentDevice().getDevicePower() == 80);
        return SimulatedHeadset.get(HeadsetBench.ADDRESS);
    }

    /** The success notice, once shown (the screen may show others after it). */
    private static Dialog success() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof OtaUpgradeSuccessDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    /** What the device settings screen does when the cloud reports new firmware. */
    private static Dialog offer(Activity activity, String url, String md5) {
        return BluetoothUtils.showOtaUpgradeDialog(activity, BluetoothDeviceManager.getInstance().getCurrentDevice(),
                "2.1.7", "2.2.0", 0.01f, "Longer battery life", url, md5);
    }

    private static String md5(String url) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            in.transferTo(bytes);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes.toByteArray())) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
