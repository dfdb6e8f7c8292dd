package com.mivaro.bluetooth.session;

/**
 * State of a SPP/BLE communication channel.
 */
public enum BluetoothSessionState {
    IDLE,
    COMMUNICATION_BUILDING,
    COMMUNICATION_BUILT
}
