package com.mivaro.bluetooth;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.mivaro.aiheadset.activity.MainActivity;
import com.mivaro.aiheadset.fragment.MainScreen;
import com.mivaro.ailabs.soundbox.AppStart;
import com.mivaro.ailabs.soundbox.commonlib.auth.LoginAuthBindHelper;
import com.mivaro.bluetooth.bean.DeviceConfig;
import com.mivaro.bluetooth.command.snma.bean.TWSStatus;
import com.mivaro.bluetooth.session.ble.BluetoothLeSession;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import simulated.headset.SimulatedHeadset;
import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertArrayEquals;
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

    /**
     * A BLE headset (SA-T1W) notifies, as GATT has it, only once the app has written the client
     * configuration descriptor of its notify characteristic: the link writes it before it counts as built.
     */
    @Test
    public void bleLinkTellsTheHeadsetToNotify() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, Shadow.newInstanceOf(BluetoothA2dp.class));
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, Shadow.newInstanceOf(BluetoothHeadset.class));
        BluetoothDeviceManager.getInstance().init(app);
        BluetoothLeSession session = new BluetoothLeSession(app);
        try {
            BluetoothDevice classic = adapter.getRemoteDevice(HeadsetBench.ADDRESS);
            shadowOf(classic).setName("SA-T1W");
            // it advertises "SA-T1W-BLE" with its address as maker data, and offers its service 0x0709:
            // a write and a notify characteristic, the latter with its client configuration descriptor
            BluetoothDevice ble = adapter.getRemoteDevice(HeadsetBench.ADDRESS);
            byte[] record = {11, 0x09, 'S', 'A', '-', 'T', '1', 'W', '-', 'B', 'L', 'E',
                    7, (byte) 0xff, 0x00, 0x11, 0x22, (byte) 0xAA, (byte) 0xBB, (byte) 0xCC};
            shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(ble, ScanRecord.parseFromBytes(record), -50, 0));
            BluetoothGattService service = new BluetoothGattService(UUID.fromString("00000709-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(new BluetoothGattCharacteristic(UUID.randomUUID(),
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.randomUUID(),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(notify);
            shadowOf(ble).setGattConnectionInterceptor(gatt -> {
                ShadowBluetoothGatt link = Shadow.extract(gatt);
                link.addDiscoverableService(service);
                new Handler(Looper.getMainLooper()).post(() -> link.notifyConnection(HeadsetBench.ADDRESS));
            });

            session.init();
            session.buildCommunication(classic);
            waitFor(session::isCommunicationBuilt);
            ShadowBluetoothGatt link = Shadow.extract(shadowOf(ble).getBluetoothGatts().get(0));
            assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, link.getLatestWrittenBytes());
        } finally {
            session.release();
            BluetoothDeviceManager.getInstance().release();
        }
    }
}
