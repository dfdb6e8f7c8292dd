/*
 * Tracks one current accessory device and drives its connection across A2DP, HFP (headset) and a
 * SPP/BLE session, reporting progress as a BluetoothStatus state machine whose changes are
 * forwarded to registered listeners. Two broadcast receivers feed system events into the manager:
 * profile connection changes, adapter on/off, bonding and scan results. They cache per-profile
 * state on currentDevice and decide whether to connect, mark the device connected or schedule a
 * repair. Profile proxies arrive asynchronously through profileListener, so bluetoothA2dp and
 * bluetoothHeadset may be null at any time. Audio from the session or SCO recorder flows through
 * pcmRecorderListener into cacheWriter, and init must run before connect or discovery because it
 * creates mHandler and mStateMachine.
 */
package com.mivaro.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PermissionsUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.utils.ReflectUtils;
import com.mivaro.aiheadset.utils.StateMachine;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.StickyCurrentDeviceChangedEvent;
import com.mivaro.bluetooth.bean.DeviceConfig;
import com.mivaro.bluetooth.bean.WakeupType;
import com.mivaro.bluetooth.command.IBluetoothCommandHandlerCallback;
import com.mivaro.bluetooth.command.IDeviceCommand;
import com.mivaro.bluetooth.command.snma.bean.CustomKeyAction;
import com.mivaro.bluetooth.command.snma.bean.CustomKeyFunction;
import com.mivaro.bluetooth.command.snma.bean.TWSStatus;
import com.mivaro.bluetooth.device.MobileAccessoryDevice;
import com.mivaro.bluetooth.recorder.BluetoothScoPcmRecorder;
import com.mivaro.bluetooth.recorder.BluetoothSppPcmRecorder;
import com.mivaro.cloud.device.CloudBoundedDeviceInfo;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;
import com.mivaro.voicecontroller.recorder.AbstractPcmRecorder;
import com.mivaro.voicecontroller.recorder.PcmRecorderListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton reached through getInstance. Fields are read and written from broadcast receivers,
 * Handler tasks, profile callbacks and session callbacks. Only connect(BluetoothDevice),
 * getBluetoothAdapter and tryUploadDeviceConnectionLog are synchronized.
 */
public class BluetoothDeviceManager {

    /**
     * App-defined action broadcast by startDiscovery, so scanReceiver runs its started handling as
     * soon as isDiscoveringStarted is set. It shares the same case as the adapter's own
     * DISCOVERY_STARTED action.
     */
    private static final String ACTION_DISCOVERY_STARTED = "comm.suing.bluetooth.action.DISCOVERY_STARTED";

    /**
     * App-defined action broadcast by cancelDiscovery after isDiscoveringStarted is cleared, so
     * scanReceiver delivers onDiscoveryFinished to listeners instead of restarting the system
     * scan.
     */
    private static final String ACTION_DISCOVERY_FINISHED = "comm.suing.bluetooth.action.DISCOVERY_FINISHED";

    /**
     * Read by reflection from BluetoothProfile each time a proxy connects, and 0 until then.
     * isA2dpAvailable and isHFPAvailable treat a priority at or above this value as enabled.
     */
    private static int PRIORITY_ON;

    /**
     * Returned by the priority getters whenever the real priority cannot be read: no proxy,
     * greylist limit or reflection failure.
     */
    private static int PRIORITY_UNDEFINED;

    /**
     * Priority written by setA2dpAvailable and setHfpAvailable before a profile connect when the
     * current priority is below PRIORITY_ON.
     */
    private static int PRIORITY_AUTO_CONNECT;

    /**
     * Created in init on the calling thread's looper. It runs the 5 s TryConnect tasks and the 2 s
     * repairConnectionTask, and release clears all of its pending callbacks.
     */
    private Handler mHandler;

    private Context context;

    private BluetoothA2dp bluetoothA2dp;

    private BluetoothHeadset bluetoothHeadset;

    /**
     * The single device this manager connects and watches. connect replaces it, and
     * clearConnection, connect(String) and release null it. Receivers match incoming devices
     * against it by address.
     */
    private MobileAccessoryDevice currentDevice;

    private BluetoothScoPcmRecorder scoPcmRecorder;

    /**
     * Guards the init/release pair so receivers are registered and proxies requested only once per
     * lifecycle.
     */
    private boolean initSuccess = false;

    /**
     * Armed when the state machine newly enters CONNECTED with a device.
     * tryUploadDeviceConnectionLog then uploads once a firmware edition is known, which may be
     * later through onDeviceConfigChanged. Any other state change disarms it.
     */
    private volatile boolean needUploadConnectionLog = false;

    /**
     * Copy-on-write, so a listener may register or unregister from inside one of the many
     * notification loops without breaking the iteration.
     */
    private List<BluetoothStatusListener> mListeners = new CopyOnWriteArrayList<>();

    /**
     * Devices reported during the current discovery session, keyed by address. The containsKey
     * checks before each put make fireDeviceFound run once per address per session. scanReceiver
     * clears the map when a new session starts.
     */
    private Map<String, BluetoothDevice> availableDevices = new HashMap<>();

    /**
     * Cached enabled flag. getBluetoothAdapter compares it with the live adapter to decide whether
     * to rebuild the adapter. The receiver and onServiceConnected also update it.
     */
    private boolean isBluetoothEnabled = BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isEnabled();
    /**
     * The manager's own wish to scan, not the adapter's live scanning state. It stays set across
     * system scan restarts until cancelDiscovery or adapter off. It is declared after
     * isBluetoothEnabled because getBluetoothAdapter, called here during construction, reads that
     * field.
     */
    private boolean isDiscoveringStarted = getBluetoothAdapter() != null && getBluetoothAdapter().isDiscovering();

