/*
 * Holds a constellation's fortune card: its name, a numeric fortune level, a description, a logo
 * and a link for more. It is a plain mutable bean with no checks.
 */
package com.mivaro.voicecontroller.bean.card;

/**
 * 星座运势
 */
public class ConstellationFortuneInfo implements CardInfo {

    private String name;
    /**
     * Being an int, the level reads 0 until it is set, and the setter takes any value without a
     * range check.
     */
    private int fortuneLevel;
    private String description;
    private String logo;
    private String moreUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFortuneLevel() {
        return fortuneLevel;
    }

    public void setFortuneLevel(int fortuneLevel) {
        this.fortuneLevel = fortuneLevel;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

}
