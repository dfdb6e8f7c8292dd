/*
 * Decides when to tell listeners that newer firmware exists for the connected headset, and
 * remembers for each device address which version was last notified. init loads that
 * address-to-version map from preferences and subscribes to Bluetooth status and config changes,
 * which trigger checkFirmwareUpdate. A check either reuses the cached UpdateRomInfo in
 * newVersionMap or asks the server through DownloadUtil. When isNeedNotify agrees, the info is
 * posted through a WeakHandler, so listeners are called from handleMessage. alreadyNotify records
 * a version, saves the whole map as JSON and tells listeners the notice is cancelled.
 */
package com.mivaro.aiheadset.manager;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mivaro.aiheadset.update.UpdateRomInfo;
import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.DownloadUtil;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.utils.StringUtils;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.BluetoothStatus;
import com.mivaro.bluetooth.BluetoothStatusListener;
import com.mivaro.bluetooth.BluetoothUtils;
import com.mivaro.bluetooth.bean.DeviceConfig;
import com.mivaro.bluetooth.device.MobileAccessoryDevice;
import com.mivaro.cloud.device.CloudBoundedDeviceInfo;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class FirmwareUpdateNotificationManager implements WeakHandler.Callback {

    private static final int MESSAGE_CHECK_UPDATE_NEED_NOTIFY = 0;
    private Context context;
    /**
     * Maps a device address to the last notified firmware version, mirrored in preferences as one
     * JSON object keyed by address.
     */
    private Map<String, String> alreadyNotifyVersionMap = new ConcurrentHashMap<>();
    /**
     * Maps a device address to the latest server answer. An entry is removed only when the server
     * returns null; otherwise it stays until replaced, so non-forced checks keep reusing it.
     */
    private Map<String, UpdateRomInfo> newVersionMap = new ConcurrentHashMap<>();
    private boolean isInited = false;
    /**
     * Blocks overlapping checks: while it is set, checkFirmwareUpdate returns true at once. It is
     * cleared on each early return of that method and in both server callbacks.
     */
    private boolean isCheckingUpdate = false;

    private WeakHandler<FirmwareUpdateNotificationManager> mHandler;
    private List<FirmwareUpdateNotificationListener> firmwareUpdateNotificationListeners = new ArrayList<>();

    public static FirmwareUpdateNotificationManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static FirmwareUpdateNotificationManager INSTANCE = new FirmwareUpdateNotificationManager();
    }

    private FirmwareUpdateNotificationManager() {
    }

    /**
     * Repeated calls before release are ignored, so the context, handler and Bluetooth listener
     * are set up only once.
     */
    public void init(Context context) {
        if (!isInited) {
            this.context = context.getApplicationContext();
            // Messages can be posted only after this; release sets the handler back to null.
            mHandler = new WeakHandler<>(this);
            readAlreadyNotifyMap();
            BluetoothDeviceManager.getInstance().registerBluetoothStatusListener(mBluetoothStatusListener);
            isInited = true;
        }
    }

    private void readAlreadyNotifyMap() {
        // Cleared first so the map reflects only what preferences hold; an empty or missing string
        // leaves it empty.
        alreadyNotifyVersionMap.clear();
        String json = PreferenceUtils.getFirmwareAlreadyNotifyMap(context);
        if (TextUtils.isEmpty(json)) {
            return;
        }

        // A parse error is only printed, and any pairs read before it stay in the map.
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String address = iterator.next();
                String version = jsonObject.getString(address);
                alreadyNotifyVersionMap.put(address, version);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the whole map each time, not a single entry.
     */
    private void saveAlreadyNotifyMap() {
        try {
            JSONObject jsonObject = new JSONObject();
            for (String address : alreadyNotifyVersionMap.keySet()) {
                jsonObject.put(address, alreadyNotifyVersionMap.get(address));
            }
            String json = jsonObject.toString();
            PreferenceUtils.setFirmwareAlreadyNotifyMap(context, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the version with no ordering check, replacing any earlier value for that address;
     * listeners get the address, not the version.
     */
    public void alreadyNotify(String address, String version) {
        alreadyNotifyVersionMap.put(address, version);
        saveAlreadyNotifyMap();
        for (FirmwareUpdateNotificationListener listener : firmwareUpdateNotificationListeners) {
            listener.onFirmwareUpdateNotificationCanceled(address);
        }
    }

    /**
     * Null when no server answer is cached for that address.
     */
    public UpdateRomInfo getNewVersionInfo(String address) {
        if (newVersionMap.containsKey(address)) {
            return newVersionMap.get(address);
        } else {
            return null;
        }
    }

    /**
     * Does nothing before init. Pending notify messages are dropped, while the cached answers, the
     * notify map and the listeners are kept.
     */
    public void release() {
        if (!isInited) {
            return;
        }
        BluetoothDeviceManager.getInstance().unregisterBluetoothStatusListener(mBluetoothStatusListener);
        this.context = null;
        isInited = false;
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    public void registerFirmwareUpdateNotificationListener(FirmwareUpdateNotificationListener listener) {
        if (!firmwareUpdateNotificationListeners.contains(listener)) {
            firmwareUpdateNotificationListeners.add(listener);
        }
    }

    public void unregisterFirmwareUpdateNotificationListener(FirmwareUpdateNotificationListener listener) {
        firmwareUpdateNotificationListeners.remove(listener);
    }

    /**
     * Returns true when a check is already running, was answered from the cache or has been sent
     * to the server, and false when nothing can be checked. With forcedNetwork false and a cached
     * answer for the current device, the server is skipped and only the cached info is checked
     * again.
     */
    public boolean checkFirmwareUpdate(boolean forcedNetwork) {
        if (isCheckingUpdate) {
            return true;
        }
        isCheckingUpdate = true;
        LogUtils.debug("checkFirmwareUpdate forcedNetwork = " + forcedNetwork);
        final MobileAccessoryDevice device = BluetoothDeviceManager.getInstance().getCurrentDevice();
        if (device == null) {
            LogUtils.warn("Check firmware update failed. No device connected.");
            isCheckingUpdate = false;
            return false;
        }

        if (!forcedNetwork) {
            final String deviceAddress = device.getAddress();
            if (newVersionMap.containsKey(deviceAddress)) {
                if (isNeedNotify(deviceAddress)) {
                    // Posted rather than called, so listeners run later from handleMessage.
                    Message.obtain(mHandler, MESSAGE_CHECK_UPDATE_NEED_NOTIFY, newVersionMap.get(deviceAddress)).sendToTarget();
                }
                isCheckingUpdate = false;
                return true;
            }
        }

        // The cloud binding supplies the device model, which is sent to the server together with
        // the firmware version.
        CloudBoundedDeviceInfo cloudBoundedDeviceInfo =
                CloudBoundedDeviceManager.getInstance().getCloudBoundedDevice(device.getAddress());
        if (cloudBoundedDeviceInfo == null) {
            LogUtils.warn("Check firmware update failed. Current device is not cloud bounded.");
            isCheckingUpdate = false;
            return false;
        }
        DeviceConfig deviceConfig = device.getCurrentDeviceConfig();
        if (deviceConfig == null) {
            LogUtils.warn("Check firmware update failed. Current device config is null.");
            isCheckingUpdate = false;
            return false;
        }
        if (TextUtils.isEmpty(deviceConfig.getFirmwareEdition())) {
            LogUtils.warn("Check firmware update failed. Current device firmware version is empty.");
            isCheckingUpdate = false;
            return false;
        }

        LogUtils.info("Check firmware update of " + BluetoothUtils.getNameWithAddress(device.getBluetoothDevice()) + " from server.");
        DownloadUtil downloadUtil = new DownloadUtil(context);
        downloadUtil.checkUpdateRomVersion(device.getAddress(),
                cloudBoundedDeviceInfo.getDeviceModel(),
                deviceConfig.getFirmwareEdition(),
                new DownloadUtil.CheckRomUpdateListener() {
                    @Override
                    public void updateInfo(UpdateRomInfo updateRomInfo) {
                        LogUtils.debug("Check firmware update of " + BluetoothUtils.getNameWithAddress(device.getBluetoothDevice()) + " success. " + updateRomInfo);

                        // Cleared before the answer is examined, so later checks can start
                        // whatever the answer is.
                        isCheckingUpdate = false;
                        if (updateRomInfo != null) {
                            newVersionMap.put(device.getAddress(), updateRomInfo);
                            // mHandler is null after release, so an answer that arrives then is
                            // cached but not posted.
                            if (mHandler != null && isNeedNotify(device.getAddress())) {
                                Message.obtain(mHandler, MESSAGE_CHECK_UPDATE_NEED_NOTIFY, updateRomInfo).sendToTarget();
                            }
                        } else {
                            // A null answer drops any cached entry, so isNeedNotify then returns
                            // false for this device.
                            newVersionMap.remove(device.getAddress());
                        }
                    }

                    @Override
                    public void updateError(int errorCode) {
                        LogUtils.warn("Check firmware update failed. updateError code:" + errorCode);

                        isCheckingUpdate = false;
                    }
                });
        // True here only means the request was sent; the result arrives later through the
        // callback.
        return true;
    }

    /**
     * Every condition must hold, in this order. The address is the current connected device, which
     * is cloud bound and has a config with a firmware version. The cached info says isupdate and
     * has at least one file. Its version_name is above the current version and above the last
     * notified one. Versions compare part by part as numbers: "1.10.0" is above "1.9.0".
     */
    public boolean isNeedNotify(String deviceAddress) {
        // Each rejection below is logged through debug, which prints only in debug_mode.
        if (BluetoothDeviceManager.getInstance().getCurrentDevice() == null
                || !BluetoothDeviceManager.getInstance().isDeviceConnected()) {
            debug("Do not need notify new firmware of " + deviceAddress + ". No device connected.");
            return false;
        }

        MobileAccessoryDevice device = BluetoothDeviceManager.getInstance().getCurrentDevice();
        if (!device.getAddress().equals(deviceAddress)) {
            debug("Do not need notify new firmware of " + deviceAddress + ". This device is not connect.");
            return false;
        }

        CloudBoundedDeviceInfo deviceInfo = CloudBoundedDeviceManager.getInstance().getCloudBoundedDevice(deviceAddress);
        if (deviceInfo == null) {
            debug("Do not need notify new firmware of " + deviceAddress + ". This device is not cloud bounded.");
            return false;
        }

        DeviceConfig deviceConfig = device.getCurrentDeviceConfig();
        if (deviceConfig == null) {
            debug("Do not need notify new firmware of " + deviceAddress + ". This device is not get current config yet.");
            return false;
        }

        String currentVersion = deviceConfig.getFirmwareEdition();
        if (TextUtils.isEmpty(currentVersion)) {
            debug("Do not need notify new firmware of " + deviceAddress + ". This device is not get current firmware version yet.");
            return false;
        }

        if (!newVersionMap.containsKey(deviceAddress)) {
            debug("Do not need notify new firmware of " + deviceAddress + ". Not obtain new version of this device yet.");
            return false;
        }

        UpdateRomInfo updateRomInfo = newVersionMap.get(deviceAddress);
        // An answer with isupdate false or no files stays cached but does not lead to a notice.
        if (updateRomInfo == null || !updateRomInfo.data.isupdate || updateRomInfo.data.files.size() == 0) {
            debug("Do not need notify new firmware of " + deviceAddress + ". updateRomInfo is " + updateRomInfo);
            return false;
        }

        String newVersion = updateRomInfo.data.version_name;

        // With current "1.2.0", a new "1.2.0" compares as 0 and is rejected, while "1.2.1" passes.
        if (TextUtils.isEmpty(newVersion) ||
                StringUtils.compareVersion(newVersion, currentVersion) <= 0) {
            debug("Do not need notify new firmware of " + deviceAddress + ". New version(" + newVersion + ") is not higher than current(" + currentVersion + ").");
            return false;
        }

        // A stored entry with an empty version counts as never notified, so the method returns
        // true.
        if (alreadyNotifyVersionMap.containsKey(device.getAddress())) {
            String lastNotifyVersion = alreadyNotifyVersionMap.get(device.getAddress());
            if (!TextUtils.isEmpty(lastNotifyVersion) &&
                    StringUtils.compareVersion(newVersion, lastNotifyVersion) <= 0) {
                debug("Do not need notify new firmware of " + deviceAddress + ". Already notified the version " + lastNotifyVersion);
                return false;
            }
            debug("Need notify new firmware of " + deviceAddress + ". Last notified version is " + lastNotifyVersion);
            return true;
        } else {
            debug("Need notify new firmware of " + deviceAddress + ". Never notified before.");
            return true;
        }
    }

    /**
     * Logs only when ConfigManager's debug_mode flag is true.
     */
    private void debug(String message) {
        if (ConfigManager.getInstance().getBoolean("debug_mode")) {
            LogUtils.debug(message);
        }
    }

    @Override
    public void handleMessage(Message message) {
        // isNeedNotify is not run again here; the decision was made when the message was posted.
        if (message.what == MESSAGE_CHECK_UPDATE_NEED_NOTIFY) {
            for (FirmwareUpdateNotificationListener listener : firmwareUpdateNotificationListeners) {
                listener.onFirmwareUpdateNotify((UpdateRomInfo) message.obj);
            }
        }
    }

    public interface FirmwareUpdateNotificationListener {
        void onFirmwareUpdateNotify(UpdateRomInfo updateRomInfo);

        void onFirmwareUpdateNotificationCanceled(String deviceAddress);
    }

    /**
     * When the previous status was CONNECTED, a cache-first check runs. When it was DISCONNECTED
     * or DISABLED, listeners are told to cancel their notices, with a null address.
     */
    private BluetoothStatusListener mBluetoothStatusListener = new BluetoothStatusListener() {
        @Override
        public void onBluetoothStatusChanged(@NonNull BluetoothStatus status, @NonNull BluetoothStatus oldStatus, @Nullable BluetoothDevice bluetoothDevice) {
            if (oldStatus == BluetoothStatus.CONNECTED) {
                checkFirmwareUpdate(false);
            } else if (oldStatus == BluetoothStatus.DISCONNECTED || oldStatus == BluetoothStatus.DISABLED) {
                for (FirmwareUpdateNotificationListener listener : firmwareUpdateNotificationListeners) {
                    listener.onFirmwareUpdateNotificationCanceled(null);
                }
            }
        }

        @Override
        public void onDeviceConfigChanged(DeviceConfig deviceConfig) {
            checkFirmwareUpdate(true);
        }
    };

}
