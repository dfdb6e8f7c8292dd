/*
 * Presents an available firmware update and, once the user confirms, checks that the update may
 * start before opening OtaUpgradeDialog. Callers set the versions, notes, size, download URL, MD5
 * and device through setters before show, which formats the message from them. The OK path runs
 * the network, battery and, for TWS devices, earbud checks in order, and cancels with a toast at
 * the first failure. On mobile data without Wi-Fi it asks again, quoting the file size. While the
 * dialog is started, a Bluetooth listener takes wake-up events and answers them with a toast.
 */
package com.mivaro.bluetooth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.utils.CommonAlertDialog;
import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.InternetChecker;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.BluetoothStatusListener;
import com.mivaro.bluetooth.BluetoothUtils;
import com.mivaro.bluetooth.R;
import com.mivaro.bluetooth.bean.WakeupType;
import com.mivaro.bluetooth.command.snma.bean.TWSStatus;
import com.mivaro.bluetooth.device.MobileAccessoryDevice;

/**
 * 固件升级信息对话框，用于告知用户有新版本固件可以升级
 */
public class NewFirmwareInfoDialog extends Dialog implements View.OnClickListener {

    private TextView infoTv;
    private String currentFirmwareVersion;
    private String newFirmwareVersion;
    private String upgradeInfos;
    private String newFirmwareDownloadUrl;
    private String newFirmwareMD5;
    private float fileSize;
    private MobileAccessoryDevice currentDevice;
    /**
     * Registered in onStart and removed in onStop. Returning isShowing() intercepts the wake-up
     * while this dialog is up, and the toast tells the user why.
     */
    private BluetoothStatusListener bluetoothStatusListener = new BluetoothStatusListener() {
        @Override
        public boolean onInterceptWakeUpEvent(WakeupType wakeupType) {
            ToastUtil.showToast(getContext(), R.string.ota_upgrade_tips_wakeup);
            return isShowing();
        }
    };

    public NewFirmwareInfoDialog(Context context) {
        super(context, R.style.DialogTheme);

        setContentView(R.layout.dialog_new_firmware_info);

        findViewById(R.id.btn_ota_upgrade_cancel).setOnClickListener(this);
        (findViewById(R.id.btn_ota_upgrade_ok)).setOnClickListener(this);

        this.setCanceledOnTouchOutside(false);
        this.infoTv = findViewById(R.id.tv_ota_upgrade_info);
    }

    public void setCurrentFirmwareVersion(String currentFirmwareVersion) {
        this.currentFirmwareVersion = currentFirmwareVersion;
    }

    public void setNewFirmwareVersion(String newFirmwareVersion) {
        this.newFirmwareVersion = newFirmwareVersion;
    }

    public void setUpgradeInfos(String upgradeInfos) {
        this.upgradeInfos = upgradeInfos;
    }

    public void setNewFirmwareDownloadUrl(String newFirmwareDownloadUrl) {
        this.newFirmwareDownloadUrl = newFirmwareDownloadUrl;
    }

    public void setNewFirmwareMD5(String newFirmwareMD5) {
        this.newFirmwareMD5 = newFirmwareMD5;
    }

    public void setCurrentDevice(MobileAccessoryDevice currentDevice) {
        this.currentDevice = currentDevice;
    }

