/*
 * Holds a place built by the locators and geocoders: coordinates kept as decimal text, the
 * coordinate system they are in, and address parts that may be null. It is Serializable, so it can
 * be put into a Bundle or an Intent.
 */
package com.mivaro.aiheadset.location;

import java.io.Serializable;

/**
 * A place: coordinates (as text, in the system named by type) and its address parts.
 */
public class Location implements Serializable {

    /**
     * Fixed serial version; an incompatible change to the fields without changing it breaks
     * reading previously serialized copies.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Coordinate system; getName is the name map apps take as coord_type.
     */
    public enum LocationType {
        WGS84("wgs84"),
        GCJ02("gcj02"),
        BD09LL("bd09ll");

        /**
         * Lower-case text form of the system, separate from the constant's name().
         */
        private final String name;

        LocationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Decimal degrees as written by String.valueOf on a double, for example 30.25.
     */
    private String latitude;
    private String longitude;
    /**
     * Says which system both coordinates are in; using them as another system without converting
     * puts the point in the wrong place.
     */
    private LocationType type;
    /**
     * The name found for the place.
     */
    private String address;
    /**
     * The text that was asked for.
     */
    private String requestAddress;
    private String province;
    private String city;
    private String district;
    private String street;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public LocationType getType() {
        return type;
    }

    public void setType(LocationType type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRequestAddress() {
        return requestAddress;
    }

    public void setRequestAddress(String requestAddress) {
        this.requestAddress = requestAddress;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    @Override
    public String toString() {
        // Address parts are joined without separators, and null parts print as null: 浙江省, 杭州市,
        // null, null gives 浙江省杭州市nullnull.
        return "Location{" + latitude + "," + longitude + " " + type + ", address=" + address
                + ", request=" + requestAddress + ", " + province + city + district + street + "}";
    }
}
