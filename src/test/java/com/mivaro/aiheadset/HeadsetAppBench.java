package com.mivaro.aiheadset;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;

import com.mivaro.aiheadset.receiver.LoginWatcherReceiver;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.bean.UserBean;

import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;
import com.mivaro.cloud.device.SupportedDeviceManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import simulated.headset.SimulatedHeadset;

import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test host for the headset app's job tests: the cloud stand-in, the account 7000012345 signed in, and a wait
 * that lets the main looper and the app's worker threads run.
 */
public final class HeadsetAppBench {

    public static final String CUST_NUM = "7000012345";
    public static final String HEADSET = "00:11:22:AA:BB:CC";
    public static final String MODEL = "SEWD-902";

    private HeadsetAppBench() {
    }

    /**
     * Fresh cloud data; the session managers of an earlier test in this sandbox are released the
     * way the app does it at logout, then the app's global init runs as at start.
     */
    public static Application start() {
        CloudStandIn.start();
        CloudStandIn.reset();
        Application app = RuntimeEnvironment.getApplication();
        // what the user allowed at the first start
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        new LoginWatcherReceiver().onReceive(app, new Intent("com.mivaro.ailabs.soundbox.logout"));
        ((HeadsetApplication) app).globalInit();
        return app;
    }

    /** The state the login screens leave: the user and the login flag. */
    public static void signIn() {
        UserBean user = new UserBean();
        user.setCustNum(CUST_NUM);
        AiSoundboxApplication.getInstance().setUserBean(user);
        AiSoundboxApplication.getInstance().setSuningLoginFlag(true);
    }

    /**
     * One SNMA headset paired and connected for music and calls, behind the simulated headset with
     * this firmware, listed by the cloud as a supported model bound to the signed-in account. Use
     * with @Config(shadows = {ShadowHeadsetLinkDevice.class, ShadowHeadsetLinkDevice.LinkSocket.class}).
     */
    public static SimulatedHeadset connectedHeadset(Application app, String firmware) throws InterruptedException {
        return connectedHeadset(app, MODEL, firmware);
    }

    /** The same with a headset of this model (SA-T1W, a BLE model, also needs ShadowHeadsetLinkDevice.Advert). */
    public static SimulatedHeadset connectedHeadset(Application app, String model, String firmware) throws InterruptedException {
        CloudStandIn.answer("/headset/device/getSupportDeviceList", "{\"success\":true,\"code\":1000,\"data\":[{"
                + "\"modelId\":\"" + model + "\",\"modelName\":\"Biu TWS\",\"typeId\":\"1\",\"frThirdModelId\":\"" + model
                + "\",\"config\":\"{\\\"voiceFlag\\\":true}\",\"linkType\":1,\"productList\":[{\"productId\":\"902-WHT\"}]}]}");
        CloudStandIn.answer("/headset/device/getBoundDeviceList", "{\"success\":true,\"code\":1000,\"data\":[{"
                + "\"id\":5002,\"deviceId\":9002,\"bindFlag\":1,\"deviceMac\":\"" + HEADSET + "\",\"deviceName\":\"" + model
                + "\",\"modelId\":\"" + model + "\",\"frThirdModelId\":\"" + model + "\",\"productId\":\"902-WHT\",\"farFieldVoiceFalg\":1,\"custNum\":\"" + CUST_NUM + "\"}]}");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(HEADSET);
        shadowOf(device).setName(model);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(device, BluetoothProfile.STATE_CONNECTED);
        BluetoothHeadset hfp = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(hfp).addConnectedDevice(device);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, hfp);
        SimulatedHeadset headset = new SimulatedHeadset(HEADSET, model, firmware, true);

        signIn();
        LoginWatcherReceiver.autoLoginSuccess(app);
        listDevices();
        BluetoothDeviceManager manager = BluetoothDeviceManager.getInstance();
        manager.connect(device);
        waitFor(() -> manager.isDeviceConnected() && manager.getCurrentDevice().getDevicePower() == 80);
        return headset;
    }

    /** Fetches the supported models, then the account's bound devices, as the app does once signed in. */
    public static void listDevices() throws InterruptedException {
        AtomicBoolean listed = new AtomicBoolean();
        SupportedDeviceManager.getInstance().updateSupportedDevices(new SupportedDeviceManager.SupportedDevicesCallback() {
            @Override
            public void onSuccess() {
                CloudBoundedDeviceManager.getInstance().updateCloudBoundedDevices(new CloudBoundedDeviceManager.CloudBoundedDevicesCallback() {
                    @Override
                    public void onSuccess() {
                        listed.set(true);
                    }

                    @Override
                    public void onFailed() {
                    }
                });
            }

            @Override
            public void onFailed() {
            }
        });
        waitFor(listed::get);
    }

    /** The network comes up: the app's watcher fetches a cloud token. */
    public static void online(Application app) throws InterruptedException {
        app.sendBroadcast(new Intent("com.mivaro.ailabs.soundbox.action.INTERNET_AVAILABLE").setPackage(app.getPackageName()));
        waitFor(() -> !PreferenceUtils.getToken(app).isEmpty());
    }

    /** Waits up to ~10 s; the main looper's clock moves on 50 ms a round, so delayed posts run too. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The next service start with this action (earlier other starts are skipped), or null. */
    public static Intent startedService(String action) {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    /** The last broadcast with this action, or null. */
    public static Intent lastBroadcast(String action) {
        Intent found = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }
}
