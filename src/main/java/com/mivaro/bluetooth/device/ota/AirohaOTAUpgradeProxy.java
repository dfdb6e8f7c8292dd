/*
 * Drives a two-stage firmware upgrade of a pair of Airoha earbuds over an SPP session, using the
 * Airoha RACE dual FOTA manager. startOTAUpgrade unzips the package's .bin files on an AsyncTask
 * and sorts them into left and right FOTA-package and file-system paths. It then builds the
 * session, and each time the link comes up the dual FOTA info is queried. A StateMachine of
 * OtaState moves through: write package, wait for reconnect, query again, restore file system,
 * wait for the second reconnect, complete. Library callbacks and session events advance the state,
 * and progress, success and failure are posted through a WeakHandler to a weakly held listener.
 */
package com.mivaro.bluetooth.device.ota;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.airoha.android.lib.fota.Airoha153xMceRaceOtaMgr;
import com.airoha.android.lib.fota.OnAirohaFotaStatusClientAppListener;
import com.airoha.android.lib.fota.actionEnum.DualActionEnum;
import com.airoha.android.lib.fota.actionEnum.SingleActionEnum;
import com.airoha.android.lib.fota.fotaInfo.DualFotaInfo;
import com.airoha.android.lib.fota.fotaInfo.SingleFotaInfo;
import com.airoha.android.lib.fota.fotaSetting.FotaDualSettings;
import com.airoha.android.lib.fota.fotaSetting.PartitionType;
import com.mivaro.aiheadset.tostring.ToStringProcess;
import com.mivaro.aiheadset.utils.IOUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.StateMachine;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.bluetooth.BluetoothUtils;
import com.mivaro.bluetooth.IOTAUpgradeManager;
import com.mivaro.bluetooth.OTAUpgradeListener;
import com.mivaro.bluetooth.session.BluetoothSession;
import com.mivaro.bluetooth.session.BluetoothSessionListener;
import com.mivaro.bluetooth.session.BluetoothSessionState;
import com.mivaro.bluetooth.session.spp.AirohaSppSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * One instance is the state listener, handler callback and session listener at once, so every
 * event lands on this object and is dispatched by the current OtaState.
 */
public class AirohaOTAUpgradeProxy implements StateMachine.StateChangedListener<AirohaOTAUpgradeProxy.OtaState>, WeakHandler.Callback, IOTAUpgradeManager, BluetoothSessionListener {
    private static final String TAG = "AirohaDevice";
    /**
     * Armed in onStateChanged on entering either wait state; if no link is rebuilt within 60
     * seconds, handleMessage reports error code 1.
     */
    private static final int WAIT_RECONNECT_TIMEOUT = 60 * 1000;
    private static final int MESSAGE_HANDLE_OTA_UPGRADE_SUCESS = 103;
    private static final int MESSAGE_HANDLE_OTA_UPGRADE_FAILED = 104;
    private static final int MESSAGE_HANDLE_OTA_PROGRESS_CHANGED = 105;
    /**
     * The write and restore messages are posted from notifyCompleted, so startDualFota runs from
     * handleMessage on the handler's looper rather than inside the library callback.
     */
    private static final int MESSAGE_START_WIRTE_PACKAGE = 201;
    private static final int MESSAGE_RESTORE_FILE_SYSTEM = 202;
    private static final int MESSAGE_WAIT_RECONNECT_TIMEOUT = 301;
    /**
     * Divisors that scale the running task count onto 48 progress points per stage; if a stage
     * reports more tasks than this, its progress is clamped at the stage's end value.
     */
    private static final int MAX_TASKS_FS = 5300;
    private static final int MAX_TASKS_PKG = 5500;

    private Context mContext;
    private AirohaSppSession mAirohaSppSession;
    private Airoha153xMceRaceOtaMgr airohaRaceOtaMgr;
    private BluetoothDevice bluetoothDevice;
    private Handler mHandler;

    private StateMachine<OtaState> otaStateMachine;
    private FotaDualSettings fotaDualSettings;
    private WeakReference<OTAUpgradeListener> otaUpgradeListener;

