/*
 * Holds one city's weather for one day: the sky, a description, the wind power, temperatures, air
 * quality, a link, and a list of LifeInfo indices. It is a plain mutable bean with no checks; the
 * String and List fields stay null and the int fields stay 0 until they are set. Many of these
 * cards are gathered in a WeatherList, which has its own city, description and url next to the
 * ones kept here.
 */
package com.mivaro.voicecontroller.bean.card;

import java.util.List;

/**
 * 某城市某一天的天气
 */
public class WeatherInfo implements CardInfo {

    private String city;
    /**
     * The date is kept as text, in whatever form the setter was given, and nothing here parses it.
     */
    private String date;
    private String atmosphere;
    private String description;
    private String power;
    /**
     * high and low are kept as ints with no ordering check, so high may be set below low. A
     * temperature that was never set reads 0, the same as a real reading of zero.
     */
    private int high;
    private int low;
    /**
     * This value, like high and low, is 0 until it is set.
     */
    private int currentTemp;
    private String airQuality;
    /**
     * AQI is a number, while pm25 is stored as text. The field's upper-case name gives the
     * accessors getAQI and setAQI.
     */
    private int AQI;
    private String pm25;
    private String url;
    /**
     * Each entry is a LifeInfo card. The getter hands back this same list, and the setter keeps
     * the caller's reference.
     */
    private List<LifeInfo> lifeInfos;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAtmosphere() {
        return atmosphere;
    }

    public void setAtmosphere(String atmosphere) {
        this.atmosphere = atmosphere;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public int getHigh() {
        return high;
    }

    public void setHigh(int high) {
        this.high = high;
    }

    public int getLow() {
        return low;
    }

    public void setLow(int low) {
        this.low = low;
    }

    public int getCurrentTemp() {
        return currentTemp;
    }

    public void setCurrentTemp(int currentTemp) {
        this.currentTemp = currentTemp;
    }

    public String getAirQuality() {
        return airQuality;
    }

    public void setAirQuality(String airQuality) {
        this.airQuality = airQuality;
    }

    public int getAQI() {
        return AQI;
    }

    public void setAQI(int AQI) {
        this.AQI = AQI;
    }

    public String getPm25() {
        return pm25;
    }

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<LifeInfo> getLifeInfos() {
        return lifeInfos;
    }

    public void setLifeInfos(List<LifeInfo> lifeInfos) {
        this.lifeInfos = lifeInfos;
    }

}
