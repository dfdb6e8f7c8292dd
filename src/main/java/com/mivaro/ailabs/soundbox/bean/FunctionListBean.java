/*
 * Data holder for one entry or group header row in a function list, with getters and setters and
 * no logic. Every field is returned exactly as set; unset fields stay null, 0 or false.
 */
package com.mivaro.ailabs.soundbox.bean;

/**
 * 功能条目 (首页、我的); refresh is the red-dot flag the screen sets; itemType 0 group name, 1 function list
 */
public class FunctionListBean {
    private String id;
    private String functionName;
    private String iconUrl;
    /**
     * limitFlag, bindFlag and linkType are plain ints with no range check here, so any value is
     * stored and returned unchanged.
     */
    private int limitFlag;
    private int bindFlag;
    private int linkType;
    private String linkUrl;
    /**
     * Kept as text; nothing in this class parses it or compares it as a version.
     */
    private String hideDeviceVersionCode;
    private boolean refresh;
    /**
     * Left unset, it is 0, which cannot be told apart from an explicitly set 0.
     */
    private int itemType;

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

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getLimitFlag() {
        return limitFlag;
    }

    public void setLimitFlag(int limitFlag) {
        this.limitFlag = limitFlag;
    }

    public int getBindFlag() {
        return bindFlag;
    }

    public void setBindFlag(int bindFlag) {
        this.bindFlag = bindFlag;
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

    public String getHideDeviceVersionCode() {
        return hideDeviceVersionCode;
    }

    public void setHideDeviceVersionCode(String hideDeviceVersionCode) {
        this.hideDeviceVersionCode = hideDeviceVersionCode;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
