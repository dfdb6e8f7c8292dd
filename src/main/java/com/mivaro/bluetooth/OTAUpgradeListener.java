/*
 * Callbacks reporting an OTA upgrade's progress, speed, device reboot, cancellation, success or
 * failure.
 */
package com.mivaro.bluetooth;

/**
 * OTA升级事件监听器
 */

public interface OTAUpgradeListener {

    void onOTADeviceReboot();

    void onOTAUpgradeCanceled();

    void onOTAProgressChanged(int progress);

    void onOTAUpgradeSuccess();

    void onOTAUpgradeFailed(int errorCode, int progress);

    void onSpeedChanged(int progress, int speed);

}
