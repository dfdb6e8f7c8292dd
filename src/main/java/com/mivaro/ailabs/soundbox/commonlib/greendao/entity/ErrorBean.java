/*
 * Plain record of one failure entry: a nullable Long id and sixteen String fields covering timing,
 * error code and description, user and login ids, Wi-Fi details, and model and device ids. Each
 * field has a getter and setter, and one constructor fills all seventeen values in field order.
 */
package com.mivaro.ailabs.soundbox.commonlib.greendao.entity;

/**
 * 配网绑定失败记录（上报成功后清除）
 */
public class ErrorBean {

    /**
     * Boxed Long, so it can be null until a value is set.
     */
    private Long id;
    /**
     * logTime, invokeTime and bindTime are all Strings; the class applies no time format or check
     * to them.
     */
    private String logTime;
    private String operType;
    private String modelType;
    private String errCode;
    private String errDesc;
    private String loginId;
    private String userId;
    private String protocol;
    private String wifiSsid;
    /**
     * Kept as a String, not a number, so any signal value is stored as it is passed in.
     */
    private String wifiSignal;
    private String invokeTime;
    private String bindTime;
    /**
     * Free-form text with no length limit in this class.
     */
    private String logInfo;
    private String modelId;
    private String deviceId;
    /**
     * Accessed through getSetNetwork and setSetNetwork, whose names put "Set" in front of the
     * field name.
     */
    private String setNetwork;


    public ErrorBean() {
    }

    /**
     * Takes 17 arguments in field order, id first and setNetwork last. Because all but id are
     * Strings, swapping two arguments still compiles and quietly stores values in the wrong
     * fields.
     */
    public ErrorBean(Long id, String logTime, String operType, String modelType, String errCode, String errDesc, String loginId, String userId, String protocol, String wifiSsid, String wifiSignal, String invokeTime, String bindTime, String logInfo, String modelId, String deviceId, String setNetwork) {
        this.id = id;
        this.logTime = logTime;
        this.operType = operType;
        this.modelType = modelType;
        this.errCode = errCode;
        this.errDesc = errDesc;
        this.loginId = loginId;
        this.userId = userId;
        this.protocol = protocol;
        this.wifiSsid = wifiSsid;
        this.wifiSignal = wifiSignal;
        this.invokeTime = invokeTime;
        this.bindTime = bindTime;
        this.logInfo = logInfo;
        this.modelId = modelId;
        this.deviceId = deviceId;
        this.setNetwork = setNetwork;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLogTime() {
        return logTime;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public String getOperType() {
        return operType;
    }

    public void setOperType(String operType) {
        this.operType = operType;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrDesc() {
        return errDesc;
    }

    public void setErrDesc(String errDesc) {
        this.errDesc = errDesc;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getWifiSsid() {
        return wifiSsid;
    }

    public void setWifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }

    public String getWifiSignal() {
        return wifiSignal;
    }

    public void setWifiSignal(String wifiSignal) {
        this.wifiSignal = wifiSignal;
    }

    public String getInvokeTime() {
        return invokeTime;
    }

    public void setInvokeTime(String invokeTime) {
        this.invokeTime = invokeTime;
    }

    public String getBindTime() {
        return bindTime;
    }

    public void setBindTime(String bindTime) {
        this.bindTime = bindTime;
    }

    public String getLogInfo() {
        return logInfo;
    }

    public void setLogInfo(String logInfo) {
        this.logInfo = logInfo;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSetNetwork() {
        return setNetwork;
    }

    /**
     * The doubled "Set" in the name comes from a setter prefix added to the setNetwork field name.
     */
    public void setSetNetwork(String setNetwork) {
        this.setNetwork = setNetwork;
    }


}
