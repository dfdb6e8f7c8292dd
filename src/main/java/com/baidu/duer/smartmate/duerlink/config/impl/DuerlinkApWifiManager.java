/*
 * Configures a device's Wi-Fi through the access point it broadcasts. After checks on location
 * permission, location services, write-settings and Wi-Fi, a background thread joins the device's
 * network and opens a TCP socket to the gateway on one of three ports. It then runs four
 * request/response rounds: protocol version, a random-number exchange that builds a 16-byte key,
 * device id, and finally SSID and password. The outcome goes to the listener. A receiver
 * registered in the constructor watches Wi-Fi connections and, while connectionState is
 * START_CONNECTING_TO_DUEROS_DEVICE, re-requests the target network. The worker thread and the
 * callbacks share fields, which is why most of them are volatile. stop() must be called to
 * unregister the receiver.
 */
package com.baidu.duer.smartmate.duerlink.config.impl;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.baidu.duer.libcore.module.permission.PermissionHelper;
import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsg;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsgElement;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsgHeader;
import com.baidu.duer.smartmate.duerlink.utils.DuWifiManager;
import com.baidu.duer.smartmate.duerlink.utils.DuerlinkCommonUtils;
import com.baidu.duer.smartmate.duerlink.utils.DuerlinkMsgUtils;
import com.baidu.duer.smartmate.duerlink.utils.SocketUtils;
import com.baidu.duer.smartmate.statistic.StatisticHelper;
import com.baidu.duer.smartmate.util.DuUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DuerlinkApWifiManager {
    private Context context;

    /**
     * Wrapper used here for connectAndWait, connect and the gateway lookup; its init() runs in the
     * constructor before any of these.
     */
    private DuWifiManager wifiManager;
    /**
     * Set on each startConfig2 call; notifySuccess and notifyFail do nothing while it is null.
     */
    private IDuerlinkApWifiListener listener;

    /**
     * Filled in during the handshake with protocol version, client id (version 3 only) and device
     * id, then handed back in every callback.
     */
    private DuerApDevice device = null;
    /**
     * Assigned by connectServerSocket, used by the worker thread for every send and read, and
     * closed in the worker's finally block.
     */
    private Socket socket = null;
    /**
     * Written from the SocketUtils bind callback and polled by bindSocketToWifi, so it must be
     * volatile to be seen across threads.
     */
    private volatile boolean socketBound = false;

    /**
     * SSID of the device's access point, written by the worker thread and read by onWifiConnected
     * from the receiver.
     */
    private volatile String targetSsid = null;
    /**
     * Last SSID the receiver saw connected, in the form WifiInfo.getSSID() returns it.
     */
    private String connectedSsid = null;

    /**
     * Tried in rotation by connectServerSocket until one accepts a connection.
     */
    private static final int[] SERVER_PORTS = {50000, 50001, 50002};

    private NetworkStateBroadcastReceiver wifiStateReceiver;

    /**
     * Only START_CONNECTING_TO_DUEROS_DEVICE makes onWifiConnected act; in every other state Wi-Fi
     * events are just logged.
     */
    public static enum ConnectionState {
        INIT,
        START_CONNECTING_TO_DUEROS_DEVICE,
        CONNECTED_TO_DUEROS_DEVICE,
        CONFIGURE_SSID_AND_PWD_SUCCEED,
        CONFIGURE_SSID_AND_PWD_FAILED
    }

    /**
     * Volatile because the worker thread writes it while receiver callbacks, delivered on the main
     * thread, read it.
     */
    private volatile ConnectionState connectionState = ConnectionState.INIT;

    /**
     * Counts re-requests of the target SSID made by onWifiConnected; reset on a match and at the
     * start of each configuration run.
     */
    private volatile int retryCount = 0;

    /**
     * The receiver is registered here, not in startConfig2, so every instance holds a registration
     * until stop() is called.
     */
    public DuerlinkApWifiManager(Context context) {
        this.context = context;
        this.wifiManager = new DuWifiManager(context);

        connectionState = ConnectionState.INIT;
        retryCount = 0;
        targetSsid = null;
        connectedSsid = "";

        wifiManager.init();

        registerWifiReceiver();
    }

    /**
     * Checks run in a fixed order, and only the first failing one is reported through notifyFail;
     * for example, with the permission granted but location off, the listener gets
     * LOCATION_NOT_ENABLED. Because it reports through the listener field, startConfig2 assigns
     * listener before calling it.
     */
    private boolean checkEnvironment() {
        if (!PermissionHelper.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            notifyFail(DuerlinkError.NO_ACCESS_COARSE_LOCATION_PERMISSION);
            return false;
        }

        if (!DuUtils.isLocationEnabled(context)) {
            notifyFail(DuerlinkError.LOCATION_NOT_ENABLED);
            return false;
        }

        // The write-settings check applies only on API 23 and only when the release string is
        // exactly "6.0"; other API 23 releases skip it.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            if ("6.0".equals(Build.VERSION.RELEASE)) {
                if (!Settings.System.canWrite(context)) {
                    notifyFail(DuerlinkError.NO_WRITE_SETTINGS_PERMISSION);
                    return false;
                }
            }
        }


        // This local shadows the DuWifiManager field; only the system service can answer
        // isWifiEnabled here.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            notifyFail(DuerlinkError.WIFI_NOT_ENABLED);
            return false;
        }
        return true;
    }

    /**
     * 监听Wifi网络变化，需要知道Wifi已连接，以及对应的SSID和BSSID
     */
    private void registerWifiReceiver() {
        // Only NETWORK_STATE_CHANGED_ACTION is subscribed, which carries both the NetworkInfo and
        // WifiInfo extras the receiver reads.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

        wifiStateReceiver = new NetworkStateBroadcastReceiver();
        context.registerReceiver(wifiStateReceiver, intentFilter);
    }

    private void unregisterWifiReceiver() {
        ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "stopMonitoringWifiState");

        // unregisterReceiver throws if the receiver is no longer registered; the exception is
        // swallowed, and the null assignment makes a second stop() skip the call entirely.
        if (wifiStateReceiver != null) {
            try {
                context.unregisterReceiver(wifiStateReceiver);
            } catch (Exception e) {
                // ignore
            }
        }
        wifiStateReceiver = null;
    }


    /**
     * A null device or listener returns without any callback. Environment failures are reported
     * synchronously on the caller's thread; everything after that runs on a new thread and reports
     * from there.
     */
    public void startConfig2(final DuerApDevice device, final String ssid, final String password, final IDuerlinkApWifiListener listener) {
        if (device == null) {
            return;
        }
        if (listener == null) {
            return;
        }

        this.device = device;
        this.listener = listener;

        if (!checkEnvironment()) {
            return;
        }

        // start thread
        new Thread(new Runnable() {
            @Override
            public void run() {

                // targetSsid and the state must be set before connecting, so a connection event
                // arriving during connectAndWait is compared against the right SSID.
                targetSsid = device.getSsid();
                retryCount = 0;
                connectionState = ConnectionState.START_CONNECTING_TO_DUEROS_DEVICE;

                // Blocks this worker thread for up to 60 seconds waiting to join the device's
                // network.
                if (!wifiManager.connectAndWait(targetSsid, 60000)) {
                    notifyFail(DuerlinkError.WIFI_CONFIG_AP_CONNECT_FAIL);
                    return;
                }

                try {
                    // 连接socket
                    if (!connectServerSocket(getGatewayAddress(), SERVER_PORTS, 20 * 1000)) {
                        notifyFail(DuerlinkError.WIFI_CONFIG_AP_CONNECT_SOCKET_FAIL);
                        return;
                    }

                    // 握手
                    // 1.获取配网协议版本号
                    DuerlinkMsg.setConfigWifiProtocolVersion((byte) 2);
                    // The version request is built after forcing the static protocol version to 2,
                    // so this first message uses version 2 whatever the device supports.
                    DuerlinkMsg versionReqMsg = DuerlinkMsg.getVersionReqMsg();
                    String versReqHex = DuerlinkCommonUtils.toHexString(versionReqMsg.toBytes());
                    ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "获取版本号:" + versReqHex);

                    SocketUtils.send(socket, versionReqMsg.toBytes());
                    // Each response read waits at most 10 seconds; a timeout, short read or parse
                    // failure all come back as null and are handled by the check below.
                    DuerlinkMsg resp1 = readDuerlinkMsg2(socket, 10 * 1000);
                    if (resp1 == null || resp1.getMsgType() != 2) {
                        reportMessageType((byte) 2);
                        ConsoleLogger.printErrorInfo(DuerlinkApWifiManager.class, "MSG_TYPE_GET_WIFI_CONFIG_PROTOCOL_VERSION_RESP 获取失败");
                        notifyFail(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                        return;
                    }

                    DuerlinkMsgElement element1 = resp1.getElementByTag((byte) 1);
                    if (element1 == null) {
                        reportMessageType((byte) 2);
                        ConsoleLogger.printErrorInfo(DuerlinkApWifiManager.class, "ELEMENT_TYPE_CONFIG_WIFI_PROTOCOL_VERSION 获取失败");
                        notifyFail(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                        return;
                    }

                    // Only the first byte of the element is read as the version, and only 2 or 3
                    // continue.
                    byte protocolVersion = element1.getValue()[0];
                    if (protocolVersion != 2 && protocolVersion != 3) {
                        notifyFail(DuerlinkError.WIFI_CONFIG_PROTOCOL_VERSION_NOT_SUPPORTED);
                        return;
                    }

                    DuerlinkApWifiManager.this.device.setVersion(protocolVersion);
                    // The static version switches to the negotiated value, so all later request
                    // messages are built with it.
                    DuerlinkMsg.setConfigWifiProtocolVersion(protocolVersion);

                    // 2. 交换随机数
                    byte[] rand1 = DuerlinkMsgUtils.randomBytes(8);
                    DuerlinkMsg randomNumReqMsg = DuerlinkMsg.getRandomNumReqMsg(rand1);
                    String randomReqHex = DuerlinkCommonUtils.toHexString(randomNumReqMsg.toBytes());
                    ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "交换随机数:" + randomReqHex);

                    SocketUtils.send(socket, randomNumReqMsg.toBytes());
                    DuerlinkMsg resp2 = readDuerlinkMsg2(socket, 10 * 1000);
                    if (resp2 == null || resp2.getMsgType() != 4) {
                        reportMessageType((byte) 4);
                        ConsoleLogger.printErrorInfo(DuerlinkApWifiManager.class, "MSG_TYPE_RANDOM_NUM_RESP 获取失败");
                        notifyFail(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                        return;
                    }

                    DuerlinkMsgElement element2 = resp2.getElementByTag((byte) 2);
                    if (element2 == null) {
                        reportMessageType((byte) 4);
                        ConsoleLogger.printErrorInfo(DuerlinkApWifiManager.class, "ELEMENT_TYPE_RANDOM_NUM 获取失败");
                        notifyFail(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                        return;
                    }

                    byte[] rand2 = element2.getValue();
                    // The device's random value must be exactly 8 bytes to match rand1, so the
                    // combined key is always 16 bytes.
                    if (rand2.length != 8) {
                        reportMessageType((byte) 4);
                        ConsoleLogger.printErrorInfo(DuerlinkApWifiManager.class, "rand2.length 校验失败");
                        notifyFail(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                        return;
                    }

                    // The key is rand1 followed by rand2: bytes 0 to 7 come from this side and
                    // bytes 8 to 15 from the device. It is stored statically on DuerlinkMsg before
                    // the device id request is built.
                    byte[] aesKey = new byte[rand1.length + rand2.length];
                    System.arraycopy(rand1, 0, aesKey, 0, rand1.length);
                    System.arraycopy(rand2, 0, aesKey, rand1.length, rand2.length);
                    DuerlinkMsg.setKey(aesKey);

                    // 3. 获取到设备的device_id
                    DuerlinkMsg deviceIdReqMsg = DuerlinkMsg.getDeviceIdReqMsg();
                    String deviceIdReqHex = DuerlinkCommonUtils.toHexString(deviceIdReqMsg.toBytes());
                    ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "获取device id:" + deviceIdReqHex);

                    SocketUtils.send(socket, deviceIdReqMsg.toBytes());
                    DuerlinkMsg resp3 = readDuerlinkMsg2(socket, 10 * 1000);
                    if (resp3 == null || resp3.getMsgType() != 6) {
                        reportMessageType((byte) 6);
                        ConsoleLogger.printErrorInfo(DuerlinkApWifiManager.class, "MSG_TYPE_GET_DEVICE_ID_RESP 获取失败");
                        notifyFail(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                        return;
                    }

                    // Version 3 devices must also return a client id element (tag 12); a missing
                    // element fails without a statistic event, unlike the earlier checks.
                    if (DuerlinkApWifiManager.this.device.getVersion() == 3) {
                        DuerlinkMsgElement clientElement = resp3.getElementByTag((byte) 12);
                        if (clientElement == null) {
                            ConsoleLogger.printErrorInfo(DuerlinkApWifiManager.class, "ELEMENT_TYPE_CLIENT_ID 获取失败");
                            notifyFail(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                            return;
                        }

                        // new String(byte[]) decodes with the platform default charset; the device
                        // id below is decoded the same way.
                        DuerlinkApWifiManager.this.device.setClientId(new String(clientElement.getValue()));
                    }

                    DuerlinkMsgElement element3 = resp3.getElementByTag((byte) 3);
                    if (element3 == null) {
                        ConsoleLogger.printErrorInfo(DuerlinkApWifiManager.class, "ELEMENT_TYPE_DEVICE_ID 获取失败");
                        notifyFail(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                        return;
                    }

                    DuerlinkApWifiManager.this.device.setDeviceId(new String(element3.getValue()));

                    // 配网
                    // 4. 配置ssid和wifi密码
                    DuerlinkMsg configWifiReqMsg;
                    // Version 3 sends the logged-in access token with the credentials; without a
                    // token the run fails with NOT_LOGIN even though the socket is already open.
                    if (DuerlinkApWifiManager.this.device.getVersion() == 3) {
                        if (TextUtils.isEmpty(DuerApp.getInstance().getAccessToken())) {
                            notifyFail(DuerlinkError.NOT_LOGIN);
                            return;
                        }
                        configWifiReqMsg = DuerlinkMsg.getConfigWifiReqMsg(ssid, password, DuerApp.getInstance().getAccessToken());
                    } else {
                        configWifiReqMsg = DuerlinkMsg.getConfigWifiReqMsg(ssid, password);
                    }
                    String configWifiReqHex = DuerlinkCommonUtils.toHexString(configWifiReqMsg.toBytes());
                    ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "startConfig()::配置ssid和password:" + configWifiReqHex);

                    SocketUtils.send(socket, configWifiReqMsg.toBytes());
                    DuerlinkMsg resp4 = readDuerlinkMsg2(socket, 10 * 1000);
                    if (resp4 == null || resp4.getMsgType() != 8) {
                        reportMessageType((byte) 8);
                        ConsoleLogger.printErrorInfo(DuerlinkApWifiManager.class, "MSG_TYPE_CONFIG_WIFI_RESP 获取失败");
                        notifyFail(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                        return;
                    }

                    DuerlinkMsgElement element4 = resp4.getElementByTag((byte) 6);
                    if (element4 == null) {
                        // 配网失败
                        reportMessageType((byte) 8);
                        ConsoleLogger.printErrorInfo(DuerlinkApWifiManager.class, "ELEMENT_TYPE_RESULT 获取失败");
                        notifyFail(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                        return;
                    }

                    // Only the first byte of the result element counts; 0 means success and any
                    // other value fails.
                    byte result = element4.getValue()[0];
                    if (result != 0) {
                        ConsoleLogger.printErrorInfo(DuerlinkApWifiManager.class, "result 获取失败");
                        notifyFail(DuerlinkError.WIFI_CONFIG_UNEXPECTED_RESPONSE);
                        return;
                    }

                    // 配网成功了
                    notifySuccess();
                    return;
                } catch (Exception e) {
                    // Any exception thrown during sends or parsing ends the run with
                    // WIFI_CONFIG_AP_SOCKET_EXCEPTION.
                    ConsoleLogger.printException(DuerlinkApWifiManager.class, "startConfig()", e);
                    notifyFail(DuerlinkError.WIFI_CONFIG_AP_SOCKET_EXCEPTION);
                } finally {
                    try {
                        // Runs on every path out of the try, including each early return after a
                        // failed response.
                        socket.close();
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        }).start();
    }

    /**
     * Only unregisters the receiver; a configuration thread already running continues to
     * completion.
     */
    public void stop() {
        unregisterWifiReceiver();
    }



    /**
     * Reads one framed message: an 8-byte header, then the rest up to the header's total length.
     * For a total of 20 it reads 12 more bytes; for 300 the 256-byte buffer is first grown to 300
     * with the header copied over. Any failure returns null.
     */
    private DuerlinkMsg readDuerlinkMsg2(Socket socket, int timeout) {
        byte[] bytes = new byte[256];

        try {
            // SO_TIMEOUT applies to each blocking read, so a stalled read throws
            // SocketTimeoutException, which is caught below; the whole message can take longer
            // than timeout across several reads.
            socket.setSoTimeout(timeout);
            InputStream inputStream = socket.getInputStream();
            int headerLen = 8;

            int readLen = readFully(inputStream, bytes, 0, headerLen);
            if (readLen != headerLen) {
                ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "readDuerlinkMsg():  DuerlinkMsg header长度异常");
                return null;
            }

            DuerlinkMsgHeader header = DuerlinkMsgHeader.fromBytes(Arrays.copyOf(bytes, headerLen));
            // A total length below 8 cannot even cover the header and is rejected.
            if (header == null || header.getTotalLength() < headerLen) {
                ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "readDuerlinkMsg(): DuerlinkMsg 数据包总长度异常");
                return null;
            }

            if (header.getTotalLength() > bytes.length) {
                byte[] newBytes = new byte[header.getTotalLength()];
                System.arraycopy(bytes, 0, newBytes, 0, headerLen);
                bytes = newBytes;
            }

            int payloadLen = header.getTotalLength() - headerLen;
            if (payloadLen > 0) {
                readLen = readFully(inputStream, bytes, headerLen, payloadLen);
                if (readLen != payloadLen) {
                    ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "readDuerlinkMsg(): DuerlinkMsg 读取剩余payload异常");
                    return null;
                }
            }

            // The copy trims the buffer to exactly the message length before parsing.
            return DuerlinkMsg.fromBytes(Arrays.copyOf(bytes, header.getTotalLength()));
        } catch (Exception e) {
            ConsoleLogger.printException(DuerlinkApWifiManager.class, "readDuerlinkMsg() ", e);
        }

        return null;
    }

    /**
     * Loops because read may return fewer bytes than asked. At end of stream it stops and returns
     * the smaller count, which callers compare with len to detect a short message; with len 0 it
     * returns 0 without reading.
     */
    private static int readFully(InputStream in, byte[] buf, int off, int len) throws IOException {
        int total = 0;
        while (total < len) {
            int n = in.read(buf, off + total, len - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total;
    }

    /**
     * Callbacks run on whatever thread calls this, usually the worker thread, so listeners must
     * switch threads themselves to touch UI.
     */
    private void notifySuccess() {
        if (listener != null) {
            listener.onSuccess(device);
        }
    }

    /**
     * Receives the device as updated so far, so fields set before the failure (version, device id)
     * are visible to the listener.
     */
    private void notifyFail(DuerlinkError error) {
        if (listener != null) {
            listener.onFail(device, error);
        }
    }

    // 监听Wi-Fi连接状态
    private void onWifiConnected(WifiInfo wifiInfo) {
        // Acts only while connecting. A matching SSID moves the state to connected; any other
        // network triggers a new connect request, up to 10 in a row.
        if (connectionState == ConnectionState.START_CONNECTING_TO_DUEROS_DEVICE) {
            // getSSID() returns the SSID in quoted form, so the target is passed through quoteSsid
            // before the comparison.
            if (wifiInfo.getSSID().equals(DuerlinkCommonUtils.quoteSsid(targetSsid))) {
                retryCount = 0;
                connectionState = ConnectionState.CONNECTED_TO_DUEROS_DEVICE;
            } else {
                // After 10 mismatches no more requests are made; the counter resets only on a
                // match or when startConfig2 starts again.
                if (retryCount >= 10) {
                    return;
                }
                retryCount++;
                wifiManager.connect(targetSsid);
            }
        }
    }

    /**
     * 将socket绑定到Wi-Fi网络，超时未绑定则返回null
     */
    private Socket bindSocketToWifi(int timeout) {
        ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "Socket binding to Wi-Fi network...");

        final Socket socket = new Socket();
        // Reset before binding, so a true left over from an earlier socket cannot end this wait
        // early.
        socketBound = false;

        SocketUtils.IBindSocketListener bindSocketListener = new SocketUtils.IBindSocketListener() {
            @Override
            public void onBindSuccess() {
                socketBound = true;
            }

            @Override
            public void onBindFailure() {
            }
        };
        SocketUtils.bindToWifi(context, socket, bindSocketListener);

        long startTime = System.currentTimeMillis();
        while (System.currentTimeMillis() - startTime < timeout) {
            if (socketBound) {
                ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "Socket bind to Wi-Fi network");
                return socket;
            }
            DuerlinkCommonUtils.sleep(300L);
        }

        ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "Socket binding to Wi-Fi network timeout");
        try {
            socket.close();
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    /**
     * Rotates through the ports: index starts at -1 and becomes 0, giving 50000, then 50001, 50002
     * and back to 50000. Each attempt may spend up to 1 s binding, 2 s connecting and 300 ms
     * sleeping after a failure. The timeout only stops new attempts, so the last one can run past
     * it. The connected socket is left in the socket field.
     */
    private boolean connectServerSocket(String host, int[] ports, int timeout) {
        ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "Connecting to server socket...");

        long startTime = System.currentTimeMillis();
        int index = -1;
        while (System.currentTimeMillis() - startTime < timeout) {
            index++;
            index = index % ports.length;
            try {
                ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "server ip " + host + " " + ports[index]);
                // Below API 21 a plain socket is used; from API 21 the socket is bound to the
                // Wi-Fi network first, so its traffic goes over that network.
                if (Build.VERSION.SDK_INT < 21) {
                    socket = new Socket();
                } else {
                    socket = bindSocketToWifi(1 * 1000);
                }

                socket.connect(new InetSocketAddress(host, ports[index]), 2 * 1000);
                if (socket.isConnected()) {
                    ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "Connected to server socket");
                    return true;
                }
            } catch (Exception e) {
                // Each failed socket is closed before the next attempt creates a new one.
                try {
                    socket.close();
                } catch (Exception e2) {
                    // ignore
                }
                DuerlinkCommonUtils.sleep(300L);
            }
        }

        ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "Connecting to server socket timeout");
        return false;
    }

    /**
     * The device's server is reached at the gateway address of the network joined through its
     * access point.
     */
    private String getGatewayAddress() {
        return wifiManager.getGatewayAddress();
    }

    /**
     * Records a statistic event carrying the expected response type as an unsigned decimal; the &
     * 0xff turns (byte) 8 into "8" and keeps a negative byte such as (byte) 0x90 as "144" rather
     * than "-112".
     */
    private void reportMessageType(byte errorType) {
        Map<String, String> event = new HashMap<>();
        event.put("message_type", Integer.toString(errorType & 0xff));
        String eventName = DuerApp.getInstance().getEventName("RD_AP_6");
        StatisticHelper.onEvent(context, "RD_AP_6", eventName, 1, event);
    }

    /**
     * Non-static inner class, so it updates connectedSsid and drives onWifiConnected on the outer
     * instance.
     */
    public class NetworkStateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                // Events without network info are ignored.
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo == null) {
                    return;
                }

                NetworkInfo.State state = networkInfo.getState();
                // Only CONNECTED states are handled; disconnects and intermediate states fall
                // through silently.
                if (state == NetworkInfo.State.CONNECTED) {
                    WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                    if (wifiInfo == null) {
                        return;
                    }

                    connectedSsid = wifiInfo.getSSID();
                    String bssid = wifiInfo.getBSSID();
                    // The WifiInfo address arrives as an int and is converted to dotted text only
                    // for this log line.
                    String ip = DuerlinkCommonUtils.intToIp(wifiInfo.getIpAddress());

                    ConsoleLogger.printInfo(DuerlinkApWifiManager.class, "Wi-Fi Connected. SSID:" + connectedSsid + " BSSID:" + bssid + " IP:" + ip);

                    // 通知内部连接上设备
                    onWifiConnected(wifiInfo);
                }
            }
        }
    }

}
