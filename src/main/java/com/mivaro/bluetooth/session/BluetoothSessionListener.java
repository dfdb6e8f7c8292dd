/*
 * Callbacks a BluetoothSession uses to report its state changes and each packet it receives, sends
 * or fails to send. The three packet methods are marked to run on a worker thread.
 */
package com.mivaro.bluetooth.session;

import android.bluetooth.BluetoothDevice;
import android.support.annotation.WorkerThread;

/**
 * Listener of a BluetoothSession: state changes and packets received, sent or failed.
 */
public interface BluetoothSessionListener {

    void onBluetoothSessionStateChanged(BluetoothSession session, BluetoothSessionState oldState,
                                        BluetoothSessionState newState, BluetoothDevice device);

    @WorkerThread
    void onReceivePacket(BluetoothSession session, byte[] buffer, int size);

    @WorkerThread
    void onPacketSendSuccess(BluetoothSession session, byte[] buffer, int size);

    @WorkerThread
    void onPacketSendFailed(BluetoothSession session, byte[] buffer, int size, int errorCode);
}