    private long startTime;
    /**
     * Shared by handler messages and library callbacks, and it only rises within one run: 1 after
     * unzip, 2 after the first query, up to 50 for the package, 51 and 52 around the second query,
     * up to 100 for the file system.
     */
    private int otaProgress;
    /**
     * Counts onProgressUpdated calls in the current write stage; reset before each write starts
     * and whenever the state becomes IDLE.
     */
    private int totalTask = 0;

    /**
     * Cleared before each unzip and deleted again on cancel, on any reported error and after
     * completion.
     */
    private File unzipDir;
    private UnzipTask unzipTask;
    /**
     * Filled by onProgressUpdate from the unzipped file names; all four must be set or
     * onPostExecute fails with code 0.
     */
    private String leftFotaPkgPath;
    private String rightFotaPkgPath;
    private String leftFileSystemPath;
    private String rightFileSystemPath;

    /**
     * Selects argument order for startDualFota; keeps its previous value when the queried channel
     * settings match neither known pair.
     */
    private boolean mIsAgentLeftPartnerRight = true;
    /**
     * Cleared before every info query, so a write only starts if the query on the current link set
     * it.
     */
    private boolean mHasDetectAudioChannel = false;

    /**
     * The session is initialised and this listener registered before the manager is built from the
     * session's link; destroy undoes both. The state machine starts in IDLE.
     */
    public AirohaOTAUpgradeProxy(@NonNull Context context,
                                 @NonNull BluetoothDevice device) {
        mContext = context.getApplicationContext();
        bluetoothDevice = device;
        mAirohaSppSession = new AirohaSppSession(context);
        mAirohaSppSession.init();
        mAirohaSppSession.registerBluetoothSessionListener(this);

        airohaRaceOtaMgr = new Airoha153xMceRaceOtaMgr(mAirohaSppSession.getAirohaLink());
        airohaRaceOtaMgr.registerListener(TAG, onAirohaFotaStatusClientAppListener);
        mHandler = new WeakHandler<>(this);

        unzipDir = new File(mContext.getFilesDir(), "Airoha_firmwares");
        fotaDualSettings = new FotaDualSettings();
        otaStateMachine = new StateMachine<>(OtaState.IDLE);
        otaStateMachine.setStateChangedListener(this);
    }

    /**
     * When the link is already up no new COMMUNICATION_BUILT event is awaited;
     * handleCommunicationBuild is called directly so the query step runs either way.
     */
    private void buildSession() {
        if (mAirohaSppSession.isCommunicationBuilt()) {
            LogUtils.debug("Communication already built.");
            handleCommunicationBuild();
        } else {
            mAirohaSppSession.buildCommunication(bluetoothDevice);
        }
    }

    /**
     * ONLY_QUERY_CONFIG is excluded from isInOTAMode, so a drop or library error here reports
     * nothing; notifyCompleted returns to IDLE and closes the session.
     */
    public void queryConfig() {
        otaStateMachine.changeStateTo(OtaState.ONLY_QUERY_CONFIG);
        buildSession();
    }

    private void closeSession() {
        mAirohaSppSession.closeCommunication();
    }

