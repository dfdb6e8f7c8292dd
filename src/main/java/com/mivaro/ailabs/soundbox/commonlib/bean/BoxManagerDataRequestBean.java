/*
 * Wraps a list of BoxManagerDataEventsBean items as the events of one report request.
 */
package com.mivaro.ailabs.soundbox.commonlib.bean;

import java.util.List;

/**
 * 音箱管理数据上报请求体
 */
public class BoxManagerDataRequestBean {
    private List<BoxManagerDataEventsBean> events;

    public void setEvents(List<BoxManagerDataEventsBean> events) {
        this.events = events;
    }
}
