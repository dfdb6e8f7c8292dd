package com.mivaro.bluetooth;

/**
 * Error codes are plain ints, 0 to 3, one per failure kind.
 */
public class BluetoothErrorCode {
    public static final int IO_ERROR = 0;//IO 异常
    public static final int DISCONNECTED = 1;//链接断开
    public static final int HARDWARE_ERROR = 2;//远端设备故障
    public static final int CONNECT_ERROR = 3;//链接超时
}
