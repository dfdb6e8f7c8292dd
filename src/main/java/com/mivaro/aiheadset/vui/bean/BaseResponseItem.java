/*
 * Response side of the list: every constructor fixes from to RESPONSE, the time defaults to the
 * current clock in milliseconds, and type stays null with the no-argument constructor.
 */
package com.mivaro.aiheadset.vui.bean;

/**
 * 消息响应基类
 */

public abstract class BaseResponseItem extends BaseVUIItem {

    ///响应消息按照类型分类，天气，提醒确认，闹铃确认，音乐播放列表等等
    protected ResponseType type;

    public BaseResponseItem() {
        super(System.currentTimeMillis(), MsgFrom.RESPONSE);
    }

    public BaseResponseItem(ResponseType type) {
        super(System.currentTimeMillis(), MsgFrom.RESPONSE);
        this.type = type;
    }

    public BaseResponseItem(long time, ResponseType type) {
        super(time, MsgFrom.RESPONSE);
        this.type = type;
    }

    public ResponseType getType() {
        return type;
    }

    public void setType(ResponseType type) {
        this.type = type;
    }

}
