/*
 * Bind-help query response: the inherited code and desc plus a QueryModelBindHelpData payload,
 * null until set.
 */
package com.mivaro.ailabs.soundbox.bindmodule.bean;

/**
 * 查询机型配网帮助的应答。
 */
public class QueryModelBindHelpResp extends BaseResponse {
    private QueryModelBindHelpData data;

    public QueryModelBindHelpData getData() {
        return data;
    }

    public void setData(QueryModelBindHelpData data) {
        this.data = data;
    }
}
