/*
 * Weather-list response item typed ResponseType.WEATHER_LIST; like the single-weather item it
 * keeps content as an unparsed string, and only the type tag differs.
 */
package com.mivaro.aiheadset.vui.bean;

/**
 * 多条天气响应，content为天气列表的JSON
 */
public class WeatherResponseListItem extends BaseResponseItem {

    private String content;

    public WeatherResponseListItem() {
        super(ResponseType.WEATHER_LIST);
    }

    public WeatherResponseListItem(String content) {
        super(ResponseType.WEATHER_LIST);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
