// Stand-in for the map SDK's place search: the keyword placed in the asked city (from the city table), plus table cities named by it; result on the main looper.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.sim.Geo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (option == null || TextUtils.isEmpty(option.keyword) || listener == null) {
            return false;
        }
        final PoiResult result = new PoiResult();
        List<PoiInfo> list = new ArrayList<>();
        Geo.City city = Geo.city(option.city);
        // Unlike the SDK's online place search, results come only for page 0: the keyword placed
        // at the centre of the asked table city, plus other table cities whose names contain it.
        if (city != null && option.pageNum == 0) {
            list.add(poi(option.keyword, city.name, city));
            for (Geo.City c : Geo.cities()) {
                if (c != city && c.name.contains(option.keyword)) {
                    list.add(poi(c.name, c.province, c));
                }
            }
        }
        result.setAllPoi(list);
        result.error = list.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
        final OnGetPoiSearchResultListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> l.onGetPoiResult(result));
        return true;
    }

    private static PoiInfo poi(String name, String address, Geo.City city) {
        PoiInfo info = new PoiInfo();
        info.uid = city.name + ":" + name;
        info.name = name;
        info.address = address;
        info.city = city.name;
        info.location = city.center;
        return info;
    }

    public void destroy() {
        listener = null;
    }
}
