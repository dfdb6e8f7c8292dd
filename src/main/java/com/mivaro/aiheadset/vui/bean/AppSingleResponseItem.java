/*
 * Reply of type APP_SINGLE naming one app by display name and package name; both stay null until
 * set, and nothing here checks that the package exists.
 */
package com.mivaro.aiheadset.vui.bean;

/**
 * 单个App响应数据
 */
public class AppSingleResponseItem extends BaseResponseItem {

    private String name;
    private String packageName;

    public AppSingleResponseItem() {
        super(ResponseType.APP_SINGLE);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
