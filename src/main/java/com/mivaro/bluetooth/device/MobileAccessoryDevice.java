/*
 * Models one Bluetooth accessory as seen by the app. It holds its address, A2DP and HFP profile
 * states, capability flags, current config, power, key map, earbud status and an optional command
 * session chosen by connection type. The constructor creates and initialises an SPP or BLE
 * session, and NONE leaves no session, so every session method checks for null. The factory sets
 * capability flags after construction. buildSession and closeSession drive the link, and destroy
 * runs the subclass onDestroy before releasing the session. OTA, recorder, wake-up and key hooks
 * are defaults that subclasses override; the base OTA methods only enforce the support flag.
 */
package com.mivaro.bluetooth.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.support.annotation.NonNull;

import com.mivaro.aiheadset.tostring.AutoToString;
import com.mivaro.aiheadset.tostring.Ignore;
import com.mivaro.aiheadset.tostring.ToStringProcess;
import com.mivaro.aiheadset.tostring.WithSuffix;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.bluetooth.BluetoothUtils;
import com.mivaro.bluetooth.IOTAUpgradeManager;
import com.mivaro.bluetooth.OTAUpgradeListener;
import com.mivaro.bluetooth.bean.DeviceConfig;
import com.mivaro.bluetooth.command.IBluetoothCommandHandlerCallback;
import com.mivaro.bluetooth.command.snma.bean.CustomKeyAction;
import com.mivaro.bluetooth.command.snma.bean.CustomKeyFunction;
import com.mivaro.bluetooth.command.snma.bean.TWSStatus;
import com.mivaro.bluetooth.session.BluetoothSession;
import com.mivaro.bluetooth.session.ble.BluetoothLeSession;
import com.mivaro.bluetooth.session.spp.BluetoothSppSession;

import java.util.HashMap;
import java.util.Map;

@AutoToString(withSuper = AutoToString.WithSuperOperation.WITH_SUPER_ALL)
public abstract class MobileAccessoryDevice implements IOTAUpgradeManager {
    public enum ConnectionType {
        BLE, SPP, NONE
    }

    public enum DeviceType {
        HEADSET, TWS, GLASSES, BT_SOUNDBOX, UNKNOWN
    }

    public enum DeviceControlProtocol {
        SNMA, DMA, AIROHA, NONE
    }

    /**
     * Holds BluetoothProfile STATE_ values; it starts disconnected and only the setter changes it.
     */
    @Ignore
    private int a2dpState = BluetoothProfile.STATE_DISCONNECTED;
    @Ignore
    private int hfpState = BluetoothProfile.STATE_DISCONNECTED;
    /**
     * Every capability flag starts false until a setter, usually the factory, turns it on.
     */
    private boolean supportA2DP = false;
    private boolean supportHFP = false;
    private boolean supportSessionRecorder = false;
    private boolean supportOTAUpgrade = false;
    private boolean isSupportCustomKey = false;
    protected Context mContext;
    private ConnectionType connectionType;
    private DeviceType deviceType;
    /**
     * Never null by default; subclasses may replace or fill it.
     */
    protected DeviceConfig currentDeviceConfig = new DeviceConfig();
    protected boolean isFarfeildWakeupEnabled = false;
    protected BluetoothDevice bluetoothDevice;
    private RequestConnectionState requestConnectionState = RequestConnectionState.NONE;
    /**
     * devicePower starts at -1, before any level has been stored.
     */
    @WithSuffix("%")
    protected int devicePower = -1;
    /**
     * The getter hands out this same map, so callers read and change the live mapping.
     */
    protected Map<CustomKeyAction, CustomKeyFunction> customKeyMap = new HashMap<>();
    /**
     * Null until a subclass assigns it, so getTWSStatus can return null.
     */
    protected TWSStatus mTWSStatus;
    @Ignore
    protected BluetoothSession mSession;
    @Ignore
    protected IBluetoothCommandHandlerCallback handlerCallback;
    /**
     * Set from the constructor argument; subclasses may overwrite it through
     * setDeviceControlProtocol.
     */
    private DeviceControlProtocol mProtocol;

