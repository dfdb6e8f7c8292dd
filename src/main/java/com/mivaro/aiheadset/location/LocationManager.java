/*
 * Finds the device's position and turns address strings into locations, each on a background
 * AsyncTask that reports to a listener on the main thread. Two providers are tried in turn: the
 * AmapLocator or AmapGeocode answer is used unless it is unusable, and then the BaiduMap
 * counterpart is asked. The singleton keeps the latest fix that had a city in mLastLocation,
 * starting from a fixed WGS84 fallback. It holds at most one running task of each kind and cancels
 * the earlier one when a new request starts.
 */
package com.mivaro.aiheadset.location;

import android.os.AsyncTask;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationManager {
    /**
     * Replaced from LocationTask's worker thread, and only when a fix carries a non-empty city;
     * otherwise it keeps the constructor's fallback or the previous fix.
     */
    private Location mLastLocation;
    private LocationTask mLocationTask;
    private GeocodeTask mGeocodeTask;

    public static LocationManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static LocationManager INSTANCE = new LocationManager();
    }

    private LocationManager() {
        // default北京
        mLastLocation = new Location();
        // Coordinates are stored as strings, so callers that need numbers must parse them.
        mLastLocation.setLongitude("116.3975010526");
        mLastLocation.setLatitude("39.908546091554");
        mLastLocation.setType(Location.LocationType.WGS84);
    }

    public Location getLastLocation() {
        return mLastLocation;
    }

    /**
     * Builds an unresolved location that holds only the text, stored both as address and as
     * requestAddress; no coordinates are set and no lookup runs.
     */
    public Location createLocation(String address) {
        Location location = new Location();
        location.setAddress(address);
        location.setRequestAddress(address);
        return location;
    }

    public void getLocation(LocationListener locationListener) {
        // By AsyncTask rules a cancelled task gets onCancelled instead of onPostExecute, so only
        // the newest caller's listener hears back.
        if (mLocationTask != null) {
            mLocationTask.cancel(true);
        }
        mLocationTask = new LocationTask(locationListener);
        mLocationTask.execute();
    }

    public void geocode(GeocodeListener geocodeListener, String city, String... strings) {
        if (mGeocodeTask != null) {
            mGeocodeTask.cancel(true);
        }
        mGeocodeTask = new GeocodeTask(city, geocodeListener);
        mGeocodeTask.execute(strings);
    }

    /**
     * Runs synchronously, so it must stay off the main thread. An empty or null answer from the
     * first provider sends the same list to the second, whose answer is returned as is, so it may
     * be an empty list. Any exception gives null, which GeocodeTask reports as failure.
     */
    @WorkerThread
    public List<Location> geocode(String city, String... strings) {
        List<Location> locations;
        try {
            ArrayList<String> addresses = new ArrayList<>();
            for (String string : strings) {
                addresses.add(string);
            }
            locations = new AmapGeocode().getLocation(city, addresses);
            if (locations == null || locations.isEmpty()) {
                locations = new BaiduMapGeocode().getLocation(city, addresses);
            }
        } catch (Exception e) {
            e.printStackTrace();
            locations = null;
        }
        return locations;
    }

    private class LocationTask extends AsyncTask<Void, Void, Location> {
        private LocationListener locationListener;

        private LocationTask(LocationListener locationListener) {
            this.locationListener = locationListener;
        }

        @Override
        protected Location doInBackground(Void... voids) {
            Location location;
            try {
                location = new AmapLocator().getLocation();
                // A fix without a city counts as unusable, so the second locator is asked.
                if (location == null || TextUtils.isEmpty(location.getCity())) {
                    location = new BaiduMapLocator().getLocation();
                }
                // If the second locator returns a location with an empty city, that location is
                // still returned and reported as success, but mLastLocation is left unchanged.
                if (location != null && !TextUtils.isEmpty(location.getCity())) {
                    mLastLocation = location;
                }
            } catch (Exception e) {
                e.printStackTrace();
                location = null;
            }
            return location;
        }

        @Override
        protected void onPostExecute(Location location) {
            // A null listener is allowed and simply drops the result.
            if (locationListener != null) {
                if (location != null) {
                    locationListener.onLocateSuccess(location);
                } else {
                    locationListener.onLocateFailed();
                }
            }
        }
    }

    private class GeocodeTask extends AsyncTask<String, Void, List<Location>> {
        private String city;
        private GeocodeListener geocodeListener;

        private GeocodeTask(String city, GeocodeListener geocodeListener) {
            this.city = city;
            this.geocodeListener = geocodeListener;
        }

        @Override
        protected List<Location> doInBackground(String... strings) {
            return geocode(city, strings);
        }

        @Override
        protected void onPostExecute(List<Location> locations) {
            if (geocodeListener != null) {
                // An empty list still counts as success; only null, from an exception or a null
                // provider answer, goes to onGeocodeFailed.
                if (locations != null) {
                    geocodeListener.onGeocodeSuccess(locations);
                } else {
                    geocodeListener.onGeocodeFailed();
                }
            }
        }
    }
}
