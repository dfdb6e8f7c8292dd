/*
 * Single-weather response item typed ResponseType.WEATHER; it keeps content as a raw string and
 * does no parsing, so readers must parse it themselves.
 */
package com.mivaro.aiheadset.vui.bean;

/**
 * 单条天气响应，content为天气信息的JSON
 */
public class WeatherResponseItem extends BaseResponseItem {

    private String content;

    public WeatherResponseItem() {
        super(ResponseType.WEATHER);
    }

    public WeatherResponseItem(String content) {
        super(ResponseType.WEATHER);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
