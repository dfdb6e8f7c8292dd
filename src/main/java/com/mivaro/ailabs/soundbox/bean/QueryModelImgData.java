/*
 * Holds a single model icon url, returned exactly as set and null until set.
 */
package com.mivaro.ailabs.soundbox.bean;

/**
 * 型号图片
 */
public class QueryModelImgData {
    private String modelIconUrl;

    public String getModelIconUrl() {
        return modelIconUrl;
    }

    public void setModelIconUrl(String modelIconUrl) {
        this.modelIconUrl = modelIconUrl;
    }
}
