/*
 * Holds one snapshot of true-wireless earbud state: a power value and a connection or charge
 * status for the left earbud, the right earbud and the charging box. The connection checks treat
 * every status other than DISCONNECTED as connected.
 */
package com.mivaro.bluetooth.command.snma.bean;

import com.mivaro.aiheadset.tostring.ToStringProcess;

/**
 * TWS耳机状态
 */
public class TWSStatus {
    // 左右耳/充电仓电量
    private int leftPower;
    /**
     * Power values start at 0 and are stored as given, with no range check.
     */
    private int rightPower;
    private int boxPower;

    // 左右耳/充电仓状态
    private DeviceStatus leftStatus = DeviceStatus.DISCONNECTED;
    /**
     * Statuses start as DISCONNECTED, so a freshly built snapshot reports nothing connected.
     */
    private DeviceStatus rightStatus = DeviceStatus.DISCONNECTED;
    private DeviceStatus boxStatus = DeviceStatus.DISCONNECTED;

    /**
     * 设备状态
     */
    public enum DeviceStatus {
        /**
         * 已连接
         */
        CONNECTED,

        /**
         * 充电中
         */
        CHARGING,

        /**
         * 充满
         */
        FULLY_CHARGED,

        /**
         * 未连接
         */
        DISCONNECTED
    }

    /**
     * Leaves all powers at 0 and all statuses DISCONNECTED until the setters are called.
     */
    public TWSStatus() {
    }

    /**
     * Stores every argument as passed. A null status makes the matching isXConnected check return
     * false.
     */
    public TWSStatus(int leftPower, int rightPower, int boxPower,
                     DeviceStatus leftStatus, DeviceStatus rightStatus, DeviceStatus boxStatus) {
        this.leftPower = leftPower;
        this.rightPower = rightPower;
        this.boxPower = boxPower;
        this.leftStatus = leftStatus;
        this.rightStatus = rightStatus;
        this.boxStatus = boxStatus;
    }

    public int getLeftPower() {
        return leftPower;
    }

    public void setLeftPower(int leftPower) {
        this.leftPower = leftPower;
    }

    public int getRightPower() {
        return rightPower;
    }

    public void setRightPower(int rightPower) {
        this.rightPower = rightPower;
    }

    public int getBoxPower() {
        return boxPower;
    }

    public void setBoxPower(int boxPower) {
        this.boxPower = boxPower;
    }

    public DeviceStatus getLeftStatus() {
        return leftStatus;
    }

    public void setLeftStatus(DeviceStatus leftStatus) {
        this.leftStatus = leftStatus;
    }

    public DeviceStatus getRightStatus() {
        return rightStatus;
    }

    public void setRightStatus(DeviceStatus rightStatus) {
        this.rightStatus = rightStatus;
    }

    public DeviceStatus getBoxStatus() {
        return boxStatus;
    }

    public void setBoxStatus(DeviceStatus boxStatus) {
        this.boxStatus = boxStatus;
    }

    /**
     * True for CHARGING, CONNECTED or FULLY_CHARGED, so an earbud resting in the box and charging
     * still counts as connected. It is false for DISCONNECTED or null.
     */
    public boolean isLeftConnected() {
        return leftStatus == DeviceStatus.CHARGING ||
                leftStatus == DeviceStatus.CONNECTED ||
                leftStatus == DeviceStatus.FULLY_CHARGED;
    }

    public boolean isRightConnected() {
        return rightStatus == DeviceStatus.CHARGING ||
                rightStatus == DeviceStatus.CONNECTED ||
                rightStatus == DeviceStatus.FULLY_CHARGED;
    }

    /**
     * Requires both earbuds; the box status plays no part.
     */
    public boolean isTwsConnected() {
        return isLeftConnected() && isRightConnected();
    }

    @Override
    public String toString() {
        return ToStringProcess.toString(this);
    }
}
