package com.mivaro.bluetooth.command;

import android.bluetooth.BluetoothDevice;

import com.mivaro.bluetooth.bean.DeviceConfig;
import com.mivaro.bluetooth.bean.WakeupType;
import com.mivaro.bluetooth.command.snma.bean.CustomKeyAction;
import com.mivaro.bluetooth.command.snma.bean.CustomKeyFunction;
import com.mivaro.bluetooth.command.snma.bean.TWSStatus;

import java.util.Map;

/**
 * What a headset (MobileAccessoryDevice) reports to BluetoothDeviceManager.
 */
public interface IBluetoothCommandHandlerCallback {

    void onSessionConnectComplete(BluetoothDevice device);

    void onSessionConnectFailed(BluetoothDevice device);

    void onSessionDisconnected(BluetoothDevice device);

    /**
     * @return true when the wake-up was taken (the headset is told it succeeded)
     */
    boolean handleWakeup(WakeupType source);

    /**
     * @return true when a listener handled the stop
     */
    boolean handleStopRecorder();

    void onFarfeildWakeupStatusChanged(boolean isValid);

    void onDevicePowerChanged(int powerState);

    void onDeviceConfigChanged(DeviceConfig config);

    void onTWSStatusChanged(TWSStatus twsStatus);

    void onCustomKeyChanged(Map<CustomKeyAction, CustomKeyFunction> customKeyMap);

    void onOTAError();

    void onRecorderError();

    void onReceiveRecordingData(byte[] data, int length);

    void onReceiveData(byte[] data, int length);

    void onReceiveCommand(IDeviceCommand command);

    void onSendData(byte[] data, int length);

    void onSendCommand(IDeviceCommand command);
}
