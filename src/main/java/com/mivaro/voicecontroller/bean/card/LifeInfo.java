/*
 * Holds one life index of a weather card for a city, such as car washing or clothing, as a level
 * and a description. It is a plain mutable bean.
 */
package com.mivaro.voicecontroller.bean.card;

/**
 * 生活指数（天气卡片中的一项）
 */
public class LifeInfo implements CardInfo {

    /**
     * Picks which index this entry describes; the queryType field is null until it is set.
     */
    public enum QueryType {
        CAR_WASH, CLOTHES, ULTRAVIOLET, INFLUENZA
    }


    private String city;
    private QueryType queryType;
    /**
     * The level reads 0 until it is set, and the setter accepts any int without a range check.
     */
    private int level;
    private String description;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public QueryType getQueryType() {
        return queryType;
    }

    public void setQueryType(QueryType queryType) {
        this.queryType = queryType;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