    public void setFileSize(float fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public void show() {
        // The fields are read at show time, so the setters must run before show. The format string
        // receives the current version, new version, fileSize and notes in that order.
        this.infoTv.setText(getContext().getString(R.string.ota_upgrade_info, this.currentFirmwareVersion, this.newFirmwareVersion, this.fileSize, this.upgradeInfos));
        super.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ota_upgrade_cancel) {
            this.cancel();
        } else if (v.getId() == R.id.btn_ota_upgrade_ok) {
            // With no network the download cannot start, so this dialog closes here.
            if (!NetworkUtils.isNetworkConnected(getContext())) {
                ToastUtil.showToast(getContext(), getContext().getString(R.string.no_net_tips2));
                this.cancel();
                return;
            }

            // currentDevice must be set before OK is pressed, because it is dereferenced here.
            if (BluetoothUtils.isTws(this.currentDevice.getBluetoothDevice().getName())) {
                TWSStatus twsStatus = this.currentDevice.getTWSStatus();
                // A null status is handled the same as a disconnected earbud.
                if (twsStatus == null || twsStatus.getLeftStatus() == TWSStatus.DeviceStatus.DISCONNECTED || twsStatus.getRightStatus() == TWSStatus.DeviceStatus.DISCONNECTED) {
                    ToastUtil.showToast(getContext(), getContext().getString(R.string.update_tws_not_connect));
                    this.cancel();
                    return;
                }

                // Either earbud charging or fully charged blocks the update.
                if (twsStatus.getLeftStatus() == TWSStatus.DeviceStatus.CHARGING || twsStatus.getLeftStatus() == TWSStatus.DeviceStatus.FULLY_CHARGED
                        || twsStatus.getRightStatus() == TWSStatus.DeviceStatus.CHARGING || twsStatus.getRightStatus() == TWSStatus.DeviceStatus.FULLY_CHARGED) {
                    ToastUtil.showToast(getContext(), getContext().getString(R.string.update_tws_not_outside));
                    this.cancel();
                    return;
                }

                // Both earbuds need at least 50 power, so left 80 with right 49 fails. The config
                // flag that lifts the limit for single devices is not read on this path.
                if (twsStatus.getLeftPower() < 50 || twsStatus.getRightPower() < 50) {
                    ToastUtil.showToast(getContext(), getContext().getString(R.string.update_tws_power_low));
                    this.cancel();
                    return;
                }
            } else {
                // 如果电量小于50%, 则提示电量要高于50%才能升级，除非开启了「禁用OTA升级电量限制」选项
                if (this.currentDevice.getDevicePower() < 50 && !ConfigManager.getInstance().getBoolean("disable_ota_power_limit")) {
                    ToastUtil.showToast(getContext(), getContext().getString(R.string.update_check_but_power_low));

                    this.cancel();
                    return;
                }
            }

            // Only a cellular link without Wi-Fi asks for confirmation. Wi-Fi, or neither
            // transport, starts the upgrade at once.
            if (!InternetChecker.getInstance().hasTransport(NetworkCapabilities.TRANSPORT_WIFI) && InternetChecker.getInstance().hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                // Holds a reference so the alert's positive button can still start the upgrade
                // after this dialog is cancelled below.
                final NewFirmwareInfoDialog dialog = NewFirmwareInfoDialog.this;

                new CommonAlertDialog.Builder(getContext()).setTitle(R.string.ota_upgrade_size_notify_title)
                        .setMessage(getContext().getString(R.string.ota_upgrade_size_notify_msg, fileSize))
                        .setNegativeButton(R.string.bluetooth_alert_dialog_cancel, (dialog12, which) -> dialog12.cancel())
                        .setPositiveButton(R.string.bluetooth_alert_dialog_ok, (dialog1, which) -> {
                            dialog.startOtaUpgrade();
                            dialog1.cancel();
                        }).show();
            } else {
                startOtaUpgrade();
            }

            // Runs on both branches, so this dialog closes right after the alert or the upgrade
            // dialog has been shown.
            this.cancel();
        }
    }

    /**
     * Passes on only the version, URL and MD5; showing OtaUpgradeDialog starts its download.
     */
    private void startOtaUpgrade() {
        OtaUpgradeDialog otaDialog = new OtaUpgradeDialog(getContext());
        otaDialog.setNewFirmwareVersion(newFirmwareVersion);
        otaDialog.setNewFirmwareDownloadUrl(newFirmwareDownloadUrl);
        otaDialog.setNewFirmwareMD5(newFirmwareMD5);
        otaDialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();

        BluetoothDeviceManager.getInstance().registerBluetoothStatusListener(this.bluetoothStatusListener);
    }

    @Override
    protected void onStop() {
        super.onStop();

        BluetoothDeviceManager.getInstance().unregisterBluetoothStatusListener(this.bluetoothStatusListener);
    }

}
