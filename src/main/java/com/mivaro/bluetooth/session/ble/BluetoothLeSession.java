/*
 * Opens a BLE data channel to the low-energy side of a classic Bluetooth headset.
 * buildCommunication arms a 60-second timeout, then either connects a BLE device found by an
 * earlier build or scans for a device named after the classic one whose manufacturer data carries
 * the classic address. The GATT callbacks then discover the service, request an MTU, pick a write
 * and a notify characteristic and write the notify descriptor; that write, or a missing
 * descriptor, moves the state to COMMUNICATION_BUILT. Outgoing packets, write results and
 * notifications all pass through one HandlerThread created in init, which must run before any
 * other method, and packet callbacks reach listeners on that thread.
 */
package com.mivaro.bluetooth.session.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.HandlerThread;
import android.os.Message;
import android.util.SparseArray;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NumberUtil;
import com.mivaro.aiheadset.utils.ReflectUtils;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.BluetoothUtils;
import com.mivaro.bluetooth.session.BluetoothSession;
import com.mivaro.bluetooth.session.BluetoothSessionState;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 按照BluetoothSession设计理念制作实现的低功耗蓝牙通信BluetoothLeSession类
 * 
 *
 */
public class BluetoothLeSession extends BluetoothSession {
    /**
     * Set only when a scan starts, so closeCommunication skips stopScan if no scan was ever
     * started.
     */
    private BluetoothLeScanner bluetoothLeScanner;
    /**
     * The classic device passed to buildCommunication; it is the device reported with every state
     * change and returned by getCurrentDevice.
     */
    private BluetoothDevice mClassicBluetoothDevice;
    /**
     * The BLE device matched by a scan. It is kept after a close, so the next build connects it
     * directly without scanning; it is cleared only when Bluetooth turns off or the connect
     * timeout fires.
     */
    private BluetoothDevice mBleDevice;
    /**
     * Cleared before disconnecting, and read into a local variable by its users, so a write on the
     * work thread never uses a closed instance.
     */
    private BluetoothGatt mBluetoothGatt;
    /*低功耗蓝牙通信必备的写入通道和实例源、和低功耗蓝牙通信必备的监听通道和实例源*/
    private BluetoothGattCharacteristic mWriteCharacteristic, mNotifyCharacteristic;
    /*GATT服务使用的UUID标记*/
    private final UUID availableGattServiceUUID = UUID.fromString("00000709-0000-1000-8000-00805f9b34fb");
    /*监听通道的客户端特征配置描述符UUID，写入后耳机才发送通知*/
    private final UUID clientConfigDescriptorUUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * This flag and isCharSetted both gate COMMUNICATION_BUILT. Whichever of onMtuChanged and
     * onServicesDiscovered runs second calls enableRemoteNotification, which makes the transition
     * once the headset has been told to notify. Both flags are cleared when a new BLE device is
     * matched.
     */
    private boolean isMtuChanged = false;
    private boolean isCharSetted = false;
    /*蓝牙开关状态监听器，蓝牙关闭时关闭通信*/
    private BroadcastReceiver btReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the transition to STATE_OFF matters here; the default of -1 covers intents that
            // have no state extra.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction()) && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
                LogUtils.debug("Bluetooth is disabled, close communication and reset BLE device.");
                closeCommunication();   //关闭低功耗蓝牙通信
                // Forgetting the BLE device makes the next buildCommunication scan again instead
                // of reconnecting an address found before the adapter went off.
                mBleDevice = null;      //重置为null
            }
        }
    };
    /*低功耗蓝牙扫描回调方法*/
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            LogUtils.debug("onScanResult " + result);
            // Results can still arrive after the build has finished, so the scan is stopped at the
            // first one that does.
            if (getCurrentState() == BluetoothSessionState.COMMUNICATION_BUILT) {
                bluetoothLeScanner.stopScan(scanCallback);
                return;
            }

            // Once a device has been matched, later results are ignored until it is cleared.
            if (mBleDevice == null) {
                if (result.getScanRecord() != null) {
                    /*用厂商自定义数据匹配经典蓝牙设备地址*/
                    LogUtils.verbose("address of classic device  = " + mClassicBluetoothDevice.getAddress());
                    SparseArray<byte[]> mdata = result.getScanRecord().getManufacturerSpecificData();
                    if (mdata == null) {
                        LogUtils.verbose("mdata = null");
                        return;
                    }
                    LogUtils.verbose("mdata = " + mdata.size());
                    for (int i = 0; i < mdata.size(); i++) {
                        int id = mdata.keyAt(i);
                        byte[] sValue = mdata.get(id);
                        if (sValue == null) {
                            continue;
                        }
                        // The SparseArray key is the manufacturer ID, and it is put back in front
                        // of the payload low byte first. Example: ID 0x1234 with payload AA BB CC
                        // DD gives 34 12 AA BB CC DD.
                        byte[] addr = new byte[sValue.length + 2];
                        addr[0] = (byte) id;
                        addr[1] = (byte) (id >> 8);
                        System.arraycopy(sValue, 0, addr, 2, sValue.length);
                        LogUtils.verbose("address in broadcast = " + NumberUtil.byteArrayToHexString(addr));
                        /*同时用带厂商ID前缀的数据和原始数据匹配地址*/
                        if (BluetoothUtils.compareAddress(mClassicBluetoothDevice.getAddress(), addr) || BluetoothUtils.compareAddress(mClassicBluetoothDevice.getAddress(), sValue)) {
                            // A new device starts a fresh handshake, so both gating flags and the
                            // shared retry budget are reset before connecting.
                            isMtuChanged = false;
                            isCharSetted = false;
                            mBleDevice = result.getDevice();
                            retryTimes = 0;
                            connectBLE(mBleDevice);
                            // The scan is stopped once a match is found; the break skips the
                            // remaining manufacturer entries.
                            bluetoothLeScanner.stopScan(scanCallback);
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            LogUtils.warn("onScanFailed errorCode: " + ReflectUtils.getStaticIntFieldName(ScanCallback.class, errorCode, (field, name) -> name.startsWith("SCAN_FAILED_")));
            // An already-started scan is left running; any other failure ends the build at once
            // and cancels the timeout.
            if (errorCode != SCAN_FAILED_ALREADY_STARTED) {
                bluetoothLeScanner.stopScan(scanCallback);
                workHandler.removeCallbacks(connectTimeoutTask);
                changeStateTo(BluetoothSessionState.IDLE, mClassicBluetoothDevice);
            }
        }
    };
    /*低功耗蓝牙的接收发送消息回调方法类*/
    private BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        /*连接状态改变时的回调*/
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            LogUtils.debug("onConnectionStateChange newState = " + ReflectUtils.getStaticIntFieldName(BluetoothProfile.class, newState, (field, name) -> name.startsWith("STATE_")) + ", status = " + status);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                /*发现服务方法*/
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // After an error the GATT instance is closed and dropped, so connectBLE opens a
                // new one; after a clean disconnect it is kept, and connectBLE first tries to
                // reconnect it.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    gatt.close();
                    mBluetoothGatt = null;
                }
                /*判断重新连接的次数是否符合*/
                BluetoothDevice pending = mBleDevice;
                // The retry count is shared with service rediscovery and allows three more
                // attempts: retryTimes goes 0→1→2→3 and the fourth disconnect goes to the else
                // branch.
                if (getCurrentState() == BluetoothSessionState.COMMUNICATION_BUILDING && retryTimes < 3 && pending != null) {
                    retryTimes++;
                    LogUtils.debug("Retry connect gatt in " + retryTimes + " times.");
                    connectBLE(pending);
                } else {
                    /*移除超时连接检测delayRunnable*/
                    workHandler.removeCallbacks(connectTimeoutTask);
                    // Reached for any disconnect outside a build, including the one after
                    // closeCommunication, which reports IDLE again.
                    changeStateTo(BluetoothSessionState.IDLE, mClassicBluetoothDevice);
                }
            }
        }
        /*发现所有服务，GATT服务信道回调*/
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            LogUtils.debug("onServicesDiscovered: " + gatt.getDevice());
            // Issued before the service check, so the MTU exchange runs while the service is
            // looked up; its completion sets isMtuChanged in onMtuChanged.
            gatt.requestMtu(63);

            //更新mWriteCharacteristic  mNotifyCharacteristic
            BluetoothGattService service = gatt.getService(availableGattServiceUUID);
            if (service == null) {
                /*如果GATT服务没有被查询到，重新发现服务*/
                LogUtils.warn("BluetoothGattService is null.");
                // Rediscovery uses the same retryTimes as reconnection, so failures of both kinds
                // together are limited to three retries per match.
                if (getCurrentState() == BluetoothSessionState.COMMUNICATION_BUILDING && retryTimes < 3 && mBleDevice != null) {
                    retryTimes++;
                    LogUtils.debug("Retry discover services in " + retryTimes + " times.");
                    gatt.discoverServices();
                } else {
                    /*关闭GATT信道*/
                    gatt.close();
                    mBluetoothGatt = null;
                    workHandler.removeCallbacks(connectTimeoutTask);
                    changeStateTo(BluetoothSessionState.IDLE, mClassicBluetoothDevice);
                }
                // Returns so the characteristic lookup below never runs without the service.
                return;
            } else {
                LogUtils.verbose("BluetoothGattService: " + service.getUuid());
                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                // This loop only logs each characteristic's properties; the selection happens in
                // the second pass below.
                for (BluetoothGattCharacteristic characteristic : characteristics) {
                    int prop = characteristic.getProperties();
                    LogUtils.verbose("-----BluetoothGattCharacteristic: " + characteristic.getUuid() + ", prop = " + prop);
                    if ((prop & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                        LogUtils.verbose("======== prop : PROPERTY_WRITE");
                    }
                    if ((prop & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                        LogUtils.verbose("======== prop : PROPERTY_READ");
                    }
                    if ((prop & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                        LogUtils.verbose("======== prop : PROPERTY_NOTIFY");
                    }
                }
            }
            service = gatt.getService(availableGattServiceUUID);
            if (service != null) {
                /*获取某个服务里面的Characteristic的列表*/
                mWriteCharacteristic = null;
                mNotifyCharacteristic = null;
                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                for (BluetoothGattCharacteristic characteristic : characteristics) {
                    LogUtils.verbose("characteristic " + characteristic.getInstanceId() + ", UUID = " + characteristic.getUuid() + ". prop = " + Integer.toBinaryString(characteristic.getProperties()));
                    int prop = characteristic.getProperties();

                    /*带有PROPERTY_WRITE属性的作为写入通道，带有PROPERTY_NOTIFY属性的作为监听通道*/
                    if ((prop & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                        // A later write-capable characteristic replaces an earlier one until a
                        // notify characteristic is also seen. Example: A(write), B(write),
                        // C(notify) leaves B as the write channel; one characteristic with both
                        // properties becomes both channels.
                        mWriteCharacteristic = characteristic;
                    }
                    if ((prop & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                        mNotifyCharacteristic = characteristic;
                    }

                    if (mWriteCharacteristic != null && mNotifyCharacteristic != null) {
                        break;
                    }
                }
                if (mWriteCharacteristic != null && mNotifyCharacteristic != null) {
                    //注册监听特征改变，获取耳机发送的数据
                    /*生效通道特征监听器*/
                    gatt.setCharacteristicNotification(mNotifyCharacteristic, true);

                    /*设置了读写通道，特征设置标志置为true*/
                    isCharSetted = true;
                    // If the MTU callback has not arrived yet, onMtuChanged enables the headset's
                    // notifications instead.
                    if (isMtuChanged) {
                        enableRemoteNotification(gatt);
                    }
                } else {
                    // Nothing else happens here, so the state stays COMMUNICATION_BUILDING until
                    // connectTimeoutTask closes the communication.
                    LogUtils.warn("Not found available characteristic.");
                }
            } else {
                /*未发现服务*/
                LogUtils.warn("Not found available GATT service.");
                workHandler.removeCallbacks(connectTimeoutTask);
                changeStateTo(BluetoothSessionState.IDLE, mClassicBluetoothDevice);
            }
        }
        /*GATT服务信道监听到特征值变化的回调*/
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            LogUtils.verbose("onCharacteristicChanged " + NumberUtil.byteArrayToHexString(characteristic.getValue()));
            byte[] resp = characteristic.getValue();   //通道中的数据
            if (resp != null && workHandler != null) {
                // The value array is handed to the work thread as the message object, with its
                // length in arg1, so listeners are called on that thread rather than on the GATT
                // callback thread.
                Message.obtain(workHandler, MESSAGE_RECEIVE, resp.length, 0, resp).sendToTarget();
            }
        }
        /*GATT服务信道特征值写入数据完毕的回调*/
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            LogUtils.verbose("onCharacteristicWrite " + NumberUtil.byteArrayToHexString(characteristic.getValue()));
            byte[] data = characteristic.getValue();
            if (data != null && workHandler != null) {
                // The written value goes to the work thread, where firePacketSendSuccess or
                // firePacketSendFailed is called with its full length.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Message.obtain(workHandler, MESSAGE_WRITE_SUCCESS, data.length, 0, data).sendToTarget();
                } else {
                    // The GATT status goes in arg2 and becomes the error code passed to
                    // firePacketSendFailed.
                    Message.obtain(workHandler, MESSAGE_WRITE_FAILED, data.length, status, data).sendToTarget();
                }
            }
        }
        /*MTU改变的回调方法*/
        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            LogUtils.debug("onMtuChanged " + mtu);
            // Set before checking isCharSetted, so whichever of this callback and
            // onServicesDiscovered comes second starts the descriptor write.
            isMtuChanged = true;
            /*如果读写通道生效，开启耳机端的通知*/
            if (isCharSetted) {
                enableRemoteNotification(gatt);
            }
        }
        /*客户端特征配置描述符写入完毕的回调*/
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            LogUtils.debug("onDescriptorWrite status = " + status);
            // A failed write leaves the state at COMMUNICATION_BUILDING until the connect timeout
            // closes the communication.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                /*移除连接超时检测 会话记录状态置为COMMUNICATION_BUILT*/
                workHandler.removeCallbacks(connectTimeoutTask);
                changeStateTo(BluetoothSessionState.COMMUNICATION_BUILT, mClassicBluetoothDevice);
            }
        }
    };
    /**
     * Writes the notify characteristic's client configuration descriptor, without which the headset
     * sends no notifications. It runs after the MTU exchange, as the stack takes one request at a
     * time, and onDescriptorWrite makes the transition, so the app's first write does not find the
     * stack busy. A characteristic without the descriptor makes it at once.
     */
    private void enableRemoteNotification(BluetoothGatt gatt) {
        // Only called once mNotifyCharacteristic is set, since isCharSetted is set only after it
        // is found.
        BluetoothGattDescriptor descriptor = mNotifyCharacteristic.getDescriptor(clientConfigDescriptorUUID);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            // The result is not checked here; success is seen only in onDescriptorWrite.
            gatt.writeDescriptor(descriptor);
        } else {
            /*移除连接超时检测 会话记录状态置为COMMUNICATION_BUILT*/
            workHandler.removeCallbacks(connectTimeoutTask);
            changeStateTo(BluetoothSessionState.COMMUNICATION_BUILT, mClassicBluetoothDevice);
        }
    }
    /**
     * Runs on the work thread 60 seconds after buildCommunication unless a transition to
     * COMMUNICATION_BUILT or IDLE removes it first; it also forgets the BLE device so the next
     * build scans again.
     */
    private Runnable connectTimeoutTask = () -> {
        LogUtils.warn("BLE connect timeout.");
        closeCommunication();
        mBleDevice = null;
    };
    /**
     * Shared budget for GATT reconnects and service rediscovery, reset to 0 whenever a fresh
     * connection to a BLE device begins.
     */
    private int retryTimes = 0;
    /**
     * Message codes handled by workCallback: one for a queued write, two for write results and one
     * for a received notification.
     */
    private static final int MESSAGE_WRITE = 0x100;
    private static final int MESSAGE_WRITE_SUCCESS = 0x101;
    private static final int MESSAGE_WRITE_FAILED = 0x102;
    private static final int MESSAGE_RECEIVE = 0x200;
    /**
     * Created in init; buildCommunication, closeCommunication and release use it without a null
     * check, so init must run first.
     */
    private WeakHandler workHandler;

    /**
     * Handles messages one at a time on the work thread, so writes are started in the order
     * sendPacket queued them.
     */
    private WeakHandler.Callback workCallback = new WeakHandler.Callback() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_WRITE: {
                    byte[] data = (byte[]) msg.obj;
                    int length = msg.arg1;
                    BluetoothGatt bluetoothGatt = mBluetoothGatt;
                    if (bluetoothGatt != null && mWriteCharacteristic != null) {
                        // The array is trimmed to the requested length. Example: a 20-byte array
                        // sent with length 8 writes only its first 8 bytes.
                        if (data.length > length) {
                            byte[] real = new byte[length];
                            System.arraycopy(data, 0, real, 0, length);
                            data = real;
                        }
                        //对写入通道写入数据
                        mWriteCharacteristic.setValue(data);
                        /*WRITE_TYPE_DEFAULT表示发送的数据需要应答*/
                        mWriteCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                        /*发送数据*/
                        if (!bluetoothGatt.writeCharacteristic(mWriteCharacteristic)) {
                            // A write the stack refuses is reported at once with GATT_FAILURE; an
                            // accepted one is reported later through onCharacteristicWrite.
                            firePacketSendFailed(data, data.length, BluetoothGatt.GATT_FAILURE);
                        }
                    } else {
                        // With no open connection or no write channel, the packet fails with error
                        // code 0 and the length as given by the caller.
                        firePacketSendFailed(data, length, 0);
                    }
                    break;
                }

                case MESSAGE_WRITE_SUCCESS: {
                    byte[] data = (byte[]) msg.obj;
                    int length = msg.arg1;
                    firePacketSendSuccess(data, length);
                    break;
                }

                case MESSAGE_WRITE_FAILED: {
                    byte[] data = (byte[]) msg.obj;
                    int length = msg.arg1;
                    firePacketSendFailed(data, length, msg.arg2);
                    break;
                }

                case MESSAGE_RECEIVE: {
                    byte[] data = (byte[]) msg.obj;
                    int length = msg.arg1;
                    fireReceivePacket(data, length);
                    break;
                }
            }
        }
    };

    public BluetoothLeSession(Context context) {
        super(context);
    }

    @Override
    public void init() {
        // Each init starts a new work thread; release quits it.
        HandlerThread workHandlerThread = new HandlerThread("BluetoothLeSessionWorkThread");
        workHandlerThread.start();
        // A connect timeout, outgoing writes and all GATT results are handled on this looper.
        workHandler = new WeakHandler(workHandlerThread.getLooper(), workCallback);
        /*注册一个广播的监听，主要是状态的监听*/
        mContext.registerReceiver(btReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public void release() {
        /*取消广播注册*/
        mContext.unregisterReceiver(btReceiver);
        // closeCommunication is skipped when already IDLE, so no extra IDLE transition is reported
        // on release.
        if (getCurrentState() != BluetoothSessionState.IDLE) {
            closeCommunication();
        }
        mBleDevice = null;
        // Pending writes and a pending timeout are dropped before the thread is quit.
        workHandler.removeCallbacksAndMessages(null);
        workHandler.quit();
    }

    private void connectBLE(BluetoothDevice device) {
        /*判断该设备是否已连接过GATT*/
        BluetoothGatt bluetoothGatt = mBluetoothGatt;
        // An existing GATT instance for the same address is reused first; gatt.connect() returning
        // true means the result will arrive in onConnectionStateChange.
        if (bluetoothGatt != null && bluetoothGatt.getDevice() != null && bluetoothGatt.getDevice().getAddress().equals(device.getAddress())) {
            LogUtils.info(BluetoothUtils.getNameWithAddress(device) + " already attached to GATT, reconnect it.");
            if (bluetoothGatt.connect()) {
                return;
            }
            LogUtils.warn(BluetoothUtils.getNameWithAddress(device) + " reconnect failed, reset it.");
            // When reconnecting fails, the old instance is torn down before a new one replaces it
            // in mBluetoothGatt.
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
        }
        /*对接入蓝牙耳机进行BLE协议连接*/
        LogUtils.info(BluetoothUtils.getNameWithAddress(device) + " connecting GATT.");
        // autoConnect is false, so this is a single direct attempt; failures come back through
        // onConnectionStateChange, where the retry logic lives.
        mBluetoothGatt = device.connectGatt(mContext, false, bluetoothGattCallback);
    }

    @Override
    public void buildCommunication(BluetoothDevice classicBluetoothDevice) {
        // A second call for the same classic device object during a build or an open connection is
        // ignored; a different device, or the same one when IDLE, starts over.
        if (getCurrentState() != BluetoothSessionState.IDLE && mClassicBluetoothDevice == classicBluetoothDevice) {
            return;
        }
        LogUtils.debug("build communication.");
        // Removing the old timeout first means only one is ever pending, and it is counted from
        // this call.
        workHandler.removeCallbacks(connectTimeoutTask);
        //建立通信最长60秒，超时则断开
        workHandler.postDelayed(connectTimeoutTask, 60 * 1000);
        mClassicBluetoothDevice = classicBluetoothDevice;
        changeStateTo(BluetoothSessionState.COMMUNICATION_BUILDING, mClassicBluetoothDevice);
        // Takes the direct path whenever a BLE device is remembered, even if the classic device
        // has changed since it was found.
        if (mBleDevice != null) {
            //如果目标设备已经找到，直接进行连接
            LogUtils.info("Already found BLE device, connect it directly.");
            isMtuChanged = false;
            isCharSetted = false;
            retryTimes = 0;
            connectBLE(mBleDevice);
        } else {
            BluetoothAdapter bluetoothAdapter = BluetoothDeviceManager.getInstance().getBluetoothAdapter();
            BluetoothLeScanner scanner = bluetoothAdapter != null ? bluetoothAdapter.getBluetoothLeScanner() : null;
            if (scanner != null) {
                LogUtils.info("Start scan BLE device.");
                bluetoothLeScanner = scanner;
                List<ScanFilter> filters = new ArrayList<>();
                //这里过滤信息只是设备名是名称+"-BLE"
                filters.add(new ScanFilter.Builder().setDeviceName(classicBluetoothDevice.getName() + "-BLE").build());
                bluetoothLeScanner.startScan(filters, new ScanSettings.Builder().build(), scanCallback);
            } else {
                // Without an adapter or scanner the build ends at once, but the timeout stays scheduled and
                // later calls closeCommunication.
                changeStateTo(BluetoothSessionState.IDLE, mClassicBluetoothDevice);
            }
        }
    }

    @Override
    public void closeCommunication() {
        LogUtils.debug("close communication.");
        workHandler.removeCallbacks(connectTimeoutTask);
        // Exceptions from stopScan are caught and printed, so teardown still reaches the GATT
        // close and the IDLE transition.
        if (bluetoothLeScanner != null) {
            try {
                bluetoothLeScanner.stopScan(scanCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        BluetoothGatt bluetoothGatt = mBluetoothGatt;
        // The field is cleared before disconnecting, so the disconnect callback and any write on
        // the work thread see no GATT.
        mBluetoothGatt = null;
        if (bluetoothGatt != null) {
            /*断开GATT信道*/
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
        }
        /*更改状态为闲置*/
        changeStateTo(BluetoothSessionState.IDLE, mClassicBluetoothDevice);
    }

    @Override
    public BluetoothDevice getCurrentDevice() {
        // Returns the classic device, not the BLE device used for the GATT link.
        return mClassicBluetoothDevice;
    }

    @Override
    public void sendPacket(byte[] data, int length) {
        LogUtils.debug("sendPacket " + NumberUtil.byteArrayToHexString(data, length));
        // Empty or null packets are dropped without any success or failure callback.
        if (data == null || length == 0) {
            return;
        }
        if (workHandler != null) {
            // The caller's array is queued as is, not copied, so changing it before the work
            // thread writes it changes what is sent.
            Message.obtain(workHandler, MESSAGE_WRITE, length, 0, data).sendToTarget();
        }
    }
}
