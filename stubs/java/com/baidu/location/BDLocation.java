// Stand-in for the location SDK's fix (coordinates and address parts).
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final double latitude;
    private final double longitude;
    private final int locType;
    private final String country;
    private final String province;
    private final String city;
    private final String district;
    private final String street;

    public BDLocation(double latitude, double longitude, int locType, String country, String province, String city,
                      String district, String street) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locType = locType;
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLocType() {
        return locType;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    /** Country, province (left out when it is the city itself), city, district and street. */
    public String getAddrStr() {
        // The address is composed here from its parts, where the SDK returns the fix's own address
        // text; a null city gives null.
        if (city == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(country == null ? "" : country);
        if (province != null && !province.equals(city)) {
            sb.append(province);
        }
        sb.append(city);
        sb.append(district == null ? "" : district);
        sb.append(street == null ? "" : street);
        return sb.toString();
    }
}
