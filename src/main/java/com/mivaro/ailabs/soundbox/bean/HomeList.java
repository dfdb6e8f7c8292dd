/*
 * Gathers four home sections (banner, default, video and hot lists) into one object so they can be
 * passed around together. Each section is an independent field that starts null and is replaced
 * whole by its setter. The getters return whatever was last set, with nothing checked or combined.
 */
package com.mivaro.ailabs.soundbox.bean;

public class HomeList {
    private HomeBannerList homeBannerList;
    private HomeDefaultList homeDefaultList;
    private HomeVideoList homeVideoList;
    private HomeHotList homeHotList;

    public HomeBannerList getHomeBannerList() {
        return homeBannerList;
    }

    public void setHomeBannerList(HomeBannerList homeBannerList) {
        this.homeBannerList = homeBannerList;
    }

    public HomeDefaultList getHomeDefaultList() {
        return homeDefaultList;
    }

    public void setHomeDefaultList(HomeDefaultList homeDefaultList) {
        this.homeDefaultList = homeDefaultList;
    }

    public HomeVideoList getHomeVideoList() {
        return homeVideoList;
    }

    public void setHomeVideoList(HomeVideoList homeVideoList) {
        this.homeVideoList = homeVideoList;
    }

    public HomeHotList getHomeHotList() {
        return homeHotList;
    }

    public void setHomeHotList(HomeHotList homeHotList) {
        this.homeHotList = homeHotList;
    }
}
