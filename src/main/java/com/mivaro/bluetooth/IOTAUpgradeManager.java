/*
 * Contract for starting, cancelling and querying the state of a firmware OTA upgrade.
 */
package com.mivaro.bluetooth;

/**
 * 进行OTA升级的Manager
 */

public interface IOTAUpgradeManager {

    void startOTAUpgrade(String url, String md5, OTAUpgradeListener otaUpgradeListener);

    void cancelOTAUpgrade();

    boolean isInOTAMode();

    boolean isWaitingOTAUpgradeReconnect();
}
