package com.mivaro.bluetooth;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import com.mivaro.aiheadset.receiver.LoginWatcherReceiver;
import com.mivaro.cloud.device.SupportedDeviceManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import simulated.headset.SimulatedHeadset;
import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test host for the headset jobs (use with {@link ShadowHeadsetLinkDevice} and its LinkSocket):
 * Bluetooth on, one SNMA headset paired and connected for music and calls, the app signed in with
 * the model in its supported list.
 */
final class HeadsetBench {

    static final String ADDRESS = "00:11:22:AA:BB:CC";
    static final String MODEL = "SEWD-902";

    private HeadsetBench() {
    }

    /** Returns the paired device; the simulated headset answers at its address. */
    static BluetoothDevice pairedHeadset(String firmwareVersion) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        CloudStandIn.reset();
        // the cloud lists the model as an SNMA headset (linkType 1)
        CloudStandIn.answer("/headset/device/getSupportDeviceList", "{\"success\":true,\"code\":\"0\",\"data\":[{"
                + "\"modelId\":\"" + MODEL + "\",\"modelName\":\"Biu TWS\",\"typeId\":\"1\",\"typeName\":\"Headsets\","
                + "\"frThirdModelId\":\"" + MODEL + "\",\"config\":\"{\\\"voiceFlag\\\":true}\",\"linkType\":1,"
                + "\"productList\":[{\"productId\":\"902-WHT\",\"productName\":\"Biu TWS white\"}]}]}");

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        ShadowBluetoothDevice paired = shadowOf(device);
        paired.setName(MODEL);
        paired.setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        paired.setBondState(BluetoothDevice.BOND_BONDED);
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(device, BluetoothProfile.STATE_CONNECTED);
        BluetoothHeadset hfp = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(hfp).addConnectedDevice(device);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, hfp);
        new SimulatedHeadset(ADDRESS, MODEL, firmwareVersion, true);

        // what the app does once signed in
        LoginWatcherReceiver.autoLoginSuccess(app);
        AtomicBoolean listed = new AtomicBoolean();
        SupportedDeviceManager.getInstance().updateSupportedDevices(new SupportedDeviceManager.SupportedDevicesCallback() {
            @Override
            public void onSuccess() {
                listed.set(true);
            }

            @Override
            public void onFailed() {
            }
        });
        waitFor(listed::get);
        return device;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.call());
    }
}