    MobileAccessoryDevice(@NonNull Context context,
                          @NonNull BluetoothDevice bleDevice,
                          @NonNull ConnectionType connectionType,
                          @NonNull DeviceControlProtocol protocol,
                          @NonNull IBluetoothCommandHandlerCallback handlerCallback) {
        // The application context is kept so the device does not hold a shorter-lived context.
        mContext = context.getApplicationContext();
        bluetoothDevice = bleDevice;
        this.handlerCallback = handlerCallback;
        this.connectionType = connectionType;
        mProtocol = protocol;
        // Only SPP and BLE get a session, and each is initialised right away; any other type
        // leaves mSession null.
        if (connectionType == ConnectionType.SPP) {
            mSession = new BluetoothSppSession(mContext);
            mSession.init();
        } else if (connectionType == ConnectionType.BLE) {
            mSession = new BluetoothLeSession(mContext);
            mSession.init();
        }
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    /**
     * Does nothing without a session or when communication is already built; otherwise it starts
     * building toward the stored device.
     */
    public void buildSession() {
        if (mSession == null) return;
        if (mSession.isCommunicationBuilt()) {
            // 已连接，直接返回
            return;
        }
        // 未连接，建立连接
        mSession.buildCommunication(bluetoothDevice);
    }

    public void closeSession() {
        if (mSession != null) {
            mSession.closeCommunication();
        }
    }

    /**
     * 获取设备地址
     */
    public String getAddress() {
        // Needs a non-null bluetoothDevice, since setBluetoothDevice accepts null.
        return bluetoothDevice.getAddress();
    }

    /**
     * 获取当前设备配置信息
     */
    public DeviceConfig getCurrentDeviceConfig() {
        return currentDeviceConfig;
    }

    /**
     * 远场唤醒是否开启
     */
    public boolean isFarfeildWakeupEnabled() {
        return isFarfeildWakeupEnabled;
    }

    /**
     * 获取设备的电量信息
     */
    public int getDevicePower() {
        return devicePower;
    }

    public Map<CustomKeyAction, CustomKeyFunction> getCustomKeyMap() {
        return customKeyMap;
    }

    /**
     * Returns null when the action has no function mapped.
     */
    public CustomKeyFunction getCustomKeyFunction(CustomKeyAction customKeyAction) {
        if (customKeyMap == null) return null;
        return customKeyMap.get(customKeyAction);
    }

    public TWSStatus getTWSStatus() {
        return mTWSStatus;
    }


    /**
     * 是否支持A2DP协议
     */
    public boolean isSupportA2DP() {
        return supportA2DP;
    }

    void setSupportA2DP(boolean supportA2DP) {
        this.supportA2DP = supportA2DP;
    }

    /**
     * 是否支持HFP协议
     */
    public boolean isSupportHFP() {
        return supportHFP;
    }

    void setSupportHFP(boolean supportHFP) {
        this.supportHFP = supportHFP;
    }

    /**
     * 是否支持Session连接
     */
    public boolean isSupportSession() {
        // True only for SPP or BLE; a null type counts as unsupported.
        return connectionType != null && connectionType != ConnectionType.NONE;
    }

    /**
     * 是否支持设备端录音
     */
    public boolean isSupportSessionRecorder() {
        // Needs both a session-capable connection and the flag: SPP with the flag on gives true,
        // NONE with the flag on gives false.
        return isSupportSession() && supportSessionRecorder;
    }

    public void setSupportSessionRecorder(boolean supportSessionRecorder) {
        this.supportSessionRecorder = supportSessionRecorder;
    }

    /**
     * 是否支持OTA升级
     */
    public boolean isSupportOTAUpgrade() {
        return supportOTAUpgrade;
    }

    public void setSupportOTAUpgrade(boolean supportOTAUpgrade) {
        this.supportOTAUpgrade = supportOTAUpgrade;
    }

    /**
     * 是否支持自定义按键
     */
    public boolean isSupportCustomKey() {
        return isSupportCustomKey;
    }

    public void setSupportCustomKey(boolean supportCustomKey) {
        isSupportCustomKey = supportCustomKey;
    }

    public int getA2dpState() {
        return a2dpState;
    }

    public void setA2dpState(int a2dpState) {
        // Logs and stores only on a real change, so repeated reports of the same state stay
        // silent.
        if (this.a2dpState != a2dpState) {
            LogUtils.debug(BluetoothUtils.getNameWithAddress(bluetoothDevice)
                    + " A2DP state change from " + BluetoothUtils.getConnectionState(this.a2dpState)
                    + " to " + BluetoothUtils.getConnectionState(a2dpState));
            this.a2dpState = a2dpState;
        }
    }

    public int getHfpState() {
        return hfpState;
    }

    public void setHfpState(int hfpState) {
        if (this.hfpState != hfpState) {
            LogUtils.debug(BluetoothUtils.getNameWithAddress(bluetoothDevice)
                    + " HFP state change from " + BluetoothUtils.getConnectionState(this.hfpState)
                    + " to " + BluetoothUtils.getConnectionState(hfpState));
            this.hfpState = hfpState;
        }
    }

    /**
     * Counts only STATE_CONNECTED; CONNECTING is false here but true in the next method.
     */
    public boolean isConnectedA2dp() {
        return a2dpState == BluetoothProfile.STATE_CONNECTED;
    }

    public boolean isConnectedOrConnectingA2dp() {
        return a2dpState == BluetoothProfile.STATE_CONNECTED
                || a2dpState == BluetoothProfile.STATE_CONNECTING;
    }

    public boolean isConnectedHfp() {
        return hfpState == BluetoothProfile.STATE_CONNECTED;
    }

    public boolean isConnectedOrConnectingHFP() {
        return hfpState == BluetoothProfile.STATE_CONNECTED
                || hfpState == BluetoothProfile.STATE_CONNECTING;
    }

    /**
     * 获取连接方式
     */
    public ConnectionType getConnectionType() {
        return connectionType;
    }

    /**
     * 获取连接通道
     */
    public BluetoothSession getBluetoothSession() {
        return mSession;
    }

    /**
     * 设置设备控制协议，只能子类设置
     *
     * @param deviceControlProtocol 控制协议
     */
    protected void setDeviceControlProtocol(DeviceControlProtocol deviceControlProtocol) {
        mProtocol = deviceControlProtocol;
    }

    public DeviceControlProtocol getDeviceControlProtocol() {
        return mProtocol;
    }

    /**
     * 通过代码发起的连接状态
     */
    public RequestConnectionState getRequestConnectionState() {
        return requestConnectionState;
    }

    public void setRequestConnectionState(RequestConnectionState requestConnectionState) {
        this.requestConnectionState = requestConnectionState;
    }

    /**
     * session是否已建立连接
     */
    public boolean isSessionConnected() {
        if (mSession != null) {
            return mSession.isCommunicationBuilt();
        } else {
            return false;
        }
    }

    /**
     * session是否已建立或正在建立连接
     */
    public boolean isSessionConnectedOrConnecting() {
        if (mSession != null) {
            return mSession.isCommunicationBuiltOrBuilding();
        } else {
            return false;
        }
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * 释放蓝牙通道
     */
    public void destroy() {
        // onDestroy runs first, so subclass cleanup can still use the session before it is
        // released.
        onDestroy();
        if (mSession != null) {
            mSession.release();
        }
    }

    /**
     * 开始Ota升级
     *
     * @param otaFilePath    ota文件路径
     * @param refreshVersion ota更新后的版本号
     * @param listener       ota状态回调
     */
    @Override
    public void startOTAUpgrade(String otaFilePath, String refreshVersion, OTAUpgradeListener listener) {
        // Throws when OTA is unsupported and does nothing otherwise; subclasses supply the real
        // upgrade.
        if (!supportOTAUpgrade) {
            throw new IllegalStateException("Current device not support OTA upgrade!");
        }
    }

    /**
     * 取消Ota升级
     */
    @Override
    public void cancelOTAUpgrade() {
        if (!supportOTAUpgrade) {
            throw new IllegalStateException("Current device not support OTA upgrade!");
        }
    }

    /**
     * 是否正在处于OTA升级模式
     */
    @Override
    public boolean isInOTAMode() {
        // Subclasses without an OTA engine are never in OTA mode.
        return false;
    }

    /**
     * The base rule needs a built session; subclasses may loosen it.
     */
    public boolean canStartOtaUpgrade() {
        return isSessionConnected();
    }

    /**
     * 等待OTA升级后的重连
     */
    @Override
    public boolean isWaitingOTAUpgradeReconnect() {
        return false;
    }

    /**
     * 远场唤醒开关
     */
    public void setFarfeildWakeupEnabled(boolean enable) {
        //DO NOTHING
    }

    /**
     * 开始APP端录音
     */
    public void onAppRecorderStarted() {
        //DO NOTHING
    }

    /**
     * 停止APP端录音
     */
    public void onAppRecorderStopped() {
        //DO NOTHING
    }

    /**
     * APP端录音发生错误
     *
     * @param code    错误码
     * @param message 错误信息
     */
    public void onAppRecorderError(int code, String message) {
        //DO NOTHING
    }

    /**
     * 通知设备开始录音
     */
    public void startRecorderOnDevice() {
        //DO NOTHING
    }

    /**
     * 通知设备停止录音
     */
    public void stopRecorderOnDevice() {
        //DO NOTHING
    }

    @Override
    public String toString() {
        return ToStringProcess.toString(this);
    }

    /**
     * destroy() calls this before releasing the session.
     */
    protected abstract void onDestroy();

    /**
     * 设置按键功能
     *
     * @param action   按键动作
     * @param function 按键功能
     */
    public void setCustomKeyFunction(CustomKeyAction action, CustomKeyFunction function) {
        //DO NOTHING
    }

    /**
     * 请求建立或者断开连接的状态
     */
    public enum RequestConnectionState {
        /**
         * 请求建立连接
         */
        REQUEST_CONNECT,

        /**
         * 请求断开连接
         */
        REQUEST_DISCONNECT,

        /**
         * 无请求操作
         */
        NONE
    }
}
