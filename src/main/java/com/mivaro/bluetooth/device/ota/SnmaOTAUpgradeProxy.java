/*
 * Runs a firmware upgrade of a SnmaDevice over its command channel. The file is split into 128K
 * segments, sent in MTU-sized packets, and checked by CRC32 for each segment and then for the
 * whole file. startOTAUpgrade creates a HandlerThread whose handler, otaHandler, reads the file
 * and sends requests. handleOTAUpgradeCommand, fed device commands on a worker thread, reacts to
 * each response by posting the next step back to otaHandler: start request, breakpoint query, data
 * packets with segment checks, then the whole-file check. Each request waits under a 10 second
 * timeout that allows one resend. Listener callbacks go through mainHandler, and success, failure
 * or cancel end in onOTAStopped, which quits the worker looper and drops both handlers.
 */
package com.mivaro.bluetooth.device.ota;

import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.WorkerThread;

import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.MD5Utils;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.bluetooth.IOTAUpgradeManager;
import com.mivaro.bluetooth.OTAUpgradeListener;
import com.mivaro.bluetooth.bean.DeviceConfig;
import com.mivaro.bluetooth.command.snma.bean.CancelOTARequest;
import com.mivaro.bluetooth.command.snma.bean.OTADataRequest;
import com.mivaro.bluetooth.command.snma.bean.OTAResultRequest;
import com.mivaro.bluetooth.command.snma.bean.OTAResultResponse;
import com.mivaro.bluetooth.command.snma.bean.OTASegmentCheckRequest;
import com.mivaro.bluetooth.command.snma.bean.OTAWholeCheckRequest;
import com.mivaro.bluetooth.command.snma.bean.QueryOTABreakpointRequest;
import com.mivaro.bluetooth.command.snma.bean.QueryOTABreakpointResponse;
import com.mivaro.bluetooth.command.snma.bean.SnmaCommand;
import com.mivaro.bluetooth.command.snma.bean.SnmaRequest;
import com.mivaro.bluetooth.command.snma.bean.SnmaResponse;
import com.mivaro.bluetooth.command.snma.bean.StartOTARequest;
import com.mivaro.bluetooth.command.snma.bean.StartOTAResponse;
import com.mivaro.bluetooth.device.SnmaDevice;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.zip.CRC32;

/**
 * SNMA设备的OTA升级类，只负责数据交互，不负责产品业务逻辑。
 */
public class SnmaOTAUpgradeProxy implements IOTAUpgradeManager {

    /**
     * Segment boundaries are multiples of this size. A resumed transfer restarts at the boundary
     * at or below the breakpoint, and a failed segment check resends at most this much data.
     */
    private static final int SEGMENT_SIZE = 128 * 1024;  // 分片大小（128K）
    /**
     * Up to three failed segment checks are retried in one run, since the counter is reset only
     * when the start response arrives. The next failure cancels the upgrade.
     */
    private static final int MAX_SEGMENT_FAILED_TIMES = 3;  // 分片失败最大次数

    /**
     * Codes 0x1xx are handled by otaCallback on the worker thread, and codes 0x2xx below by
     * mainCallback, which forwards them to the listener.
     */
    private static final int MESSAGE_CHECK_BREAKPOINT = 0x100;  // 查询断点，开始OTA
    private static final int MESSAGE_START_OTA_UPGRADE = 0x101;  // 开始OTA升级
    private static final int MESSAGE_SEND_DATA = 0x102;// 发送固件消息
    private static final int MESSAGE_CANCEL_OTA = 0x103;// 取消OTA
    /**
     * Posted 10 seconds after each request by startWaitResponse and removed when a response with
     * the matching sequence number arrives.
     */
    private static final int MESSAGE_WAIT_RESPONSE_TIMEOUT = 0x104;  // 等待应答结果超时

    private static final int MESSAGE_OTA_SUCCESS = 0x201;  // OTA升级成功
    private static final int MESSAGE_OTA_FAILED = 0x202;  // OTA升级失败
    private static final int MESSAGE_OTA_PROGRESS_CHANGED = 0x203;  // OTA进度变化
    private static final int MESSAGE_OTA_CANCELED = 0x204;  // OTA升级已取消
    private static final int MESSAGE_OTA_DEVICE_REBOOT = 0x205;  // OTA固件发送成功，设备重启
    /**
     * arg1 carries the speed in bytes per second and arg2 the estimated remaining seconds.
     */
    private static final int MESSAGE_OTA_SPEED_CHANGED = 0x206;  // OTA升级传输速度变化

