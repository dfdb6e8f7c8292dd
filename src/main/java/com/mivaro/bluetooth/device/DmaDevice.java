/*
 * Represents a device on the DMA protocol whose session, recorder, wake-up and teardown hooks are
 * all overridden to do nothing.
 */
package com.mivaro.bluetooth.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.annotation.NonNull;

import com.mivaro.bluetooth.command.IBluetoothCommandHandlerCallback;

public class DmaDevice extends MobileAccessoryDevice {

    /**
     * Package-private, so only code in this package can create it. The base constructor may still
     * create and initialise a session for SPP or BLE.
     */
    DmaDevice(Context context, @NonNull BluetoothDevice bleDevice, @NonNull ConnectionType connectionType,
              @NonNull IBluetoothCommandHandlerCallback handlerCallback) {
        super(context, bleDevice, connectionType, DeviceControlProtocol.DMA, handlerCallback);
    }

    /**
     * Unlike the base version, this never opens that session, so it is never built from here.
     */
    @Override
    public void buildSession() {

    }

    @Override
    public void closeSession() {

    }

    /**
     * The hook is empty, but destroy() still releases any base-created session after calling it.
     */
    @Override
    protected void onDestroy() {

    }

    @Override
    public void onAppRecorderError(int code, String message) {

    }

    @Override
    public void onAppRecorderStopped() {

    }

    @Override
    public void onAppRecorderStarted() {

    }

    @Override
    public void startRecorderOnDevice() {

    }

    @Override
    public void stopRecorderOnDevice() {

    }

    @Override
    public void setFarfeildWakeupEnabled(boolean enable) {

    }
}
