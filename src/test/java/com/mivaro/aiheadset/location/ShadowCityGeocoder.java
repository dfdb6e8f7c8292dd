package com.mivaro.aiheadset.location;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;

/**
 * Test host: the phone's geocoder, naming every point with the one address a test gives it (none
 * by default), whichever Geocoder instance the app makes.
 */
@Implements(Geocoder.class)
public class ShadowCityGeocoder {

    static Address address;

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return address == null ? Collections.<Address>emptyList() : Collections.singletonList(address);
    }
}
