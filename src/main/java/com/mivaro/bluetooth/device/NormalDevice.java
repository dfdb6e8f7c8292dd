/*
 * Represents an accessory with no connection type and no control protocol. The constructor fixes
 * both to NONE, and every overridden hook has an empty body, so teardown, session, recorder,
 * app-recorder and wakeup calls have no effect on this device.
 */
package com.mivaro.bluetooth.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.annotation.NonNull;

import com.mivaro.bluetooth.command.IBluetoothCommandHandlerCallback;

/**
 * {@link MobileAccessoryDevice} without connection type or control protocol.
 * All session and recorder features of this device do nothing.
 */
public class NormalDevice extends MobileAccessoryDevice {

    public NormalDevice(Context context, @NonNull BluetoothDevice bluetoothDevice, @NonNull IBluetoothCommandHandlerCallback bluetoothCommandHandlerCallback) {
        // Only the context, the device and the command callback differ between instances; the two
        // NONE values are the same for every NormalDevice.
        super(context, bluetoothDevice, ConnectionType.NONE, DeviceControlProtocol.NONE, bluetoothCommandHandlerCallback);
    }

    @Override
    protected void onDestroy() {

    }

    @Override
    public void buildSession() {
        
    }

    @Override
    public void closeSession() {
        
    }

    @Override
    public void startRecorderOnDevice() {
    	
    }

    @Override
    public void stopRecorderOnDevice() {

    }

    @Override
    public void onAppRecorderStarted() {

    }

    @Override
    public void onAppRecorderStopped() {

    }

    @Override
    public void onAppRecorderError(int errorCode, String errorMessage) {

    }

    @Override
    public void setFarfeildWakeupEnabled(boolean enable) {

    }
}
