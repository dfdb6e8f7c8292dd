package com.mivaro.ailabs.soundbox.mapmodule.utils;

import com.baidu.mapapi.search.poi.PoiResult;

/**
 * MapUtils 把地图中心点的位置和地点搜索结果交给地图页。
 */
public interface MapLocationMessage {

    /**
     * 地图中心点换了位置
     *
     * @param name    位置名称
     * @param message 详细地址
     * @param city    所在城市
     */
    void changeLocationMessage(String name, String message, String city);

    /**
     * 地图页当前显示的详细地址
     */
    String getLocationMessage();

    /**
     * 地点搜索结果；没有关键字时为 null
     */
    void doPoiSearch(PoiResult poiResult);
}
