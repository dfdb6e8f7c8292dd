/*
 * Wrapper for the parsed city table, holding its list of CityBean rows.
 */
package com.mivaro.ailabs.soundbox.mapmodule;

import java.util.List;

/**
 * 城市表（raw/city）的内容。
 */
public class CityResp {
    private List<CityBean> cities;

    public List<CityBean> getCities() {
        return cities;
    }

    public void setCities(List<CityBean> cities) {
        this.cities = cities;
    }
}
