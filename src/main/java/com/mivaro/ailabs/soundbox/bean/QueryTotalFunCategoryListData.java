/*
 * Describes one model entry: client and model identifiers, an icon URL, and two FunctionListBean
 * lists. QueryTotalFunCategoryListResp carries a list of these entries. DeviceInfo has the same
 * two list fields plus an image URL, so an entry's lists can be handed to a DeviceInfo directly.
 * Every field is null until set, and the lists are kept by reference.
 */
package com.mivaro.ailabs.soundbox.bean;

import java.util.List;

public class QueryTotalFunCategoryListData {
    private String clientId;
    private String modelId;
    private String modelIconUrl;
    private List<FunctionListBean> biuFuncList;
    private List<FunctionListBean> defaultFuncList;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getModelIconUrl() {
        return modelIconUrl;
    }

    public void setModelIconUrl(String modelIconUrl) {
        this.modelIconUrl = modelIconUrl;
    }

    public List<FunctionListBean> getBiuFuncList() {
        return biuFuncList;
    }

    public void setBiuFuncList(List<FunctionListBean> biuFuncList) {
        this.biuFuncList = biuFuncList;
    }

    public List<FunctionListBean> getDefaultFuncList() {
        return defaultFuncList;
    }

    public void setDefaultFuncList(List<FunctionListBean> defaultFuncList) {
        this.defaultFuncList = defaultFuncList;
    }
}