    private SnmaDevice snmaDevice;
    /**
     * Used for listener callbacks. It is null when no run is active, which makes late responses
     * and device events drop out at their null checks.
     */
    private WeakHandler<WeakHandler.Callback> mainHandler;
    /**
     * Bound to the looper of the HandlerThread created for each run; file reading and data
     * requests run on that thread.
     */
    private WeakHandler<WeakHandler.Callback> otaHandler;
    /**
     * Held weakly, so callbacks stop silently once the listener object is gone.
     */
    private WeakReference<OTAUpgradeListener> otaUpgradeListener;

    private volatile File firmwareFile;
    private volatile String newVersion;
    /**
     * Packet payload size: the largest power of two not above the MTU that the device reports in
     * its start response.
     */
    private int dataMTU;
    /**
     * Index of the next file byte to read. It moves one past endPoint once all data is read, which
     * is how the send and check branches detect the end.
     */
    private volatile int currentOffset;  //当前固件下载进度
    /**
     * Bytes added to segmentCrc32 since the segment began, including bytes reread up to the
     * breakpoint but not sent.
     */
    private volatile int currentSegmentSize = 0;  //当前分片大小
    private CRC32 segmentCrc32 = new CRC32();  // 当前分片CRC校验
    private CRC32 totalCrc32 = new CRC32();  // 固件总CRC校验
    private int segmentFailedTimes = 0;  // 当前分片失败次数
    /**
     * Offset the device reports it already holds. Bytes before it are not sent again, and progress
     * is measured from it.
     */
    private volatile int breakPoint = 0;  // 固件下载断点
    /**
     * Starts true and is cleared only by startOTAUpgrade. The response branches skip their next
     * step while it is set.
     */
    private volatile boolean isCanceled = true;  // 是否已取消升级
    private boolean isWritingData = false;  // 是否正在发送固件数据
    /**
     * Inclusive index of the last byte to send, taken from the breakpoint response or set to the
     * last byte of the file.
     */
    private long endPoint = 0;  //OTA升级截止位置
    /**
     * Time and offset of the last speed sample; speed is averaged over the bytes sent between two
     * samples.
     */
    private long lastCheckRemainTime;  //上次计算剩余时间的时间
    private long lastCheckRemainPos;   //上次计算剩余时间的位置
    /**
     * Set once the whole-file check succeeds. While it is set, a reconnect failure reports failure
     * and a DeviceConfig carrying the new version reports success.
     */
    private boolean isWaitingReconnect = false;  // 是否等待OTA升级重连
    /**
     * The request awaiting a response. The timeout resends it once and then leaves this null, so a
     * further timeout fails the run.
     */
    private volatile SnmaRequest currentRequest;  // 当前正在等待应答结果请求

    /**
     * SnmaOTAUpgradeProxy的构造器。
     *
     * @param snmaDevice 对应的SnmaDevice对象
     */
    public SnmaOTAUpgradeProxy(SnmaDevice snmaDevice) {
        // Only the device is stored; the handlers and the worker thread are created by each
        // startOTAUpgrade call.
        this.snmaDevice = snmaDevice;
    }

    /**
     * Records the file, version and listener, and discards the previous run's pending messages. It
     * quits the previous worker looper so queued steps of that run are not handled. It then starts
     * a fresh worker thread and posts the start step, whose read and request happen off the
     * caller's thread.
     */
    @Override
    public void startOTAUpgrade(String path, String firmwareVersion, OTAUpgradeListener listener) {
        LogUtils.debug("Start ota upgrade, new version is " + firmwareVersion + ", file is " + path);
        firmwareFile = new File(path);
        newVersion = firmwareVersion;
        otaUpgradeListener = new WeakReference<>(listener);
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (otaHandler != null) {
            otaHandler.removeCallbacksAndMessages(null);
            otaHandler.getLooper().quit();
        }
        mainHandler = new WeakHandler<>(mainCallback);
        HandlerThread thread = new HandlerThread("SnmaOTAUpgradeThread");
        thread.start();
        otaHandler = new WeakHandler<>(thread.getLooper(), otaCallback);
        // Cleared before posting, so the start step's read loop and its !isCanceled check let the
        // run proceed.
        isCanceled = false;
        Message.obtain(otaHandler, MESSAGE_START_OTA_UPGRADE).sendToTarget();
    }

    /**
     * Common end of a run, called from mainCallback after success, failure or cancel. Clearing
     * both flags turns isInOTAMode false, and nulling the handlers makes later responses return
     * early in handleOTAUpgradeCommand.
     */
    private void onOTAStopped() {
        isWaitingReconnect = false;
        isWritingData = false;
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (otaHandler != null) {
            otaHandler.removeCallbacksAndMessages(null);
            otaHandler.getLooper().quit();
            otaHandler = null;
        }
    }

