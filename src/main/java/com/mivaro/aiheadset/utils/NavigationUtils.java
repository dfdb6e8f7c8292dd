/*
 * Builds a deep-link Intent that asks an external map app for a route or turn-by-turn navigation,
 * then launches it. amapNavigation and the Location overload of baiduNavigation choose a URI shape
 * from the travel mode, whether a start point is given and whether coordinates are present, while
 * the String overload of baiduNavigation passes free-text places through unchanged. Every launcher
 * treats a null mode as DRIVE, adds FLAG_ACTIVITY_NEW_TASK, pins the Intent to one package and
 * returns false if startActivity throws. getPackName maps NaviApp to the same package strings the
 * launchers use.
 */
package com.mivaro.aiheadset.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mivaro.aiheadset.location.Location;

/**
 * 支持高德地图
 * 支持百度地图
 */
public class NavigationUtils {
    public static boolean amapNavigation(@NonNull Context context, @Nullable Location from,
                                         @NonNull Location to, @Nullable NaviType naviType) {
        // Logged before the default below is applied, so a null mode shows up as "null" here.
        LogUtils.debug("Start amap navigation. From " + from + " to " + to + " by " + naviType);
        // Defaulting is needed because a switch on a null enum throws NullPointerException, and
        // the switch sits outside the try block, so the exception would escape instead of giving
        // false.
        if (naviType == null) naviType = NaviType.DRIVE;
        Intent intent = null;
        switch (naviType) {
            case DRIVE:
                if (from != null) {
                    Uri.Builder builder = Uri.parse("amapuri://route/plan").buildUpon();
                    // Coordinates go in as the strings Location returns, with no parsing or range
                    // check. t selects the mode on this endpoint: 0 here for driving, and 1, 2 and
                    // 3 in the BUS, WALK and BICYCLE branches.
                    builder.appendQueryParameter("sname", from.getAddress())
                            .appendQueryParameter("slat", from.getLatitude())
                            .appendQueryParameter("slon", from.getLongitude())
                            .appendQueryParameter("dname", to.getAddress())
                            .appendQueryParameter("dlat", to.getLatitude())
                            .appendQueryParameter("dlon", to.getLongitude())
                            .appendQueryParameter("t", "0")
                            .appendQueryParameter("src", "com.mivaro.aiheadset");
                    // dev is 0 only when the destination type is GCJ02 and 1 for any other type;
                    // the start point's type is never checked, so its coordinates are sent under
                    // the destination's flag.
                    if (to.getType() == Location.LocationType.GCJ02) {
                        builder.appendQueryParameter("dev", "0");
                    } else {
                        builder.appendQueryParameter("dev", "1");
                    }
                    intent = new Intent();
                    intent.setData(builder.build());
                } else {
                    // Both latitude and longitude must be non-empty (TextUtils.isEmpty counts null
                    // and "" as empty); if either is missing the request falls back to a keyword
                    // search.
                    if (!TextUtils.isEmpty(to.getLatitude()) && !TextUtils.isEmpty(to.getLongitude())) {
                        Uri.Builder builder = Uri.parse("androidamap://navi").buildUpon();
                        builder.appendQueryParameter("lat", to.getLatitude())
                                .appendQueryParameter("lon", to.getLongitude())
                                .appendQueryParameter("style", "0")
                                .appendQueryParameter("sourceApplication", "com.mivaro.aiheadset");
                        if (to.getType() == Location.LocationType.GCJ02) {
                            builder.appendQueryParameter("dev", "0");
                        } else {
                            builder.appendQueryParameter("dev", "1");
                        }
                        // The label is optional, so an empty or null address adds no poiname
                        // parameter at all.
                        if (!TextUtils.isEmpty(to.getAddress())) {
                            builder.appendQueryParameter("poiname", to.getAddress());
                        }
                        intent = new Intent();
                        intent.setData(builder.build());
                    } else {
                        // With no coordinates the destination is sent as a search keyword from
                        // getRequestAddress rather than getAddress, and no dev flag is added
                        // because there are no coordinates to interpret.
                        Uri.Builder builder = Uri.parse("androidamap://keywordNavi").buildUpon();
                        builder.appendQueryParameter("keyword", to.getRequestAddress())
                                .appendQueryParameter("sourceApplication", "com.mivaro.aiheadset");
                        intent = new Intent();
                        intent.setData(builder.build());
                    }
                }
                break;
            case BUS:
                // Bus routing always uses route/plan; when from is null only sname, slat and slon
                // are omitted and the destination part is unchanged.
                Uri.Builder busBuilder = Uri.parse("amapuri://route/plan").buildUpon();
                if (from != null) {
                    busBuilder.appendQueryParameter("sname", from.getAddress())
                            .appendQueryParameter("slat", from.getLatitude())
                            .appendQueryParameter("slon", from.getLongitude());
                }
                busBuilder.appendQueryParameter("dname", to.getAddress())
                        .appendQueryParameter("dlat", to.getLatitude())
                        .appendQueryParameter("dlon", to.getLongitude())
                        .appendQueryParameter("t", "1")
                        .appendQueryParameter("src", "com.mivaro.aiheadset");
                if (to.getType() == Location.LocationType.GCJ02) {
                    busBuilder.appendQueryParameter("dev", "0");
                } else {
                    busBuilder.appendQueryParameter("dev", "1");
                }
                intent = new Intent();
                intent.setData(busBuilder.build());
                break;
            case WALK:
                // Same shape as the bus request, with t=2.
                Uri.Builder walkBuilder = Uri.parse("amapuri://route/plan").buildUpon();
                if (from != null) {
                    walkBuilder.appendQueryParameter("sname", from.getAddress())
                            .appendQueryParameter("slat", from.getLatitude())
                            .appendQueryParameter("slon", from.getLongitude());
                }
                walkBuilder.appendQueryParameter("dname", to.getAddress())
                        .appendQueryParameter("dlat", to.getLatitude())
                        .appendQueryParameter("dlon", to.getLongitude())
                        .appendQueryParameter("t", "2")
                        .appendQueryParameter("src", "com.mivaro.aiheadset");
                if (to.getType() == Location.LocationType.GCJ02) {
                    walkBuilder.appendQueryParameter("dev", "0");
                } else {
                    walkBuilder.appendQueryParameter("dev", "1");
                }
                intent = new Intent();
                intent.setData(walkBuilder.build());
                break;
            case BICYCLE:
                // Direct ride navigation is chosen only when there is no start point and the
                // destination has both coordinates; a known start or missing coordinates fall
                // through to route/plan with t=3.
                if (from == null && !TextUtils.isEmpty(to.getLatitude()) && !TextUtils.isEmpty(to.getLongitude())) {
                    Uri.Builder builder = Uri.parse("amapuri://openFeature").buildUpon();
                    // rideType is sent with an empty value here, whereas the route/plan branch
                    // below sends "bike".
                    builder.appendQueryParameter("featureName", "OnRideNavi")
                            .appendQueryParameter("rideType", "")
                            .appendQueryParameter("lat", to.getLatitude())
                            .appendQueryParameter("lon", to.getLongitude())
                            .appendQueryParameter("sourceApplication", "com.mivaro.aiheadset");
                    if (to.getType() == Location.LocationType.GCJ02) {
                        builder.appendQueryParameter("dev", "0");
                    } else {
                        builder.appendQueryParameter("dev", "1");
                    }
                    intent = new Intent();
                    intent.setData(builder.build());
                } else {
                    Uri.Builder bike = Uri.parse("amapuri://route/plan").buildUpon();
                    if (from != null) {
                        bike.appendQueryParameter("sname", from.getAddress())
                                .appendQueryParameter("slat", from.getLatitude())
                                .appendQueryParameter("slon", from.getLongitude());
                    }
                    bike.appendQueryParameter("dname", to.getAddress())
                            .appendQueryParameter("dlat", to.getLatitude())
                            .appendQueryParameter("dlon", to.getLongitude())
                            .appendQueryParameter("t", "3")
                            .appendQueryParameter("rideType", "bike")
                            .appendQueryParameter("src", "com.mivaro.aiheadset");
                    if (to.getType() == Location.LocationType.GCJ02) {
                        bike.appendQueryParameter("dev", "0");
                    } else {
                        bike.appendQueryParameter("dev", "1");
                    }
                    intent = new Intent();
                    intent.setData(bike.build());
                }
                break;
            default:
                break;
        }
        // Any exception from these calls, such as ActivityNotFoundException when the package is
        // not installed, is caught and turned into a false result.
        try {
            // Needed because the context may not be an Activity; starting an activity from a
            // non-Activity context without this flag throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Pinning the package limits resolution to that single app, so no chooser or other
            // handler is offered when it is absent.
            intent.setPackage("com.autonavi.minimap");
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Both places are free text passed verbatim as destination, origin or query. An empty or null
     * from means DRIVE uses map/navi with only the destination query, and the other modes simply
     * omit origin. Targets package com.baidu.BaiduMap and returns true only if startActivity does
     * not throw.
     */
    public static boolean baiduNavigation(@NonNull Context context, @Nullable String from,
                                          @NonNull String to, @Nullable NaviType naviType) {
        LogUtils.debug("Start baidu navigation. From " + from + " to " + to + " by " + naviType);
        if (naviType == null) naviType = NaviType.DRIVE;
        Intent intent = null;
        switch (naviType) {
            case DRIVE:
                // TextUtils.isEmpty treats null and "" alike, so an empty start string behaves
                // exactly like no start.
                if (!TextUtils.isEmpty(from)) {
                    Uri.Builder builder = Uri.parse("baidumap://map/direction").buildUpon();
                    builder.appendQueryParameter("destination", to)
                            .appendQueryParameter("origin", from)
                            .appendQueryParameter("mode", "driving")
                            .appendQueryParameter("src", "andr.suning.aiheadset");
                    intent = new Intent();
                    intent.setData(builder.build());
                } else {
                    Uri.Builder builder = Uri.parse("baidumap://map/navi").buildUpon();
                    builder.appendQueryParameter("query", to)
                            .appendQueryParameter("src", "andr.suning.aiheadset");
                    intent = new Intent();
                    intent.setData(builder.build());
                }
                break;
            case BUS:
                // Transit requests always carry the fixed values sy=0, index=0 and target=1;
                // origin is appended after them only when a start string is present.
                Uri.Builder busBuilder = Uri.parse("baidumap://map/direction").buildUpon();
                busBuilder.appendQueryParameter("destination", to)
                        .appendQueryParameter("mode", "transit")
                        .appendQueryParameter("sy", "0")
                        .appendQueryParameter("index", "0")
                        .appendQueryParameter("target", "1")
                        .appendQueryParameter("src", "andr.suning.aiheadset");
                if (!TextUtils.isEmpty(from)) {
                    busBuilder.appendQueryParameter("origin", from);
                }
                intent = new Intent();
                intent.setData(busBuilder.build());
                break;
            case WALK:
                Uri.Builder walkBuilder = Uri.parse("baidumap://map/direction").buildUpon();
                walkBuilder.appendQueryParameter("destination", to)
                        .appendQueryParameter("mode", "walking")
                        .appendQueryParameter("src", "andr.suning.aiheadset");
                if (!TextUtils.isEmpty(from)) {
                    walkBuilder.appendQueryParameter("origin", from);
                }
                intent = new Intent();
                intent.setData(walkBuilder.build());
                break;
            case BICYCLE:
                Uri.Builder bicycleBuilder = Uri.parse("baidumap://map/direction").buildUpon();
                bicycleBuilder.appendQueryParameter("destination", to)
                        .appendQueryParameter("mode", "riding")
                        .appendQueryParameter("src", "andr.suning.aiheadset");
                if (!TextUtils.isEmpty(from)) {
                    bicycleBuilder.appendQueryParameter("origin", from);
                }
                intent = new Intent();
                intent.setData(bicycleBuilder.build());
                break;
            default:
                break;
        }
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.baidu.BaiduMap");
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Direction requests describe each end through getBaiduMapPlaceStr, so a Location with both
     * address and coordinates is sent with both; direct navigation URIs use raw "lat,lng" pairs
     * instead.
     */
    public static boolean baiduNavigation(@NonNull Context context, @Nullable Location from,
                                          @NonNull Location to, @Nullable NaviType naviType) {
        LogUtils.debug("Start baidu navigation. From " + from + " to " + to + " by " + naviType);
        if (naviType == null) naviType = NaviType.DRIVE;
        Intent intent = null;
        switch (naviType) {
            case DRIVE:
                if (from != null) {
                    Uri.Builder builder = Uri.parse("baidumap://map/direction").buildUpon();
                    builder.appendQueryParameter("destination", getBaiduMapPlaceStr(to))
                            .appendQueryParameter("origin", getBaiduMapPlaceStr(from))
                            .appendQueryParameter("mode", "driving")
                            .appendQueryParameter("src", "andr.suning.aiheadset");
                    intent = new Intent();
                    intent.setData(builder.build());
                } else {
                    Uri.Builder builder = Uri.parse("baidumap://map/navi").buildUpon();
                    // With both destination coordinates present, location is latitude first, e.g.
                    // latitude "31.2" and longitude "121.5" give location=31.2,121.5, and
                    // coord_type comes from the destination type's name; otherwise the request
                    // falls back to query from getRequestAddress.
                    if (!TextUtils.isEmpty(to.getLongitude()) && !TextUtils.isEmpty(to.getLatitude())) {
                        builder.appendQueryParameter("location", to.getLatitude() + "," + to.getLongitude())
                                .appendQueryParameter("coord_type", to.getType().getName());
                    } else {
                        builder.appendQueryParameter("query", to.getRequestAddress());
                    }
                    builder.appendQueryParameter("src", "andr.suning.aiheadset");
                    intent = new Intent();
                    intent.setData(builder.build());
                }
                break;
            case BUS:
                Uri.Builder busBuilder = Uri.parse("baidumap://map/direction").buildUpon();
                busBuilder.appendQueryParameter("destination", getBaiduMapPlaceStr(to))
                        .appendQueryParameter("mode", "transit")
                        .appendQueryParameter("sy", "0")
                        .appendQueryParameter("index", "0")
                        .appendQueryParameter("target", "1")
                        .appendQueryParameter("src", "andr.suning.aiheadset");
                if (from != null) {
                    busBuilder.appendQueryParameter("origin", getBaiduMapPlaceStr(from));
                }
                intent = new Intent();
                intent.setData(busBuilder.build());
                break;
            case WALK:
                // Walking navigation needs all four coordinates, start and destination; coord_type
                // is taken from the destination only. If any value is missing, control falls
                // through to the direction request below.
                if (from != null && !TextUtils.isEmpty(from.getLatitude()) && !TextUtils.isEmpty(from.getLongitude())
                        && !TextUtils.isEmpty(to.getLatitude()) && !TextUtils.isEmpty(to.getLongitude())) {
                    Uri.Builder walkNaviBuilder = Uri.parse("baidumap://map/walknavi").buildUpon();
                    walkNaviBuilder.appendQueryParameter("destination", to.getLatitude() + "," + to.getLongitude())
                            .appendQueryParameter("origin", from.getLatitude() + "," + from.getLongitude())
                            .appendQueryParameter("coord_type", to.getType().getName())
                            .appendQueryParameter("src", "andr.suning.aiheadset");
                    intent = new Intent();
                    intent.setData(walkNaviBuilder.build());
                    // This break keeps the walknavi Intent; without it the code below would
                    // replace intent with a direction request.
                    break;
                }
                Uri.Builder walkBuilder = Uri.parse("baidumap://map/direction").buildUpon();
                walkBuilder.appendQueryParameter("destination", getBaiduMapPlaceStr(to))
                        .appendQueryParameter("mode", "walking")
                        .appendQueryParameter("src", "andr.suning.aiheadset");
                if (from != null) {
                    walkBuilder.appendQueryParameter("origin", getBaiduMapPlaceStr(from));
                }
                intent = new Intent();
                intent.setData(walkBuilder.build());
                break;
            case BICYCLE:
                // Same rule as WALK: all four coordinates select bikenavi, anything less uses a
                // riding direction request.
                if (from != null && !TextUtils.isEmpty(from.getLatitude()) && !TextUtils.isEmpty(from.getLongitude())
                        && !TextUtils.isEmpty(to.getLatitude()) && !TextUtils.isEmpty(to.getLongitude())) {
                    Uri.Builder bicycleNaviBuilder = Uri.parse("baidumap://map/bikenavi").buildUpon();
                    bicycleNaviBuilder.appendQueryParameter("destination", to.getLatitude() + "," + to.getLongitude())
                            .appendQueryParameter("origin", from.getLatitude() + "," + from.getLongitude())
                            .appendQueryParameter("coord_type", to.getType().getName())
                            .appendQueryParameter("src", "andr.suning.aiheadset");
                    intent = new Intent();
                    intent.setData(bicycleNaviBuilder.build());
                    // As in WALK, this break stops the riding direction request below from
                    // overwriting the bikenavi Intent.
                    break;
                }
                Uri.Builder bicycleBuilder = Uri.parse("baidumap://map/direction").buildUpon();
                bicycleBuilder.appendQueryParameter("destination", getBaiduMapPlaceStr(to))
                        .appendQueryParameter("mode", "riding")
                        .appendQueryParameter("src", "andr.suning.aiheadset");
                if (from != null) {
                    bicycleBuilder.appendQueryParameter("origin", getBaiduMapPlaceStr(from));
                }
                intent = new Intent();
                intent.setData(bicycleBuilder.build());
                break;
            default:
                break;
        }
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.baidu.BaiduMap");
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Example with address "Station", latitude "31.2" and longitude "121.5": both present gives
     * "name:Station|latlng:31.2,121.5", address only gives "Station", coordinates only give
     * "31.2,121.5", and neither gives an empty string that is still appended as the parameter
     * value.
     */
    private static String getBaiduMapPlaceStr(@NonNull Location location) {
        String placeStr;
        if (!TextUtils.isEmpty(location.getAddress())) {
            if (!TextUtils.isEmpty(location.getLatitude()) && !TextUtils.isEmpty(location.getLongitude())) {
                placeStr = "name:" + location.getAddress() + "|latlng:" + location.getLatitude() + "," + location.getLongitude();
            } else {
                placeStr = location.getAddress();
            }
        } else if (!TextUtils.isEmpty(location.getLatitude()) && !TextUtils.isEmpty(location.getLongitude())) {
            placeStr = location.getLatitude() + "," + location.getLongitude();
        } else {
            placeStr = "";
        }
        return placeStr;
    }

    /**
     * Order is longitude, latitude, address, e.g. "121.5,31.2,Station"; a null field is
     * concatenated as the text "null".
     */
    private static String getAMapPlaceStr(@NonNull Location location) {
        return location.getLongitude() + "," + location.getLatitude() + "," + location.getAddress();
    }

    /**
     * Returns the same package strings the launchers pass to setPackage; any other value, null
     * included, gives the empty string.
     */
    public static String getPackName(NaviApp app) {
        if (app == NaviApp.NAVI_AMAP) {
            return "com.autonavi.minimap";
        } else if (app == NaviApp.NAVI_BAIDU) {
            return "com.baidu.BaiduMap";
        }
        return "";
    }

    /**
     * 地图App
     */
    public enum NaviApp {
        NAVI_AMAP, // 高德
        NAVI_BAIDU // 百度
    }

    /**
     * Each launcher treats a null NaviType as DRIVE.
     */
    public enum NaviType {
        WALK,
        DRIVE,
        BICYCLE,
        BUS
    }
}
