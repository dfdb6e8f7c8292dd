/*
 * Builds configured devices of three kinds and applies capability flags and device type after each
 * constructor returns. It must live in this package, because the A2DP and HFP setters are
 * package-private. Each constructor runs with all base capability flags still false, so any work
 * it does sees no capabilities yet. The short overloads fill most flags with true and delegate to
 * the full ones.
 */
package com.mivaro.bluetooth.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.mivaro.bluetooth.command.IBluetoothCommandHandlerCallback;

/**
 * 设备创建工厂
 */
public class MobileAccessoryDeviceFactory {

    /**
     * Passes no connection type, and sets only HFP, A2DP and device type; the other flags stay as
     * the constructor leaves them.
     */
    public static MobileAccessoryDevice createNormalDevice(Context context,
                                                           BluetoothDevice bluetoothDevice,
                                                           boolean supportHFP,
                                                           boolean supportA2DP,
                                                           MobileAccessoryDevice.DeviceType deviceType,
                                                           IBluetoothCommandHandlerCallback handlerCallback) {
        MobileAccessoryDevice device = new NormalDevice(context, bluetoothDevice, handlerCallback);
        device.setSupportHFP(supportHFP);
        device.setSupportA2DP(supportA2DP);
        device.setDeviceType(deviceType);
        return device;
    }

    public static MobileAccessoryDevice createSnmaDevice(Context context,
                                                         BluetoothDevice bleDevice,
                                                         MobileAccessoryDevice.ConnectionType connectionType,
                                                         boolean supportHFP,
                                                         boolean supportA2DP,
                                                         boolean supportSessionRecorder,
                                                         boolean supportOTAUpgrade,
                                                         boolean supportCustomKey,
                                                         MobileAccessoryDevice.DeviceType deviceType,
                                                         IBluetoothCommandHandlerCallback handlerCallback) {

        // The constructor sets up any SPP or BLE session before the flags below are applied.
        MobileAccessoryDevice device = new SnmaDevice(context, bleDevice, connectionType, handlerCallback);
        device.setSupportHFP(supportHFP);
        device.setSupportA2DP(supportA2DP);
        device.setSupportSessionRecorder(supportSessionRecorder);
        device.setSupportOTAUpgrade(supportOTAUpgrade);
        device.setSupportCustomKey(supportCustomKey);
        device.setDeviceType(deviceType);
        return device;
    }

    /**
     * Turns on HFP, A2DP, session recording and OTA; only custom-key support comes from the
     * caller.
     */
    public static MobileAccessoryDevice createSnmaDevice(Context context,
                                                         BluetoothDevice bleDevice,
                                                         MobileAccessoryDevice.ConnectionType connectionType,
                                                         boolean supportCustomKey,
                                                         MobileAccessoryDevice.DeviceType deviceType,
                                                         IBluetoothCommandHandlerCallback handlerCallback) {
        return createSnmaDevice(context, bleDevice, connectionType,
                true, true, true, true, supportCustomKey, deviceType, handlerCallback);
    }

    public static MobileAccessoryDevice createAirohaDevice(Context context,
                                                           BluetoothDevice bleDevice,
                                                           MobileAccessoryDevice.ConnectionType connectionType,
                                                           boolean supportHFP,
                                                           boolean supportA2DP,
                                                           boolean supportSessionRecorder,
                                                           boolean supportOTAUpgrade,
                                                           boolean supportCustomKey,
                                                           MobileAccessoryDevice.DeviceType deviceType,
                                                           IBluetoothCommandHandlerCallback handlerCallback) {
        // The constructor has already registered its audio receiver and started loading the
        // wake-up sound before these flags are set.
        MobileAccessoryDevice device = new AirohaDevice(context, bleDevice, connectionType, handlerCallback);
        device.setSupportHFP(supportHFP);
        device.setSupportA2DP(supportA2DP);
        device.setSupportSessionRecorder(supportSessionRecorder);
        device.setSupportOTAUpgrade(supportOTAUpgrade);
        device.setSupportCustomKey(supportCustomKey);
        device.setDeviceType(deviceType);
        return device;
    }

    /**
     * Turns on HFP, A2DP, OTA and custom keys; only session recording comes from the caller,
     * unlike the SNMA shorthand, where custom keys vary.
     */
    public static MobileAccessoryDevice createAirohaDevice(Context context,
                                                           BluetoothDevice bleDevice,
                                                           MobileAccessoryDevice.ConnectionType connectionType,
                                                           boolean supportSessionRecorder,
                                                           MobileAccessoryDevice.DeviceType deviceType,
                                                           IBluetoothCommandHandlerCallback handlerCallback) {
       return createAirohaDevice(context, bleDevice, connectionType, true, true,
                supportSessionRecorder, true, true, deviceType, handlerCallback);
    }
}
