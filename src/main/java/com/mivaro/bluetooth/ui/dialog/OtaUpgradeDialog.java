/*
 * Downloads a firmware image, checks its MD5 and drives the device's OTA upgrade while showing
 * progress. show starts a DownloadTask, which reuses a cached file in app storage or fetches the
 * URL. When that succeeds, the task hands the file to the current device with this dialog as the
 * OTAUpgradeListener. The progress, reboot, success, failure and cancel callbacks update the text,
 * arm a 60-second reconnect timeout after reboot, and open the success or failure dialogs.
 * isComplete tells cancel whether the device's upgrade still needs aborting, and
 * isWaitingReconnect lets late callbacks report after this dialog has closed.
 */
package com.mivaro.bluetooth.ui.dialog;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivaro.aiheadset.utils.CommonAlertDialog;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.MD5Utils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.BluetoothStatusListener;
import com.mivaro.bluetooth.OTAUpgradeListener;
import com.mivaro.bluetooth.R;
import com.mivaro.bluetooth.bean.WakeupType;
import com.mivaro.bluetooth.device.MobileAccessoryDevice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OtaUpgradeDialog extends Dialog implements OTAUpgradeListener {

    /**
     * Fixed file name in the app's files directory, reused as a cache across runs when its MD5
     * matches.
     */
    private File newFirmWareFile;
    private TextView progressTv;
    private TextView statusTv;
    private DownloadTask downloadTask;
    /**
     * Set by success, failure and cancel callbacks before they call cancel, so that cancel does
     * not abort an upgrade that has already ended.
     */
    private boolean isComplete = false;
    private String newFirmwareVersion;
    private String newFirmwareDownloadUrl;
    private String newFirmwareMD5;
    /**
     * True once the user chooses to reconnect after the timeout; the success and failure callbacks
     * then still show their result even though this dialog is no longer showing.
     */
    private boolean isWaitingReconnect = false;
    /**
     * Highest progress shown so far; reset to 0 when a new upgrade starts.
     */
    private int currentProgress = 0;
    /**
     * Bluetooth device captured when the upgrade starts. The timeout uses it to reconnect, and the
     * success callback reads its name.
     */
    private BluetoothDevice currentDevice;

    private BluetoothStatusListener bluetoothStatusListener = new BluetoothStatusListener() {
        @Override
        public boolean onInterceptWakeUpEvent(WakeupType wakeupType) {
            return isShowing();
        }
    };

    /**
     * Posted on statusTv 60 s after a reboot and removed by success, failure or a later reboot. If
     * a device was captured it offers a reconnect, otherwise it reports a disconnect; this dialog
     * is cancelled either way.
     */
    private Runnable waitReconnectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (currentDevice != null) {
                new CommonAlertDialog.Builder(getContext()).setTitle(R.string.ota_upgrade_failed).setMessage(R.string.ota_upgrade_failed_reconnect)
                        .setPositiveButton(R.string.ota_upgrade_failed_btn_reconnect, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isWaitingReconnect = true;
                                BluetoothDeviceManager.getInstance().connect(currentDevice);
                            }
                        }).show();
            } else {
                notifyFailed(R.string.ota_upgrade_failed_disconnected);
            }

            cancel();
        }
    };

    public OtaUpgradeDialog(Context context) {
        super(context, R.style.DialogTheme);

        setContentView(R.layout.dialog_ota_upgrade);
        setCanceledOnTouchOutside(false);
        // Back presses and outside taps cannot close it, so only the code's own paths end it while
        // flashing.
        setCancelable(false);

        this.progressTv = findViewById(R.id.tv_ota_upgrade_progress);
        this.statusTv = findViewById(R.id.tv_ota_upgrade_status);
        this.newFirmWareFile = new File(context.getFilesDir(), "ota_firmware.bin");
    }

    public void setNewFirmwareVersion(String newFirmwareVersion) {
        this.newFirmwareVersion = newFirmwareVersion;
    }

    public void setNewFirmwareDownloadUrl(String newFirmwareDownloadUrl) {
        this.newFirmwareDownloadUrl = newFirmwareDownloadUrl;
    }

    public void setNewFirmwareMD5(String newFirmwareMD5) {
        this.newFirmwareMD5 = newFirmwareMD5;
    }

    @Override
    public void show() {
        super.show();

        // Cancels any earlier task so that a second show does not run two downloads into the same
        // file.
        if (this.downloadTask != null) {
            this.downloadTask.cancel();
        }

        this.downloadTask = new DownloadTask();
        this.downloadTask.execute();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (getWindow() != null) {
            // Keeps the screen on while the upgrade runs; onStop clears the flag.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        BluetoothDeviceManager.getInstance().registerBluetoothStatusListener(this.bluetoothStatusListener);
    }

    @Override
    protected void onStop() {
        if (getWindow() != null) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        super.onStop();

        BluetoothDeviceManager.getInstance().unregisterBluetoothStatusListener(this.bluetoothStatusListener);
    }

    @Override
    public void cancel() {
        super.cancel();
        // downloadTask is created in show, so cancel expects show to have run first.
        this.downloadTask.cancel();

        // Only an unfinished upgrade is aborted on the device, and only while its session is still
        // connected.
        if (!this.isComplete) {
            MobileAccessoryDevice mad = BluetoothDeviceManager.getInstance().getCurrentDevice();

            if (mad != null && mad.isSessionConnected()) {
                mad.cancelOTAUpgrade();
            }
        }
    }

    @Override
    public void onOTAProgressChanged(int progress) {
        LogUtils.info("OTA progress changed to " + progress + "%");

        // Ignores drops in progress: after 40, a report of 35 leaves "40%" on screen.
        if (progress > this.currentProgress) {
            this.currentProgress = progress;
            this.progressTv.setText(progress + "%");
        }
    }

    @Override
    public void onOTAUpgradeSuccess() {
        this.statusTv.removeCallbacks(this.waitReconnectTimeoutTask);
        // The image is no longer needed once flashed, so the cached file is removed.
        this.newFirmWareFile.delete();

        if (isShowing() || this.isWaitingReconnect) {
            // The second argument is whether the captured device name equals one fixed model name.
            new OtaUpgradeSuccessDialog(getContext(), "SEWD-901".equals(this.currentDevice.getName()), newFirmwareVersion).show();
            this.isWaitingReconnect = false;
        }

        // Set before cancel so that cancel does not call cancelOTAUpgrade.
        this.isComplete = true;

        this.cancel();
    }

    @Override
    public void onOTADeviceReboot() {
        this.statusTv.setText(R.string.ota_upgrade_installing);

        this.statusTv.removeCallbacks(this.waitReconnectTimeoutTask);
        // Removing first keeps at most one timeout pending when a reboot is reported more than
        // once.
        this.statusTv.postDelayed(this.waitReconnectTimeoutTask, 60000L);
    }

    @Override
    public void onOTAUpgradeFailed(int code, int subCode) {
        LogUtils.debug("OTA upgrade failed with error(" + code + ", " + subCode + ")");

        // Marked complete before any return, so a later cancel does not abort the device.
        this.isComplete = true;

        // If the user has left and no reconnect is pending, the failure is not reported.
        if (!isShowing() && !isWaitingReconnect) {
            return;
        }

        this.isWaitingReconnect = false;

        switch (code) {
            case 0:
                // Code 0 is reported as a write failure while the session is still connected, and
                // as a disconnect otherwise.
                if (BluetoothDeviceManager.getInstance().getCurrentDevice() != null && BluetoothDeviceManager.getInstance().getCurrentDevice().isSessionConnected()) {
                    notifyFailed(R.string.ota_upgrade_write_failed);
                } else {
                    notifyFailed(R.string.ota_upgrade_failed_disconnected);
                }

                this.cancel();
                break;
            case 1:
                notifyFailed(R.string.ota_upgrade_failed_disconnected);
                this.cancel();

                break;
            case 3:
                notifyFailed(R.string.ota_upgrade_failed_connect_error);
                this.cancel();

                break;
            default:
                notifyFailed(R.string.ota_upgrade_unknown_failed);
                this.cancel();
                break;
        }
    }

    /**
     * Clears the timeout so it cannot raise a second report, then shows the message as a toast and
     * in OtaUpgradeFailedDialog before closing.
     */
    private void notifyFailed(final int resId) {
        this.statusTv.removeCallbacks(this.waitReconnectTimeoutTask);

        String msg = getContext().getString(resId);
        ToastUtil.showToast(getContext(), msg);
        new OtaUpgradeFailedDialog(getContext(), msg).show();

        this.cancel();
    }

    @Override
    public void onSpeedChanged(int speed, int timeLeft) {

    }

    @Override
    public void onOTAUpgradeCanceled() {
        this.isComplete = true;

        this.cancel();
    }

    /**
     * Returns null when cancelled before downloading, and onPostExecute ignores that result.
     */
    private class DownloadTask extends AsyncTask<Void, Void, Integer> {

        private static final int RESULT_OK = 1;
        private static final int RESULT_OK_LOCAL_FILE = 2;
        private static final int RESULT_DOWNLOAD_FAILED = -1;
        private static final int RESULT_CHECK_FAILED = -2;

        private boolean isCanceled;

        @Override
        protected Integer doInBackground(Void... voids) {
            // A cached file with a matching MD5 skips the network. A file that does not match is
            // deleted, and a failed delete counts as a download failure.
            if (OtaUpgradeDialog.this.newFirmWareFile.exists()) {
                if (MD5Utils.calculateFileMD5(OtaUpgradeDialog.this.newFirmWareFile).equalsIgnoreCase(OtaUpgradeDialog.this.newFirmwareMD5)) {
                    return RESULT_OK;
                } else if (!OtaUpgradeDialog.this.newFirmWareFile.delete()) {
                    LogUtils.warn("Old OTA firmware is delete failed.");

                    return RESULT_DOWNLOAD_FAILED;
                }
            }

            // Checks the flag set by cancel, so a task cancelled during the cache check does not
            // start downloading.
            if (!this.isCanceled) {
                try {
                    LogUtils.debug("Start download OTA firmware from " + OtaUpgradeDialog.this.newFirmwareDownloadUrl);
                    long startTime = System.currentTimeMillis();
                    InputStream is;

                    if (OtaUpgradeDialog.this.newFirmwareDownloadUrl.startsWith("file://")) {
                        is = new FileInputStream(OtaUpgradeDialog.this.newFirmwareDownloadUrl.substring(7));
                    } else {
                        Response response = (new OkHttpClient()).newCall((new Request.Builder()).url(OtaUpgradeDialog.this.newFirmwareDownloadUrl).build()).execute();

                        // Only HTTP 200 with a body is accepted; any other response is closed and
                        // reported as a download failure.
                        if (response != null && response.code() == 200 && response.body() != null) {
                            is = response.body().byteStream();
                        } else {
                            if (response != null) {
                                response.close();
                            }
                            return RESULT_DOWNLOAD_FAILED;
                        }
                    }

                    FileOutputStream fos = null;
                    int curLen;
                    int totalLen = 0;
                    byte[] buffer = new byte[4096];

                    // The nested finally blocks close the input even if writing fails, and the
                    // output even if closing the input throws.
                    try {
                        fos = new FileOutputStream(OtaUpgradeDialog.this.newFirmWareFile);

                        while ((curLen = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, curLen);
                            totalLen += curLen;
                        }

                        fos.flush();
                    } finally {
                        try {
                            is.close();
                        } finally {
                            if (fos != null) {
                                fos.close();
                            }
                        }
                    }

                    LogUtils.debug("Download OTA firmware complete. use time " + (System.currentTimeMillis() - startTime) + "ms, file length is " + totalLen);

                    // The download is accepted only if its MD5 matches, compared without regard to
                    // case. A mismatching file stays on disk until the next run's cache check
                    // deletes it.
                    String fileMd5 = MD5Utils.calculateFileMD5(OtaUpgradeDialog.this.newFirmWareFile);

                    if (fileMd5.equalsIgnoreCase(OtaUpgradeDialog.this.newFirmwareMD5)) {
                        return RESULT_OK;
                    } else {
                        LogUtils.warn("OTA firmware is checking failed. need MD5 is " + OtaUpgradeDialog.this.newFirmwareMD5.toLowerCase()
                                + ", but current file is " + fileMd5.toLowerCase());

                        return RESULT_CHECK_FAILED;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return RESULT_DOWNLOAD_FAILED;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Null comes from a task cancelled before downloading, so there is nothing to report.
            if (result == null) {
                return;
            }

            switch (result) {
                case RESULT_OK:
                    MobileAccessoryDevice mad = BluetoothDeviceManager.getInstance().getCurrentDevice();

                    // The device is read again here because the connection may have changed during
                    // the download. Without a device that can start, the result is reported as a
                    // disconnect.
                    if (mad != null && mad.canStartOtaUpgrade()) {
                        OtaUpgradeDialog.this.currentDevice = mad.getBluetoothDevice();
                        OtaUpgradeDialog.this.currentProgress = 0;
                        // Passes this dialog as the listener, so the callbacks above receive the
                        // device's progress and result.
                        mad.startOTAUpgrade(OtaUpgradeDialog.this.newFirmWareFile.getAbsolutePath(), OtaUpgradeDialog.this.newFirmwareVersion, OtaUpgradeDialog.this);
                    } else {
                        OtaUpgradeDialog.this.notifyFailed(R.string.ota_upgrade_failed_disconnected);
                        OtaUpgradeDialog.this.cancel();
                    }
                    break;
                case RESULT_DOWNLOAD_FAILED:
                    OtaUpgradeDialog.this.notifyFailed(R.string.ota_upgrade_download_failed);
                    OtaUpgradeDialog.this.cancel();
                    break;
                case RESULT_CHECK_FAILED:
                    OtaUpgradeDialog.this.notifyFailed(R.string.ota_upgrade_check_failed);
                    OtaUpgradeDialog.this.cancel();
                    break;
            }
        }


        /**
         * isCanceled stops a task that has not yet begun downloading. cancel(true) also interrupts
         * the background thread, and AsyncTask then skips onPostExecute.
         */
        public void cancel() {
            this.isCanceled = true;
            this.cancel(true);
        }
    }

}
