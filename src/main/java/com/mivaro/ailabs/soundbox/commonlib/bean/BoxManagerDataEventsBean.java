/*
 * Holds one reported event as strings: model, data type and value, device, login and user ids, and
 * a log time. All fields are set through setters only. BoxManagerDataRequestBean gathers a list of
 * these into one request.
 */
package com.mivaro.ailabs.soundbox.commonlib.bean;

/**
 * 音箱管理数据上报的一条事件
 */
public class BoxManagerDataEventsBean {
    private String modelId;
    private String dataType;
    private String dataValue;
    private String deviceId;
    private String loginId;
    /**
     * The log time is a plain String, so its format is whatever the caller supplies.
     */
    private String logTime;
    private String userId;

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setDataValue(String dataValue) {
        this.dataValue = dataValue;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
