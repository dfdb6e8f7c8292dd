/*
 * Groups a DuerDevice with an image URL and two FunctionListBean lists, the same two list types
 * found in QueryTotalFunCategoryListData. All four fields start null. The setters store the given
 * references as they are, so callers sharing a list see each other's changes.
 */
package com.mivaro.ailabs.soundbox.bean;

import com.baidu.duer.smartmate.out.DuerDevice;

import java.util.List;

public class DeviceInfo {
    private com.baidu.duer.smartmate.out.DuerDevice duerDevice;
    private String imgUrl;
    private List<FunctionListBean> biuFuncList;
    private List<FunctionListBean> defaultFuncList;

    public com.baidu.duer.smartmate.out.DuerDevice getDuerDevice() {
        return duerDevice;
    }

    public void setDuerDevice(DuerDevice duerDevice) {
        this.duerDevice = duerDevice;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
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
