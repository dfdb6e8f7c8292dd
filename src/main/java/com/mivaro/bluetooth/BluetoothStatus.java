package com.mivaro.bluetooth;

/**
 * 当前耳机的连接状态
 */
public enum BluetoothStatus {
    /**
     * 蓝牙已关闭
     */
    DISABLED,
    /**
     * 未连接
     */
    DISCONNECTED,
    /**
     * 连接中
     */
    CONNECTING,
    /**
     * 已连接（A2DP/HFP 与 SPP/BLE 通道都已建立）
     */
    CONNECTED
}
