/*
 * Geocodes a list of address texts with the platform Geocoder, one blocking lookup per address. It
 * returns one Location for each address whose first match has a latitude. Addresses without such a
 * match are skipped, so the list can be shorter than the input, and its order follows the input.
 * An IOException from any lookup ends the whole call.
 */
package com.mivaro.aiheadset.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * First geocoder: the system geocoder. Each address is looked up inside the city (when given);
 * the first match of each becomes one Location. Blocking.
 */
public class AmapGeocode {

    @WorkerThread
    public List<Location> getLocation(String city, List<String> addresses) throws IOException {
        List<Location> locations = new ArrayList<>();
        // Without a geocoder backend the result is an empty list, not an error.
        if (!Geocoder.isPresent()) {
            return locations;
        }
        Context context = AiSoundboxApplication.getInstance();
        Geocoder geocoder = new Geocoder(context, Locale.CHINA);
        for (String request : addresses) {
            // The city is put in front unless it is empty or already leads the text: city 杭州市 with
            // 西湖 gives 杭州市西湖, while 杭州市西湖 is left as it is.
            String query = TextUtils.isEmpty(city) || request.startsWith(city) ? request : city + request;
            List<Address> results = geocoder.getFromLocationName(query, 1);
            if (results == null || results.isEmpty() || !results.get(0).hasLatitude()) {
                continue;
            }
            Address address = results.get(0);
            Location location = new Location();
            location.setLatitude(String.valueOf(address.getLatitude()));
            location.setLongitude(String.valueOf(address.getLongitude()));
            location.setType(Location.LocationType.WGS84);
            location.setRequestAddress(request);
            // Falls back to the requested text when the match has no feature name.
            location.setAddress(!TextUtils.isEmpty(address.getFeatureName()) ? address.getFeatureName() : request);
            location.setProvince(address.getAdminArea());
            location.setCity(address.getLocality());
            location.setDistrict(address.getSubLocality());
            location.setStreet(address.getThoroughfare());
            locations.add(location);
        }
        return locations;
    }
}
