/*
 * Data holder for one home-page shortcut, with getters and setters and no logic. It has the name,
 * icon, limit and link fields also found in FunctionListBean, plus skillId; every value comes back
 * exactly as set.
 */
package com.mivaro.ailabs.soundbox.bean;

/**
 * 首页快捷功能
 */
public class HomeDefault {
    private String id;
    private String functionName;
    private String iconUrl;
    /**
     * limitFlag and linkType are ints with no range check, and both are 0 when never set.
     */
    private int limitFlag;
    private int linkType;
    private String linkUrl;
    private String skillId;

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

    public String getSkillId() {
        return skillId;
    }

    public void setSkillId(String skillId) {
        this.skillId = skillId;
    }
}
