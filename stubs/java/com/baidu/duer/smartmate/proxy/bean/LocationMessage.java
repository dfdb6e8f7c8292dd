// Stand-in for the speaker's location report.
package com.baidu.duer.smartmate.proxy.bean;

public class LocationMessage {
    public enum GeoCoordinateSystem {
        BD09LL,
        GCJ02,
        WGS84
    }

    private double longitude;
    private double latitude;
    private GeoCoordinateSystem geoCoordinateSystem;

    public LocationMessage(double longitude, double latitude, GeoCoordinateSystem geoCoordinateSystem) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.geoCoordinateSystem = geoCoordinateSystem;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public GeoCoordinateSystem getGeoCoordinateSystem() {
        return geoCoordinateSystem;
    }
}
