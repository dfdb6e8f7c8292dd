/*
 * Holds only a function name and an icon url, with no logic; each value is returned exactly as
 * set.
 */
package com.mivaro.ailabs.soundbox.bean;

/**
 * 首页功能
 */
public class QueryHomeFunListData {
    private String functionName;
    private String iconUrl;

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
}
