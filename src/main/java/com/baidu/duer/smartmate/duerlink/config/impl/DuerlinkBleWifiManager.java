/*
 * Configures a device's Wi-Fi over Bluetooth LE. startConfig checks permissions and settings, then
 * a worker thread connects over GATT, subscribes to one characteristic and runs four
 * request/response exchanges of DuerlinkMsg frames: protocol version, random numbers that form a
 * key, device ID, then SSID and password. GATT callbacks and the worker share state through
 * volatile fields: callbacks set connectionState and sendState and the worker polls them, while
 * received notification fragments pass through receiveQueue. Outgoing messages are split into
 * 20-byte writes, and incoming ones are reassembled using their length field. Failed checks end in
 * notifyFailure and a full exchange ends in notifySuccess; both call stopConfig to abort waits and
 * disconnect.
 */
package com.baidu.duer.smartmate.duerlink.config.impl;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.duer.libcore.module.permission.PermissionHelper;
import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.duerlink.bean.DuerBleDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsg;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsgElement;
import com.baidu.duer.smartmate.duerlink.utils.DuerlinkCommonUtils;
import com.baidu.duer.smartmate.duerlink.utils.DuerlinkMsgUtils;
import com.baidu.duer.smartmate.duerlink.utils.HexStringConverter;
import com.baidu.duer.smartmate.util.DuUtils;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * @Description: Duerlink管理器，通过BLE为设备配置Wifi
 **/

public class DuerlinkBleWifiManager {
    private static String TAG = DuerlinkBleWifiManager.class.getSimpleName();

    /*** SERVICE ***/
    private static String SERVICE_UUID = "00001111-0000-1000-8000-00805f9b34fb";
    /**
     * This one characteristic carries both outgoing writes (writeFragment) and incoming
     * notifications (onCharacteristicChanged).
     */
    private static String CHARACTERISTIC_UUID = "00002222-0000-1000-8000-00805f9b34fb";
    /**
     * onServicesDiscovered writes ENABLE_NOTIFICATION_VALUE to this descriptor, and its write
     * callback is what moves the connection to SUBSCRIBED.
     */
    private static String DESCRIPTOR_UUID = "00002902-0000-1000-8000-00805f9b34fb";

    /*** PARAMS ***/
    private static int TIMEOUT_MS = 10000;
    /**
     * Poll step for the wait loops in writeFragment and pollFragment; with TIMEOUT_MS at 10000,
     * each fragment write or read checks about 100 times before giving up.
     */
    private static int SLEEP_INTERVAL_MS = 100;
    /**
     * Maximum bytes per characteristic write; sendData cuts every message into pieces of at most
     * this size.
     */
    private static int FRAGMENT_SIZE = 20;
    /**
     * Upper bound for one reassembled incoming message; receiveData rejects a length field or a
     * fragment that would exceed it.
     */
    private static int BUFFER_SIZE = 1024;

    /**
     * Used for the permission and location checks and passed to connectGatt.
     */
    private Context context = null;

    /**
     * Set by startConfig and invoked by notifySuccess or notifyFailure, which may run on the
     * worker thread or on a GATT callback thread.
     */
    private IDuerlinkBleWifiListener listener = null;
    private DuerBleDevice device = null;
    /**
     * Set true by stopConfig. The wait loops check it, so an abort ends a wait within one poll
     * step. startConfig also reads it after the prerequisite checks, because a failed check
     * reaches stopConfig through notifyFailure.
     */
    private volatile boolean aborted;

    /**
     * Worker running the exchange; stopConfig interrupts it and clears the field.
     */
    private Thread connectThread = null;

    /**
     * Assigned by connectGatt and again in onConnectionStateChange. It is null before the first
     * connect, and writeFragment refuses to send while it is null.
     */
    private BluetoothGatt gatt = null;
    /**
     * Found in onServicesDiscovered. writeFragment uses it without a null check, which relies on
     * the worker only sending after connectionState reaches SUBSCRIBED.
     */
    private BluetoothGattCharacteristic characteristic = null;

