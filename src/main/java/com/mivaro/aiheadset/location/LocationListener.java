package com.mivaro.aiheadset.location;

/**
 * Answer of LocationManager.getLocation, on the main thread.
 */
public interface LocationListener {
    void onLocateSuccess(Location location);

    void onLocateFailed();
}
