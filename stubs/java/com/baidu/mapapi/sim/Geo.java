// Stand-in for the map and location services' geography: the device's fixed position (system property location.latlng, "lat,lng") and a small city table for (reverse) geocoding.
package com.baidu.mapapi.sim;

import android.util.Log;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Geo {

    public static final class City {
        public final String name;
        public final String province;
        public final LatLng center;

        City(String name, String province, LatLng center) {
            this.name = name;
            this.province = province;
            this.center = center;
        }
    }

    private static final LatLng DEFAULT_POSITION = new LatLng(39.915119, 116.403963);
    private static List<City> sCities;

    private Geo() {
    }

    public static synchronized List<City> cities() {
        if (sCities == null) {
            List<City> list = new ArrayList<>();
            try (InputStream in = Geo.class.getResourceAsStream("/stubs/map_cities.tsv")) {
                if (in != null) {
                    BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                    String line;
                    while ((line = r.readLine()) != null) {
                        String[] f = line.split("\t");
                        if (f.length == 4) {
                            list.add(new City(f[0], f[1], new LatLng(Double.parseDouble(f[2]), Double.parseDouble(f[3]))));
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("Geo", "city table not readable", e);
            }
            sCities = list;
        }
        return sCities;
    }

    /** The device's position: location.latlng when set, else the centre of Beijing. */
    public static LatLng position() {
        String v = System.getProperty("location.latlng");
        if (v != null) {
            String[] f = v.split(",");
            try {
                return new LatLng(Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim()));
            } catch (Exception e) {
                Log.w("Geo", "bad location.latlng " + v);
            }
        }
        return DEFAULT_POSITION;
    }

    /** The table city nearest to a point. */
    public static City nearest(LatLng p) {
        City best = null;
        double bestD = Double.MAX_VALUE;
        for (City c : cities()) {
            double dLat = c.center.latitude - p.latitude;
            double dLng = (c.center.longitude - p.longitude) * Math.cos(Math.toRadians(p.latitude));
            double d = dLat * dLat + dLng * dLng;
            if (d < bestD) {
                bestD = d;
                best = c;
            }
        }
        return best;
    }

    /** A city by name, with or without the 市 suffix; null when it is not in the table. */
    public static City city(String name) {
        if (name == null) {
            return null;
        }
        String n = name.trim();
        if (n.endsWith("市")) {
            n = n.substring(0, n.length() - 1);
        }
        if (n.isEmpty()) {
            return null;
        }
        for (City c : cities()) {
            if (c.name.equals(n + "市")) {
                return c;
            }
        }
        return null;
    }

    /** The first table city whose name (without 市) occurs in the text; null when none does. */
    public static City cityIn(String text) {
        if (text == null) {
            return null;
        }
        for (City c : cities()) {
            if (text.contains(c.name.substring(0, c.name.length() - 1))) {
                return c;
            }
        }
        return null;
    }
}
