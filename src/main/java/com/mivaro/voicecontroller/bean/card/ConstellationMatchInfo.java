/*
 * Holds a card pairing two constellations: each side's name and logo, a description, a link for
 * more and a numeric match level. It is a plain mutable bean with no checks.
 */
package com.mivaro.voicecontroller.bean.card;

/**
 * 星座配对
 */
public class ConstellationMatchInfo implements CardInfo {

    private String name;
    private String matchName;
    private String description;
    private String logo;
    /**
     * This logo belongs to the side named by matchName, as logo belongs to the side named by name.
     */
    private String matchLogo;
    private String moreUrl;
    /**
     * The level reads 0 until it is set, and the setter accepts any int without a range check.
     */
    private int matchLevel;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMatchName() {
        return matchName;
    }

    public void setMatchName(String matchName) {
        this.matchName = matchName;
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

    public String getMatchLogo() {
        return matchLogo;
    }

    public void setMatchLogo(String matchLogo) {
        this.matchLogo = matchLogo;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    public int getMatchLevel() {
        return matchLevel;
    }

    public void setMatchLevel(int matchLevel) {
        this.matchLevel = matchLevel;
    }

}
