/*
 * Finds the device position through the platform LocationManager. It takes the newest last-known
 * fix among enabled providers, or else waits up to ten seconds for one fresh coarse fix. The fix
 * becomes a WGS84-labelled Location, and a reverse lookup with the platform Geocoder adds address
 * parts when it succeeds. The call blocks its thread and returns null when there is no service, no
 * permission or no fix in time.
 */
package com.mivaro.aiheadset.location;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.os.Looper;
import android.support.annotation.WorkerThread;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.aiheadset.utils.LogUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * First locator: the system's location service (last known fix, or one fresh fix), with the
 * system geocoder filling in the address parts. Blocking; null when there is no fix.
 */
public class AmapLocator {

    /**
     * Longest wait for a fresh fix, in seconds.
     */
    private static final long TIMEOUT_SECONDS = 10;

    @WorkerThread
    public Location getLocation() {
        Context context = AiSoundboxApplication.getInstance();
        android.location.LocationManager lm = (android.location.LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        android.location.Location fix = null;
        try {
            // Of the enabled providers' cached fixes, the one with the largest time wins: with
            // fixes at 1000 and 5000 ms, the 5000 one is kept.
            for (String provider : lm.getProviders(true)) {
                android.location.Location last = lm.getLastKnownLocation(provider);
                if (last != null && (fix == null || last.getTime() > fix.getTime())) {
                    fix = last;
                }
            }
            if (fix == null) {
                fix = requestSingleFix(lm);
            }
        } catch (SecurityException e) {
            LogUtils.warn("No location permission: " + e.getMessage());
            return null;
        }
        if (fix == null) {
            return null;
        }
        Location location = new Location();
        location.setLatitude(String.valueOf(fix.getLatitude()));
        location.setLongitude(String.valueOf(fix.getLongitude()));
        location.setType(Location.LocationType.WGS84);
        // Address parts are optional: if the lookup fails or finds nothing, the coordinates are
        // still returned and those parts stay null.
        if (Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.CHINA)
                        .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    location.setProvince(address.getAdminArea());
                    location.setCity(address.getLocality());
                    location.setDistrict(address.getSubLocality());
                    location.setStreet(address.getThoroughfare());
                    // An address with no lines reports index -1, and then the address stays null.
                    location.setAddress(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null);
                }
            } catch (IOException | IllegalArgumentException e) {
                LogUtils.warn("Reverse geocode failed: " + e.getMessage());
            }
        }
        return location;
    }

    /**
     * Asks the best enabled coarse provider for one update and waits on a latch until it arrives
     * or the timeout passes. Returns null when there is no provider or no update in time.
     */
    private android.location.Location requestSingleFix(android.location.LocationManager lm) {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        String provider = lm.getBestProvider(criteria, true);
        if (provider == null) {
            return null;
        }
        final android.location.Location[] result = new android.location.Location[1];
        final CountDownLatch latch = new CountDownLatch(1);
        android.location.LocationListener listener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(android.location.Location location) {
                result[0] = location;
                latch.countDown();
            }

            @Override
            public void onStatusChanged(String provider, int status, android.os.Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        // The update is delivered on the main looper, so the wait below must run on another
        // thread. On the main thread the callback could not run before the wait ended, and the
        // result would be null after ten seconds.
        lm.requestSingleUpdate(provider, listener, Looper.getMainLooper());
        try {
            latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so callers can still see it; whatever arrived,
            // possibly null, is returned.
            Thread.currentThread().interrupt();
        } finally {
            // Removing the listener in finally ends the request on every path, including a timeout
            // or an interrupt.
            lm.removeUpdates(listener);
        }
        return result[0];
    }
}
