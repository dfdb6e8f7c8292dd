/*
 * Holds the contents of a card that introduces one constellation: its name, birthday range,
 * description, logo, a link for more, signs, symbolism and best matches. It is a plain mutable
 * bean with no checks. Every field stays null until its setter is called, and the card is
 * serializable through CardInfo.
 */
package com.mivaro.voicecontroller.bean.card;

import java.util.List;

/**
 * 星座介绍
 */
public class ConstellationDetailInfo implements CardInfo {

    private String name;
    private String birthdayRange;
    private String description;
    private String logo;
    private String moreUrl;
    private String signs;
    private String symbolize;
    /**
     * The getter returns this same list, and the setter keeps the caller's reference, so a change
     * on either side shows in the card. Serializing the card also needs the list object itself to
     * be serializable.
     */
    private List<String> bestMatchs;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBirthdayRange() {
        return birthdayRange;
    }

    public void setBirthdayRange(String birthdayRange) {
        this.birthdayRange = birthdayRange;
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

    public String getSigns() {
        return signs;
    }

    public void setSigns(String signs) {
        this.signs = signs;
    }

    public String getSymbolize() {
        return symbolize;
    }

    public void setSymbolize(String symbolize) {
        this.symbolize = symbolize;
    }

    public List<String> getBestMatchs() {
        return bestMatchs;
    }

    public void setBestMatchs(List<String> bestMatchs) {
        this.bestMatchs = bestMatchs;
    }

}
