/*
 * Root of the list items, holding who produced a message and when. The one-argument constructor
 * leaves time at 0, whereas the request and response subclasses always pass a time.
 */
package com.mivaro.aiheadset.vui.bean;

/**
 * 主UI列表项基类,包括请求数据列表项和响应数据列表项
 */

public abstract class BaseVUIItem {

    ///消息产生者
    protected MsgFrom from;
    ///消息产生时间
    protected long time;

    public BaseVUIItem(MsgFrom from) {
        this.from = from;
    }

    public BaseVUIItem(long time, MsgFrom from) {
        this.time = time;
        this.from = from;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public MsgFrom getFrom() {
        return from;
    }

    public void setFrom(MsgFrom from) {
        this.from = from;
    }
}
