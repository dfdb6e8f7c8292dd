/*
 * Mutable smart-home device entry identified by its SKU code, with a display name, an icon url and
 * a b2cUrl link, all held as plain strings with getters and setters and no checks.
 */
package com.mivaro.ailabs.soundbox.topicmodule.bean;

/**
 * 智能家居设备
 */
public class DeviceListBean {
    private String skuCode;
    private String skuName;
    private String skuIconUrl;
    private String b2cUrl;

    public String getSkuCode() {
        return skuCode;
    }

    public void setSkuCode(String skuCode) {
        this.skuCode = skuCode;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getSkuIconUrl() {
        return skuIconUrl;
    }

    public void setSkuIconUrl(String skuIconUrl) {
        this.skuIconUrl = skuIconUrl;
    }

    public String getB2cUrl() {
        return b2cUrl;
    }

    public void setB2cUrl(String b2cUrl) {
        this.b2cUrl = b2cUrl;
    }
}
