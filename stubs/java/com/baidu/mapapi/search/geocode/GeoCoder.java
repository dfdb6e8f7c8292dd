// Stand-in for the map SDK's geocoder: places addresses at the centre of the city the city table finds for them, and names the nearest table city of a coordinate; answers on the main looper.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.sim.Geo;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        if (option == null || listener == null) {
            return false;
        }
        // Unlike the SDK's geocoder, which asks the online service, this stub only finds the
        // centre of a table city: first one named in the address, then the option's city.
        Geo.City city = Geo.cityIn(option.address);
        if (city == null) {
            city = Geo.city(option.city);
        }
        final GeoCodeResult result = city == null ? new GeoCodeResult(null, option.address)
                : new GeoCodeResult(city.center, option.address);
        final OnGetGeoCoderResultListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> l.onGetGeoCodeResult(result));
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null || listener == null) {
            return false;
        }
        Geo.City city = Geo.nearest(option.location);
        ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
        String address = null;
        if (city != null) {
            detail.province = city.province;
            detail.city = city.name;
            address = city.province.equals(city.name) ? city.name : city.province + city.name;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location, address, detail);
        final OnGetGeoCoderResultListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> l.onGetReverseGeoCodeResult(result));
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
