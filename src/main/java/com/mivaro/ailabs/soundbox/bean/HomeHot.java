/*
 * Data holder for one hot function on the home page, with getters and setters and no logic; every
 * value comes back exactly as set. Besides name and icon, it carries a description, a link label,
 * a link type and target, a client id and a device version string.
 */
package com.mivaro.ailabs.soundbox.bean;

/**
 * 首页热门功能
 */
public class HomeHot {
    private String id;
    private String functionName;
    private String functionDesc;
    private String iconUrl;
    private String linkName;
    /**
     * limitFlag and linkType are ints stored without a range check, and both are 0 when never set.
     */
    private int limitFlag;
    private int linkType;
    private String linkUrl;
    private String clientId;
    /**
     * Kept as a String; this class neither parses nor compares it.
     */
    private String hideDeviceVersionCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getFunctionDesc() {
        return functionDesc;
    }

    public void setFunctionDesc(String functionDesc) {
        this.functionDesc = functionDesc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public int getLimitFlag() {
        return limitFlag;
    }

    public void setLimitFlag(int limitFlag) {
        this.limitFlag = limitFlag;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getHideDeviceVersionCode() {
        return hideDeviceVersionCode;
    }

    public void setHideDeviceVersionCode(String hideDeviceVersionCode) {
        this.hideDeviceVersionCode = hideDeviceVersionCode;
    }
}
