/*
 * Request side of the list: every constructor fixes from to REQUEST, the time defaults to the
 * current clock in milliseconds, and type stays null with the no-argument constructor.
 */
package com.mivaro.aiheadset.vui.bean;

/**
 * 消息请求基类
 */

public abstract class BaseRequestItem extends BaseVUIItem {

    ///请求消息按照类型分类：语音请求和文本输入请求
    protected RequestType type;

    public BaseRequestItem() {
        super(System.currentTimeMillis(), MsgFrom.REQUEST);
    }

    public BaseRequestItem(RequestType type) {
        super(System.currentTimeMillis(), MsgFrom.REQUEST);
        this.type = type;
    }

    public BaseRequestItem(long time, RequestType type) {
        super(time, MsgFrom.REQUEST);
        this.type = type;
    }

    public RequestType getType() {
        return type;
    }

    public void setType(RequestType type) {
        this.type = type;
    }
}
