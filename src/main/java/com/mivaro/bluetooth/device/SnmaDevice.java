/*
 * Drives a headset that uses the SNMA command protocol over a Bluetooth session. Outgoing commands
 * are numbered, cached and encoded in sendCommand. Incoming packets are parsed on the session's
 * worker thread, checked for sequence order and dispatched by command type and id. State changes
 * (wakeup, power, TWS status, far-field wakeup, config, custom keys) are posted as messages to
 * mHandler, so the fields holding that state are written in handleMessage on the handler's thread.
 * After communication is built the device is queried in a chain: config, then status, then custom
 * keys, with each response triggering the next query and delayed messages retrying missing
 * results. OTA command ids go to SnmaOTAUpgradeProxy, and recording data is forwarded to the
 * callback while the app recorder runs, guarded by a five-second silence timeout.
 */
package com.mivaro.bluetooth.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.mivaro.aiheadset.tostring.Ignore;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.bluetooth.OTAUpgradeListener;
import com.mivaro.bluetooth.bean.DeviceConfig;
import com.mivaro.bluetooth.bean.WakeupType;
import com.mivaro.bluetooth.command.IBluetoothCommandHandlerCallback;
import com.mivaro.bluetooth.command.IDeviceCommand;
import com.mivaro.bluetooth.command.snma.SnmaCommandParser;
import com.mivaro.bluetooth.command.snma.bean.ConfigCustomKeyRequest;
import com.mivaro.bluetooth.command.snma.bean.ConfigFarfeildWakeupRequest;
import com.mivaro.bluetooth.command.snma.bean.CustomKeyAction;
import com.mivaro.bluetooth.command.snma.bean.CustomKeyFunction;
import com.mivaro.bluetooth.command.snma.bean.InvalidCommand;
import com.mivaro.bluetooth.command.snma.bean.QueryConfigRequest;
import com.mivaro.bluetooth.command.snma.bean.QueryConfigResponse;
import com.mivaro.bluetooth.command.snma.bean.QueryCustomKeyConfigRequest;
import com.mivaro.bluetooth.command.snma.bean.QueryCustomKeyConfigResponse;
import com.mivaro.bluetooth.command.snma.bean.QueryStatusRequest;
import com.mivaro.bluetooth.command.snma.bean.QueryStatusResponse;
import com.mivaro.bluetooth.command.snma.bean.RecordingDataRequest;
import com.mivaro.bluetooth.command.snma.bean.RecordingDataResponse;
import com.mivaro.bluetooth.command.snma.bean.SnmaCommand;
import com.mivaro.bluetooth.command.snma.bean.SnmaRequest;
import com.mivaro.bluetooth.command.snma.bean.SnmaResponse;
import com.mivaro.bluetooth.command.snma.bean.StartRecorderRequest;
import com.mivaro.bluetooth.command.snma.bean.StatusChangedRequest;
import com.mivaro.bluetooth.command.snma.bean.StatusChangedResponse;
import com.mivaro.bluetooth.command.snma.bean.StopRecorderRequest;
import com.mivaro.bluetooth.command.snma.bean.StopRecorderResponse;
import com.mivaro.bluetooth.command.snma.bean.TWSStatus;
import com.mivaro.bluetooth.command.snma.bean.WakeupRequest;
import com.mivaro.bluetooth.command.snma.bean.WakeupResponse;
import com.mivaro.bluetooth.device.ota.SnmaOTAUpgradeProxy;
import com.mivaro.bluetooth.session.BluetoothSession;
import com.mivaro.bluetooth.session.BluetoothSessionListener;
import com.mivaro.bluetooth.session.BluetoothSessionState;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements WeakHandler.Callback so that handleMessage receives what is posted to mHandler.
 * Implements BluetoothSessionListener so that the session reports state changes, received packets
 * and send results.
 */
