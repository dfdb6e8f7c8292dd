package com.mivaro.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mivaro.bluetooth.bean.DeviceConfig;
import com.mivaro.bluetooth.bean.WakeupType;
import com.mivaro.bluetooth.command.IDeviceCommand;
import com.mivaro.bluetooth.command.snma.bean.CustomKeyAction;
import com.mivaro.bluetooth.command.snma.bean.CustomKeyFunction;
import com.mivaro.bluetooth.command.snma.bean.TWSStatus;

import java.util.Map;

/**
 * Every callback has an empty or false default, so a subclass overrides only the events it needs.
 */
public abstract class BluetoothStatusListener {
    /**
     * 该方法返回当前蓝牙状态信息和连接的设备信息，可以根据蓝牙状态更新UI状态展示
     *
     * @param bluetoothStatus 蓝牙状态
     * @param deviceStatus    设备连接状态
     * @param device          当前连接/正在连接的设备，可能为null
     */
    public void onBluetoothStatusChanged(@NonNull BluetoothStatus bluetoothStatus,
                                         @NonNull BluetoothStatus deviceStatus, @Nullable BluetoothDevice device) {

    }

    /**
     * 开始扫描设备回调
     */
    public void onDiscoveryStarted() {
    }

    /**
     * 扫描设备完毕回调
     */
    public void onDiscoveryFinished() {
    }

    /**
     * 扫描到新的可用设备的回调
     *
     * @param device 蓝牙设备
     */
    public void onAvailableDeviceFound(BluetoothDevice device) {
    }

    /**
     * 初始化成功连接成功
     */
    public void onInitSuccess() {
    }

    /**
     * 新设备连接成功
     *
     * @param device 连接的设备信息
     */
    public void onNewDeviceConnected(BluetoothDevice device) {
    }

    /**
     * 连接不可用回调 设备验证失败
     *
     * @param device     蓝牙设备
     * @param auth       auth值
     * @param authResult 认证成功或失败
     */
    public void onConnectionUnavailable(BluetoothDevice device, boolean auth, boolean authResult) {
    }

    /**
     * 设备电量改变
     *
     * @param powerLevel 电量等级
     */
    public void onDevicePowerChanged(int powerLevel) {

    }

    /**
     * 设备配置改变
     */
    public void onDeviceConfigChanged(DeviceConfig deviceConfig) {
    }

    /**
     * 监听方法：当前SDK唤醒服务是否打开
     *
     * @param isSpeechServiceAvailable 是否打开成功
     */
    public void onFarfeildWakeupStatusChanged(boolean isSpeechServiceAvailable) {

    }

    /**
     * 拦截唤醒事件的回调
     *
     * @param type 唤醒类型
     * @return 是否拦截唤醒事件
     */
    public boolean onInterceptWakeUpEvent(WakeupType type) {
        // Returning false by default lets the wake-up event go on; return true to intercept it.
        return false;
    }

    /**
     * 收到唤醒事件
     *
     * @param type 唤醒的类型
     * @return 是否消费事件
     */
    public boolean onReceiveWakeUp(WakeupType type) {
        // False by default means the wake-up is reported as not consumed.
        return false;
    }

    /**
     * 点击停止录音键的回调
     *
     * @return 是否消费事件
     */
    public boolean onReceiveStopRecorder() {
        // False by default means the stop-recording key press is not consumed.
        return false;
    }

    /**
     * 接收到用户模式配置信息
     */
    public void onCustomKeyChanged(Map<CustomKeyAction, CustomKeyFunction> customKeyMap) {
    }

    /**
     * 接收设置TWS状态信息
     */
    public void onTWSStatusChanged(TWSStatus status) {

    }

    /**
     * 当前设备接收到的命令回调
     */
    public void onReceiveCommand(IDeviceCommand command) {
    }


    /**
     * 即将发送给耳机 设备的配置命令回调
     */
    public void onSendCommand(IDeviceCommand command) {
    }

    /**
     * 当前连接设备的接收到的字节数据回调
     */
    public void onReceiveData(byte[] uuid, int data) {
    }

    /**
     * 当前连接设备的发送的字节数据回调
     */
    public void onSendData(byte[] uuid, int data) {
    }

    /**
     * Empty by default; override to react to release.
     */
    public void onReleased() {
    }
}
