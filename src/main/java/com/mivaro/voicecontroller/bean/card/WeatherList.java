/*
 * Holds several days of weather for one city. The days themselves are the elements of this
 * ArrayList, each a WeatherInfo, and city, description and url are extra fields for the list as a
 * whole. Since equals and hashCode come from ArrayList, they compare only the days and never these
 * three fields.
 */
package com.mivaro.voicecontroller.bean.card;

import java.util.ArrayList;

/**
 * 多日天气：某城市未来几天的天气
 */
public class WeatherList extends ArrayList<WeatherInfo> implements CardInfo {

    private String city;
    private String description;
    private String url;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