public class SnmaDevice extends MobileAccessoryDevice implements WeakHandler.Callback,
        BluetoothSessionListener {
    private static final int MESSAGE_HANDLE_WAKEUP_COMMAND = 101;              //唤醒回调
    private static final int MESSAGE_HANDLE_STOP_RECORDER = 102;               //stop命令回调
    private static final int MESSAGE_HANDLE_FARFEILD_WAKEUP_CHANGED = 103;     //远场唤醒改变
    private static final int MESSAGE_HANDLE_DEVICE_POWER_CHANGED = 104;        //电量改变
    private static final int MESSAGE_HANDLE_DEVICE_CONFIG_CHANGED = 105;       //配置改变
    private static final int MESSAGE_HANDLE_TWS_STATUS_CHANGED = 106;          //TWS状态改变
    private static final int MESSAGE_HANDLE_FARFEILD_WAKEUP_CHANGED_UMENG_STATISTICS = 107;      //唤醒改变
    private static final int MESSAGE_HANDLE_CUSTOM_KEY_CHANGED = 108;          //自定义按键改变
    /**
     * Ids 201 to 203 are delayed checks first posted when communication is built; each one
     * re-posts itself while its result is still missing.
     */
    private static final int MESSAGE_HANDLE_QUERY_STATUS = 201;
    private static final int MESSAGE_HANDLE_QUERY_CONFIG = 202;
    private static final int MESSAGE_HANDLE_QUERY_CUSTOM_KEY_CONFIG = 203;

    /**
     * Holds the last sequence number used or received, kept in 0 to 255; starting at 255 makes the
     * first auto-numbered request wrap to 0. Responses reuse it, so a reply carries the number
     * that handleCommand stored from the device's request.
     */
    @Ignore
    private volatile int currentSequenceNumber = 255;
    /**
     * Sent commands keyed by sequence number, removed again by onPacketSendSuccess or
     * onPacketSendFailed using byte 2 of the packet. A response sent with its request's number
     * replaces the entry under the same key.
     */
    @Ignore
    private Map<Integer, SnmaCommand> commandCaches = new ConcurrentHashMap<Integer, SnmaCommand>();
    /**
     * Set by onAppRecorderStarted and cleared by the recorder stop and error callbacks or by a
     * device stop request; while false, incoming recording data is refused with code 4.
     */
    @Ignore
    private boolean isRecorderStarted = false;
    /**
     * Far-field state from the last ConfigFarfeildWakeupRequest sent, applied once the device
     * answers id 109 with code 0.
     */
    @Ignore
    private boolean pendingFarfeildWakeup = false;
    /**
     * Rearmed for five seconds on each recording data packet; if it fires while recording, no data
     * arrived in that window, so the device is told to stop and the callback's stop handling runs.
     */
    @Ignore
    private Runnable readAudioDataTimeoutTask = new Runnable() {

        @Override
        public void run() {
            if (isRecorderStarted) {
                LogUtils.warn("Read audio data timeout. Stop recorder.");
                sendCommand(new StopRecorderRequest());
                handlerCallback.handleStopRecorder();
            }
        }
    };
    /**
     * Re-reads the custom key mapping; posted at 1 to 4 seconds after a key config request is
     * acknowledged.
     */
    private Runnable queryCustomKeyConfigTask = new Runnable() {

        @Override
        public void run() {
            sendCommand(new QueryCustomKeyConfigRequest());
        }
    };
    /**
     * Fires five seconds after a key config is acknowledged and reports the current customKeyMap;
     * a changed mapping cancels it first.
     */
    private Runnable configCustomKeyConfigTimeoutTask = new Runnable() {

        @Override
        public void run() {
            handlerCallback.onCustomKeyChanged(customKeyMap);
        }
    };
    @Ignore
    private SnmaOTAUpgradeProxy otaUpgradeProxy;

    @Ignore
    private WeakHandler<SnmaDevice> mHandler;

    /**
     * Registers for session events only when the superclass created a session; the OTA proxy and
     * the handler are both bound to this device.
     */
    SnmaDevice(@NonNull Context context, @NonNull BluetoothDevice bluetoothDevice,
               @NonNull ConnectionType connectionType, @NonNull IBluetoothCommandHandlerCallback callback) {
        super(context, bluetoothDevice, connectionType, DeviceControlProtocol.SNMA, callback);
        if (mSession != null) {
            mSession.registerBluetoothSessionListener(this);
        }
        otaUpgradeProxy = new SnmaOTAUpgradeProxy(SnmaDevice.this);
        mHandler = new WeakHandler<>(SnmaDevice.this);
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending message and posted runnable, including
     * the timeout and polling tasks, so none of them runs after destroy; the listener is removed
     * before the session is closed.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mSession != null) {
            mSession.unregisterBluetoothSessionListener(this);
            closeSession();
        }
    }

    /**
     * Runs on the worker thread after handleCommand has done its sequence checks. Command type 1
     * is a request from the device and type 2 a response to a command sent here; state changes are
     * posted to mHandler rather than applied here.
     */
    private void handleDeviceCommand(@NonNull IDeviceCommand command) {
        if (!(command instanceof SnmaCommand)) {
            return;
        }
        SnmaCommand deviceCommand = (SnmaCommand) command;
        if (deviceCommand.getCommandType() == 1) {
            LogUtils.debug("Receive SnmaDevice request is " + command);
            SnmaRequest request = (SnmaRequest) command;
            switch (request.getCommandId()) {
                case 101:
                    Message.obtain(mHandler, MESSAGE_HANDLE_WAKEUP_COMMAND, ((WakeupRequest) request).getWakeupType()).sendToTarget();
                    break;
                case 102:
                    // The device stopped recording on its own, so the silence timeout is cancelled
                    // before the stop is handled on the handler thread.
                    mHandler.removeCallbacks(readAudioDataTimeoutTask);
                    Message.obtain(mHandler, MESSAGE_HANDLE_STOP_RECORDER).sendToTarget();
                    break;
                case 255:
                    // Each packet rearms the five-second timeout; for example, packets at 0 s and
                    // 3 s push the stop out to 8 s.
                    if (isRecorderStarted) {
                        RecordingDataRequest dataRequest = (RecordingDataRequest) request;
                        handlerCallback.onReceiveRecordingData(dataRequest.getRecordingData(), dataRequest.getDataLen());
                        mHandler.removeCallbacks(readAudioDataTimeoutTask);
                        mHandler.postDelayed(readAudioDataTimeoutTask, 5000L);
                        sendCommand(new RecordingDataResponse(0));
                    } else {
                        sendCommand(new RecordingDataResponse(4));
                    }
                    // recording data is passed on to the OTA proxy as well
                case 248:
                    otaUpgradeProxy.handleOTAUpgradeCommand(deviceCommand);
                    break;
                case 111:
                    StatusChangedRequest statusChangedRequest = (StatusChangedRequest) request;
                    switch (statusChangedRequest.getStatusType()) {
                        case StatusChangedRequest.STATUS_FARFEILD_WAKEUP:
                            Message.obtain(mHandler, MESSAGE_HANDLE_FARFEILD_WAKEUP_CHANGED, statusChangedRequest.isFarfeildWakeupEnabled() ? 1 : 0, 0).sendToTarget();
                            Message.obtain(mHandler, MESSAGE_HANDLE_FARFEILD_WAKEUP_CHANGED_UMENG_STATISTICS, statusChangedRequest.isFarfeildWakeupEnabled() ? 1 : 0, 0).sendToTarget();//友盟计算唤醒
                            break;
                        case StatusChangedRequest.STATUS_POWER:
                            Message.obtain(mHandler, MESSAGE_HANDLE_DEVICE_POWER_CHANGED, statusChangedRequest.getPower(), 0).sendToTarget();
                            break;
                        case StatusChangedRequest.STATUS_TWS:
                            TWSStatus status = statusChangedRequest.getTwsStatus();
                            // Queries the key config only when TWS goes from disconnected to
                            // connected. mTWSStatus still holds the previous status here because
                            // the new one is applied later in handleMessage.
                            if (status != null && status.isTwsConnected() && (mTWSStatus == null || !mTWSStatus.isTwsConnected())) {
                                sendCommand(new QueryCustomKeyConfigRequest());
                            }
                            Message.obtain(mHandler, MESSAGE_HANDLE_TWS_STATUS_CHANGED, status).sendToTarget();
                            break;
                    }
                    // Every status change request is acknowledged with code 0, including status
                    // types not matched above.
                    sendCommand(new StatusChangedResponse(0));
                    break;
            }
        } else if (deviceCommand.getCommandType() == 2) {
            SnmaResponse response = (SnmaResponse) command;
            if (response.getResponseCode() == 0) {//sdk主动发起
                LogUtils.debug("Receive SnmaDevice response is " + command);
                switch (response.getCommandId()) {
                    case 102:
                        // The device acknowledged a stop sent by stopRecorderOnDevice or by the
                        // timeout task, so the silence timer is no longer needed.
                        mHandler.removeCallbacks(readAudioDataTimeoutTask);
                        break;
                    case 247:
                    case 248:
                    case 249:
                    case 250:
                    case 251:
                    case 252:
                    case 254:
                        otaUpgradeProxy.handleOTAUpgradeCommand(deviceCommand);
                        break;
                    case 105:
                        // The OTA proxy gets the config even when it is null, but only a non-null
                        // config replaces currentDeviceConfig; the status query that follows
                        // continues the startup chain.
                        DeviceConfig deviceConfig = ((QueryConfigResponse) response).getConfig();
                        otaUpgradeProxy.onDeviceConfigChanged(deviceConfig);
                        if (deviceConfig != null) {
                            Message.obtain(mHandler, MESSAGE_HANDLE_DEVICE_CONFIG_CHANGED, deviceConfig).sendToTarget();
                        }
                        sendCommand(new QueryStatusRequest());
                        break;
                    case 104:
                        break;
                    //远场唤醒
                    case 110:
                        // The status reply fills far-field, power and, when present, TWS state,
                        // then asks for the key config as the last step of the chain.
                        QueryStatusResponse statusResponse = (QueryStatusResponse) response;
                        Message.obtain(mHandler, MESSAGE_HANDLE_FARFEILD_WAKEUP_CHANGED, statusResponse.isFarfeildWakeupEnabled() ? 1 : 0, 0).sendToTarget();
                        Message.obtain(mHandler, MESSAGE_HANDLE_DEVICE_POWER_CHANGED, statusResponse.getPower(), 0).sendToTarget();
                        if (statusResponse.getTwsStatus() != null) {
                            Message.obtain(mHandler, MESSAGE_HANDLE_TWS_STATUS_CHANGED, statusResponse.getTwsStatus()).sendToTarget();
                        }
                        //获取自定义按键
                        sendCommand(new QueryCustomKeyConfigRequest());
                        break;
                    case 109:
                        // Success of a far-field config request commits the value that sendCommand
                        // recorded in pendingFarfeildWakeup.
                        Message.obtain(mHandler, MESSAGE_HANDLE_FARFEILD_WAKEUP_CHANGED, pendingFarfeildWakeup ? 1 : 0, 0).sendToTarget();
                        break;
                    case 108:
                        // poll the key config once a second until it changes, give up after five seconds
                        mHandler.removeCallbacks(queryCustomKeyConfigTask);
                        // Queries are posted at 1000, 2000, 3000 and 4000 ms, and the timeout task
                        // at 5000 ms reports the old mapping if none of their replies showed a
                        // change.
                        for (int i = 1; i < 5; i++) {
                            mHandler.postDelayed(queryCustomKeyConfigTask, i * 1000);
                        }
                        mHandler.postDelayed(configCustomKeyConfigTimeoutTask, 5000L);
                        break;
                    case 107:
                        // Compares in both directions so that a key present in only one map counts
                        // as a change, and compares values by reference with !=. For example, with
                        // old {A→X} and new {A→X, B→Y}, the first loop finds B missing from the
                        // old map and flags a change.
                        QueryCustomKeyConfigResponse queryCustomKeyConfigResponse = (QueryCustomKeyConfigResponse) response;
                        boolean isKeyFunctonChanged = false;
                        Map newCustomKeyMap = queryCustomKeyConfigResponse.getCustomKeyMap();
                        for (Map.Entry newEntry : (Set<Map.Entry>) newCustomKeyMap.entrySet()) {
                            if (newEntry.getValue() != customKeyMap.get(newEntry.getKey())) {
                                isKeyFunctonChanged = true;
                                break;
                            }
                        }
                        if (!isKeyFunctonChanged) {
                            for (Map.Entry<CustomKeyAction, CustomKeyFunction> oldEntry : customKeyMap.entrySet()) {
                                if (oldEntry.getValue() != newCustomKeyMap.get(oldEntry.getKey())) {
                                    isKeyFunctonChanged = true;
                                    break;
                                }
                            }
                        }
                        if (isKeyFunctonChanged) {//如果一个改变，就全部更新成新的
                            // A change cancels the remaining polls and the timeout, and the new
                            // map replaces customKeyMap on the handler thread.
                            mHandler.removeCallbacks(queryCustomKeyConfigTask);
                            mHandler.removeCallbacks(configCustomKeyConfigTimeoutTask);
                            Message.obtain(mHandler, MESSAGE_HANDLE_CUSTOM_KEY_CHANGED, queryCustomKeyConfigResponse.getCustomKeyMap()).sendToTarget();
                        }

                        break;

                }
            } else { //主动发起的异常
                // Covers non-zero codes: recorder failures, OTA errors, and failed config or
                // status queries, which are reported as a failed connection.
                LogUtils.warn("Receive SnmaDevice response is " + command);
                switch (response.getCommandId()) {
                    case 104:
                    case 255:
                        handlerCallback.onRecorderError();
                        break;
                    case 247:
                    case 248:
                    case 249:
                    case 250:
                    case 251:
                    case 252:
                    case 254:
                        otaUpgradeProxy.handleOTAUpgradeCommand(deviceCommand);
                        break;
                    case 105:
                        handlerCallback.onSessionConnectFailed(bluetoothDevice);
                        break;
                    case 109:
                        break;
                    case 110:
                        handlerCallback.onSessionConnectFailed(bluetoothDevice);
                        break;
                    case 108:
                        // A rejected key config reposts the current customKeyMap, so the callback
                        // receives the mapping unchanged.
                        Message.obtain(mHandler, MESSAGE_HANDLE_CUSTOM_KEY_CHANGED, customKeyMap).sendToTarget();
                        break;
                }
            }
        }
    }


    /**
     * For an unparsable request, the command writes its own reply into a 128-byte buffer that goes
     * straight to the session, with no sequence update, caching or onSendData. Unparsable
     * responses matter only for recorder ids 104 and 255.
     */
    @WorkerThread
    private void handleInvalidCommand(BluetoothSession session, InvalidCommand command) {
        if (command == null) {
            return;
        }
        if (command.getCommandType() == 1) {
            byte[] outputSrc = new byte[128];
            int outputSrcSize = command.getResponse(outputSrc);
            session.sendPacket(outputSrc, outputSrcSize);
        } else {
            switch (command.getCommandId()) {
                case 104:
                case 255:
                    handlerCallback.onRecorderError();
                    break;
            }
        }
    }

    /**
     * Does nothing until communication is built. A request with a negative sequence number gets
     * the next number, wrapping 255 to 0, while a preset number sets the counter to that value.
     * Responses keep the counter as it is, which handleCommand set to the last device request's
     * number.
     */
    public void sendCommand(SnmaCommand command) {
        if (mSession == null || !mSession.isCommunicationBuilt()) {
            return;
        }
        if (command.getCommandType() == 1) {
            if (command.getSequenceNumber() < 0) {
                currentSequenceNumber++;
                if (currentSequenceNumber > 0xff) {
                    currentSequenceNumber = 0;
                }
            } else {
                currentSequenceNumber = command.getSequenceNumber();
            }
            // Recorded so that the handler for the id 109 response can commit the requested value.
            if (command.getCommandId() == 109) {
                pendingFarfeildWakeup = ((ConfigFarfeildWakeupRequest) command).isEnabled();
            }
        }
        command.setSequenceNumber(currentSequenceNumber);
        commandCaches.put(currentSequenceNumber, command);
        LogUtils.debug("Send command " + command.toString());
        // Encodes into a 1024-byte buffer; toByteArray returns the length used or a negative value
        // on failure, and only that many bytes are sent and reported.
        byte[] buffer = new byte[1024];
        int bufferSize = command.toByteArray(buffer);
        if (bufferSize < 0) {
            LogUtils.warn("Encode command failed " + command);
            return;
        }
        mSession.sendPacket(buffer, bufferSize);
        handlerCallback.onSendData(buffer, bufferSize);
    }

    /**
     * Predicts the number the device's next request should carry, without changing state: after 41
     * it expects 42, and after 255 it expects 0.
     */
    public int getNextSequenceNumber() {
        int next = currentSequenceNumber + 1;
        if (next > 0xff) {
            return 0;
        }
        return next;
    }

    /**
     * Once communication is built, starts the query chain with a config request and schedules the
     * three retry checks to first run after 10 s. Falling to IDLE from COMMUNICATION_BUILDING
     * counts as a failed connect, and from any other state as a disconnect. The event's device is
     * used when given, otherwise this device.
     */
    @Override
    public void onBluetoothSessionStateChanged(BluetoothSession session, BluetoothSessionState oldState, BluetoothSessionState newState, BluetoothDevice device) {
        BluetoothDevice targetDevice = device == null ? bluetoothDevice : device;
        switch (newState) {
            case COMMUNICATION_BUILT:
                handlerCallback.onSessionConnectComplete(targetDevice);
                sendCommand(new QueryConfigRequest());
                mHandler.sendEmptyMessageDelayed(MESSAGE_HANDLE_QUERY_STATUS, 10000L);
                mHandler.sendEmptyMessageDelayed(MESSAGE_HANDLE_QUERY_CONFIG, 10000L);
                mHandler.sendEmptyMessageDelayed(MESSAGE_HANDLE_QUERY_CUSTOM_KEY_CONFIG, 10000L);
                break;
            case IDLE:
                if (oldState == BluetoothSessionState.COMMUNICATION_BUILDING) {
                    handlerCallback.onSessionConnectFailed(targetDevice);
                    otaUpgradeProxy.handleDeviceConnectFailed();
                } else {
                    handlerCallback.onSessionDisconnected(targetDevice);
                    otaUpgradeProxy.handleDeviceDisconnected();
                }
                break;
        }
    }

    /**
     * A packet can carry several commands; all of them go to onReceiveCommand before any is
     * handled, so observers see the whole packet first.
     */
    @WorkerThread
    @Override
    public void onReceivePacket(BluetoothSession session, byte[] buffer, int size) {
        handlerCallback.onReceiveData(buffer, size);
        List<SnmaCommand> commands = SnmaCommandParser.parseCommands(buffer, size);
        for (SnmaCommand command : commands) {
            handlerCallback.onReceiveCommand(command);
        }
        for (int i = 0; i < commands.size(); i++) {
            SnmaCommand command = commands.get(i);
            handleCommand(session, command);
        }
    }

    @WorkerThread
    private void handleCommand(BluetoothSession session, SnmaCommand command) {
        if (command == null) {
            return;
        }
        if (command.getCommandType() == 1) {
            if (command instanceof InvalidCommand) {
                LogUtils.debug("Receive Invalid SnmaDevice request is " + command);
                handleInvalidCommand(session, (InvalidCommand) command);
                return;
            }

            // A gap is only logged; the received number is adopted anyway, so the next check and
            // any reply use it.
            int expectedSequenceNumber = getNextSequenceNumber();
            if (expectedSequenceNumber != command.getSequenceNumber()) {
                LogUtils.warn("SequenceNumber Error, expect " + expectedSequenceNumber + ", receive " + command.getSequenceNumber());
            }
            currentSequenceNumber = command.getSequenceNumber();
            if (currentSequenceNumber > 0xff) {
                currentSequenceNumber = 0;
            }

        } else if (command instanceof InvalidCommand) {
            LogUtils.debug("Receive Invalid SnmaDevice response is " + command);
            handleInvalidCommand(session, (InvalidCommand) command);
            return;
        }

        // Valid requests reach here after the sequence update; responses bypass the counter
        // entirely.
        handleDeviceCommand(command);
    }

    @WorkerThread
    @Override
    public void onPacketSendSuccess(BluetoothSession session, byte[] buffer, int size) {
        if (buffer == null || buffer.length < 3) {
            return;
        }
        // Byte 2 of the encoded packet holds the sequence number; & 0xff turns a signed byte such
        // as -1 back into 255 to match the cache key.
        int sequence = buffer[2] & 0xff;
        SnmaCommand command = commandCaches.remove(sequence);
        LogUtils.debug("SnmaCommand send success: " + command);
    }

    @WorkerThread
    @Override
    public void onPacketSendFailed(BluetoothSession session, byte[] buffer, int size, int packetType) {
        if (buffer == null || buffer.length < 3) {
            return;
        }
        int sequence = buffer[2] & 0xff;
        // Byte 0 holds the command id; failed sends of OTA ids 247 to 254, except 253, are
        // reported to the OTA proxy.
        int commandHead = buffer[0] & 0xff;
        SnmaCommand command = commandCaches.remove(sequence);
        LogUtils.debug("SnmaCommand send failed: " + command);
        switch (commandHead) {
            case 247:
            case 248:
            case 249:
            case 250:
            case 251:
            case 252:
            case 254:
                otaUpgradeProxy.handleOTACommandSendFailed(commandHead);
                break;
        }
    }

    /**
     * Also cancels the silence timeout, since this stop was requested here.
     */
    @Override
    public void stopRecorderOnDevice() {
        sendCommand(new StopRecorderRequest());
        mHandler.removeCallbacks(readAudioDataTimeoutTask);
    }

    @Override
    public void startRecorderOnDevice() {
        sendCommand(new StartRecorderRequest());
    }

    @Override
    public void onAppRecorderStarted() {
        LogUtils.debug("onAppRecorderStarted");
        isRecorderStarted = true;
    }

    /**
     * Stops the device side only when session recording is supported and a recording was running;
     * repeated calls do nothing.
     */
    @Override
    public void onAppRecorderStopped() {
        LogUtils.debug("onAppRecorderStopped");
        if (isRecorderStarted) {
            if (isSupportSessionRecorder()) {
                stopRecorderOnDevice();
            }
            isRecorderStarted = false;
        }
    }

    @Override
    public void onAppRecorderError(int errorCode, String detail) {
        if (isRecorderStarted) {
            if (isSupportSessionRecorder()) {
                stopRecorderOnDevice();
            }
            isRecorderStarted = false;
        }
    }

    /**
     * The local flag changes at once; the device's later id 109 reply or status change sets it
     * again through handleMessage.
     */
    @Override
    public void setFarfeildWakeupEnabled(boolean enabled) {
        this.isFarfeildWakeupEnabled = enabled;
        sendCommand(new ConfigFarfeildWakeupRequest(enabled));
    }

    @Override
    public void setCustomKeyFunction(CustomKeyAction action, CustomKeyFunction function) {
        sendCommand(new ConfigCustomKeyRequest(action, function));
    }

    @Override
    public void startOTAUpgrade(String upgradeAddress, String upgradeFileName, OTAUpgradeListener otaListener) {
        otaUpgradeProxy.startOTAUpgrade(upgradeAddress, upgradeFileName, otaListener);
    }

    @Override
    public void cancelOTAUpgrade() {
        otaUpgradeProxy.cancelOTAUpgrade();
    }

    @Override
    public boolean isWaitingOTAUpgradeReconnect() {
        return otaUpgradeProxy.isWaitingOTAUpgradeReconnect();
    }

    @Override
    public boolean isInOTAMode() {
        return otaUpgradeProxy.isInOTAMode();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_HANDLE_WAKEUP_COMMAND:
                // Runs on the handler thread. The reply code is 0 when the callback accepts the
                // wakeup and 4 otherwise, and onWakeupSuccess runs before the reply is sent.
                boolean wakeUpSuccess = handlerCallback.handleWakeup(((WakeupType) msg.obj));
                WakeupResponse response = new WakeupResponse();
                if (wakeUpSuccess) {
                    onWakeupSuccess();
                    response.setResponseCode(0);
                } else {
                    response.setResponseCode(4);
                }
                sendCommand(response);
                break;
            case MESSAGE_HANDLE_STOP_RECORDER:
                // Cleared first so that recording packets arriving during the stop are refused
                // with code 4.
                isRecorderStarted = false;
                boolean stopRecorderResult = handlerCallback.handleStopRecorder();
                StopRecorderResponse stopRecorderResponse = new StopRecorderResponse();
                if (stopRecorderResult) {
                    stopRecorderResponse.setResponseCode(0);
                } else {
                    stopRecorderResponse.setResponseCode(4);
                }
                sendCommand(stopRecorderResponse);
                break;
            case MESSAGE_HANDLE_FARFEILD_WAKEUP_CHANGED://远场唤醒改变
                isFarfeildWakeupEnabled = msg.arg1 == 1;
                handlerCallback.onFarfeildWakeupStatusChanged(isFarfeildWakeupEnabled);
                break;
            case MESSAGE_HANDLE_DEVICE_POWER_CHANGED:
                int power = msg.arg1;
                // Values above 100 are clamped, so 130 becomes 100. Negative values pass through,
                // and the status check treats a negative devicePower as not yet reported.
                if (power > 100) {
                    power = 100;
                }
                devicePower = power;
                handlerCallback.onDevicePowerChanged(devicePower);
                break;
            case MESSAGE_HANDLE_DEVICE_CONFIG_CHANGED:
                currentDeviceConfig = (DeviceConfig) msg.obj;
                handlerCallback.onDeviceConfigChanged(currentDeviceConfig);
                break;
            case MESSAGE_HANDLE_TWS_STATUS_CHANGED:
                mTWSStatus = (TWSStatus) msg.obj;
                LogUtils.debug("new twsStatus = " + mTWSStatus);
                handlerCallback.onTWSStatusChanged(mTWSStatus);
                break;
            case MESSAGE_HANDLE_CUSTOM_KEY_CHANGED:
                customKeyMap = (Map) msg.obj;
                handlerCallback.onCustomKeyChanged(customKeyMap);
                break;
            // Sets the same flag as the far-field message and logs a usage statistic labelled by
            // the enabled state.
            case MESSAGE_HANDLE_FARFEILD_WAKEUP_CHANGED_UMENG_STATISTICS:
                isFarfeildWakeupEnabled = msg.arg1 == 1;
                if (isFarfeildWakeupEnabled) {
                    LogUtils.verbose("打开");
                    UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_VOICE_CONTROL, "打开");
                } else {
                    LogUtils.verbose("关闭");
                    UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_VOICE_CONTROL, "关闭");
                }
                break;
            case MESSAGE_HANDLE_QUERY_STATUS:
                mHandler.removeMessages(MESSAGE_HANDLE_QUERY_STATUS);
                // For TWS devices the status counts as missing while mTWSStatus is null, otherwise
                // while devicePower is negative. While OTA data is being written no query is sent,
                // but the check still repeats every 60 s until the status arrives or the session
                // drops.
                if ((getDeviceType() == DeviceType.TWS ? mTWSStatus == null : devicePower < 0) && isSessionConnected()) {
                    if (!otaUpgradeProxy.isWritingData()) {
                        sendCommand(new QueryStatusRequest());
                    }
                    mHandler.sendEmptyMessageDelayed(MESSAGE_HANDLE_QUERY_STATUS, 60000L);
                }
                break;
            case MESSAGE_HANDLE_QUERY_CONFIG:
                if (currentDeviceConfig == null && isSessionConnected()) {
                    if (!otaUpgradeProxy.isWritingData()) {
                        sendCommand(new QueryConfigRequest());
                    }
                    mHandler.removeMessages(MESSAGE_HANDLE_QUERY_CONFIG);
                    mHandler.sendEmptyMessageDelayed(MESSAGE_HANDLE_QUERY_CONFIG, 60000L);
                }
                break;
            case MESSAGE_HANDLE_QUERY_CUSTOM_KEY_CONFIG:
                // Runs only for devices that support custom keys. Unlike the two checks above, it
                // stops repeating when OTA data is being written.
                if (isSupportCustomKey() && customKeyMap == null && isSessionConnected()
                        && !otaUpgradeProxy.isWritingData()) {
                    sendCommand(new QueryCustomKeyConfigRequest());
                    mHandler.removeMessages(MESSAGE_HANDLE_QUERY_CUSTOM_KEY_CONFIG);
                    mHandler.sendEmptyMessageDelayed(MESSAGE_HANDLE_QUERY_CUSTOM_KEY_CONFIG, 60000L);
                }
                break;
        }
    }

    /**
     * Empty hook called after a successful wakeup and before the reply is sent; subclasses can
     * override it.
     */
    protected void onWakeupSuccess() {
    }
}