    /**
     * Written by GATT callbacks and polled by connectWithTimeout; the worker starts the exchange
     * only after it reaches SUBSCRIBED.
     */
    private volatile ConnectionState connectionState = ConnectionState.DISCONNECTED;

    /**
     * Handshake between writeFragment and onCharacteristicWrite: the writer sets SENDING and the
     * callback sets SEND_SUCCEED or SEND_FAILED.
     */
    private volatile SendState sendState = SendState.IDLE;
    /**
     * Holds notification fragments from onCharacteristicChanged until pollFragment takes them.
     * With capacity 10, put waits while ten fragments are pending. It is cleared at each
     * startConfig so fragments left from an earlier run are not read.
     */
    private BlockingQueue<byte[]> receiveQueue = new ArrayBlockingQueue<byte[]>(10);

    /**
     * When true, a disconnect triggers a fresh connectGatt. stopConfig clears it so that the
     * disconnect it causes closes the connection instead.
     */
    private volatile boolean autoReconnect = true;

    public DuerlinkBleWifiManager(Context context) {
        this.context = context;
        if (this.context == null) {
            return;
        }
        if (!this.context.getPackageManager().hasSystemFeature(
            PackageManager.FEATURE_BLUETOOTH_LE)) {
            return;
        }

    }

    /**
     * Stops at the first failed check, in the order coarse-location permission, location enabled,
     * Bluetooth on, and reports one error through notifyFailure. The method returns nothing, so
     * the caller detects failure through aborted, which stopConfig sets inside notifyFailure.
     */
    private void checkBluetoothPrerequisites() {
        if (!PermissionHelper.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            notifyFailure(DuerlinkError.NO_ACCESS_COARSE_LOCATION_PERMISSION);
            return;
        }

        if (!DuUtils.isLocationEnabled(context)) {
            notifyFailure(DuerlinkError.LOCATION_NOT_ENABLED);
            return;
        }

        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            notifyFailure(DuerlinkError.BT_NOT_ENABLED);
        }
    }

    /**
     * 通过BLE向设备发送Wifi配置
     *
     * @param devMac 目标设备
     * @param ssid Wifi名称
     * @param psw Wifi密码
     */
    public void startConfig(final DuerBleDevice devMac, final String ssid, final
    String psw, IDuerlinkBleWifiListener listener) {
        // A null device or listener returns without any callback, so the caller receives no result
        // at all.
        if (devMac == null) {
            return;
        }
        if (listener == null) {
            return;
        }
        // Device and listener are stored before the SDK check so that the unsupported-version
        // failure can reach the listener.
        device = devMac;
        this.listener = listener;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Not supported
            notifyFailure(DuerlinkError.UNSUPPORTED_SDK_VERSION);
            return;
        }

        // Reset before the checks, so only a failure inside checkBluetoothPrerequisites (via
        // notifyFailure and stopConfig) makes the next test true.
        aborted = false;
        checkBluetoothPrerequisites();
        if (aborted) {
            return;
        }
        // Re-enables reconnecting, which a previous stopConfig switched off.
        autoReconnect = true;
        receiveQueue.clear();
        connectThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks this worker for up to 40000 ms, about 400 polls, until the descriptor
                // write has made the connection SUBSCRIBED.
                boolean connected = connectWithTimeout(40000);
                if (!connected) {
                    ConsoleLogger.printErrorInfo(DuerlinkBleWifiManager.class,
                        "BLE无法连接,检查设备BLE配置");
                    notifyFailure(DuerlinkError.WIFI_CONFIG_BLE_CONNECT_GATT_FAIL);
                    return;
                }
                // The version request is built under protocol version 2, and the version the
                // device reports replaces it below. DuerlinkMsg keeps version and key statically,
                // so they apply to every message built afterwards.
                DuerlinkMsg.setConfigWifiProtocolVersion((byte) 2);

                // 获取WIFI配网协议版本
                DuerlinkMsg msgVerReq = DuerlinkMsg.getVersionReqMsg();
                Log.d(TAG, DuerlinkCommonUtils.bytesToString(msgVerReq.toBytes()));
                sendData(msgVerReq.toBytes());
                // Each step sends one request and waits for one reassembled reply. A null parsed
                // message or an unexpected message type fails the run with
                // WIFI_CONFIG_UNEXPECTED_RESPONSE.
                DuerlinkMsg msgVerResp = DuerlinkMsg.fromBytes(receiveData());
                if (msgVerResp == null
                    || msgVerResp.getMsgType() != 2) {
                    ConsoleLogger.printErrorInfo(DuerlinkBleWifiManager.class,
                        "MSG_TYPE_GET_WIFI_CONFIG_PROTOCOL_VERSION_RESP 获取失败");
                    notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }
                DuerlinkMsgElement versionElement = msgVerResp.getElementByTag((byte) 1);
                if (versionElement == null) {
                    ConsoleLogger.printErrorInfo(DuerlinkBleWifiManager.class,
                        "ELEMENT_TYPE_CONFIG_WIFI_PROTOCOL_VERSION 获取失败");
                    notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }
                // Only the first byte of the version element is read. Storing it on the device
                // lets later steps branch between versions 2 and 3.
                byte version = versionElement.getValue()[0];
                // 仅支持协议版本2和3
                if (version != 2 &&
                    version != 3) {
                    notifyFailure(DuerlinkError.WIFI_CONFIG_PROTOCOL_VERSION_NOT_SUPPORTED);
                    return;
                }
                device.setVersion(version);
                DuerlinkMsg.setConfigWifiProtocolVersion(version);

                // 交换随机数，生成密钥
                byte[] rand1 = DuerlinkMsgUtils.generateRandomBytes(8);
                DuerlinkMsg msgRandomNumReq = DuerlinkMsg.getRandomNumReqMsg(rand1);
                Log.d(TAG, DuerlinkCommonUtils.bytesToString(msgRandomNumReq.toBytes()));
                sendData(msgRandomNumReq.toBytes());
                DuerlinkMsg msgRandomNumResp = DuerlinkMsg.fromBytes(receiveData());
                if (msgRandomNumResp == null || msgRandomNumResp.getMsgType()
                    != 4) {
                    ConsoleLogger.printErrorInfo(DuerlinkBleWifiManager.class, "MSG_TYPE_RANDOM_NUM_RESP 获取失败");
                    notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }
                DuerlinkMsgElement rand2Element = msgRandomNumResp.getElementByTag((byte) 2);
                if (rand2Element == null) {
                    ConsoleLogger.printErrorInfo(DuerlinkBleWifiManager.class, "ELEMENT_TYPE_RANDOM_NUM为空");
                    notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }
                byte[] rand2 = rand2Element.getValue();
                // The length must be exactly 8, so the combined key is always 16 bytes.
                if (rand2.length != 8) {
                    ConsoleLogger.printErrorInfo(DuerlinkBleWifiManager.class, "rand2.length错误");
                    notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }

                // The key is rand1 followed by rand2: rand1 fills indices 0–7 and the device's
                // rand2 fills 8–15. setKey runs before the device-ID request is built, so that
                // request and every later one are built with this key set.
                byte[] key = new byte[rand1.length + rand2.length];
                System.arraycopy(rand1, 0, key, 0, rand1.length);
                System.arraycopy(rand2, 0, key, rand1.length, rand2.length);
                DuerlinkMsg.setKey(key);

                DuerlinkMsg msgDeviceId = DuerlinkMsg.getDeviceIdReqMsg();
                Log.d(TAG, DuerlinkCommonUtils.bytesToString(msgDeviceId.toBytes()));
                sendData(msgDeviceId.toBytes());
                DuerlinkMsg msgDeviceIdResp = DuerlinkMsg.fromBytes(receiveData());
                if (msgDeviceIdResp == null || msgDeviceIdResp.getMsgType()
                    != 6) {
                    ConsoleLogger.printErrorInfo(DuerlinkBleWifiManager.class, "rand2.MSG_TYPE_GET_DEVICE_ID_RESP错误");
                    notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }
                // For version 3 the device-ID reply must also carry a client ID (tag 12); version
                // 2 skips this check.
                if (device.getVersion() == 3) {
                    DuerlinkMsgElement clientIdElement = msgDeviceIdResp.getElementByTag((byte) 12);
                    if (clientIdElement == null) {
                        ConsoleLogger.printErrorInfo(DuerlinkBleWifiManager.class, "ELEMENT_TYPE_CLIENT_ID获取错误");
                        notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                        return;
                    }
                    // new String(byte[]) decodes with the platform default charset; the same
                    // applies to the device ID below.
                    device.setClientId(new String(clientIdElement.getValue()));
                }
                DuerlinkMsgElement deviceIdElement = msgDeviceIdResp
                    .getElementByTag((byte) 3);
                if (deviceIdElement == null) {
                    ConsoleLogger.printErrorInfo(DuerlinkBleWifiManager.class, "ELEMENT_TYPE_DEVICE_ID获取错误");
                    notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }
                device.setDeviceId(new String(deviceIdElement.getValue()));

                DuerlinkMsg msgConfigWifi;
                // Version 3 sends the logged-in access token along with the Wi-Fi credentials and
                // fails with NOT_LOGIN when the token is empty; version 2 sends only SSID and
                // password.
                if (device.getVersion() == 3) {

                    if (TextUtils.isEmpty(DuerApp.getInstance().getAccessToken())) {
                        notifyFailure(DuerlinkError.NOT_LOGIN);
                        return;
                    }

                    msgConfigWifi = DuerlinkMsg.getConfigWifiReqMsg(ssid, psw, DuerApp.getInstance().getAccessToken());
                } else {
                    msgConfigWifi = DuerlinkMsg.getConfigWifiReqMsg(ssid, psw);
                }
                Log.d(TAG, DuerlinkCommonUtils.bytesToString(msgConfigWifi.toBytes()));
                sendData(msgConfigWifi.toBytes());
                DuerlinkMsg respMsg = DuerlinkMsg.fromBytes(receiveData());
                if (respMsg == null || respMsg.getMsgType()
                    != 8) {
                    ConsoleLogger.printErrorInfo(DuerlinkBleWifiManager.class,
                        "MSG_TYPE_CONFIG_WIFI_RESP获取失败");
                    notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }
                DuerlinkMsgElement resultElement = respMsg.getElementByTag((byte) 6);
                if (resultElement == null) {
                    ConsoleLogger.printErrorInfo(DuerlinkBleWifiManager.class,
                        "ELEMENT_TYPE_RESULT获取失败");
                    notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }
                // Only a first result byte of 0 counts as success; any other value fails the run.
                if (resultElement.getValue()[0] != 0) {
                    ConsoleLogger.printErrorInfo(DuerlinkBleWifiManager.class,
                        "result获取失败");
                    notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                    return;
                }
                // Reached only after all four exchanges have passed their checks; the listener is
                // called on this worker thread.
                notifySuccess();
            }
        });
        // startConfig returns at once, and the result arrives later through the listener.
        connectThread.start();
    }

    /**
     * 停止Wifi配置
     */
    public void stopConfig() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Not supported
            return;
        }

        // Setting this makes every polling loop return at its next check, so a blocked worker gets
        // null or false within about one poll step.
        aborted = true;
        if (connectThread != null) {
            // The sleeps in writeFragment and pollFragment catch the interrupt and continue, so it
            // is the aborted flag that actually ends their loops.
            connectThread.interrupt();
            connectThread = null;
        }

        // Cleared before disconnecting so that onConnectionStateChange closes the gatt instead of
        // reconnecting.
        autoReconnect = false;
        if (gatt != null) {
            try {
                gatt.disconnect();
            } catch (Exception e) {
                ConsoleLogger.printException(DuerlinkBleWifiManager.class, "stopConfig", e);
            }
        }
    }

    /**
     * 超时连接
     *
     * @param timeoutMs 超时时间
     */
    private boolean connectWithTimeout(int timeoutMs) {
        // Returns true as soon as the callbacks advance the state to SUBSCRIBED, and false on
        // timeout or abort.
        connectionState = ConnectionState.CONNECTING;
        long start = System.currentTimeMillis();
        Log.d(TAG, "Request to connect to GATT server.");
        connectGatt(device.getBluetoothDevice());
        while (((System.currentTimeMillis() - start) < timeoutMs) && !aborted) {
            if (connectionState == ConnectionState.SUBSCRIBED) {
                return true;
            }
            DuerlinkCommonUtils.sleep(SLEEP_INTERVAL_MS);
        }
        return false;
    }

    /**
     * 连接蓝牙设备
     *
     * @param device
     */
    private void connectGatt(BluetoothDevice device) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Not supported
            return;
        }
        if (device == null) {
            return;
        }
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter != null) {
            btAdapter.cancelDiscovery();
        }
        // autoConnect is false, so this is a direct connection attempt whose outcome arrives in
        // onConnectionStateChange. Each call, reconnects included, replaces the gatt field.
        gatt = device.connectGatt(context, false, gattCallback);
    }

    /**
     * One callback instance serves every connect and reconnect.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallbackImpl();

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    class BluetoothGattCallbackImpl extends BluetoothGattCallback {

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
            Log.d(TAG, "onConnectionStateChange status=" + status + " newState=" + newState);
            // On connect the gatt is stored and service discovery is posted to the main Looper;
            // its result arrives in onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connectionState = ConnectionState.CONNECTED;
                DuerlinkBleWifiManager.this.gatt = gatt;
                Handler ui = new Handler(Looper.getMainLooper());
                ui.post(new Runnable() {
                    @Override
                    public void run() {
                        gatt.discoverServices();
                    }
                });
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // With autoReconnect set, the disconnected gatt is closed and a new connection is
                // requested while connectWithTimeout keeps waiting for SUBSCRIBED. Otherwise the
                // stored gatt is closed.
                connectionState = ConnectionState.DISCONNECTED;
                if (autoReconnect) {
                    Log.d(TAG, "Try to reconnect to GATT server.");
                    gatt.close();
                    connectGatt(device.getBluetoothDevice());
                } else {
                    if (DuerlinkBleWifiManager.this.gatt != null) {
                        DuerlinkBleWifiManager.this.gatt.close();
                    }
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.d(TAG, "onServicesDiscovered status=" + status);
            // Failures here call notifyFailure on the callback thread, which also runs stopConfig
            // and aborts the waiting worker.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                ConsoleLogger.printErrorInfo(DuerlinkBleWifiManager.class,
                    "蓝牙GATTService发现 失败");
                notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                return;
            }

            // Query service
            BluetoothGattService configService = gatt.getService(UUID
                .fromString(SERVICE_UUID));
            if (configService == null) {
                Log.d(TAG, "Can't find target service.");
                ConsoleLogger.printErrorInfo(DuerlinkBleWifiManager.class,
                    "蓝牙目标设备发现 失败");
                notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                return;
            }
            // Marked before the characteristic lookup, so SERVICE_DISCOVERED only means the
            // service exists.
            connectionState = ConnectionState.SERVICE_DISCOVERED;

            // Query characteristic
            characteristic = configService.getCharacteristic(UUID
                .fromString(CHARACTERISTIC_UUID));
            if (characteristic == null) {
                Log.d(TAG, "Can't find target characteristic.");
                ConsoleLogger.printErrorInfo(DuerlinkBleWifiManager.class, "Can't find target characteristic.");
                notifyFailure(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                return;
            }

            // Enable notification
            gatt.setCharacteristicNotification(characteristic, true);
            // Notifications are enabled locally and then on the device through the descriptor
            // write; onDescriptorWrite completes the step.
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID
                .fromString(DESCRIPTOR_UUID));
            descriptor
                .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }

        /**
         * Only a write to DESCRIPTOR_UUID is handled; its success is the last connection step and
         * releases connectWithTimeout.
         */
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            // Check if by us
            if (UUID
                .fromString(DESCRIPTOR_UUID)
                .equals(
                    descriptor.getUuid())) {
                Log.d(TAG, "onDescriptorWrite status=" + status);
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    ConsoleLogger.printErrorInfo(DuerlinkBleWifiManager.class,
                        "BLE Nofitication使能失败,检查设备BLE参数配置");
                    notifyFailure(DuerlinkError.WIFI_CONFIG_BLE_ENABLE_NOTIFICATION_FAIL);
                    return;
                }
                connectionState = ConnectionState.SUBSCRIBED;
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            try {
                // Each notification value is one fragment; receiveData joins them into a message.
                receiveQueue.put(characteristic.getValue());
            } catch (Exception e) {
                // Ignore
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            // Ends the wait loop in writeFragment for the current fragment.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                sendState = SendState.SEND_SUCCEED;
            } else {
                sendState = SendState.SEND_FAILED;
            }
        }
    }

    /**
     * 发送协议数据
     *
     * @param data 数据
     */
    private boolean sendData(byte[] data) {
        // A 45-byte message goes out as writes of 20, 20 and 5 bytes. Only the last write's
        // outcome is returned, and empty data writes nothing and returns false.
        int offset = 0;
        boolean result = false;
        for (int i = data.length; i > 0; ) {
            if (i <= FRAGMENT_SIZE) {
                result = writeFragment(Arrays.copyOfRange(data, offset, offset + i));
                break;
            }
            result = writeFragment(Arrays.copyOfRange(data, offset, offset + FRAGMENT_SIZE));
            i -= FRAGMENT_SIZE;
            offset += FRAGMENT_SIZE;
        }

        return result;
    }

    /**
     * ble接收数据，组合成完整消息数据
     */
    private byte[] receiveData() {
        // The first fragment must have at least 8 bytes and carries the total message length,
        // including itself.
        byte[] received = new byte[BUFFER_SIZE];

        byte[] fragment = pollFragment();
        if (fragment == null) {
            Log.d(TAG, "读取失败");
            return null;
        }
        if (fragment.length < 8) {
            Log.d(TAG, "消息长度小于最小长度，消息非法");
            return null;
        }
        // 消息总长度位于第2、3字节（小端）
        int msgLen = ((fragment[3] & 0xff) << 8) + (fragment[2] & 0xff);
        // Reading bytes 2 and 3 is valid because the first fragment has already been checked to
        // hold at least 8 bytes.
        if (msgLen > received.length || fragment.length > received.length) {
            Log.d(TAG, "消息长度超出缓冲区大小，消息非法");
            return null;
        }
        // Example: bytes 2=0x2C and 3=0x00 give msgLen 44. A 20-byte first fragment leaves 24,
        // which is read as fragments of 20 and 4. If the first fragment is longer than msgLen,
        // this goes negative and the loop is skipped.
        int remainingLen = msgLen - fragment.length;
        int offset = 0;
        System.arraycopy(fragment, 0, received, offset, fragment.length);
        offset += fragment.length;
        Log.d(TAG, "BLE recv frag: " + HexStringConverter.toHexString(fragment));
        while (remainingLen > 0) {
            fragment = pollFragment();
            if (fragment == null) {
                Log.d(TAG, "未读取到更多数据");
                return null;
            }
            Log.d(TAG, "BLE recv frag: " + HexStringConverter.toHexString(fragment));
            // Checked per fragment so the copy never runs past the 1024-byte buffer.
            if (fragment.length > received.length - offset) {
                Log.d(TAG, "消息长度超出缓冲区大小，消息非法");
                return null;
            }
            System.arraycopy(fragment, 0, received, offset, fragment.length);
            offset += fragment.length;
            remainingLen -= fragment.length;
        }

        // 返回读取的消息
        byte[] data = Arrays.copyOf(received, offset);
        Log.d(TAG, "BLE recv: " + HexStringConverter.toHexString(data));
        return data;
    }

    /**
     * 发送字节片段
     *
     * @param fragment 字节片段
     * @return 是否发送成功
     */
    private boolean writeFragment(byte[] fragment) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Not supported
            return false;
        }
        if (gatt == null) {
            return false;
        }
        Log.d(TAG, "BLE send frag: " + HexStringConverter.toHexString(fragment));
        // Set before the write so that a SEND_SUCCEED left over from the previous fragment is not
        // taken as this one's result.
        sendState = SendState.SENDING;
        characteristic.setValue(fragment);
        gatt.writeCharacteristic(characteristic);

        long start = System.currentTimeMillis();
        while (((System.currentTimeMillis() - start) < TIMEOUT_MS) && !aborted) {
            if (sendState == SendState.SEND_SUCCEED) {
                return true;
            }
            if (sendState == SendState.SEND_FAILED) {
                return false;
            }
            try {
                Thread.sleep(SLEEP_INTERVAL_MS);
            } catch (Exception e) {
                // Ignore
            }
        }
        // Reached on timeout or abort; the next writeFragment call resets the state to SENDING.
        sendState = SendState.TIMEOUT;
        return false;
    }

    /**
     * ble 获取数据队列
     *
     * @return 字节数组
     */
    private byte[] pollFragment() {
        long start = System.currentTimeMillis();
        // Waits up to TIMEOUT_MS for a fragment. take follows the isEmpty check, and receiveData
        // on the worker is the only caller, so the queue still holds an element when take runs.
        while (((System.currentTimeMillis() - start) < TIMEOUT_MS) && !aborted) {
            if (!receiveQueue.isEmpty()) {
                byte[] fragment = null;
                try {
                    fragment = receiveQueue.take();
                } catch (Exception e) {
                    // Ignore
                }
                return fragment;
            }
            try {
                Thread.sleep(SLEEP_INTERVAL_MS);
            } catch (Exception e) {
                // Ignore
            }
        }
        return null;
    }

    /**
     * Calls the listener first, then stopConfig, which disconnects and, through the cleared
     * autoReconnect, closes the gatt.
     */
    private void notifySuccess() {
        if (listener != null) {
            listener.onSuccess(device);
        }
        stopConfig();
    }

    /**
     * Can run on the worker or on a GATT callback thread; stopConfig then sets aborted so that any
     * pending wait returns.
     */
    private void notifyFailure(DuerlinkError error) {
        if (listener != null) {
            listener.onFail(device, error);
        }
        stopConfig();
    }

    /**
     * writeFragment sets TIMEOUT; IDLE is only the initial value.
     */
    enum SendState {
        IDLE,
        SENDING,
        SEND_SUCCEED,
        SEND_FAILED,
        TIMEOUT
    }

    /**
     * Advances CONNECTING → CONNECTED → SERVICE_DISCOVERED → SUBSCRIBED through the callbacks; any
     * disconnect resets it to DISCONNECTED.
     */
    enum ConnectionState {
        DISCONNECTED,
        CONNECTING,
        CONNECTED,
        SERVICE_DISCOVERED,
        SUBSCRIBED
    }

}