    /**
     * Handles the four actions registered in init: A2DP and HFP connection state, adapter state
     * and bond state.
     */
    private BroadcastReceiver bluetoothStatusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug("receive action " + intent.getAction());
            // A2DP branch; the HFP branch below mirrors it with the two profiles swapped.
            if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                int a2dpPrevState = intent.getIntExtra(BluetoothA2dp.EXTRA_PREVIOUS_STATE, -1);
                int a2dpState = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, -1);
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null) {
                    LogUtils.warn("device extra is null");
                    return;
                }
                // Decided once up front, so the cached A2DP state is stored on currentDevice
                // before the switch. Later isConnectedA2dp checks on currentDevice then reflect
                // this broadcast.
                final boolean isCurrentDevice = currentDevice != null && currentDevice.getAddress().equals(device.getAddress());
                if (isCurrentDevice) {
                    currentDevice.setA2dpState(a2dpState);
                }
                switch (a2dpState) {
                    case BluetoothProfile.STATE_DISCONNECTED: {
                        if (isCurrentDevice) {
                            LogUtils.info("Current bluetooth device " + BluetoothUtils.getNameWithAddress(device) + " is disconnected A2DP.");
                        } else {
                            LogUtils.info("Bluetooth device " + BluetoothUtils.getNameWithAddress(device) + " is disconnected A2DP.");
                        }

                        // With no current device, any A2DP disconnect just moves the state to
                        // DISCONNECTED without a device extra.
                        if (currentDevice == null) {
                            mStateMachine.changeStateTo(BluetoothStatus.DISCONNECTED);
                        } else {
                            if (currentDevice.getAddress().equals(device.getAddress())) {
                                mStateMachine.changeStateTo(BluetoothStatus.DISCONNECTED, device);
                                // Repair runs only if a connection was requested and the link had
                                // been up or coming up. Example: prev CONNECTED, now DISCONNECTED,
                                // with REQUEST_CONNECT schedules the repair in 2 s. A drop after
                                // disconnectCurrentDevice set REQUEST_DISCONNECT does not.
                                if (currentDevice.getRequestConnectionState() == MobileAccessoryDevice.RequestConnectionState.REQUEST_CONNECT) {
                                    if (a2dpPrevState == BluetoothProfile.STATE_CONNECTING || a2dpPrevState == BluetoothProfile.STATE_CONNECTED) {
                                        // Runs before the repair is scheduled. If both audio
                                        // profiles are now down, it closes a BLE session, and the
                                        // repair task then sees nothing connected and ends in
                                        // DISCONNECTED instead of reconnecting.
                                        checkBLE();
                                        repairConnection();
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case BluetoothProfile.STATE_CONNECTING: {
                        if (BluetoothUtils.isSupportDevice(device)) {
                            LogUtils.info("Supported bluetooth device " + BluetoothUtils.getNameWithAddress(device) + " is connecting A2DP.");
                        }
                        break;
                    }
                    case BluetoothProfile.STATE_CONNECTED: {
                        if (BluetoothUtils.isSupportDevice(device)) {
                            LogUtils.info("Supported bluetooth device " + BluetoothUtils.getNameWithAddress(device) + " is connected A2DP.");
                            // While a scan is wanted, a supported device that connects A2DP joins
                            // the found list even if ACTION_FOUND never reported it.
                            if (isDiscoveringStarted && !availableDevices.containsKey(device.getAddress())) {
                                availableDevices.put(device.getAddress(), device);
                                fireDeviceFound(device);
                            }
                            // Devices not cloud-bound are announced as new connections only once
                            // HFP is also connected or HFP priority is below PRIORITY_ON. A device
                            // using both profiles is therefore reported when its later profile
                            // connects, from whichever branch sees that.
                            if (!CloudBoundedDeviceManager.getInstance().isCloundBounded(device.getAddress())) {
                                if (isConnectedHfp(device) || !isHFPAvailable(device)) {
                                    if (!isCurrentDevice) {
                                        for (BluetoothStatusListener listener : mListeners) {
                                            listener.onNewDeviceConnected(device);
                                        }
                                    }
                                }
                            }
                            // For the current device with HFP up or unsupported, a supported but
                            // down session is started next. REQUEST_CONNECT and CONNECTING are set
                            // first so a later drop leads to repair. A non-current cloud-bound
                            // device is adopted through connect unless checkSoundBoxMode is true.
                            if (!isDeviceCompletelyConnected(device)) {
                                if (isCurrentDevice) {
                                    if ((!currentDevice.isSupportHFP() || currentDevice.isConnectedHfp()) && (currentDevice.isSupportSession() && !currentDevice.isSessionConnected())) {
                                        LogUtils.debug("Bluetooth device " + BluetoothUtils.getNameWithAddress(device) + " is already connected classic BT, then try connect SPP/BLE session.");
                                        // Returns before any state change when a BLE device lacks
                                        // location permission or location service; a prompting
                                        // activity has been started instead.
                                        if (checkNeedPermissionOrLocationService(device)) {
                                            return;
                                        }
                                        currentDevice.setRequestConnectionState(MobileAccessoryDevice.RequestConnectionState.REQUEST_CONNECT);
                                        mStateMachine.changeStateTo(BluetoothStatus.CONNECTING, currentDevice.getBluetoothDevice());
                                        currentDevice.buildSession();
                                    }
                                } else {
                                    if (CloudBoundedDeviceManager.getInstance().isCloundBounded(device.getAddress())) {
                                        if (AiSoundboxApplication.getInstance().checkSoundBoxMode()) {
                                            LogUtils.warn("Found supported connected device " + BluetoothUtils.getNameWithAddress(device)
                                                + " is connected A2DP, but current is soundbox mode, ignore it.");
                                        } else {
                                            LogUtils.info("Found supported connected device " + BluetoothUtils.getNameWithAddress(device)
                                                + " is connected A2DP, try connect it.");
                                            connect(device);
                                        }
                                    }
                                }
                            } else {
                                // Every link the current device supports is up, so the state is
                                // confirmed as CONNECTED.
                                LogUtils.debug(BluetoothUtils.getNameWithAddress(device) + " is already connected completely.");
                                mStateMachine.changeStateTo(BluetoothStatus.CONNECTED, device);
                            }
                        }
                        break;
                    }
                    case BluetoothProfile.STATE_DISCONNECTING: {
                        if (isCurrentDevice) {
                            LogUtils.info("Current bluetooth device " + BluetoothUtils.getNameWithAddress(device) + " is disconnecting A2DP.");
                        } else {
                            LogUtils.info("Bluetooth device " + BluetoothUtils.getNameWithAddress(device) + " is disconnecting A2DP.");
                        }
                        break;
                    }
                    default:
                        break;
                }
            } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                // HFP branch; same decisions as the A2DP branch with the profile roles swapped.
                int status = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
                int hfpPrevState = intent.getIntExtra(BluetoothHeadset.EXTRA_PREVIOUS_STATE, -1);
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null) {
                    return;
                }
                final boolean isCurrentDevice = currentDevice != null && currentDevice.getAddress().equals(device.getAddress());
                if (isCurrentDevice) {
                    currentDevice.setHfpState(status);
                }
                switch (status) {
                    case BluetoothProfile.STATE_CONNECTED: {
                        if (BluetoothUtils.isSupportDevice(device)) {
                            LogUtils.info("Supported bluetooth device " + BluetoothUtils.getNameWithAddress(device) + " is connected HFP.");
                            if (isDiscoveringStarted && !availableDevices.containsKey(device.getAddress())) {
                                availableDevices.put(device.getAddress(), device);
                                fireDeviceFound(device);
                            }
                            // True when A2DP is connected or its priority is below PRIORITY_ON.
                            // When isA2dpAvailable is greylisted it returns true, so only an
                            // actual A2DP connection counts.
                            boolean isA2dpSupported = isConnectedA2dp(device) || !isA2dpAvailable(device);
                            if (!CloudBoundedDeviceManager.getInstance().isCloundBounded(device.getAddress())) {
                                if (isA2dpSupported) {
                                    if (!isCurrentDevice) {
                                        for (BluetoothStatusListener listener : mListeners) {
                                            listener.onNewDeviceConnected(device);
                                        }
                                    }
                                }
                            }
                            if (!isDeviceCompletelyConnected(device)) {
                                if (isCurrentDevice) {
                                    if ((!currentDevice.isSupportA2DP() || currentDevice.isConnectedA2dp()) && (currentDevice.isSupportSession() && !currentDevice.isSessionConnected())) {
                                        LogUtils.debug("Bluetooth device " + BluetoothUtils.getNameWithAddress(device)
                                            + " is already connected classic BT, then try connect SPP/BLE session.");
                                        if (checkNeedPermissionOrLocationService(device)) {
                                            return;
                                        }
                                        currentDevice.setRequestConnectionState(MobileAccessoryDevice.RequestConnectionState.REQUEST_CONNECT);
                                        mStateMachine.changeStateTo(BluetoothStatus.CONNECTING, currentDevice.getBluetoothDevice());
                                        currentDevice.buildSession();
                                    }
                                } else {
                                    if (CloudBoundedDeviceManager.getInstance().isCloundBounded(device.getAddress())) {
                                        if (AiSoundboxApplication.getInstance().checkSoundBoxMode()) {
                                            LogUtils.warn("Found supported connected device " + BluetoothUtils.getNameWithAddress(device)
                                                + " is connected HFP, but current is soundbox mode, ignore it.");
                                        } else {
                                            LogUtils.info("Found supported connected device " + BluetoothUtils.getNameWithAddress(device)
                                                + " is connected HFP, try connect it.");
                                            connect(device);
                                        }
                                    }
                                }
                            } else {
                                LogUtils.debug(BluetoothUtils.getNameWithAddress(device) + " is already connected completely.");
                                mStateMachine.changeStateTo(BluetoothStatus.CONNECTED, device);
                            }
                        }
                        break;
                    }
                    case BluetoothProfile.STATE_CONNECTING: {
                        if (BluetoothUtils.isSupportDevice(device)) {
                            LogUtils.info("Supported bluetooth device " + BluetoothUtils.getNameWithAddress(device) + " is connecting HFP.");
                        }
                        break;
                    }
                    case BluetoothProfile.STATE_DISCONNECTED: {
                        if (isCurrentDevice) {
                            LogUtils.info("Current bluetooth device " + BluetoothUtils.getNameWithAddress(device) + " is disconnected HFP.");
                        } else {
                            LogUtils.info("Bluetooth device " + BluetoothUtils.getNameWithAddress(device) + " is disconnected HFP.");
                        }
                        if (currentDevice == null) {
                            mStateMachine.changeStateTo(BluetoothStatus.DISCONNECTED);
                        } else {

                            if (currentDevice.getAddress().equals(device.getAddress())) {
                                mStateMachine.changeStateTo(BluetoothStatus.DISCONNECTED, device);
                                if (currentDevice.getRequestConnectionState() == MobileAccessoryDevice.RequestConnectionState.REQUEST_CONNECT) {
                                    // Same repair rule as the A2DP branch: REQUEST_CONNECT plus a
                                    // previous state of CONNECTING or CONNECTED.
                                    if (hfpPrevState == BluetoothProfile.STATE_CONNECTING || hfpPrevState == BluetoothProfile.STATE_CONNECTED) {
                                        checkBLE();
                                        repairConnection();
                                    }

                                }
                            }
                        }
                        break;
                    }
                    case BluetoothProfile.STATE_DISCONNECTING: {
                        if (isCurrentDevice) {
                            LogUtils.info("Current bluetooth device " + BluetoothUtils.getNameWithAddress(device) + " is disconnecting HFP.");
                        } else {
                            LogUtils.info("Bluetooth device " + BluetoothUtils.getNameWithAddress(device) + " is disconnecting HFP.");
                        }
                        break;
                    }
                    default:
                        break;
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                int prevState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1);
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                LogUtils.debug("Bluetooth status is changed from " + BluetoothUtils.getBluetoohStatus(prevState) + " to " + BluetoothUtils.getBluetoohStatus(state));
                // Adapter off forces DISABLED and drops the scanning wish. Adapter on only lifts
                // DISABLED to DISCONNECTED and leaves other states alone. Transitional states such
                // as turning on or off clear the enabled flag but leave the state machine as it
                // is.
                if (state == BluetoothAdapter.STATE_OFF) {
                    isBluetoothEnabled = false;
                    if (mStateMachine.getCurruntState() != BluetoothStatus.DISABLED) {
                        mStateMachine.changeStateTo(BluetoothStatus.DISABLED);
                    }
                    isDiscoveringStarted = false;

                } else if (state == BluetoothAdapter.STATE_ON) {
                    isBluetoothEnabled = true;
                    if (mStateMachine.getCurruntState() == BluetoothStatus.DISABLED) {
                        mStateMachine.changeStateTo(BluetoothStatus.DISCONNECTED);
                    }
                } else {
                    isBluetoothEnabled = false;
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                int prevBoundState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);
                int boundState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null) {
                    return;
                }
                LogUtils.debug(BluetoothUtils.getNameWithAddress(device) + " bond state change to " + BluetoothUtils.getBondState(boundState));
                // Bonding finished for the current device while a connection is requested, so each
                // supported audio profile that is not yet up or coming up is started. A connect
                // call that fails gets one retry 5 s later from a TryConnect task.
                if (boundState == BluetoothDevice.BOND_BONDED) {
                    if (currentDevice != null && device.getAddress().equals(currentDevice.getAddress()) &&
                        currentDevice.getRequestConnectionState() == MobileAccessoryDevice.RequestConnectionState.REQUEST_CONNECT) {
                        if (currentDevice.isSupportA2DP() && !currentDevice.isConnectedOrConnectingA2dp() && !connectA2dp(device)) {
                            LogUtils.warn("A2DP of " + BluetoothUtils.getNameWithAddress(device) + " is not available, try connect it 5s later.");
                            mHandler.postDelayed(new TryConnectA2dpTask(device), 5000);
                        }
                        if (currentDevice.isSupportHFP() && !currentDevice.isConnectedOrConnectingHFP() && !connectHfp(device)) {
                            LogUtils.warn("HFP of " + BluetoothUtils.getNameWithAddress(device) + " is not available, try connect it 5s later.");
                            mHandler.postDelayed(new TryConnectHfpTask(device), 5000);
                        }
                    }
                } else if (prevBoundState == BluetoothDevice.BOND_BONDING && boundState == BluetoothDevice.BOND_NONE) {
                    if (currentDevice != null && device.getAddress().equals(currentDevice.getAddress())) {
                        mStateMachine.changeStateTo(BluetoothStatus.DISCONNECTED, device);
                    }
                }
            }
        }

    };

    /**
     * Tracks discovery sessions started by startDiscovery and reports found devices and session
     * start/end to listeners.
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {

        // Pairs listener callbacks: onDiscoveryStarted fires once per session, although started
        // broadcasts repeat from the custom action and from every system scan restart.
        // onDiscoveryFinished fires only if a start was reported.
        boolean isStarted = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                case ACTION_DISCOVERY_STARTED: {
                    // Started broadcasts are ignored unless startDiscovery set the flag, so system
                    // scans started elsewhere neither clear the list nor notify listeners.
                    if (!isDiscoveringStarted) {
                        return;
                    }
                    if (!isStarted) {
                        isStarted = true;
                        availableDevices.clear();
                        LogUtils.info("Bluetooth device discovery started.");
                        for (BluetoothStatusListener listener : mListeners) {
                            listener.onDiscoveryStarted();
                        }
                    }
                    // Already-connected supported devices are reported as found, first from the
                    // HFP proxy and then from A2DP. The containsKey check stops a device connected
                    // on both profiles from being reported twice, and the current device is
                    // skipped when it is completely connected and cloud-bound.
                    if (bluetoothHeadset != null) {
                        for (BluetoothDevice btDevice : bluetoothHeadset.getConnectedDevices()) {
                            if (BluetoothUtils.isSupportDevice(btDevice) && !availableDevices.containsKey(btDevice.getAddress())) {
                                if (currentDevice != null) {
                                    if (isDeviceCompletelyConnected(btDevice) && currentDevice.getAddress().equals(btDevice.getAddress())
                                        && CloudBoundedDeviceManager.getInstance().isCloundBounded(btDevice.getAddress())) {
                                        LogUtils.info("Found supported bluetooth device " + BluetoothUtils.getNameWithAddress(btDevice) + " is connected. Ignore it.");
                                        continue;
                                    }
                                }
                                availableDevices.put(btDevice.getAddress(), btDevice);
                                LogUtils.info("Found supported bluetooth device " + BluetoothUtils.getNameWithAddress(btDevice) + " is connect HFP.");
                                fireDeviceFound(btDevice);
                            }
                        }
                    }
                    if (bluetoothA2dp != null) {
                        for (BluetoothDevice btDevice : bluetoothA2dp.getConnectedDevices()) {
                            if (BluetoothUtils.isSupportDevice(btDevice) && !availableDevices.containsKey(btDevice.getAddress())) {
                                if (currentDevice != null) {
                                    if (isDeviceCompletelyConnected(btDevice) && currentDevice.getAddress().equals(btDevice.getAddress())
                                        && CloudBoundedDeviceManager.getInstance().isCloundBounded(btDevice.getAddress())) {
                                        LogUtils.info("Found supported bluetooth device " + BluetoothUtils.getNameWithAddress(btDevice) + " is connected. Ignore it.");
                                        continue;
                                    }
                                }
                                availableDevices.put(btDevice.getAddress(), btDevice);
                                LogUtils.info("Found supported bluetooth device " + BluetoothUtils.getNameWithAddress(btDevice) + " is connect A2DP.");
                                fireDeviceFound(btDevice);
                            }
                        }
                    }
                    break;
                }
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                case ACTION_DISCOVERY_FINISHED:
                    // While a scan is still wanted, a finished system scan is restarted instead of
                    // reported. Example: cancelDiscovery clears the flag and sends the custom
                    // finished action, which reaches the else branch, resets isStarted and
                    // notifies listeners. The system's own finished broadcast then finds isStarted
                    // false and does nothing.
                    if (isDiscoveringStarted && isBluetoothEnabled()) {
                        LogUtils.debug("System BT discovery finished, restart it.");
                        getBluetoothAdapter().startDiscovery();
                    } else if (isStarted) {
                        isStarted = false;
                        if (availableDevices.size() == 0) {
                            LogUtils.info("Bluetooth device discovery finished. No devices found, try again.");
                        } else {
                            LogUtils.info("Bluetooth device discovery finished. " + availableDevices.size() + " devices found");
                        }
                        for (BluetoothStatusListener listener : mListeners) {
                            listener.onDiscoveryFinished();
                        }
                    }
                    break;
                // Results count only while a scan is wanted. Unsupported devices, or addresses
                // already listed, are only logged.
                case BluetoothDevice.ACTION_FOUND: {
                    if (isDiscoveringStarted) {
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        if (device == null) {
                            return;
                        }
                        if (BluetoothUtils.isSupportDevice(device) && !availableDevices.containsKey(device.getAddress())) {
                            availableDevices.put(device.getAddress(), device);
                            LogUtils.info("Found supported bluetooth device " + getDeviceString(device));
                            fireDeviceFound(device);
                        } else {
                            LogUtils.debug("Found bluetooth device " + getDeviceString(device));
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * Notifies every listener of one newly found device; callers first record it in
     * availableDevices to avoid repeats.
     */
    private void fireDeviceFound(BluetoothDevice device) {
        for (BluetoothStatusListener listener : mListeners) {
            listener.onAvailableDeviceFound(device);
        }
    }

    /**
     * Builds a log line such as name/address followed by ", DUAL, bounded". Unknown type codes
     * leave "UNKNOWN" and unknown bond states leave "not bounded".
     */
    private String getDeviceString(BluetoothDevice device) {
        String deviceStr = BluetoothUtils.getNameWithAddress(device);
        String deviceType = "UNKNOWN";
        switch (device.getType()) {
            case BluetoothDevice.DEVICE_TYPE_CLASSIC: {
                deviceType = "CLASSIC";
                break;
            }
            case BluetoothDevice.DEVICE_TYPE_DUAL: {
                deviceType = "DUAL";
                break;
            }
            case BluetoothDevice.DEVICE_TYPE_LE: {
                deviceType = "LE Only";
                break;
            }
            case BluetoothDevice.DEVICE_TYPE_UNKNOWN: {
                deviceType = "UNKNOWN";
                break;
            }
            default:
                break;
        }
        deviceStr += (", " + deviceType);
        String boundState = "not bounded";
        switch (device.getBondState()) {
            case BluetoothDevice.BOND_BONDED: {
                boundState = "bounded";
                break;
            }
            case BluetoothDevice.BOND_NONE: {
                boundState = "not bounded";
                break;
            }
            case BluetoothDevice.BOND_BONDING: {
                boundState = "bounding";
                break;
            }
            default:
                break;
        }
        deviceStr += (", " + boundState);
        return deviceStr;
    }

    public void init(Context context) {
        // The application context is stored on every call, even when init is rejected as a repeat.
        this.context = context.getApplicationContext();
        if (!initSuccess) {
            // Bound to the looper of the thread calling init, so retry and repair tasks run on
            // that thread.
            mHandler = new Handler();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            this.context.registerReceiver(bluetoothStatusReceiver, filter);
            // The session recorder lives for the manager's lifetime and gets the listener here.
            // The SCO recorder gets it later, when the HEADSET proxy connects.
            sppPcmRecorder.registerPcmRecorderListener(pcmRecorderListener);
            cacheWriter.init();
            // Starting state follows the adapter: DISCONNECTED when enabled, DISABLED otherwise.
            mStateMachine = new StateMachine<>(isBluetoothEnabled() ? BluetoothStatus.DISCONNECTED : BluetoothStatus.DISABLED);
            mStateMachine.setStateChangedListener(mStateChangedListener);
            IntentFilter scanFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            scanFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            scanFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            scanFilter.addAction(ACTION_DISCOVERY_STARTED);
            scanFilter.addAction(ACTION_DISCOVERY_FINISHED);
            this.context.registerReceiver(scanReceiver, scanFilter);
            BluetoothAdapter adapter = getBluetoothAdapter();
            if (adapter != null) {
                // Proxies are delivered later to profileListener. Until then, profile helpers
                // return false or PRIORITY_UNDEFINED.
                adapter.getProfileProxy(this.context, profileListener, BluetoothProfile.A2DP);
                adapter.getProfileProxy(this.context, profileListener, BluetoothProfile.HEADSET);
            } else {
                LogUtils.warn("BluetoothAdapter is null.");
            }
            initSuccess = true;
            LogUtils.debug("BluetoothDeviceManager init success.");
            // Listeners registered before init learn that setup is done.
            for (BluetoothStatusListener listener : mListeners) {
                listener.onInitSuccess();
            }
        } else {
            LogUtils.warn("BluetoothDeviceManager is already init success.");
        }
    }

    public void release() {
        // Teardown order matters: pending retry and repair tasks are removed first so none run on
        // half-released state. The state listener is detached so the teardown sends no more status
        // callbacks.
        if (initSuccess) {
            mHandler.removeCallbacksAndMessages(null);
            mStateMachine.setStateChangedListener(null);
            if (scoPcmRecorder != null) {
                scoPcmRecorder.unregisterPcmRecorderListener(pcmRecorderListener);
                scoPcmRecorder.stopRecorder();
                scoPcmRecorder.release();
                scoPcmRecorder = null;
            }
            BluetoothAdapter adapter = getBluetoothAdapter();
            if (adapter != null) {
                if (bluetoothA2dp != null) {
                    adapter.closeProfileProxy(BluetoothProfile.A2DP, bluetoothA2dp);
                }
                if (bluetoothHeadset != null) {
                    adapter.closeProfileProxy(BluetoothProfile.HEADSET, bluetoothHeadset);
                }
            }
            bluetoothA2dp = null;
            bluetoothHeadset = null;
            sppPcmRecorder.unregisterPcmRecorderListener(pcmRecorderListener);
            sppPcmRecorder.stopRecorder();
            sppPcmRecorder.release();
            cacheWriter.release();
            if (currentDevice != null) {
                currentDevice.destroy();
            }
            currentDevice = null;
            // unregisterReceiver throws if a receiver is not registered; the catch keeps release
            // going so the flags below are still reset.
            try {
                context.unregisterReceiver(bluetoothStatusReceiver);
                context.unregisterReceiver(scanReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            context = null;
            initSuccess = false;
            LogUtils.debug("BluetoothDeviceManager released.");
            for (BluetoothStatusListener listener : mListeners) {
                listener.onReleased();
            }
        } else {
            LogUtils.warn("BluetoothDeviceManager is already released or not init success.");
        }
    }

    /**
     * The flag is set before the adapter call, so the resulting started broadcasts pass
     * scanReceiver's check. The custom broadcast is sent even when startDiscovery returns false.
     */
    public void startDiscovery() {
        if (!isDiscoveringStarted) {
            isDiscoveringStarted = true;
            boolean result = getBluetoothAdapter().startDiscovery();
            LogUtils.debug("Start bluetooth discovery " + (result ? "success" : "failed"));
            context.sendBroadcast(new Intent(ACTION_DISCOVERY_STARTED));
        }
    }

    /**
     * The flag is cleared before the finished broadcasts arrive, so scanReceiver reports the end
     * of the session instead of restarting the system scan.
     */
    public void cancelDiscovery() {
        if (isDiscoveringStarted) {
            isDiscoveringStarted = false;
            boolean result = getBluetoothAdapter().cancelDiscovery();
            LogUtils.debug("Cancel bluetooth discovery " + (result ? "success" : "failed"));
            context.sendBroadcast(new Intent(ACTION_DISCOVERY_FINISHED));
        }
    }

    /**
     * Receives device recording bytes from onReceiveRecordingData. Registered in init and stopped
     * and released in release.
     */
    private BluetoothSppPcmRecorder sppPcmRecorder = new BluetoothSppPcmRecorder();

    /**
     * Shared by the session recorder and the SCO recorder. It mirrors recorder start and stop into
     * cacheWriter and currentDevice, and sends PCM data to the cache.
     */
    private PcmRecorderListener pcmRecorderListener = new PcmRecorderListener() {

        @Override
        public void onPcmRecorderStarted() {
            LogUtils.debug("onPcmRecorderStarted");
            cacheWriter.startCache();
            if (currentDevice != null) {
                currentDevice.onAppRecorderStarted();
            }
        }

        @Override
        public void onPcmRecorderStopped() {
            LogUtils.debug("onPcmRecorderStopped");
            cacheWriter.endCache();
            if (currentDevice != null) {
                currentDevice.onAppRecorderStopped();
            }
        }

        @Override
        public void onReceiveData(@NonNull byte[] data, int length) {
            // Decoded PCM goes to writeData; raw device bytes reach writeOpus separately in
            // onReceiveRecordingData.
            cacheWriter.writeData(data, length);
        }

        @Override
        public void onPcmRecorderError(int errorCode, String msg) {
            LogUtils.warn("onPcmRecorderError " + errorCode + ", " + msg);
            if (currentDevice != null) {
                currentDevice.onAppRecorderError(errorCode, msg);
            }

        }

    };

    /**
     * Caches recorded audio between startCache and endCache, initialised in init and released in
     * release.
     */
    private PcmCacheWriter cacheWriter = new PcmCacheWriter();

    /**
     * Expects currentDevice to be set. The session recorder is preferred when the session is up
     * and supports recording, then the SCO recorder for HFP devices, and null otherwise.
     * scoPcmRecorder itself stays null until the HEADSET proxy connects.
     */
    public AbstractPcmRecorder getPcmRecorder() {
        if (currentDevice.isSupportSession() && currentDevice.isSessionConnected() && currentDevice.isSupportSessionRecorder()) {
            return sppPcmRecorder;
        }
        if (currentDevice.isSupportHFP()) {
            return scoPcmRecorder;
        }
        return null;
    }

    /**
     * Uploads at most once per armed connection. It needs the armed flag, a non-empty firmware
     * edition and a cloud record for the address. Example: CONNECTED arrives before the config, so
     * the upload is skipped and the flag stays set, and a later onDeviceConfigChanged with
     * firmware sends it and disarms.
     */
    public synchronized void tryUploadDeviceConnectionLog(DeviceConfig config, String address) {
        CloudBoundedDeviceInfo boundedDevice = CloudBoundedDeviceManager.getInstance().getCloudBoundedDevice(address);
        LogUtils.debug(" needUploadConnectionLog = " + needUploadConnectionLog + ", config = " + config + ", deviceInfo = " + boundedDevice);
        if (needUploadConnectionLog && config != null && !TextUtils.isEmpty(config.getFirmwareEdition()) && boundedDevice != null) {
            CloudBoundedDeviceManager.getInstance()
                .uploadDeviceConnectionLog(PreferenceUtils.getPhoneId(context), boundedDevice.getDeviceId(), config.getFirmwareEdition(), null);
            needUploadConnectionLog = false;
        }
    }

    /**
     * Goes through getBluetoothAdapter, so the call may also rebuild the cached adapter and
     * refresh isBluetoothEnabled.
     */
    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter != null) {
            return adapter.isEnabled();
        }
        return false;
    }

    /**
     * Clears BluetoothAdapter's private static sAdapter by reflection so getDefaultAdapter builds
     * a fresh instance. When ApkUtils reports the greylist limit for O, it uses the default
     * adapter instead. A reflection failure returns null.
     */
    private BluetoothAdapter getNewBluetoothAdapter() {
        BluetoothAdapter newBt;
        if (ApkUtils.isLimitedByGreylist(context, Build.VERSION_CODES.O)) {
            LogUtils.warn("Not support change BluetoothAdapter.sAdapter, it is limited by greylist-max-o");
            newBt = BluetoothAdapter.getDefaultAdapter();
        } else {
            try {
                LogUtils.debug("reset BluetoothAdapter");
                Field sAdapterFiled = BluetoothAdapter.class.getDeclaredField("sAdapter");
                sAdapterFiled.setAccessible(true);
                sAdapterFiled.set(BluetoothAdapter.class, null);
                newBt = BluetoothAdapter.getDefaultAdapter();
                LogUtils.debug("reset BluetoothAdapter success. adapter = " + newBt);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return newBt;
    }

    @Nullable
    public synchronized BluetoothAdapter getBluetoothAdapter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || adapter.isEnabled() != isBluetoothEnabled) {
            adapter = getNewBluetoothAdapter();
            isBluetoothEnabled = adapter != null && adapter.isEnabled();
        }
        return adapter;
    }

    /**
     * Reports a wanted scan only while the adapter is enabled.
     */
    public boolean isDiscoveringStarted() {
        return isBluetoothEnabled() && isDiscoveringStarted;
    }

    /**
     * Returns only whether the adapter accepted the request; the actual change arrives later as
     * ACTION_STATE_CHANGED in bluetoothStatusReceiver.
     */
    public boolean setBluetoothEnabled(boolean enable) {
        LogUtils.debug("setBluetoothEnabled enabled = " + enable);
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter != null) {
            if (enable) {
                return adapter.enable();
            } else {
                return adapter.disable();
            }
        }
        return false;
    }

    /**
     * Complete means every link the current device supports is up, as checked by
     * isDeviceCompletelyConnected.
     */
    public boolean isDeviceConnected() {
        return currentDevice != null && isDeviceCompletelyConnected(currentDevice.getBluetoothDevice());
    }

    public BluetoothStatus getCurrentStatus() {
        // DISCONNECTED is returned before init, when mStateMachine is still null.
        return mStateMachine != null ? mStateMachine.getCurruntState() : BluetoothStatus.DISCONNECTED;
    }

    public MobileAccessoryDevice getCurrentDevice() {
        return currentDevice;
    }

    /**
     * Closes only the session and forgets the device. A2DP and HFP links stay as they are, the
     * device is not destroyed, and the state machine is not changed.
     */
    public void clearConnection() {
        LogUtils.debug("Clear connection of bluetooth devices.");
        if (currentDevice != null) {
            currentDevice.closeSession();
        }
        currentDevice = null;
    }

    /**
     * Receives profile proxies requested in init and keeps the proxy fields, the SCO recorder and
     * the hidden priority constants in step with them.
     */
    private BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            // The hidden priority constants are reread through the connected proxy each time any
            // profile connects.
            PRIORITY_ON = ReflectUtils.getIntField(BluetoothProfile.class, proxy, "PRIORITY_ON");
            PRIORITY_UNDEFINED = ReflectUtils.getIntField(BluetoothProfile.class, proxy, "PRIORITY_UNDEFINED");
            PRIORITY_AUTO_CONNECT = ReflectUtils.getIntField(BluetoothProfile.class, proxy, "PRIORITY_AUTO_CONNECT");
            isBluetoothEnabled = true;
            switch (profile) {
                case BluetoothProfile.A2DP:
                    LogUtils.debug("A2DP service connected.");
                    bluetoothA2dp = (BluetoothA2dp)proxy;
                    break;
                case BluetoothProfile.HEADSET:
                    LogUtils.debug("HEADSET service connected.");
                    bluetoothHeadset = (BluetoothHeadset)proxy;
                    // A new SCO recorder is built on each HEADSET proxy, and it shares
                    // pcmRecorderListener with the session recorder.
                    scoPcmRecorder = new BluetoothScoPcmRecorder(bluetoothHeadset);
                    scoPcmRecorder.registerPcmRecorderListener(pcmRecorderListener);
                    break;

                default:
                    LogUtils.debug("BluetoothProfile(" + profile + ") service connected.");
                    // Other profiles return here, before the enabled flag matters and before the
                    // connected-device scan.
                    return;
            }
            if (context != null && initSuccess) {
                // Runs only with no current device and both proxies present, so in practice when
                // the second of the two proxies arrives. It scans the connected devices of that
                // proxy: first the last-connected address, then any supported device. It returns
                // at the first cloud-bound match, and otherwise logs that none is connected.
                if (currentDevice == null && bluetoothA2dp != null && bluetoothHeadset != null) {
                    String lastDevice = PreferenceUtils.getLastConnectedDevice(context);
                    // With no saved address, the scan is skipped entirely.
                    if (TextUtils.isEmpty(lastDevice)) {
                        LogUtils.debug("No supported device connection history.");
                        return;
                    }
                    LogUtils.debug("Supported device connection history: " + lastDevice);

                    for (BluetoothDevice device : proxy.getConnectedDevices()) {
                        if (!device.getAddress().equalsIgnoreCase(lastDevice)) {
                            continue;
                        }
                        if (!BluetoothUtils.isSupportDevice(device)) {
                            continue;
                        }
                        if (CloudBoundedDeviceManager.getInstance().isCloundBounded(device.getAddress())) {
                            return;
                        }
                    }
                    for (BluetoothDevice device : proxy.getConnectedDevices()) {
                        if (!BluetoothUtils.isSupportDevice(device)) {
                            continue;
                        }
                        if (CloudBoundedDeviceManager.getInstance().isCloundBounded(device.getAddress())) {
                            return;
                        }
                    }
                    LogUtils.debug("No supported device connected to " + proxy.getClass().getName());
                }
            } else {
                LogUtils.warn("Not init yet.");
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            switch (profile) {
                case BluetoothProfile.A2DP:
                    LogUtils.debug("A2DP service disconnected.");
                    bluetoothA2dp = null;
                    break;
                case BluetoothProfile.HEADSET:
                    LogUtils.debug("HEADSET service disconnected.");
                    bluetoothHeadset = null;
                    if (scoPcmRecorder != null) {
                        scoPcmRecorder.unregisterPcmRecorderListener(pcmRecorderListener);
                        scoPcmRecorder.stopRecorder();
                        scoPcmRecorder.release();
                        scoPcmRecorder = null;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * HashMap.values() is a view backed by availableDevices, so the result grows as the scan adds
     * devices and empties when a new session starts.
     */
    public Collection<BluetoothDevice> getAvailableDevices() {
        return availableDevices.values();
    }

    /**
     * Queries the proxy directly rather than the state cached on currentDevice, and returns false
     * when the A2DP proxy is missing.
     */
    public boolean isConnectedA2dp(BluetoothDevice device) {
        if (bluetoothA2dp != null) {
            int connectionState = bluetoothA2dp.getConnectionState(device);
            LogUtils.debug("A2DP connection state of " + BluetoothUtils.getNameWithAddress(device)
                + " is " + BluetoothUtils.getConnectionState(connectionState));
            if (connectionState == BluetoothProfile.STATE_CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts CONNECTING as well, so callers do not start a second A2DP connect while one is in
     * progress.
     */
    private boolean isConnectedOrConnectingA2dp(BluetoothDevice device) {
        if (bluetoothA2dp != null) {
            int connectionState = bluetoothA2dp.getConnectionState(device);
            LogUtils.debug("A2DP connection state of " + BluetoothUtils.getNameWithAddress(device)
                + " is " + BluetoothUtils.getConnectionState(connectionState));
            if (connectionState == BluetoothProfile.STATE_CONNECTED || connectionState == BluetoothProfile.STATE_CONNECTING) {
                return true;
            }
        }
        return false;
    }

    /**
     * Proxy-based HFP check, false without the HEADSET proxy.
     */
    public boolean isConnectedHfp(BluetoothDevice device) {
        if (bluetoothHeadset != null) {
            int connectionState = bluetoothHeadset.getConnectionState(device);
            LogUtils.debug("HFP connection state of " + BluetoothUtils.getNameWithAddress(device)
                + " is " + BluetoothUtils.getConnectionState(connectionState));
            if (connectionState == BluetoothProfile.STATE_CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts CONNECTING too, so callers do not issue a duplicate HFP connect.
     */
    private boolean isConnectedOrConnectingHFP(BluetoothDevice device) {
        if (bluetoothHeadset != null) {
            int connectionState = bluetoothHeadset.getConnectionState(device);
            LogUtils.debug("HFP connection state of " + BluetoothUtils.getNameWithAddress(device)
                + " is " + BluetoothUtils.getConnectionState(connectionState));
            if (connectionState == BluetoothProfile.STATE_CONNECTED || connectionState == BluetoothProfile.STATE_CONNECTING) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the hidden getPriority by reflection. PRIORITY_UNDEFINED is returned when ApkUtils
     * reports the greylist limit for P, when there is no proxy, or when reflection fails.
     */
    private int getA2dpPriority(BluetoothDevice device) {
        if (ApkUtils.isLimitedByGreylist(context, Build.VERSION_CODES.P)) {
            LogUtils.warn("Not support obtain priority of A2DP, BluetoothA2dp.getPriority() is limited by greylist-max-p");
            return PRIORITY_UNDEFINED;
        }
        if (bluetoothA2dp != null) {
            try {
                Method getPriorityMethod = BluetoothA2dp.class.getDeclaredMethod("getPriority", BluetoothDevice.class);
                getPriorityMethod.setAccessible(true);
                int priority = (int)getPriorityMethod.invoke(bluetoothA2dp, device);
                LogUtils.debug("A2DP priority of " + BluetoothUtils.getNameWithAddress(device) + " is " + priority);
                return priority;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return PRIORITY_UNDEFINED;
    }

    /**
     * Writes PRIORITY_AUTO_CONNECT through the hidden setPriority. It returns true as soon as the
     * invoke does not throw, without checking what the hidden method returned. The greylist check
     * here uses O.
     */
    private boolean setA2dpAvailable(BluetoothDevice device) {
        if (ApkUtils.isLimitedByGreylist(context, Build.VERSION_CODES.O)) {
            LogUtils.warn("Not support change priority of A2DP, BluetoothA2dp.setPriority() is limited by greylist-max-o");
            return false;
        }
        if (bluetoothA2dp != null) {
            try {
                Method setPriorityMethod = BluetoothA2dp.class.getDeclaredMethod("setPriority", BluetoothDevice.class, int.class);
                setPriorityMethod.setAccessible(true);
                setPriorityMethod.invoke(bluetoothA2dp, device, PRIORITY_AUTO_CONNECT);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.warn("A2DP service is not connected");
        }
        return false;
    }

    /**
     * HFP counterpart of getA2dpPriority, without a greylist check; PRIORITY_UNDEFINED on any
     * failure.
     */
    private int getHfpPriority(BluetoothDevice device) {
        if (bluetoothHeadset != null) {
            try {
                Method getPriorityMethod = BluetoothHeadset.class.getDeclaredMethod("getPriority", BluetoothDevice.class);
                getPriorityMethod.setAccessible(true);
                int priority = (int)getPriorityMethod.invoke(bluetoothHeadset, device);
                LogUtils.debug("HFP priority of " + BluetoothUtils.getNameWithAddress(device) + " is " + priority);
                return priority;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return PRIORITY_UNDEFINED;
    }

    /**
     * HFP counterpart of setA2dpAvailable: writes PRIORITY_AUTO_CONNECT and reports true once the
     * invoke succeeds.
     */
    private boolean setHfpAvailable(BluetoothDevice device) {
        if (bluetoothHeadset != null) {
            try {
                Method setPriorityMethod = BluetoothHeadset.class.getDeclaredMethod("setPriority", BluetoothDevice.class, int.class);
                setPriorityMethod.setAccessible(true);
                setPriorityMethod.invoke(bluetoothHeadset, device, PRIORITY_AUTO_CONNECT);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.warn("HEADSET service is not connected");
        }
        return false;
    }

    /**
     * A2DP是否可用
     */
    private boolean isA2dpAvailable(BluetoothDevice device) {
        // When the priority cannot be read because of the greylist, A2DP is treated as enabled.
        // connectA2dp then tries the connect, and callers do not report A2DP as unavailable.
        if (ApkUtils.isLimitedByGreylist(context, Build.VERSION_CODES.P)) {
            LogUtils.warn("Not support obtain priority of A2DP, BluetoothA2dp.getPriority() is limited by greylist-max-p");
            return true;
        }
        if (bluetoothA2dp != null) {
            try {
                int priority = getA2dpPriority(device);
                // Enabled means a priority at or above PRIORITY_ON. A failed read yields
                // PRIORITY_UNDEFINED and is compared in the same way.
                return priority >= PRIORITY_ON;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.warn("A2DP service is not connected");
        }
        return false;
    }

    /**
     * HFP是否可用
     */
    private boolean isHFPAvailable(BluetoothDevice device) {
        if (bluetoothHeadset != null) {
            try {
                int priority = getHfpPriority(device);
                // Same rule for HFP: a priority at or above PRIORITY_ON counts as enabled.
                return priority >= PRIORITY_ON;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.warn("HEADSET service is not connected");
        }
        return false;
    }

    /**
     * 连接A2DP
     */
    private boolean connectA2dp(BluetoothDevice device) {
        if (bluetoothA2dp != null) {
            try {
                LogUtils.debug("connect A2DP to " + BluetoothUtils.getNameWithAddress(device));
                // A profile with a low priority is raised to auto-connect first. The hidden
                // connect runs only if the priority is already on or the raise succeeded, and its
                // boolean is returned as the result.
                if (isA2dpAvailable(device) || setA2dpAvailable(device)) {
                    Method connectMethod = BluetoothA2dp.class.getDeclaredMethod("connect", BluetoothDevice.class);
                    connectMethod.setAccessible(true);
                    return (boolean)connectMethod.invoke(bluetoothA2dp, device);
                } else {
                    LogUtils.warn("A2DP is disabled by system on " + BluetoothUtils.getNameWithAddress(device));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 连接HFP
     */
    private boolean connectHfp(BluetoothDevice device) {
        if (bluetoothHeadset != null) {
            try {
                LogUtils.debug("connect HFP to " + BluetoothUtils.getNameWithAddress(device));
                // Same sequence for HFP: check or raise the priority, then call the hidden connect
                // and return its result.
                if (isHFPAvailable(device) || setHfpAvailable(device)) {
                    Method connectMethod = BluetoothHeadset.class.getDeclaredMethod("connect", BluetoothDevice.class);
                    connectMethod.setAccessible(true);
                    return (boolean)connectMethod.invoke(bluetoothHeadset, device);
                } else {
                    LogUtils.warn("HFP is disabled by system on " + BluetoothUtils.getNameWithAddress(device));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Calls the hidden disconnect and returns its result; false when there is no proxy or on any
     * reflection failure.
     */
    private boolean disconnectA2dp(BluetoothDevice device) {
        if (bluetoothA2dp != null) {
            try {
                LogUtils.debug("disconnect A2DP from " + BluetoothUtils.getNameWithAddress(device));
                Method disconnectMethod = BluetoothA2dp.class.getDeclaredMethod("disconnect", BluetoothDevice.class);
                return (boolean)disconnectMethod.invoke(bluetoothA2dp, device);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * HFP counterpart of disconnectA2dp with the same false-on-failure rule.
     */
    private boolean disconnectHfp(BluetoothDevice device) {
        if (bluetoothHeadset != null) {
            try {
                LogUtils.debug("disconnect HFP from " + BluetoothUtils.getNameWithAddress(device));
                Method disconnectMethod = BluetoothHeadset.class.getDeclaredMethod("disconnect", BluetoothDevice.class);
                return (boolean)disconnectMethod.invoke(bluetoothHeadset, device);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean disconnectCurrentDevice() {
        // The pending repair is cancelled and REQUEST_DISCONNECT set before tearing links down.
        // The disconnect broadcasts that follow then do not schedule a repair. currentDevice
        // itself is kept.
        mHandler.removeCallbacks(repairConnectionTask);
        if (currentDevice != null) {
            currentDevice.setRequestConnectionState(MobileAccessoryDevice.RequestConnectionState.REQUEST_DISCONNECT);
            BluetoothDevice device = currentDevice.getBluetoothDevice();
            LogUtils.debug("disconnect current device " + BluetoothUtils.getNameWithAddress(device));
            if (currentDevice.isConnectedOrConnectingHFP()) {
                disconnectHfp(device);
            }
            if (currentDevice.isConnectedOrConnectingA2dp()) {
                disconnectA2dp(device);
            }
            if (currentDevice.isSessionConnectedOrConnecting()) {
                currentDevice.closeSession();
            }
            // True whenever a current device existed, whatever the individual disconnect calls
            // returned.
            return true;
        }
        return false;
    }

    /**
     * Makes the device current and drives it toward full connection. Returning true means requests
     * were issued or it was already complete; progress is reported through state changes. A manual
     * connect resets the repair counter and cancels any pending repair.
     */
    public synchronized boolean connect(BluetoothDevice device) {
        stopRepairConnection();
        LogUtils.debug("Try connect to " + BluetoothUtils.getNameWithAddress(device));
        if (!isBluetoothEnabled()) {
            return false;
        }
        // Only the existing current device can pass this check, since completeness is judged
        // against currentDevice.
        if (isDeviceCompletelyConnected(device)) {
            LogUtils.debug("Already connected to " + BluetoothUtils.getNameWithAddress(device));
            mStateMachine.changeStateTo(BluetoothStatus.CONNECTED, device);
            return true;
        }
        boolean isTheDevice = currentDevice != null && currentDevice.getAddress().equals(device.getAddress());
        // Switching devices closes and destroys the old one. BluetoothUtils builds the new device
        // object with this manager's callback; a null result means no device object could be
        // built, so the state goes to DISCONNECTED.
        if (!isTheDevice) {
            if (currentDevice != null) {
                currentDevice.closeSession();
                currentDevice.destroy();
            }
            currentDevice = BluetoothUtils.tryCreateMobileAccessoryDevice(context, device, mBluetoothCommandHandlerCallback);
            LogUtils.debug("Create a new device: " + currentDevice);
            if (currentDevice == null) {
                LogUtils.warn("Failed to connected to " + BluetoothUtils.getNameWithAddress(device) + ", create MobileAccessoryDevice failed.");
                mStateMachine.changeStateTo(BluetoothStatus.DISCONNECTED, device);
                return false;
            }
        } else {
            // Reconnecting the same device while CONNECTING only logs; the sequence below still
            // runs.
            if (mStateMachine.isState(BluetoothStatus.CONNECTING)) {
                LogUtils.warn("Already connecting device: " + currentDevice);
            }
        }
        // Checked after currentDevice is set, because the BLE test reads its connection type.
        // Returning here leaves the state unchanged while the permission or location activity is
        // shown.
        if (checkNeedPermissionOrLocationService(device)) {
            return false;
        }
        // CONNECTING and REQUEST_CONNECT are set before any link call, so drops from here on lead
        // to repair. The address is saved as the last device and may post a sticky change event.
        mStateMachine.changeStateTo(BluetoothStatus.CONNECTING, device);
        currentDevice.setRequestConnectionState(MobileAccessoryDevice.RequestConnectionState.REQUEST_CONNECT);
        checkAndNotifyDeviceChanged(device.getAddress());
        // A new device object has no cached profile states yet, so they are seeded from the
        // proxies before completeness is judged again.
        if (bluetoothA2dp != null) {
            currentDevice.setA2dpState(bluetoothA2dp.getConnectionState(currentDevice.getBluetoothDevice()));
        }
        if (bluetoothHeadset != null) {
            currentDevice.setHfpState(bluetoothHeadset.getConnectionState(currentDevice.getBluetoothDevice()));
        }
        if (isDeviceCompletelyConnected(device)) {
            mStateMachine.changeStateTo(BluetoothStatus.CONNECTED, device);
            return true;
        }
        // An unbonded device is only asked to bond. The BOND_BONDED branch of the receiver then
        // starts its audio profiles.
        if (device.getBondState() == BluetoothDevice.BOND_NONE) {
            device.createBond();
        } else {
            boolean connectSession = true;
            // A supported but down non-BLE session is built first, and onSessionConnectComplete
            // later starts the audio profiles. Otherwise HFP, then A2DP, are started, and the
            // session is built only if neither needed starting. Example: both audio profiles up
            // but session down keeps connectSession true, so buildSession runs.
            if (!currentDevice.isSessionConnected() && currentDevice.isSupportSession() && currentDevice.getConnectionType() != MobileAccessoryDevice.ConnectionType.BLE) {
                currentDevice.buildSession();
            } else {
                if (currentDevice.isSupportHFP() && !currentDevice.isConnectedOrConnectingHFP()) {
                    if (!connectHfp(device)) {
                        LogUtils.warn("Failed to connect HFP of " + BluetoothUtils.getNameWithAddress(device));
                        mStateMachine.changeStateTo(BluetoothStatus.DISCONNECTED, device);
                        return false;
                    }
                    connectSession = false;
                }
                if (currentDevice.isSupportA2DP() && !currentDevice.isConnectedOrConnectingA2dp()) {
                    if (!connectA2dp(device)) {
                        LogUtils.warn("Failed to connect A2DP of " + BluetoothUtils.getNameWithAddress(device));
                        mStateMachine.changeStateTo(BluetoothStatus.DISCONNECTED, device);
                        return false;
                    }
                    connectSession = false;
                }
                if (connectSession) {
                    currentDevice.buildSession();
                }
            }
        }
        return true;
    }

    /**
     * Same address: reconnect only if not complete and not already CONNECTING, and report true
     * either way. A different address tears the current device down and looks the new one up in
     * found devices, then bonded devices, then A2DP and HFP connections. It returns false if none
     * match, using exact-case address comparison.
     */
    public boolean connect(String address) {
        if (currentDevice != null && currentDevice.getAddress().equals(address)) {
            if (!isDeviceCompletelyConnected(currentDevice.getBluetoothDevice()) && getCurrentStatus() != BluetoothStatus.CONNECTING) {
                connect(currentDevice.getBluetoothDevice());
            }
            return true;
        } else {
            disconnectCurrentDevice();
            if (currentDevice != null) {
                currentDevice.destroy();
            }
            currentDevice = null;
            // The last-connected address and sticky event are updated before the lookup, so they
            // change even when the address is not found.
            checkAndNotifyDeviceChanged(address);
            BluetoothDevice device = null;
            for (BluetoothDevice temp : availableDevices.values()) {
                if (temp.getAddress().equals(address)) {
                    device = temp;
                    break;
                }
            }
            if (device == null) {
                for (BluetoothDevice temp : getBluetoothAdapter().getBondedDevices()) {
                    if (temp.getAddress().equals(address)) {
                        device = temp;
                        break;
                    }
                }
            }
            if (device == null && bluetoothA2dp != null) {
                for (BluetoothDevice temp : bluetoothA2dp.getConnectedDevices()) {
                    if (temp.getAddress().equals(address)) {
                        device = temp;
                        break;
                    }
                }
            }
            if (device == null && bluetoothHeadset != null) {
                for (BluetoothDevice temp : bluetoothHeadset.getConnectedDevices()) {
                    if (temp.getAddress().equals(address)) {
                        device = temp;
                        break;
                    }
                }
            }
            if (device == null) {
                return false;
            }
            return connect(device);
        }
    }

    /**
     * Keeps the current device while it is still cloud-bound, reconnecting it if incomplete.
     * Otherwise it disconnects it and searches: A2DP last-connected, any A2DP, HFP last-connected,
     * any HFP. The first supported cloud-bound match is passed to connect.
     */
    public boolean findAndConnect() {
        if (currentDevice != null) {
            if (CloudBoundedDeviceManager.getInstance().isCloundBounded(currentDevice.getAddress())) {
                if (!isDeviceConnected()) {
                    connect(currentDevice.getBluetoothDevice());
                }
                return true;
            } else {
                LogUtils.debug(BluetoothUtils.getNameWithAddress(currentDevice.getBluetoothDevice()) + " is not cloud bounded anymore, disconnected it.");
                disconnectCurrentDevice();
            }
        }
        // May be empty or null; String.equalsIgnoreCase returns false for null, so the last-device
        // passes then match nothing and only the any-device passes can connect.
        String lastDevice = PreferenceUtils.getLastConnectedDevice(context);
        if (bluetoothA2dp != null) {
            for (BluetoothDevice device : bluetoothA2dp.getConnectedDevices()) {
                if (!device.getAddress().equalsIgnoreCase(lastDevice)) {
                    continue;
                }
                if (!BluetoothUtils.isSupportDevice(device)) {
                    continue;
                }
                if (CloudBoundedDeviceManager.getInstance().isCloundBounded(device.getAddress())) {
                    LogUtils.debug("Found last connection " + BluetoothUtils.getNameWithAddress(device) + " is connected A2DP, try connect it.");
                    connect(device);
                    return true;
                }
            }
            for (BluetoothDevice device : bluetoothA2dp.getConnectedDevices()) {
                if (!BluetoothUtils.isSupportDevice(device)) {
                    continue;
                }
                if (CloudBoundedDeviceManager.getInstance().isCloundBounded(device.getAddress())) {
                    LogUtils.debug("Found supported device " + BluetoothUtils.getNameWithAddress(device) + " is connected A2DP, try connect it.");
                    connect(device);
                    return true;
                }
            }
        }
        if (bluetoothHeadset != null) {
            for (BluetoothDevice device : bluetoothHeadset.getConnectedDevices()) {
                if (!device.getAddress().equalsIgnoreCase(lastDevice)) {
                    continue;
                }
                if (!BluetoothUtils.isSupportDevice(device)) {
                    continue;
                }
                if (CloudBoundedDeviceManager.getInstance().isCloundBounded(device.getAddress())) {
                    LogUtils.debug("Found last connection " + BluetoothUtils.getNameWithAddress(device) + " is connected HFP, try connect it.");
                    connect(device);
                    return true;
                }
            }
            for (BluetoothDevice device : bluetoothHeadset.getConnectedDevices()) {
                if (!BluetoothUtils.isSupportDevice(device)) {
                    continue;
                }
                if (CloudBoundedDeviceManager.getInstance().isCloundBounded(device.getAddress())) {
                    LogUtils.debug("Found supported device " + BluetoothUtils.getNameWithAddress(device) + " is connected HFP, try connect it.");
                    connect(device);
                    return true;
                }
            }
        }
        LogUtils.warn("No supported device connected.");
        return false;
    }

    /**
     * Always stores the address as the last device. In non-soundbox mode with a cloud record, it
     * posts the sticky event only when the address differs from the device already in the sticky
     * event, so repeated connects to one device do not re-post.
     */
    private void checkAndNotifyDeviceChanged(String deviceUID) {
        PreferenceUtils.setLastConnectedDevice(context, deviceUID);
        if (!AiSoundboxApplication.getInstance().checkSoundBoxMode()) {
            CloudBoundedDeviceInfo boundedDeviceInfo = CloudBoundedDeviceManager.getInstance().getCloudBoundedDevice(deviceUID);
            if (boundedDeviceInfo != null) {
                StickyCurrentDeviceChangedEvent stickyCurrentDeviceChangedEvent
                    = EventBusUtils.getStickyEvent(StickyCurrentDeviceChangedEvent.class);
                if (stickyCurrentDeviceChangedEvent == null || stickyCurrentDeviceChangedEvent.getCurrentDevice() == null
                    || !deviceUID.equals(stickyCurrentDeviceChangedEvent.getCurrentDevice().getDeviceUID())) {
                    EventBusUtils.postSticky(new StickyCurrentDeviceChangedEvent(boundedDeviceInfo));
                }
            }
        }
    }

    /**
     * Returns true when connecting must stop for a BLE device: missing location permissions open
     * the permission activity, and granted permissions with a required but disabled location
     * service open the service activity. Non-BLE devices, or no current device, return false.
     * FLAG_ACTIVITY_NEW_TASK is needed because the stored context is the application context.
     */
    private boolean checkNeedPermissionOrLocationService(BluetoothDevice device) {
        if (currentDevice != null && currentDevice.getConnectionType() == MobileAccessoryDevice.ConnectionType.BLE) {
            String[] permissions = {
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
            };
            if (!PermissionsUtils.getInstance().onlyCheckPermission(context, permissions)) {
                Intent blePermission = new Intent("com.mivaro.ailabs.soundbox.action.BLE_LOCATION_PERMISSION");
                blePermission.putExtra("device", device);
                blePermission.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(blePermission);
                return true;
            } else {
                if (BluetoothUtils.needCheckLocationServiceForBle(device.getName()) && !BluetoothUtils.isLocationServiceEnabled(context)) {
                    Intent enableBle = new Intent("com.mivaro.ailabs.soundbox.action.BLE_LOCATION_SERVICE");
                    enableBle.putExtra("device", device);
                    enableBle.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(enableBle);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Calls the hidden removeBond reflectively and returns its result, or false on failure; the
     * bond change then arrives as ACTION_BOND_STATE_CHANGED.
     */
    public boolean removeBond(BluetoothDevice device) {
        LogUtils.debug("Remove bound of " + BluetoothUtils.getNameWithAddress(device));
        try {
            Method removeBondMethod = BluetoothDevice.class.getDeclaredMethod("removeBond");
            removeBondMethod.setAccessible(true);
            return (boolean)removeBondMethod.invoke(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Searches bonded devices only, by exact address. Any exception, including one from a missing
     * adapter, yields false.
     */
    public boolean removeBond(String addr) {
        LogUtils.debug("Remove bound of " + addr);
        try {
            for (BluetoothDevice device : getBluetoothAdapter().getBondedDevices()) {
                if (device.getAddress().equals(addr)) {
                    return removeBond(device);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Null until init builds it; getCurrentStatus guards against that, while other callers assume
     * init has run.
     */
    private StateMachine<BluetoothStatus> mStateMachine;

    /**
     * Passes each change to every listener, taking the first extra as the device or null.
     */
    private StateMachine.StateChangedListener<BluetoothStatus> mStateChangedListener = (previousState, currentState, extraObjects) -> {
        LogUtils.debug("State change from " + previousState + " to " + currentState);
        for (BluetoothStatusListener listener : mListeners) {
            listener.onBluetoothStatusChanged(previousState, currentState, extraObjects != null && extraObjects.length > 0 ? (BluetoothDevice)extraObjects[0] : null);
        }
        // On entering DISCONNECTED from an enabled state, listeners learn which supported profiles
        // have a priority below PRIORITY_ON. Example: A2DP supported and off, HFP fine gives
        // onConnectionUnavailable(device, false, true).
        if (previousState != BluetoothStatus.DISABLED && currentState == BluetoothStatus.DISCONNECTED && currentDevice != null && isBluetoothEnabled()) {
            BluetoothDevice device = currentDevice.getBluetoothDevice();
            boolean isA2dpNotOn = bluetoothA2dp != null && currentDevice.isSupportA2DP() && !isA2dpAvailable(device);
            boolean isHfpNotOn = bluetoothHeadset != null && currentDevice.isSupportHFP() && !isHFPAvailable(device);
            if (isA2dpNotOn || isHfpNotOn) {
                for (BluetoothStatusListener listener : mListeners) {
                    listener.onConnectionUnavailable(device, !isA2dpNotOn, !isHfpNotOn);
                }
            }
        }
        // A fresh CONNECTED with a device arms the log upload, resets the repair counter and tries
        // the upload at once. Any other invocation disarms the upload.
        if (currentState == BluetoothStatus.CONNECTED && previousState != BluetoothStatus.CONNECTED && extraObjects.length > 0 && extraObjects[0] != null) {
            needUploadConnectionLog = true;
            repairTimes = 0;
            tryUploadDeviceConnectionLog(currentDevice.getCurrentDeviceConfig(), currentDevice.getAddress());
        } else {
            needUploadConnectionLog = false;
        }
    };

    /**
     * Duplicate registrations are ignored, so each listener is notified once per event.
     */
    public void registerBluetoothStatusListener(BluetoothStatusListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterBluetoothStatusListener(BluetoothStatusListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Handed to each MobileAccessoryDevice built in connect. It turns session and command events
     * into state changes and listener calls.
     */
    private IBluetoothCommandHandlerCallback mBluetoothCommandHandlerCallback = new IBluetoothCommandHandlerCallback() {

        @Override
        public void onSessionConnectComplete(BluetoothDevice device) {
            if (currentDevice != null && currentDevice.getAddress().equals(device.getAddress())) {
                LogUtils.info("Current bluetooth device " + BluetoothUtils.getNameWithAddress(device)
                    + " is connected SPP/BLE session");
            } else {
                LogUtils.info("Bluetooth device " + BluetoothUtils.getNameWithAddress(device)
                    + " is connected SPP/BLE session");
            }
            // With every supported link up, the state becomes CONNECTED. Otherwise the device is
            // bonded if needed and its missing audio profiles are started, each failing connect
            // getting one retry after 5 s.
            if (isDeviceCompletelyConnected(device)) {
                mStateMachine.changeStateTo(BluetoothStatus.CONNECTED, currentDevice.getBluetoothDevice());
            } else {
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    device.createBond();
                }
                if (currentDevice.isSupportA2DP() && !currentDevice.isConnectedOrConnectingA2dp() && !connectA2dp(device)) {
                    LogUtils.warn("A2DP of " + BluetoothUtils.getNameWithAddress(device) + " is not available, try connect it 5s later.");
                    mHandler.postDelayed(new TryConnectA2dpTask(device), 5000);
                }
                if (currentDevice.isSupportHFP() && !currentDevice.isConnectedOrConnectingHFP() && !connectHfp(device)) {
                    LogUtils.warn("HFP of " + BluetoothUtils.getNameWithAddress(device) + " is not available, try connect it 5s later.");
                    mHandler.postDelayed(new TryConnectHfpTask(device), 5000);
                }
            }
        }

        @Override
        public void onSessionConnectFailed(BluetoothDevice device) {
            LogUtils.debug("Failed connect SPP/BLE session to " + BluetoothUtils.getNameWithAddress(device));
            if (mStateMachine.getCurruntState() != BluetoothStatus.DISABLED) {
                if (currentDevice == null || currentDevice.getAddress().equals(device.getAddress())) {
                    mStateMachine.changeStateTo(BluetoothStatus.DISCONNECTED, device);
                }
            }
        }

        @Override
        public void onSessionDisconnected(BluetoothDevice device) {
            if (currentDevice != null && currentDevice.getAddress().equals(device.getAddress())) {
                LogUtils.info("Current bluetooth device " + BluetoothUtils.getNameWithAddress(device)
                    + " is disconnected SPP/BLE session");
            } else {
                LogUtils.info("Bluetooth device " + BluetoothUtils.getNameWithAddress(device)
                    + " is disconnected SPP/BLE session");
            }
            // Session drops are ignored while DISABLED or when they belong to a device other than
            // the current one; otherwise repair follows if a connection was requested.
            if (mStateMachine.getCurruntState() == BluetoothStatus.DISABLED) {
                return;
            }
            if (currentDevice != null && !currentDevice.getAddress().equals(device.getAddress())) {
                return;
            }
            mStateMachine.changeStateTo(BluetoothStatus.DISCONNECTED, device);
            if (currentDevice != null) {
                if (currentDevice.getRequestConnectionState() == MobileAccessoryDevice.RequestConnectionState.REQUEST_CONNECT) {
                    repairConnection();
                }
            }
        }

        @Override
        public boolean handleWakeup(WakeupType source) {
            if (!isDeviceCompletelyConnected(currentDevice.getBluetoothDevice())) {
                return false;
            } else {
                boolean hasIntercept = false;
                for (BluetoothStatusListener listener : mListeners) {
                    boolean result = listener.onInterceptWakeUpEvent(source);
                    if (result) {
                        LogUtils.debug("Wakeup event is intercepted by " + listener.getClass().getName());
                    }
                    hasIntercept |= result;
                }
                if (hasIntercept) {
                    return false;
                } else {
                    boolean handled = false;
                    for (BluetoothStatusListener listener : mListeners) {
                        handled |= listener.onReceiveWakeUp(source);
                    }
                    return handled;
                }
            }
        }

        @Override
        public boolean handleStopRecorder() {
            boolean handle = false;
            for (BluetoothStatusListener listener : mListeners) {
                handle |= listener.onReceiveStopRecorder();
            }
            return handle;
        }

        @Override
        public void onFarfeildWakeupStatusChanged(boolean isValid) {
            for (BluetoothStatusListener listener : mListeners) {
                listener.onFarfeildWakeupStatusChanged(isValid);
            }
        }

        @Override
        public void onDevicePowerChanged(int powerState) {
            for (BluetoothStatusListener listener : mListeners) {
                listener.onDevicePowerChanged(powerState);
            }
        }

        @Override
        public void onDeviceConfigChanged(DeviceConfig config) {
            if (currentDevice != null) {
                tryUploadDeviceConnectionLog(config, currentDevice.getAddress());
            }
            for (BluetoothStatusListener listener : mListeners) {
                listener.onDeviceConfigChanged(config);
            }
        }

        @Override
        public void onTWSStatusChanged(TWSStatus twsStatus) {
            for (BluetoothStatusListener listener : mListeners) {
                listener.onTWSStatusChanged(twsStatus);
            }
        }

        @Override
        public void onCustomKeyChanged(Map<CustomKeyAction, CustomKeyFunction> customKeyMap) {
            for (BluetoothStatusListener listener : mListeners) {
                listener.onCustomKeyChanged(customKeyMap);
            }
        }

        @Override
        public void onOTAError() {
        }

        @Override
        public void onRecorderError() {
            sppPcmRecorder.handleError(0, "Device recording error.");
        }

        @Override
        public void onReceiveRecordingData(byte[] data, int length) {
            if (sppPcmRecorder.isRecorderStarted()) {
                sppPcmRecorder.writeData(data, length);
                cacheWriter.writeOpus(data, length);
            }
        }

        @Override
        public void onReceiveData(byte[] data, int length) {
            for (BluetoothStatusListener listener : mListeners) {
                listener.onReceiveData(data, length);
            }
        }

        @Override
        public void onReceiveCommand(IDeviceCommand command) {
            for (BluetoothStatusListener listener : mListeners) {
                listener.onReceiveCommand(command);
            }
        }

        @Override
        public void onSendData(byte[] data, int length) {
            for (BluetoothStatusListener listener : mListeners) {
                listener.onSendData(data, length);
            }
        }

        @Override
        public void onSendCommand(IDeviceCommand command) {
            for (BluetoothStatusListener listener : mListeners) {
                listener.onSendCommand(command);
            }
        }

    };

    /**
     * Closes a BLE session once both A2DP and HFP are down, so a pending repair finds the device
     * completely disconnected and stops instead of rebuilding only the session.
     */
    private void checkBLE() {
        if (currentDevice == null) {
            return;
        }
        if (currentDevice.isSessionConnected() && currentDevice.getConnectionType() == MobileAccessoryDevice.ConnectionType.BLE) {
            if (!currentDevice.isConnectedHfp() && !currentDevice.isConnectedA2dp()) {
                LogUtils.debug("Current bluetooth device " + BluetoothUtils.getNameWithAddress(currentDevice.getBluetoothDevice()) + " is disconnected both A2DP and HFP, so disconnect BLE right now.");
                currentDevice.closeSession();
            }
        }
    }

    /**
     * Repair runs since the last fresh CONNECTED or manual connect, capped at 3.
     */
    private int repairTimes = 0;

    /**
     * Scheduled by repairConnection after a drop while a connection is requested. The counter
     * rises before the bond and OTA checks, so those early exits still use up an attempt. Example:
     * three drops without reaching CONNECTED each attempt a repair, and the fourth run sets
     * DISCONNECTED.
     */
    private Runnable repairConnectionTask = new Runnable() {

        @Override
        public void run() {
            if (!isBluetoothEnabled()) {
                LogUtils.debug("Bluetooth is disabled, do not repair connection.");
            } else if (currentDevice == null || currentDevice.getRequestConnectionState() == MobileAccessoryDevice.RequestConnectionState.REQUEST_DISCONNECT) {
                LogUtils.debug("Current device is null or request disconnected, do not repair connection.");
            } else {
                BluetoothDevice device = currentDevice.getBluetoothDevice();
                if (repairTimes < 3) {
                    repairTimes++;
                    if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                        LogUtils.debug(BluetoothUtils.getNameWithAddress(device) + " is unbound, do not repair it.");
                        return;
                    }
                    if (currentDevice.isInOTAMode()) {
                        LogUtils.debug(BluetoothUtils.getNameWithAddress(device) + " is disconnect with OTA upgrade, do not repair it.");
                        return;
                    }
                    // Nothing left up: the session is closed and the state set to DISCONNECTED
                    // rather than rebuilding from scratch.
                    if (!currentDevice.isSessionConnected() && !currentDevice.isConnectedHfp() && !currentDevice.isConnectedA2dp()) {
                        LogUtils.debug(BluetoothUtils.getNameWithAddress(device) + " is completely disconnect, do not repair it.");
                        currentDevice.closeSession();
                        mStateMachine.changeStateTo(BluetoothStatus.DISCONNECTED, device);
                    } else {
                        LogUtils.debug("Try repair connection of " + BluetoothUtils.getNameWithAddress(device));
                        // Repairs in order HFP, A2DP, then session. A failing profile connect sets
                        // DISCONNECTED and ends this run; the session rebuild reports back through
                        // the callback.
                        if (currentDevice.isSupportHFP() && !currentDevice.isConnectedOrConnectingHFP()) {
                            LogUtils.verbose("Try repair HFP of " + BluetoothUtils.getNameWithAddress(device));
                            mStateMachine.changeStateTo(BluetoothStatus.CONNECTING, device);
                            if (!connectHfp(device)) {
                                LogUtils.warn("Failed to repair HFP of " + BluetoothUtils.getNameWithAddress(device));
                                mStateMachine.changeStateTo(BluetoothStatus.DISCONNECTED, device);
                                return;
                            }
                        }
                        if (currentDevice.isSupportA2DP() && !currentDevice.isConnectedOrConnectingA2dp()) {
                            LogUtils.verbose("Try repair A2DP of " + BluetoothUtils.getNameWithAddress(device));
                            mStateMachine.changeStateTo(BluetoothStatus.CONNECTING, device);
                            if (!connectA2dp(device)) {
                                LogUtils.warn("Failed to repair A2DP of " + BluetoothUtils.getNameWithAddress(device));
                                mStateMachine.changeStateTo(BluetoothStatus.DISCONNECTED, device);
                                return;
                            }
                        }
                        if (currentDevice.isSupportSession() && !currentDevice.isSessionConnected()) {
                            LogUtils.verbose("Try repair SPP/BLE session of " + BluetoothUtils.getNameWithAddress(device));
                            mStateMachine.changeStateTo(BluetoothStatus.CONNECTING, device);
                            currentDevice.buildSession();
                        }
                    }
                } else {
                    LogUtils.warn("Try repair over 3 times, quit it.");
                    mStateMachine.changeStateTo(BluetoothStatus.DISCONNECTED, device);
                }
            }
        }

    };

    /**
     * One delayed A2DP retry. It skips if the current device changed, A2DP is already connected,
     * or the device is not bonded; a failed connect sets DISCONNECTED.
     */
    private class TryConnectA2dpTask implements Runnable {

        private BluetoothDevice device;

        public TryConnectA2dpTask(BluetoothDevice device) {
            this.device = device;
        }

        @Override
        public void run() {
            if (currentDevice == null || !currentDevice.getAddress().equals(device.getAddress())) {
                return;
            }
            if (isConnectedA2dp(device)) {
                return;
            }
            if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                return;
            }
            LogUtils.debug("Try connect A2DP of " + BluetoothUtils.getNameWithAddress(device));
            if (!connectA2dp(device)) {
                LogUtils.warn("Failed to connect A2DP of " + BluetoothUtils.getNameWithAddress(device));
                mStateMachine.changeStateTo(BluetoothStatus.DISCONNECTED, device);
            }
        }

    }

    /**
     * One delayed HFP retry with the same skip rules as the A2DP task; a failed connect sets
     * DISCONNECTED.
     */
    private class TryConnectHfpTask implements Runnable {

        private BluetoothDevice device;

        public TryConnectHfpTask(BluetoothDevice device) {
            this.device = device;
        }

        @Override
        public void run() {
            if (currentDevice == null || !currentDevice.getAddress().equals(device.getAddress())) {
                return;
            }
            if (isConnectedHfp(device)) {
                return;
            }
            if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                return;
            }
            LogUtils.debug("Try connect HFP of " + BluetoothUtils.getNameWithAddress(device));
            if (!connectHfp(device)) {
                LogUtils.warn("Failed to connect HFP of " + BluetoothUtils.getNameWithAddress(device));
                mStateMachine.changeStateTo(BluetoothStatus.DISCONNECTED, device);
            }
        }

    }

    /**
     * Debounced: a pending run is removed before posting, so an A2DP drop and an HFP drop together
     * lead to one repair 2 s after the later one.
     */
    private void repairConnection() {
        mHandler.removeCallbacks(repairConnectionTask);
        mHandler.postDelayed(repairConnectionTask, 2000);
    }

    /**
     * Resets the attempt counter as well as cancelling, so the next drop starts a fresh series of
     * 3.
     */
    private void stopRepairConnection() {
        repairTimes = 0;
        mHandler.removeCallbacks(repairConnectionTask);
    }

    /**
     * Only the current device can be complete. Each link it supports (session, A2DP, HFP) must be
     * connected according to the states cached on currentDevice, and unsupported links are
     * ignored. Example: a device supporting only A2DP and a session is complete with both up, even
     * with HFP down.
     */
    private boolean isDeviceCompletelyConnected(BluetoothDevice device) {
        if (currentDevice == null) {
            LogUtils.verbose(BluetoothUtils.getNameWithAddress(device) + " not completely connected. currentDevice is null.");
            return false;
        }
        if (device == null) {
            LogUtils.verbose(BluetoothUtils.getNameWithAddress(device) + " not completely connected. device is null.");
            return false;
        }
        if (!currentDevice.getBluetoothDevice().getAddress().equals(device.getAddress())) {
            LogUtils.verbose(BluetoothUtils.getNameWithAddress(device) + " not completely connected. currentDevice is not this device.");
            return false;
        }
        if (currentDevice.isSupportSession()) {
            if (!currentDevice.isSessionConnected()) {
                LogUtils.verbose(BluetoothUtils.getNameWithAddress(device) + " not completely connected. Session is not connected.");
                return false;
            }
        }
        if (currentDevice.isSupportA2DP()) {
            if (!currentDevice.isConnectedA2dp()) {
                LogUtils.verbose(BluetoothUtils.getNameWithAddress(device) + " not completely connected. A2DP is not connected.");
                return false;
            }
        }
        if (currentDevice.isSupportHFP()) {
            if (!currentDevice.isConnectedHfp()) {
                LogUtils.verbose(BluetoothUtils.getNameWithAddress(device) + " not completely connected. HFP is not connected.");
                return false;
            }
        }
        return true;
    }

    /**
     * Union of devices connected on either proxy, each rechecked as STATE_CONNECTED. The contains
     * check uses BluetoothDevice equality by address, so a device on both profiles appears once.
     */
    List<BluetoothDevice> getConnectedA2dpOrHfpDevices() {
        List<BluetoothDevice> devices = new ArrayList<>();
        if (bluetoothA2dp != null) {
            for (BluetoothDevice device : bluetoothA2dp.getConnectedDevices()) {
                if (bluetoothA2dp.getConnectionState(device) == BluetoothProfile.STATE_CONNECTED) {
                    devices.add(device);
                }
            }
        }
        if (bluetoothHeadset != null) {
            for (BluetoothDevice device : bluetoothHeadset.getConnectedDevices()) {
                if (devices.contains(device)) {
                    continue;
                }
                if (bluetoothHeadset.getConnectionState(device) == BluetoothProfile.STATE_CONNECTED) {
                    devices.add(device);
                }
            }
        }
        return devices;
    }

    /**
     * Private, so getInstance is the only way in. The field initializers above, including the
     * adapter queries, run here.
     */
    private BluetoothDeviceManager() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization ensures it is created once.
     */
    private static class InstanceHolder {

        static BluetoothDeviceManager mInstance = new BluetoothDeviceManager();

    }

    public static BluetoothDeviceManager getInstance() {
        return InstanceHolder.mInstance;
    }

}
