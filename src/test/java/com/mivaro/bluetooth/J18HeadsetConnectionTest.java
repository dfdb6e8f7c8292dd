package com.mivaro.bluetooth;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.mivaro.aiheadset.activity.MainActivity;
import com.mivaro.aiheadset.fragment.MainScreen;
import com.mivaro.ailabs.soundbox.AppStart;
import com.mivaro.ailabs.soundbox.commonlib.auth.LoginAuthBindHelper;
import com.mivaro.bluetooth.bean.DeviceConfig;
import com.mivaro.bluetooth.command.snma.bean.TWSStatus;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import simulated.headset.SimulatedHeadset;
import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static com.mivaro.bluetooth.HeadsetBench.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J18: a paired SNMA headset (buds and case) that Android already plays through is linked by the
 * app: the data link comes up over SPP, the app reads firmware, battery and the buds and case, follows
 * a battery change, and links again by itself when the link drops; once bound it is the current device
 * and the main screen, which had none, shows its card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowHeadsetLinkDevice.class, ShadowHeadsetLinkDevice.LinkSocket.class})
public class J18HeadsetConnectionTest {

    @BeforeClass
    public static void host() {
        System.setProperty("robolectric.bindRealServices", "true");
        CloudStandIn.start();
    }

    @After
    public void tearDown() {
        HeadsetBench.signOut();
        SimulatedHeadset.clear();
    }

    @Test
    public void linksReadsBatteryAndBudsAndLinksAgainAfterADrop() throws Exception {
        BluetoothDevice device = HeadsetBench.pairedHeadset("2.1.7");
        SimulatedHeadset headset = SimulatedHeadset.get(HeadsetBench.ADDRESS);
        // the user deleted the headset bound before: the main screen has no current device
        Application app = RuntimeEnvironment.getApplication();
        AtomicBoolean done = new AtomicBoolean();
        CloudBoundedDeviceManager.getInstance().deleteBound(5001, HeadsetBench.done(done));
        waitFor(done::get);
        BluetoothUtils.findAndConnectNewDevice(app, false);
        LoginAuthBindHelper.sendNullEventBus();
        MainActivity main = MainScreen.open("MAIN_SMART");

        BluetoothDeviceManager manager = BluetoothDeviceManager.getInstance();
        List<BluetoothStatus> states = new ArrayList<>();
        List<Integer> powers = new ArrayList<>();
        List<TWSStatus> buds = new ArrayList<>();
        List<DeviceConfig> configs = new ArrayList<>();
        manager.registerBluetoothStatusListener(new BluetoothStatusListener() {
            @Override
            public void onBluetoothStatusChanged(BluetoothStatus bluetoothStatus, BluetoothStatus deviceStatus, BluetoothDevice d) {
                states.add(deviceStatus);
            }

            @Override
            public void onDevicePowerChanged(int powerLevel) {
                powers.add(powerLevel);
            }

            @Override
            public void onDeviceConfigChanged(DeviceConfig deviceConfig) {
                configs.add(deviceConfig);
            }

            @Override
            public void onTWSStatusChanged(TWSStatus twsStatus) {
                buds.add(twsStatus);
            }
        });

        assertTrue(manager.connect(device));
        waitFor(() -> manager.isDeviceConnected() && !powers.isEmpty() && !buds.isEmpty());
        assertEquals(BluetoothStatus.CONNECTED, manager.getCurrentStatus());
        assertEquals("2.1.7", configs.get(configs.size() - 1).getFirmwareEdition());
        assertEquals(80, (int) powers.get(powers.size() - 1));
        TWSStatus status = buds.get(buds.size() - 1);
        assertEquals(90, status.getLeftPower());
        assertEquals(85, status.getRightPower());
        assertEquals(60, status.getBoxPower());
        assertTrue(status.isTwsConnected());

        // the battery runs down: the headset tells the app
        headset.setPower(30);
        waitFor(() -> powers.get(powers.size() - 1) == 30);
        assertEquals(30, manager.getCurrentDevice().getDevicePower());

        // the link drops; the app links again by itself 2 s later
        states.clear();
        headset.disconnect();
        waitFor(() -> states.contains(BluetoothStatus.DISCONNECTED));
        waitFor(() -> {
            // the clock moves on, so the repair the app schedules runs
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // the link's threads report CONNECTED to the main thread a moment after the link is up
            return manager.isDeviceConnected() && headset.isConnected()
                    && states.get(states.size() - 1) == BluetoothStatus.CONNECTED;
        });

        // bound to the account, as adding it does, it becomes the current device: its card shows with the battery
        HeadsetBench.bind(device.getAddress(), device.getName());
        BluetoothUtils.findAndConnectNewDevice(app, false);
        AppStart.settle();
        assertTrue(MainScreen.texts(main.getWindow().getDecorView()).contains("30%"));
    }
}
