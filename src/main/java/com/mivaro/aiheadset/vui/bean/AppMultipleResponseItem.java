/*
 * Response item tagged APP_MULTIPLE that carries a list of single app items; the list is null
 * until setList is called.
 */
package com.mivaro.aiheadset.vui.bean;

import java.util.List;

/**
 * APP列表响应数据类型
 */

public class AppMultipleResponseItem extends BaseResponseItem {

    private List<AppSingleResponseItem> list;

    public AppMultipleResponseItem() {
        super(ResponseType.APP_MULTIPLE);
    }

    public List<AppSingleResponseItem> getList() {
        return list;
    }

    public void setList(List<AppSingleResponseItem> list) {
        this.list = list;
    }
}
