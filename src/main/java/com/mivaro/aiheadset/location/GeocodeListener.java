package com.mivaro.aiheadset.location;

import java.util.List;

/**
 * Answer of LocationManager.geocode, on the main thread.
 */
public interface GeocodeListener {
    void onGeocodeSuccess(List<Location> locations);

    void onGeocodeFailed();
}