    /**
     * Unregisters from both the manager and the session and drops queued messages so no listener
     * call arrives after release.
     */
    public void destroy() {
        airohaRaceOtaMgr.unregisterListener(onAirohaFotaStatusClientAppListener);
        mAirohaSppSession.unregisterBluetoothSessionListener(this);
        mAirohaSppSession.release();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The current state says which link this is: CONNECTING is the first (progress 2),
     * WAIT_FIRST_RECONNECT the relink after the package write (progress 51, timeout cancelled).
     * For WAIT_SECOND_RECONNECT the state is left as is, so the completed query reaches the
     * finishing branch in notifyCompleted.
     */
    private void handleCommunicationBuild() {
        if (otaStateMachine.isState(OtaState.CONNECTING)) {
            // 第一次查询OTA升级信息
            otaProgress = 2;
            Message.obtain(mHandler, MESSAGE_HANDLE_OTA_PROGRESS_CHANGED, otaProgress, 0).sendToTarget();
            otaStateMachine.changeStateTo(OtaState.QUERY_CONFIG);
        } else if (otaStateMachine.isState(OtaState.WAIT_FIRST_RECONNECT)) {
            // 第二次查询OTA升级信息
            otaProgress = 51;
            Message.obtain(mHandler, MESSAGE_HANDLE_OTA_PROGRESS_CHANGED, otaProgress, 0).sendToTarget();
            mHandler.removeMessages(MESSAGE_WAIT_RECONNECT_TIMEOUT);
            otaStateMachine.changeStateTo(OtaState.QUERY_CONFIG_AGAIN);
        } else if (otaStateMachine.isState(OtaState.WAIT_SECOND_RECONNECT)) {
            // 第三次查询OTA升级信息，可以忽略
            mHandler.removeMessages(MESSAGE_WAIT_RECONNECT_TIMEOUT);
        }

        LogUtils.debug("Query device firmware ota info.");
        mHasDetectAudioChannel = false;
        // The answer arrives through onDualFotaInfoUpdated and then notifyCompleted, which decides
        // the next step from the state set above.
        airohaRaceOtaMgr.queryDualFotaInfo();
    }

    /**
     * Raw packet events are not used; upgrade progress is followed through the Airoha listener
     * instead.
     */
    @Override
    public void onPacketSendSuccess(BluetoothSession session, byte[] packet, int packetCount) {

    }

    @Override
    public void onPacketSendFailed(BluetoothSession session, byte[] packet, int packetCount, int packetSize) {

    }

    @Override
    public void onReceivePacket(BluetoothSession session, byte[] packet, int packetCount) {

    }

    /**
     * Only two session states matter: a built link triggers the query step, and a drop to IDLE is
     * judged against the OTA state.
     */
    @Override
    public void onBluetoothSessionStateChanged(@NonNull BluetoothSession session, @NonNull BluetoothSessionState oldState, @NonNull BluetoothSessionState newState, BluetoothDevice bluetoothDevice) {
        switch (newState) {
            case COMMUNICATION_BUILT:
                handleCommunicationBuild();
                break;
            case IDLE:
                // A drop while waiting for reconnect is expected and ignored; in any other OTA
                // state it fails the upgrade, with code 3 if the link was still being built and
                // code 1 otherwise.
                if (!isWaitingOTAUpgradeReconnect() && isInOTAMode()) {
                    LogUtils.warn("OTA upgrade failed. device is disconnected.");
                    if (oldState == BluetoothSessionState.COMMUNICATION_BUILDING) {
                        notifyOtaError(3, 0);
                    } else {
                        notifyOtaError(1, 0);
                    }
                } else if (otaStateMachine.isState(OtaState.ONLY_QUERY_CONFIG)) {
                    otaStateMachine.changeStateTo(OtaState.IDLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_HANDLE_OTA_PROGRESS_CHANGED:
                // The listener is held weakly, so a collected listener silently misses the update.
                if(otaUpgradeListener.get() != null) {
                    otaUpgradeListener.get().onOTAProgressChanged(msg.arg1);
                }
                break;
            case MESSAGE_HANDLE_OTA_UPGRADE_SUCESS:
                // Elapsed whole seconds, printed as minutes and seconds; 125 seconds logs as
                // "2m5s".
                int useTime = (int) ((System.currentTimeMillis() - startTime) / 1000);
                LogUtils.info("OTA upgrade success, use time " + (useTime / 60) + "m" + (useTime % 60) + "s.");
                if(otaUpgradeListener.get() != null) {
                    otaUpgradeListener.get().onOTAUpgradeSuccess();
                }
                otaProgress = 0;
                break;
            case MESSAGE_HANDLE_OTA_UPGRADE_FAILED:
                notifyOtaError(msg.arg1, msg.arg2);
                otaProgress = 0;
                break;
            case MESSAGE_WAIT_RECONNECT_TIMEOUT:
                LogUtils.warn("Wait OTA upgrade reconnect timeout.");
                notifyOtaError(1, 0);
                break;

            // The shared settings object is rewritten before each start. The state is set to
            // WRITE_PACKAGE first so progress and completion callbacks from startDualFota land in
            // the package branches.
            case MESSAGE_START_WIRTE_PACKAGE:
                fotaDualSettings.partitionType = PartitionType.Fota;
                fotaDualSettings.actionEnum = DualActionEnum.StartFota;

                try {
                    LogUtils.debug("Start write FotaPackage");
                    otaStateMachine.changeStateTo(OtaState.WRITE_PACKAGE);
                    // Left files are passed first when the agent was detected as left, right files
                    // first otherwise.
                    if (mIsAgentLeftPartnerRight) {
                        airohaRaceOtaMgr.startDualFota(leftFotaPkgPath, rightFotaPkgPath, fotaDualSettings);
                    } else {
                        airohaRaceOtaMgr.startDualFota(rightFotaPkgPath, leftFotaPkgPath, fotaDualSettings);
                    }
                } catch (Exception e) {
                    // Any exception from starting the write fails the upgrade with code 2 and
                    // returns to IDLE.
                    e.printStackTrace();
                    notifyOtaError(2, 0);
                }
                break;
            case MESSAGE_RESTORE_FILE_SYSTEM:
                // Second stage, started after the relink; same pattern with the file-system images
                // and WRITE_FILE_SYSTEM.
                fotaDualSettings.partitionType = PartitionType.FileSystem;
                fotaDualSettings.actionEnum = DualActionEnum.RestoreNewFileSystem;

                try {
                    LogUtils.debug("Start write FileSystem");
                    otaStateMachine.changeStateTo(OtaState.WRITE_FILE_SYSTEM);
                    if (mIsAgentLeftPartnerRight) {
                        airohaRaceOtaMgr.startDualFota(leftFileSystemPath, rightFileSystemPath, fotaDualSettings);
                    } else {
                        airohaRaceOtaMgr.startDualFota(rightFileSystemPath, leftFileSystemPath, fotaDualSettings);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyOtaError(2, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStateChanged(OtaState oldState, OtaState newState, Parcelable... extraInfo) {
        LogUtils.debug("OTA state changed from " + oldState + " to " + newState);
        // Entering IDLE clears the task count; entering either wait state re-arms the reconnect
        // timeout, removing any pending one first so only one is queued.
        if (newState == OtaState.IDLE) {
            totalTask = 0;
        } else if (newState == OtaState.WAIT_FIRST_RECONNECT ||
                newState == OtaState.WAIT_SECOND_RECONNECT) {
            mHandler.removeMessages(MESSAGE_WAIT_RECONNECT_TIMEOUT);
            mHandler.sendEmptyMessageDelayed(MESSAGE_WAIT_RECONNECT_TIMEOUT, WAIT_RECONNECT_TIMEOUT);
        }
    }

    @Override
    public void startOTAUpgrade(String otaFilePath, String otaVersion, OTAUpgradeListener otaUpgradeListener) {
        // Start time feeds the duration logged on success.
        startTime = System.currentTimeMillis();
        this.otaUpgradeListener = new WeakReference<>(otaUpgradeListener);
        // A previous unzip is cancelled so its callbacks cannot overwrite paths for this run.
        if (unzipTask != null) {
            unzipTask.cancel();
        }
        unzipTask = new UnzipTask(otaFilePath, unzipDir);
        // State is UNZIP before execute so isInOTAMode is already true; onPreExecute runs within
        // execute and clears the old paths.
        otaStateMachine.changeStateTo(OtaState.UNZIP);
        unzipTask.execute();
    }

    @Override
    public void cancelOTAUpgrade() {
        // The unzip is cancelled first so onPostExecute cannot build the session, and queued write
        // and restore messages are removed so a pending stage never starts.
        if (unzipTask != null) {
            unzipTask.cancel();
        }
        IOUtils.deleteFile(unzipDir);
        airohaRaceOtaMgr.cancelDualFota();
        mHandler.removeMessages(MESSAGE_WAIT_RECONNECT_TIMEOUT);
        mHandler.removeMessages(MESSAGE_START_WIRTE_PACKAGE);
        mHandler.removeMessages(MESSAGE_RESTORE_FILE_SYSTEM);
        otaStateMachine.changeStateTo(OtaState.IDLE);
    }

    @Override
    public boolean isWaitingOTAUpgradeReconnect() {
        return otaStateMachine.isState(OtaState.WAIT_FIRST_RECONNECT) ||
               otaStateMachine.isState(OtaState.WAIT_SECOND_RECONNECT);
    }

    @Override
    public boolean isInOTAMode() {
        // True from UNZIP through WAIT_SECOND_RECONNECT.
        return !otaStateMachine.isState(OtaState.IDLE) &&
                !otaStateMachine.isState(OtaState.COMPLETE) &&
                !otaStateMachine.isState(OtaState.ONLY_QUERY_CONFIG);
    }

    public void notifyOtaError(int error, int version) {
        // Returns early in IDLE, so a second failure path in the same run reports nothing more.
        if (otaStateMachine.isState(OtaState.IDLE)) {
            return;
        }

        // The state becomes IDLE before the listener is told, so the session drop caused by
        // closeSession is not reported again and the listener sees isInOTAMode false. Every call
        // here passes 0 as version.
        closeSession();
        IOUtils.deleteFile(unzipDir);
        otaStateMachine.changeStateTo(OtaState.IDLE);
        if (otaUpgradeListener != null && otaUpgradeListener.get() != null) {
            otaUpgradeListener.get().onOTAUpgradeFailed(error, version);
        }
    }

    private class UnzipTask extends AsyncTask<Void, File, Boolean> {
        /**
         * Volatile because it is written on the caller's thread and read in the background loop;
         * the main-thread callbacks check it too, so a cancelled run stores no paths and starts
         * nothing.
         */
        private volatile boolean isCanceled = false;
        private String zipPath;
        private File unzipDir;

        public UnzipTask(String zipPath, File unzipDir) {
            this.zipPath = zipPath;
            this.unzipDir = unzipDir;
        }

        public void cancel() {
            isCanceled = true;
            cancel(true);
        }

        @Override
        protected void onPreExecute() {
            // Clears the paths before the background work, so files from an earlier run cannot
            // pass the completeness check.
            leftFotaPkgPath = null;
            rightFotaPkgPath = null;
            leftFileSystemPath = null;
            rightFileSystemPath = null;
            otaProgress = 0;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // The directory is emptied first, so the exists check below only skips duplicate names
            // inside this archive.
            if (unzipDir.exists()) {
                IOUtils.deleteFile(unzipDir);
            }
            unzipDir.mkdirs();

            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(zipPath);
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while(entries.hasMoreElements() && !isCanceled) {
                    ZipEntry zipEntry = entries.nextElement();
                    // Only non-directory entries ending in .bin are extracted; everything else in
                    // the archive is ignored.
                    if (!zipEntry.isDirectory() && zipEntry.getName().endsWith(".bin")) {
                        LogUtils.debug("Unzip " + zipEntry.getName());

                        File unzipFile = new File(unzipDir, zipEntry.getName());
                        // Skip entries that would be written outside the unzip directory
                        if (!unzipFile.getCanonicalPath().startsWith(unzipDir.getCanonicalPath() + File.separator)) {
                            continue;
                        }
                        // With duplicate entry names the first copy is kept.
                        if (unzipFile.exists()) {
                            continue;
                        }
                        // Entries inside subfolders need their parent directories created.
                        unzipFile.getParentFile().mkdirs();
                        FileOutputStream fos = new FileOutputStream(unzipFile);
                        try {
                            InputStream is = zipFile.getInputStream(zipEntry);
                            try {
                                IOUtils.copy(is, fos);
                                fos.flush();
                            } finally {
                                is.close();
                            }
                        } finally {
                            fos.close();
                        }

                        // Hands each extracted file to onProgressUpdate on the main thread, where
                        // it is classified.
                        publishProgress(unzipFile);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Also true when the loop stopped on cancel; onPostExecute checks the flag.
            return true;
        }

        @Override
        protected void onProgressUpdate(File... values) {
            if (!isCanceled) {
                for (File file : values) {
                    // Name tokens split on underscores must match exactly: "X_L_FotaPackage.bin"
                    // becomes [X, L, FotaPackage] and sets the left package path. L is checked
                    // before R, and a later file in the same role overwrites the earlier path.
                    List<String> strings = Arrays.asList(file.getName().replace(".bin", "").split("_"));
                    boolean isLeft = strings.contains("L");
                    boolean isRight = strings.contains("R");
                    boolean isFotaPkg = strings.contains("FotaPackage");
                    boolean isFileSystem = strings.contains("FileSystem");
                    String path = file.getAbsolutePath();
                    if (isLeft) {
                        if (isFotaPkg) {
                            leftFotaPkgPath = path;
                        } else if (isFileSystem) {
                            leftFileSystemPath = path;
                        }
                    } else if (isRight) {
                        if (isFotaPkg) {
                            rightFotaPkgPath = path;
                        } else if(isFileSystem) {
                            rightFileSystemPath = path;
                        }
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (!isCanceled) {
                // Fails with code 0 if extraction failed or any of the four images is missing.
                if (!aBoolean
                        || TextUtils.isEmpty(leftFotaPkgPath)
                        || TextUtils.isEmpty(leftFileSystemPath)
                        || TextUtils.isEmpty(rightFotaPkgPath)
                        || TextUtils.isEmpty(rightFileSystemPath)) {
                    LogUtils.warn("OTA upgrade failed. bin files is not complete.");
                    notifyOtaError(0, 0);
                } else {
                    LogUtils.debug("Query device firmware ota info.");
                    // CONNECTING makes handleCommunicationBuild treat the next link as the first
                    // one.
                    otaProgress = 1;
                    Message.obtain(mHandler, MESSAGE_HANDLE_OTA_PROGRESS_CHANGED, otaProgress, 0).sendToTarget();
                    otaStateMachine.changeStateTo(OtaState.CONNECTING);
                    buildSession();
                }
            }
        }
    }

    /**
     * Each callback branches on the current OtaState, which is how one listener serves every stage
     * of the upgrade.
     */
    private OnAirohaFotaStatusClientAppListener onAirohaFotaStatusClientAppListener = new OnAirohaFotaStatusClientAppListener() {
        @Override
        public void notifyStateEnum(String s) {
            LogUtils.debug("notifyStateEnum: " + s);
        }

        @Override
        public void notifyClientExistence(boolean b) {
            LogUtils.debug("notifyClientExistence: " + b);
        }

        @Override
        public void notifyStatus(String status) {
            LogUtils.verbose("Status changed: " + status);
            // Once the earbuds reset after the file-system write, progress is stepped to 100 one
            // point at a time (100 ms per step off the handler thread, so 90 takes about one
            // second), then the second reconnect is awaited.
            if (otaStateMachine.isState(OtaState.WRITE_FILE_SYSTEM) && status.contains("FotaStageDualReset")) {
                while (otaProgress < 100) {
                    try {
                        // Sleeping is skipped on the handler's own thread; there every step is
                        // posted at once and delivered after the callback returns.
                        if (Thread.currentThread().getId() != mHandler.getLooper().getThread().getId()) {
                            Thread.sleep(100);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    otaProgress++;
                    Message.obtain(mHandler, MESSAGE_HANDLE_OTA_PROGRESS_CHANGED, otaProgress, 0).sendToTarget();
                }
                otaStateMachine.changeStateTo(OtaState.WAIT_SECOND_RECONNECT);
            }
        }

        @Override
        public void notifyInterrupted(String s) {
            LogUtils.debug(otaStateMachine.getCurruntState() + " is interrupted: " + s);
        }

        @Override
        public void notifyCompleted(String s) {
            LogUtils.verbose(s);
            // The first query's result starts the package write only if the channel order was
            // detected on this link; otherwise the upgrade fails with code 1.
            if (otaStateMachine.isState(OtaState.QUERY_CONFIG)) {
                otaProgress = 2;
                Message.obtain(mHandler, MESSAGE_HANDLE_OTA_PROGRESS_CHANGED, otaProgress, 0).sendToTarget();
                if (mHasDetectAudioChannel) {
                    totalTask = 0;
                    mHandler.sendEmptyMessage(MESSAGE_START_WIRTE_PACKAGE);
                } else {
                    Message.obtain(mHandler, MESSAGE_HANDLE_OTA_UPGRADE_FAILED, 1,0).sendToTarget();
                }
            } else if (otaStateMachine.isState(OtaState.WRITE_PACKAGE)) {
                // The package write is done: progress is stepped to 50, then WAIT_FIRST_RECONNECT
                // arms the timeout and makes the coming drop non-fatal.
                while (otaProgress < 50) {
                    try {
                        if (Thread.currentThread().getId() != mHandler.getLooper().getThread().getId()) {
                            Thread.sleep(100);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    otaProgress++;
                    Message.obtain(mHandler, MESSAGE_HANDLE_OTA_PROGRESS_CHANGED, otaProgress, 0).sendToTarget();
                }
                otaStateMachine.changeStateTo(OtaState.WAIT_FIRST_RECONNECT);
            } else if (otaStateMachine.isState(OtaState.QUERY_CONFIG_AGAIN)) {
                // Same pattern as the first query, but for the second stage, starting at 52 and
                // restoring the file system.
                otaProgress = 52;
                Message.obtain(mHandler, MESSAGE_HANDLE_OTA_PROGRESS_CHANGED, otaProgress, 0).sendToTarget();
                if (mHasDetectAudioChannel) {
                    totalTask = 0;
                    mHandler.sendEmptyMessage(MESSAGE_RESTORE_FILE_SYSTEM);
                } else {
                    Message.obtain(mHandler, MESSAGE_HANDLE_OTA_UPGRADE_FAILED, 1,0).sendToTarget();
                }
            } else if (otaStateMachine.isState(OtaState.WAIT_SECOND_RECONNECT)) {
                // Reached on the query after the second reconnect. COMPLETE is set before
                // closeSession so the resulting drop is not treated as a failure.
                otaStateMachine.changeStateTo(OtaState.COMPLETE);
                IOUtils.deleteFile(unzipDir);
                closeSession();
                mHandler.sendEmptyMessage(MESSAGE_HANDLE_OTA_UPGRADE_SUCESS);
            } else if (otaStateMachine.isState(OtaState.ONLY_QUERY_CONFIG)) {
                // State goes to IDLE before closing for the same reason.
                otaStateMachine.changeStateTo(OtaState.IDLE);
                closeSession();
            }
        }

        @Override
        public void notifyError(String s) {
            LogUtils.error("Error occurred when " + otaStateMachine.getCurruntState() + ": " + s);
            // Library errors outside an upgrade are only logged; during one they fail through the
            // handler with code 2.
            if (isInOTAMode()) {
                Message.obtain(mHandler, MESSAGE_HANDLE_OTA_UPGRADE_FAILED, 2, 0).sendToTarget();
            }
        }

        @Override
        public void notifyWarning(String s) {

        }

        @Override
        public void notifyBatterLevelLow() {
            LogUtils.warn("Battery low.");
        }

        @Override
        public void onAvailableSingleActionUpdated(SingleActionEnum singleActionEnum) {

        }

        @Override
        public void onAvailableDualActionUpdated(DualActionEnum dualActionEnum) {
            LogUtils.debug("onAvailableDualActionUpdated: " + dualActionEnum);
            // RestoreNewFileSystem offered outside the second stage only logs that an earlier
            // upgrade may have stopped partway.
            if (dualActionEnum == DualActionEnum.RestoreNewFileSystem) {
                if (! otaStateMachine.isState(OtaState.QUERY_CONFIG_AGAIN) && ! otaStateMachine.isState(OtaState.WRITE_FILE_SYSTEM)) {
                    LogUtils.warn(BluetoothUtils.getNameWithAddress(bluetoothDevice) + " might upgrade firmware failed at last time.");
                }
            }
        }

        @Override
        public void onSingleFotaInfoUpdated(SingleFotaInfo singleFotaInfo) {

        }

        @Override
        public void onDualFotaInfoUpdated(DualFotaInfo dualFotaInfo) {
            LogUtils.info("onDualFotaInfoUpdated: " + ToStringProcess.objectToString(dualFotaInfo));
            // Agent 1 with partner 2 sends left files to the first argument of startDualFota,
            // agent 2 with partner 1 sends right files; any other pair leaves detection unset.
            if (dualFotaInfo.agentAudioChannelSetting == 1 && dualFotaInfo.partnerAudioChannelSetting == 2) {
                LogUtils.debug("left is master, right is slave.");
                mIsAgentLeftPartnerRight = true;
                mHasDetectAudioChannel = true;
            } else if (dualFotaInfo.agentAudioChannelSetting == 2 && dualFotaInfo.partnerAudioChannelSetting == 1) {
                LogUtils.debug("left is slave, right is master.");
                mIsAgentLeftPartnerRight = false;
                mHasDetectAudioChannel = true;
            }
            // Differing versions or release dates between the two earbuds are only logged and do
            // not stop the upgrade.
            if (!TextUtils.isEmpty(dualFotaInfo.agentVersion) && !dualFotaInfo.agentVersion.equals(dualFotaInfo.partnerVersion)) {
                LogUtils.warn(BluetoothUtils.getNameWithAddress(bluetoothDevice) + " might upgrade firmware failed at last time, firmware versions of two headset is different.");
            }
            if (!TextUtils.isEmpty(dualFotaInfo.agentReleaseDate) && !dualFotaInfo.agentReleaseDate.equals(dualFotaInfo.partnerReleaseDate)) {
                LogUtils.warn(BluetoothUtils.getNameWithAddress(bluetoothDevice) + " might upgrade firmware failed at last time, firmware release date of two headset is different.");
            }
        }

        @Override
        public void onProgressUpdated(String s, int fileIndex, int fileCount, int taskIndex, int taskCount) {
            // Each call counts as one task, whatever the indices say.
            LogUtils.verbose("Process task(" + taskIndex + "/" + taskCount + ") of " + s + "(" + (fileIndex + 1) + "/" + fileCount + ")");
            ++totalTask;
            if (otaStateMachine.isState(OtaState.WRITE_PACKAGE)) {
                // Package stage maps tasks onto 2..50: 2750 tasks give 2750 * 48 / 5500 + 2 = 26.
                otaProgress = totalTask * 48 / MAX_TASKS_PKG + 2;
                otaProgress = otaProgress > 50 ? 50 : otaProgress;
                Message.obtain(mHandler, MESSAGE_HANDLE_OTA_PROGRESS_CHANGED, otaProgress, 0).sendToTarget();
            } else if (otaStateMachine.isState(OtaState.WRITE_FILE_SYSTEM)) {
                // File-system stage maps onto 52..100: 2650 tasks give 2650 * 48 / 5300 + 52 = 76.
                otaProgress = totalTask * 48 / MAX_TASKS_FS + 52;
                otaProgress = otaProgress > 100 ? 100 : otaProgress;
                Message.obtain(mHandler, MESSAGE_HANDLE_OTA_PROGRESS_CHANGED, otaProgress, 0).sendToTarget();
            }
        }
    };

    /**
     * Upgrade stages in the order they run; COMPLETE ends a successful run and ONLY_QUERY_CONFIG
     * is the separate query-only path.
     */
    public enum OtaState {
        IDLE,
        UNZIP,
        CONNECTING,
        QUERY_CONFIG,
        WRITE_PACKAGE,
        WAIT_FIRST_RECONNECT,
        QUERY_CONFIG_AGAIN,
        WRITE_FILE_SYSTEM,
        WAIT_SECOND_RECONNECT,
        COMPLETE,
        ONLY_QUERY_CONFIG
    }
}
