/*
 * Geocodes each address text through the map SDK's GeoCoder and waits for each asynchronous answer
 * before sending the next request. It returns one BD09LL Location for each address that came back
 * without error and with a point. Failed, empty or timed-out lookups are skipped, so the list can
 * be shorter than the input.
 */
package com.mivaro.aiheadset.location;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Second geocoder: the map SDK's geocoder, one address at a time. Blocking.
 */
public class BaiduMapGeocode {

    /**
     * This wait applies to each address, so three addresses can block for up to thirty seconds.
     */
    private static final long TIMEOUT_SECONDS = 10;

    @WorkerThread
    public List<Location> getLocation(String city, List<String> addresses) {
        List<Location> locations = new ArrayList<>();
        for (String request : addresses) {
            GeoCodeResult result = geocode(city, request);
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getLocation() == null) {
                continue;
            }
            Location location = new Location();
            location.setLatitude(String.valueOf(result.getLocation().latitude));
            location.setLongitude(String.valueOf(result.getLocation().longitude));
            location.setType(Location.LocationType.BD09LL);
            location.setRequestAddress(request);
            location.setAddress(TextUtils.isEmpty(result.getAddress()) ? request : result.getAddress());
            // The city stored is the one asked with, not one read from the answer.
            location.setCity(city);
            locations.add(location);
        }
        return locations;
    }

    /**
     * Runs one lookup with a fresh GeoCoder and returns its answer, or null when none came within
     * the timeout.
     */
    private GeoCodeResult geocode(String city, String address) {
        // Single-slot array lets the anonymous listener hand the answer back to the waiting
        // thread.
        final GeoCodeResult[] result = new GeoCodeResult[1];
        final CountDownLatch latch = new CountDownLatch(1);
        GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                result[0] = geoCodeResult;
                latch.countDown();
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            }
        });
        // A null city is sent as an empty string.
        geoCoder.geocode(new GeoCodeOption().city(city == null ? "" : city).address(address));
        try {
            latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            // The GeoCoder is destroyed on every path, also after a timeout or interrupt, so each
            // lookup's instance ends here.
            geoCoder.destroy();
        }
        return result[0];
    }
}