    /**
     * Marks the run canceled at once, so in-flight responses stop driving it, and clears the
     * pending timeout. It posts a cancel request to the worker. The listener hears
     * onOTAUpgradeCanceled only when the device answers command 247 with response code 0.
     */
    @Override
    public void cancelOTAUpgrade() {
        LogUtils.debug("Cancel ota upgrade");
        isCanceled = true;
        isWritingData = false;
        isWaitingReconnect = false;
        // A null argument clears the waiting request unconditionally, so no resend follows the
        // cancel.
        stopWaitResponse(null);
        if (otaHandler != null) {
            Message.obtain(otaHandler, MESSAGE_CANCEL_OTA).sendToTarget();
        }
    }

    /**
     * 设备断开连接时调用，正在发送固件数据则通知升级失败。
     */
    public void handleDeviceDisconnected() {
        // Only a disconnect while data is being sent counts. After the whole-file check passes,
        // isWritingData is false and the reboot wait is covered by isWaitingReconnect instead.
        if (isWritingData) {
            LogUtils.debug("Device is disconnected when writing data, notify OTA upgrade failed.");
            if (mainHandler != null) {
                // arg1 of 1 marks a connection failure, apart from 0 for local errors and 2 for
                // codes reported by the device.
                Message.obtain(mainHandler, MESSAGE_OTA_FAILED, 1, 0).sendToTarget();
            }
        }
    }

    /**
     * OTA重连失败。
     */
    public void handleDeviceConnectFailed() {
        // Reports failure only during the reboot wait that the 249 response starts.
        if (isWaitingReconnect) {
            LogUtils.debug("Device is reconnect failed, notify OTA upgrade failed.");
            if (mainHandler != null) {
                Message.obtain(mainHandler, MESSAGE_OTA_FAILED, 1, 0).sendToTarget();
            }
        }
    }

    /**
     * 获取是否正在发送固件数据。
     *
     * @return true表示正在发送固件数据，false表示未发送固件数据
     */
    public boolean isWritingData() {
        return isWritingData;
    }

    @Override
    public boolean isWaitingOTAUpgradeReconnect() {
        return isWaitingReconnect;
    }

    @Override
    public boolean isInOTAMode() {
        // True from the time the start request is sent until the run stops, whether data is still
        // being sent or the device is rebooting.
        return isWaitingReconnect || isWritingData;
    }

