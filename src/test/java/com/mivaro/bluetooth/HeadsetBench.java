package com.mivaro.bluetooth;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.receiver.LoginWatcherReceiver;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;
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
 * one SNMA headset (the cloud stand-in lists its model) paired with the phone, the app signed in.
 */
final class HeadsetBench {

    static final String ADDRESS = "00:11:22:AA:BB:CC";
    static final String MODEL = "SEWD-902";

    private HeadsetBench() {
    }

    private static BluetoothA2dp a2dp;
    private static BluetoothHeadset hfp;

    /** Returns the paired device; the simulated headset answers at its address. */
    static BluetoothDevice pairedHeadset(String firmwareVersion) throws Exception {
        BluetoothDevice device = headsetInRange(firmwareVersion);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        joinsForAudio(device);
        signIn();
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

    /**
     * The simulated headset, paired with the phone but not connected; Bluetooth stays as it is.
     * The phone's audio profiles are up (nothing connected to them) so the app finds them at sign-in.
     */
    static BluetoothDevice headsetInRange(String firmwareVersion) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        CloudStandIn.reset();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        ShadowBluetoothDevice paired = shadowOf(device);
        paired.setName(MODEL);
        paired.setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        paired.setBondState(BluetoothDevice.BOND_BONDED);
        a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        hfp = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, hfp);
        new SimulatedHeadset(ADDRESS, MODEL, firmwareVersion, true);
        return device;
    }

    /** The paired headset connects to the phone for music and calls (as it does when Bluetooth comes on). */
    static void joinsForAudio(BluetoothDevice device) {
        shadowOf(a2dp).addDevice(device, BluetoothProfile.STATE_CONNECTED);
        shadowOf(hfp).addConnectedDevice(device);
    }

    /**
     * The app's start (global init) and what it does once signed in. A manager singleton outlives
     * the test that set it up (one class loader for many tests), still holding that test's
     * application: the user first signs out, which releases them, so they are set up again on this
     * test's application.
     */
    static void signIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new LoginWatcherReceiver().onReceive(app, new Intent("com.mivaro.ailabs.soundbox.logout"));
        ((HeadsetApplication) app).globalInit();
        LoginWatcherReceiver.autoLoginSuccess(app);
        // the network is up: the app fetches its cloud token
        app.sendBroadcast(new Intent("com.mivaro.ailabs.soundbox.action.INTERNET_AVAILABLE").setPackage(app.getPackageName()));
        waitFor(() -> !PreferenceUtils.getToken(app).isEmpty());
    }

    /** The user signs out (the managers let go of the headset and forget the bound devices), so no later test starts with them. */
    static void signOut() {
        Application app = RuntimeEnvironment.getApplication();
        new LoginWatcherReceiver().onReceive(app, new Intent("com.mivaro.ailabs.soundbox.logout"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Binds the headset to the account as adding it does (the model's first product) and waits for the cloud. */
    static void bind(String address, String name) throws Exception {
        AtomicBoolean bound = new AtomicBoolean();
        CloudBoundedDeviceManager.getInstance().createCloudBound(address, name,
                SupportedDeviceManager.getInstance().getSupportedDeviceInfoByDeviceModel(MODEL).getProductInfos().get(0),
                done(bound));
        waitFor(bound::get);
    }

    /** A cloud-binding callback that sets done when the cloud agrees. */
    static CloudBoundedDeviceManager.CloudBoundedDevicesCallback done(AtomicBoolean done) {
        return new CloudBoundedDeviceManager.CloudBoundedDevicesCallback() {
            @Override
            public void onSuccess() {
                done.set(true);
            }

            @Override
            public void onFailed() {
            }
        };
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
