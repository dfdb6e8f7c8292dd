/*
 * Holds the deviceId, clientId and softwareVersion values of one row that
 * DeviceAndVersionEntityDao reads and writes, keyed by a nullable Long id.
 */
package com.mivaro.ailabs.soundbox.commonlib.greendao.entity;

/**
 * 设备最近一次的软件版本
 */
public class DeviceAndVersionEntity {

    /**
     * Null until the row is inserted; DeviceAndVersionEntityDao.updateKeyAfterInsert then stores
     * the new row id here.
     */
    private Long id;
    private String deviceId;
    private String clientId;
    private String softwareVersion;


    public DeviceAndVersionEntity() {
    }

    /**
     * DeviceAndVersionEntityDao.readEntity passes cursor columns in exactly this order, so the
     * parameter order must not change.
     */
    public DeviceAndVersionEntity(Long id, String deviceId, String clientId, String softwareVersion) {
        this.id = id;
        this.deviceId = deviceId;
        this.clientId = clientId;
        this.softwareVersion = softwareVersion;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }


}
