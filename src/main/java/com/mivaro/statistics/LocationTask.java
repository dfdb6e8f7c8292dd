/*
 * Saves a location update into the owner's key-value storage. Province and city are written only
 * when non-empty and changed. A non-empty one of either also sets locationCode to "0". Country,
 * street, longitude and latitude are always overwritten, with null stored as an empty string.
 */
package com.mivaro.statistics;

import android.text.TextUtils;

final class LocationTask implements Runnable {
    final StatisticsService2 owner;
    final String street;
    final String longitude;
    final String latitude;
    final String province;
    final String city;
    final String country;

    LocationTask(StatisticsService2 owner, String province, String city, String country, String street, String longitude, String latitude) {
        this.owner = owner;
        this.province = province;
        this.city = city;
        this.country = country;
        this.street = street;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    @Override
    public final void run() {
        // The old values are read first so that unchanged province or city values are not written
        // again.
        String oldProvince = owner.getStorage().getString("locationProvince", "");
        String oldCity = owner.getStorage().getString("locationCity", "");
        // An empty or null province leaves the stored province as it was, so a partial update
        // keeps the last known province.
        if (!TextUtils.isEmpty(province)) {
            owner.getStorage().putString("locationCode", "0");
            if (!oldProvince.equals(province)) {
                owner.getStorage().putString("locationProvince", province);
            }
        }
        // The city follows the same rule as the province. If either field is non-empty,
        // locationCode ends up "0".
        if (!TextUtils.isEmpty(city)) {
            owner.getStorage().putString("locationCode", "0");
            if (!oldCity.equals(city)) {
                owner.getStorage().putString("locationCity", city);
            }
        }

        // Unlike province and city, these four fields are always written, so a null clears any
        // earlier value to "".
        owner.getStorage().putString("locationCountry", country == null ? "" : country);
        owner.getStorage().putString("locationStreet", street == null ? "" : street);
        owner.getStorage().putString("longitude", longitude == null ? "" : longitude);
        owner.getStorage().putString("latitude", latitude == null ? "" : latitude);
    }

}