    /**
     * 当OTA升级相关指令发送失败。
     *
     * @param commandId 指令码
     */
    public void handleOTACommandSendFailed(int commandId) {
        // Each listed id is a request this class sends; failing to send any of them cancels the
        // run and reports failure type 0 with code 0. Other ids are ignored here.
        switch (commandId) {
            case 249:  // 固件整包校验信息
            case 250:  // 分片校验信息
            case 251:  // 固件数据包
            case 252:  // 断点信息查询
            case 254:  // 固件大小
                cancelOTAUpgrade();
                if (mainHandler != null) {
                    Message.obtain(mainHandler, MESSAGE_OTA_FAILED, 0, 0).sendToTarget();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设备配置发生变化时调用，等待重连时设备固件已是新版本则通知升级成功。
     *
     * @param config 最新的DeviceConfig
     */
    public void onDeviceConfigChanged(DeviceConfig config) {
        // During the reboot wait, a config reporting the version being installed counts as
        // success, a second path to success besides the 248 result indication.
        if (config != null && isWaitingReconnect && newVersion != null && newVersion.equals(config.getFirmwareEdition())) {
            if (mainHandler != null) {
                Message.obtain(mainHandler, MESSAGE_OTA_SUCCESS).sendToTarget();
            }
        }
    }

    /**
     * Requests of type 1 come from the device unprompted. Responses of type 2 answer this class's
     * requests: each one clears the pending timeout when its sequence number matches, and the
     * command id and response code choose the next step.
     */
    @WorkerThread
    public void handleOTAUpgradeCommand(SnmaCommand command) {
        if (command.getCommandType() == 1) {  // 请求指令
            SnmaRequest request = (SnmaRequest) command;
            switch (request.getCommandId()) {

                case 248:  // OTA升级结果指示
                    OTAResultRequest result = (OTAResultRequest) request;
                    // The indication is acknowledged before reporting. A result of 0 means
                    // success, and any other value is passed on as the error code with failure
                    // type 2.
                    snmaDevice.sendCommand(new OTAResultResponse());
                    if (mainHandler != null) {
                        if (result.getOtaResult() == 0) {
                            Message.obtain(mainHandler, MESSAGE_OTA_SUCCESS).sendToTarget();
                        } else {
                            Message.obtain(mainHandler, MESSAGE_OTA_FAILED, 2, result.getOtaResult()).sendToTarget();
                        }
                    }
                    break;

            }
        } else if (command.getCommandType() == 2) {  // 应答指令
            // After onOTAStopped both handlers are null, so responses belonging to a finished run
            // are dropped here.
            if (mainHandler == null || otaHandler == null) {
                return;
            }
            SnmaResponse response = (SnmaResponse) command;
            // This stops the timer only if the sequence number matches currentRequest; a stale
            // response still falls through to the switch below.
            stopWaitResponse(response);  // 停止等待应答
            if (response.getResponseCode() == 0) {  // 指令发送成功
                switch (response.getCommandId()) {

                    case 252:  // 断点信息查询
                        QueryOTABreakpointResponse checkResponse = (QueryOTABreakpointResponse) response;
                        if (checkResponse.isHasBreakpoint()) {
                            breakPoint = checkResponse.getBreakpointOffset();  // 获取断点位置
                        } else {
                            breakPoint = 0;  //从头开始传
                        }

                        //获取固件传输截止位置，无效时取文件尾部
                        endPoint = checkResponse.getEndPosition();
                        // endPoint is inclusive, so a reported value not above the breakpoint, or
                        // not inside the file, is replaced by the last byte index; for a 1000-byte
                        // file that is 999.
                        if (endPoint <= breakPoint || endPoint >= firmwareFile.length()) {
                            endPoint = firmwareFile.length() - 1;
                        }
                        // 本次传输的起始位置：不大于断点的最大分片边界
                        currentOffset = breakPoint - breakPoint % SEGMENT_SIZE;
                        // currentOffset has just been rounded down to a segment boundary, so the
                        // segment CRC covers the segment from its start. For breakPoint 300000 it
                        // becomes 262144 (300000 minus 37856). The send step then rereads those
                        // 37856 bytes into segmentCrc32 without sending them.
                        currentSegmentSize = 0;
                        segmentCrc32.reset();

                        if (!isCanceled) {
                            LogUtils.debug("breakPoint = " + breakPoint + ", endPoint = " + endPoint + ", currentOffset = " + currentOffset + ", firmwareLength = " + firmwareFile.length());
                            // Speed sampling restarts at the breakpoint, so bytes the device
                            // already held are not counted as transferred.
                            lastCheckRemainPos = breakPoint;
                            lastCheckRemainTime = System.currentTimeMillis();
                            // With nothing left to send, progress jumps to 100 percent and the
                            // whole-file check goes out at once.
                            if (currentOffset <= endPoint) {
                                Message.obtain(otaHandler, MESSAGE_SEND_DATA).sendToTarget();
                            } else {
                                Message.obtain(mainHandler, MESSAGE_OTA_PROGRESS_CHANGED, 100, 0).sendToTarget();
                                isWaitingReconnect = false;
                                // 固件整包校验信息
                                OTAWholeCheckRequest wholeCheckRequest = new OTAWholeCheckRequest();
                                // totalCrc32 was computed over the entire file at start, whatever
                                // range this run actually sent.
                                wholeCheckRequest.setFirmwareCRC32(totalCrc32.getValue());
                                snmaDevice.sendCommand(wholeCheckRequest);
                                startWaitResponse(wholeCheckRequest);  // 开始等待应答
                            }
                        } else {
                            LogUtils.warn("Ota upgrade is already canceled, ignore response " + response);
                        }
                        break;

                    case 250:  // 分片校验信息
                        if (!isCanceled) {
                            // The segment passed. If the data ran past endPoint, the last segment
                            // is done and the whole file is checked; otherwise a new segment
                            // starts with a fresh CRC.
                            if (currentOffset > endPoint) {
                                LogUtils.verbose("固件传完，进行整包校验，currentOffset = " + currentOffset + ", endpoint =" + endPoint + ", fileLen =" + firmwareFile.length());
                                isWaitingReconnect = false;
                                // 固件整包校验信息
                                OTAWholeCheckRequest wholeCheckRequest = new OTAWholeCheckRequest();
                                wholeCheckRequest.setFirmwareCRC32(totalCrc32.getValue());
                                snmaDevice.sendCommand(wholeCheckRequest);
                                startWaitResponse(wholeCheckRequest);  // 开始等待应答
                            } else {
                                currentSegmentSize = 0;
                                segmentCrc32.reset();  // 重置分片的CRC校验
                                Message.obtain(otaHandler, MESSAGE_SEND_DATA).sendToTarget();  //继续传输
                            }
                        } else {
                            LogUtils.warn("Ota upgrade is already canceled, ignore response " + response);
                        }
                        break;

                    case 251:  // 发送固件数据包
                        if (!isCanceled) {
                            // A packet was accepted. The segment is closed when it reaches
                            // SEGMENT_SIZE or the data ends; otherwise the next packet is sent.
                            // With dataMTU a power of two not above 128K, whole packets from a
                            // segment boundary add up to SEGMENT_SIZE exactly, for example 512
                            // packets of 256 bytes.
                            if (currentSegmentSize >= SEGMENT_SIZE || currentOffset > endPoint) {
                                // 固件分包校验
                                LogUtils.verbose("分片传完，进行分片校验，currentOffset = " + currentOffset + ", endpoint =" + endPoint + ", fileLen =" + firmwareFile.length());
                                OTASegmentCheckRequest checkRequest = new OTASegmentCheckRequest();
                                checkRequest.setSegmentCRC32(segmentCrc32.getValue());
                                snmaDevice.sendCommand(checkRequest);
                                startWaitResponse(checkRequest);
                            } else {
                                Message.obtain(otaHandler, MESSAGE_SEND_DATA).sendToTarget();
                            }
                            // Speed is sampled once more than a second has passed: bytes since the
                            // last sample, times 1000, over the elapsed milliseconds. For example,
                            // 51200 bytes in 2000 ms gives 25600 bytes per second. Remaining
                            // seconds are the bytes left to the file end divided by that speed, so
                            // 512000 bytes left gives 20.
                            long current = System.currentTimeMillis();
                            long diffTime = current - lastCheckRemainTime;
                            if (diffTime > 1000) {
                                int speed = Math.round((currentOffset - lastCheckRemainPos) * 1000f / diffTime);
                                int remain = Math.round((firmwareFile.length() - currentOffset) * 1f / speed);
                                Message.obtain(mainHandler, MESSAGE_OTA_SPEED_CHANGED, speed, remain).sendToTarget();
                                lastCheckRemainTime = System.currentTimeMillis();
                                lastCheckRemainPos = currentOffset;
                            }
                        } else {
                            LogUtils.warn("Ota upgrade is already canceled, ignore response " + response);
                        }
                        break;

                    case 249:  // 固件整包校验信息
                        // 固件发送完成，等待设备重启及OTA升级结果
                        LogUtils.warn("OTA firmware send success, wait for result.");
                        // Data transfer is over. The run now waits for either a 248 result
                        // indication or a DeviceConfig with the new version.
                        isWritingData = false;
                        isWaitingReconnect = true;
                        Message.obtain(mainHandler, MESSAGE_OTA_DEVICE_REBOOT).sendToTarget();
                        break;

                    case 254:  // 固件大小
                        // The loop doubles from 1 while the next power still fits: an MTU of 500
                        // gives 256, 512 gives 512, and an MTU below 2 leaves 1.
                        int mtu = ((StartOTAResponse) response).getMtu();
                        // 将mtu改为不超过mtu的最大2的次幂数再传输
                        int index = 1;
                        while (index << 1 <= mtu) {
                            index <<= 1;
                        }
                        dataMTU = index;
                        // The failure counter is reset here once per run, before any data is sent.
                        segmentFailedTimes = 0;
                        Message.obtain(otaHandler, MESSAGE_CHECK_BREAKPOINT).sendToTarget();
                        break;

                    case 247:  // 取消固件升级指示
                        // The listener is told of the cancel only if cancelOTAUpgrade set
                        // isCanceled; otherwise the acknowledgement goes unreported.
                        if (otaUpgradeListener != null && isCanceled) {
                            Message.obtain(mainHandler, MESSAGE_OTA_CANCELED).sendToTarget();
                        }
                        break;
                }
            } else {  // 指令发送失败
                switch (response.getCommandId()) {
                    // A device error on any of these ends the run: a cancel request goes out, and
                    // failure type 2 carries the device's response code.
                    case 252:  // 断点信息查询
                    case 251:  // 发送固件数据包
                    case 249:  // 固件整包校验信息
                    case 254:  // 固件大小
                        // 取消OTA升级，发送通知
                        Message.obtain(otaHandler, MESSAGE_CANCEL_OTA).sendToTarget();
                        Message.obtain(mainHandler, MESSAGE_OTA_FAILED, 2, response.getResponseCode()).sendToTarget();
                        break;
                    // A retry rewinds currentOffset to the start of the failed segment, for
                    // example from 393216 back to 262144 after a full 131072-byte segment. If that
                    // segment began below the breakpoint, the send step rereads those bytes into
                    // the CRC again.
                    case 250:
                        // 固件分片校验失败，重启该分片发送
                        if (segmentFailedTimes < MAX_SEGMENT_FAILED_TIMES) {
                            LogUtils.warn("Segment check failed in " + segmentFailedTimes + " times, retry send this segment");
                            // 将固件下载进度减去当前分片大小
                            currentOffset -= currentSegmentSize;
                            currentSegmentSize = 0;
                            // 重置分片的CRC校验
                            segmentCrc32.reset();
                            segmentFailedTimes++;
                            Message.obtain(otaHandler, MESSAGE_SEND_DATA).sendToTarget();
                        } else {
                            LogUtils.warn("Segment check failed in " + segmentFailedTimes + " times, cancel OTA upgrade.");
                            Message.obtain(otaHandler, MESSAGE_CANCEL_OTA).sendToTarget();
                            Message.obtain(mainHandler, MESSAGE_OTA_FAILED, 2, response.getResponseCode()).sendToTarget();
                        }
                        break;
                    // A failed cancel acknowledgement is only logged, so the listener receives no
                    // cancel callback for it.
                    case 247:
                        // 取消固件升级指示
                        LogUtils.warn("Cancel ota failed.");
                        break;
                }
            }
        }
    }

    /**
     * 主线程Handler的回调。
     */
    private WeakHandler.Callback mainCallback = new WeakHandler.Callback() {
        @Override
        public void handleMessage(Message msg) {
            // otaUpgradeListener is assigned in startOTAUpgrade before mainHandler is created, so
            // it is non-null here; only its referent may be gone.
            OTAUpgradeListener listener = otaUpgradeListener.get();
            // The success, failed and canceled messages end with onOTAStopped; progress, speed and
            // reboot messages leave the run going.
            switch (msg.what) {
                case MESSAGE_OTA_SUCCESS:  // OTA升级成功
                    if (listener != null) {
                        listener.onOTAUpgradeSuccess();
                    }
                    onOTAStopped();
                    break;
                case MESSAGE_OTA_FAILED:  // OTA升级失败，arg1为失败类型，arg2为对应的错误码
                    // Clears currentRequest and the timer, so a failure reported from another path
                    // is not followed by a resend.
                    stopWaitResponse(null);
                    if (listener != null) {
                        listener.onOTAUpgradeFailed(msg.arg1, msg.arg2);
                    }
                    onOTAStopped();
                    break;
                case MESSAGE_OTA_PROGRESS_CHANGED:  // OTA升级进度变化，arg1为进度百分数
                    if (listener != null) {
                        listener.onOTAProgressChanged(msg.arg1);
                    }
                    break;
                case MESSAGE_OTA_CANCELED:  // OTA升级已取消
                    if (listener != null) {
                        listener.onOTAUpgradeCanceled();
                    }
                    onOTAStopped();
                    break;
                case MESSAGE_OTA_DEVICE_REBOOT:  // OTA固件发送成功，设备重启
                    if (listener != null) {
                        listener.onOTADeviceReboot();
                    }
                    break;
                case MESSAGE_OTA_SPEED_CHANGED:  //OTA升级传输速度变化
                    if (listener != null) {
                        listener.onSpeedChanged(msg.arg1, msg.arg2);
                    }
                    break;
            }
        }
    };

    /**
     * OTA升级子线程Handler的回调。
     */
    private WeakHandler.Callback otaCallback = new WeakHandler.Callback() {
        // Steps run here one message at a time on the worker thread, so each file read and send
        // finishes before the next step is handled.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MESSAGE_CHECK_BREAKPOINT:  // 查询断点，准备发送固件
                    // 发送断点续升查询指令
                    if (!isCanceled) {
                        // The version MD5 hashes the uppercased device address followed by the
                        // uppercased new version; the start step builds it the same way.
                        String tempMd5String = snmaDevice.getBluetoothDevice().getAddress().toUpperCase() + newVersion.toUpperCase();
                        String md5 = MD5Utils.calculateMD5(tempMd5String);
                        QueryOTABreakpointRequest checkRequest = new QueryOTABreakpointRequest();
                        checkRequest.setVersionMD5(md5);
                        snmaDevice.sendCommand(checkRequest);
                        startWaitResponse(checkRequest);
                    }
                    break;

                // totalCrc32 is recomputed from scratch each run by reading the whole file in
                // 4096-byte blocks. A cancel during the read stops the loop, and the !isCanceled
                // check below then skips the start request.
                case MESSAGE_START_OTA_UPGRADE:  // 开始OTA升级
                    // 重置固件的CRC校验变量
                    totalCrc32.reset();
                    FileInputStream inputStream = null;
                    try {
                        inputStream = new FileInputStream(firmwareFile);
                        byte[] data = new byte[4096];
                        int len;
                        while ((len = inputStream.read(data)) != -1 && !isCanceled) {
                            totalCrc32.update(data, 0, len);
                        }
                        inputStream.close();
                    } catch (IOException e) {
                        LogUtils.warn("Cannot get crc32 of new firmware. File read failed.");
                        e.printStackTrace();
                        if (mainHandler != null) {
                            // Failure type 0 with code -1 marks a local file error; no request has
                            // gone out yet, so no cancel is sent.
                            Message.obtain(mainHandler, MESSAGE_OTA_FAILED, 0, -1).sendToTarget();
                        }
                        return;
                    } finally {
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!isCanceled) {
                        String tempMd5String = snmaDevice.getBluetoothDevice().getAddress().toUpperCase() + newVersion.toUpperCase();
                        String md5 = MD5Utils.calculateMD5(tempMd5String);
                        long length = firmwareFile.length();
                        // The count rounds up: a 300000-byte file gives 3 segments, two full ones
                        // of 131072 bytes plus 37856 bytes.
                        int segmentNum = (int) Math.ceil(length * 1.0 / SEGMENT_SIZE);
                        // 发送固件总大小信息
                        StartOTARequest startOTARequest = new StartOTARequest();
                        startOTARequest.setCrc32(totalCrc32.getValue());
                        startOTARequest.setFirewareSize((int) length);
                        startOTARequest.setFirewareVersion(newVersion);
                        startOTARequest.setSegmentNum(segmentNum);
                        startOTARequest.setVersionMD5(md5);
                        snmaDevice.sendCommand(startOTARequest);
                        startWaitResponse(startOTARequest);
                        // Set after the request is sent, so a disconnect from here until the
                        // whole-file check passes reports failure.
                        isWritingData = true;
                    }
                    break;

                case MESSAGE_SEND_DATA:  // 发送固件
                    FileInputStream fileInputStream = null;
                    try {
                        fileInputStream = new FileInputStream(firmwareFile);
                        // A new stream is opened for each packet and skipped to currentOffset, so
                        // no stream position is kept between messages. A short skip means the file
                        // is shorter than the offset, and the run fails with a cancel request to
                        // the device.
                        long skip = fileInputStream.skip(currentOffset);
                        if (skip != currentOffset) {
                            LogUtils.warn("Cannot send data of new firmware. Skip offset failed.");
                            stopWaitResponse(null);
                            if (mainHandler != null) {
                                Message.obtain(mainHandler, MESSAGE_OTA_FAILED, 0, -1).sendToTarget();
                            }
                            snmaDevice.sendCommand(new CancelOTARequest());
                            return;
                        }

                        // True after a resume or a rewind that lands below the breakpoint. Bytes
                        // from there up to the breakpoint enter the segment CRC and counters but
                        // are not sent.
                        if (currentOffset < breakPoint) {
                            byte[] bytes = new byte[breakPoint - currentOffset];
                            int len = fileInputStream.read(bytes);
                            if (len > 0) {
                                int segmentSize = currentSegmentSize + len;
                                int offset = currentOffset + len;
                                LogUtils.verbose("len = " + len);
                                segmentCrc32.update(bytes, 0, len);
                                // 获取固件下载进度
                                currentOffset = offset;
                                currentSegmentSize = segmentSize;
                            }
                        }
                        int len;
                        // The whole buffer is passed with setOtaData and the valid byte count with
                        // setDataLen.
                        byte[] data = new byte[dataMTU];
                        if (currentOffset > endPoint) {
                            LogUtils.verbose("有效数据已读完, currentOffset = " + currentOffset + ", endpoint =" + endPoint + ", fileLen =" + firmwareFile.length());
                            len = -1;
                        } else {
                            // needRead is the number of bytes left up to and including endPoint.
                            // For example, endPoint 999 and currentOffset 768 with dataMTU 256
                            // give 232, so the last packet stops exactly at endPoint.
                            int needRead = (int) (endPoint - currentOffset + 1);
                            if (needRead < dataMTU) {
                                LogUtils.verbose("有效数据不足MTU, currentOffset = " + currentOffset + ", endpoint =" + endPoint + ", needRead =" + needRead + ", fileLen =" + firmwareFile.length());
                                len = fileInputStream.read(data, 0, needRead);
                            } else {
                                len = fileInputStream.read(data);
                            }
                        }
                        // A len of -1 either marks the end of valid data, which closes the open
                        // segment with a check, or an unexpected end of file, which fails the run.
                        if (len == -1) {
                            if (currentOffset > endPoint) {
                                LogUtils.verbose("进行分片校验，currentOffset = " + currentOffset + ", endpoint =" + endPoint + ", fileLen =" + firmwareFile.length());
                                // 固件分包校验
                                OTASegmentCheckRequest checkRequest = new OTASegmentCheckRequest();
                                checkRequest.setSegmentCRC32(segmentCrc32.getValue());
                                snmaDevice.sendCommand(checkRequest);
                                startWaitResponse(checkRequest);
                            } else {
                                LogUtils.error("Read firmware failed, read len is -1.");
                                if (mainHandler != null) {
                                    Message.obtain(mainHandler, MESSAGE_OTA_FAILED, 0, -1).sendToTarget();
                                }
                            }
                        } else {
                            // Offsets and CRC advance before the response arrives; a later failed
                            // segment check rewinds them by currentSegmentSize.
                            int segmentSize = currentSegmentSize + len;
                            int offset = currentOffset + len;
                            segmentCrc32.update(data, 0, len);
                            // 获取固件下载进度
                            currentOffset = offset;
                            currentSegmentSize = segmentSize;
                            // 发送固件数据
                            OTADataRequest dataRequest = new OTADataRequest();
                            dataRequest.setDataLen(len);
                            dataRequest.setOtaData(data);
                            snmaDevice.sendCommand(dataRequest);
                            startWaitResponse(dataRequest);
                            // Progress counts only this run's bytes: breakPoint 0, endPoint 999
                            // and currentOffset 256 give 25 percent. The long multiplication keeps
                            // offset times 100 from overflowing int.
                            int progress = (int) ((currentOffset - breakPoint) * 100L / (endPoint - breakPoint + 1));
                            if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                                LogUtils.verbose("进度变化，currentOffset = " + currentOffset + ", breakPoint =" + breakPoint + ", endpoint =" + endPoint + ", percent = " + progress);
                            }
                            if (mainHandler != null) {
                                // 回调进度更新
                                Message.obtain(mainHandler, MESSAGE_OTA_PROGRESS_CHANGED, progress, 0).sendToTarget();
                            }
                        }
                    } catch (IOException e) {
                        LogUtils.warn("Cannot send data of new firmware. File read failed.");
                        e.printStackTrace();
                        if (mainHandler != null) {
                            Message.obtain(mainHandler, MESSAGE_OTA_FAILED, 0, -1).sendToTarget();
                        }
                        // The device is already receiving data at this point, so it is told to
                        // cancel along with the failure report.
                        snmaDevice.sendCommand(new CancelOTARequest());
                        return;
                    } finally {
                        try {
                            if (fileInputStream != null) {
                                fileInputStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case MESSAGE_CANCEL_OTA:  // 停止固件升级
                    // Only the request goes out here; the run ends when the device's 247 response
                    // or a failure message reaches mainCallback.
                    snmaDevice.sendCommand(new CancelOTARequest());
                    break;

                case MESSAGE_WAIT_RESPONSE_TIMEOUT:  // 等待应答结果超时
                    // The first timeout resends the pending request and rearms the timer with
                    // currentRequest null. If the timer fires again before another
                    // startWaitResponse call replaces it, the run fails with code 5 and a cancel
                    // request.
                    if (currentRequest != null) {
                        LogUtils.warn("Wait response timeout, try resend request.");
                        snmaDevice.sendCommand(currentRequest);
                        startWaitResponse(null);
                    } else {
                        LogUtils.warn("Wait response timeout again.");
                        if (mainHandler != null) {
                            Message.obtain(mainHandler, MESSAGE_OTA_FAILED, 0, 5).sendToTarget();
                        }
                        snmaDevice.sendCommand(new CancelOTARequest());
                    }
                    break;
            }
        }
    };

    /**
     * 开始等待请求结果。
     */
    private void startWaitResponse(SnmaRequest request) {
        // A new request replaces the old one and restarts the 10 second timer; passing null arms
        // the timer with nothing to resend.
        currentRequest = request;
        // 启动等待指令超时
        if (otaHandler != null) {
            otaHandler.removeMessages(MESSAGE_WAIT_RESPONSE_TIMEOUT);
            otaHandler.sendEmptyMessageDelayed(MESSAGE_WAIT_RESPONSE_TIMEOUT, 10000);
        }
    }

    /**
     * 停止等待请求结果。
     */
    private void stopWaitResponse(SnmaResponse response) {
        // A null response clears unconditionally. Otherwise only a response whose sequence number
        // matches currentRequest stops the timer, so responses to older requests leave it running.
        if (response == null || (currentRequest != null && currentRequest.getSequenceNumber() == response.getSequenceNumber())) {
            currentRequest = null;
            // 停止等待指令超时
            if (otaHandler != null) {
                otaHandler.removeMessages(MESSAGE_WAIT_RESPONSE_TIMEOUT);
            }
        }
    }
}
