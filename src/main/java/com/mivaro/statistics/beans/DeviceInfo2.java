/*
 * Holds thirty string facts about the device, app, user, network and location, all passed to the
 * single constructor in a fixed order. Only twelve can change afterwards: appKey, province, city,
 * userId, locationCode, longitude, latitude, country, street, userLevel, locationStatus and
 * isSuper through setSuper, so user and location values can be updated on the same instance while
 * the other eighteen stay as built. getSysDataMap turns the fields into an ordered name-to-value
 * map with null written as an empty string, and toJson and toString both serialize that map, so
 * the map always carries all thirty keys.
 */
package com.mivaro.statistics.beans;

import com.mivaro.statistics.monitor.JsonUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device, app, user and location facts ("sys data") sent with every upload.
 */
public class DeviceInfo2 {
    /**
     * Settable after construction, unlike the other app facts such as appName and packageName.
     */
    private String appKey;
    private String appVersionName;
    private String deviceType;
    private String deviceManufacturer;
    private String deviceSDK;
    private String deviceModel;
    private String deviceID;
    private String localIP;
    /**
     * Each location field here has a setter, so it can be updated in place without rebuilding the
     * object.
     */
    private String province;
    private String city;
    private String connectType;
    private String networkProvider;
    private String userId;
    private String appChannel;
    private String cloudTraceVersion;
    private String locationCode;
    private String deviceResolution;
    private String appName;
    private String appVersionCode;
    private String packageName;
    private String operatingSystemName;
    private String deviceRoot;
    private String deviceApiLevel;
    private String longitude;
    private String latitude;
    private String country;
    private String street;
    private String userLevel;
    private String isSuper;
    private String locationStatus;

    /**
     * Thirty strings taken by position, all of one type, so swapping two arguments still compiles;
     * the order matches the field declarations, for example province and city at positions 9 and
     * 10, longitude and latitude at 24 and 25.
     */
    public DeviceInfo2(String appKey, String appVersionName, String deviceType, String deviceManufacturer, String deviceSDK, String deviceModel, String deviceID, String localIP, String province, String city, String connectType, String networkProvider, String userId, String appChannel, String cloudTraceVersion, String locationCode, String deviceResolution, String appName, String appVersionCode, String packageName, String operatingSystemName, String deviceRoot, String deviceApiLevel, String longitude, String latitude, String country, String street, String userLevel, String isSuper, String locationStatus) {
        this.appKey = appKey;
        this.appVersionName = appVersionName;
        this.deviceType = deviceType;
        this.deviceManufacturer = deviceManufacturer;
        this.deviceSDK = deviceSDK;
        this.deviceModel = deviceModel;
        this.deviceID = deviceID;
        this.localIP = localIP;
        this.province = province;
        this.city = city;
        this.connectType = connectType;
        this.networkProvider = networkProvider;
        this.userId = userId;
        this.appChannel = appChannel;
        this.cloudTraceVersion = cloudTraceVersion;
        this.locationCode = locationCode;
        this.deviceResolution = deviceResolution;
        this.appName = appName;
        this.appVersionCode = appVersionCode;
        this.packageName = packageName;
        this.operatingSystemName = operatingSystemName;
        this.deviceRoot = deviceRoot;
        this.deviceApiLevel = deviceApiLevel;
        this.longitude = longitude;
        this.latitude = latitude;
        this.country = country;
        this.street = street;
        this.userLevel = userLevel;
        this.isSuper = isSuper;
        this.locationStatus = locationStatus;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public String getDeviceSDK() {
        return deviceSDK;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getLocalIP() {
        return localIP;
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

    public String getConnectType() {
        return connectType;
    }

    public String getNetworkProvider() {
        return networkProvider;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public String getCloudTraceVersion() {
        return cloudTraceVersion;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    public String getDeviceResolution() {
        return deviceResolution;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getOperatingSystemName() {
        return operatingSystemName;
    }

    public String getDeviceRoot() {
        return deviceRoot;
    }

    public String getDeviceApiLevel() {
        return deviceApiLevel;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getIsSuper() {
        return isSuper;
    }

    public String getLocationStatus() {
        return locationStatus;
    }

    public void setLocationStatus(String locationStatus) {
        this.locationStatus = locationStatus;
    }

    /**
     * Writes isSuper; the setter is named setSuper while the getter is getIsSuper, so a search for
     * one name misses the other.
     */
    public void setSuper(String isSuper) {
        this.isSuper = isSuper;
    }

    /** The facts by name (a new map each call). */
    public Map<String, String> getSysDataMap() {
        // LinkedHashMap keeps insertion order, so keys come out in the order of the puts below,
        // which follows the field declarations, appKey first and locationStatus last.
        Map<String, String> map = new LinkedHashMap<String, String>();
        // Null becomes an empty string so every key has a non-null value; a reader cannot tell an
        // unset fact from an empty one.
        map.put("appKey", appKey == null ? "" : appKey);
        map.put("appVersionName", appVersionName == null ? "" : appVersionName);
        map.put("deviceType", deviceType == null ? "" : deviceType);
        map.put("deviceManufacturer", deviceManufacturer == null ? "" : deviceManufacturer);
        map.put("deviceSDK", deviceSDK == null ? "" : deviceSDK);
        map.put("deviceModel", deviceModel == null ? "" : deviceModel);
        map.put("deviceID", deviceID == null ? "" : deviceID);
        map.put("localIP", localIP == null ? "" : localIP);
        // Values are read at call time, so a setter called before this shows up in the next map.
        map.put("province", province == null ? "" : province);
        map.put("city", city == null ? "" : city);
        map.put("connectType", connectType == null ? "" : connectType);
        map.put("networkProvider", networkProvider == null ? "" : networkProvider);
        map.put("userId", userId == null ? "" : userId);
        map.put("appChannel", appChannel == null ? "" : appChannel);
        map.put("cloudTraceVersion", cloudTraceVersion == null ? "" : cloudTraceVersion);
        map.put("locationCode", locationCode == null ? "" : locationCode);
        map.put("deviceResolution", deviceResolution == null ? "" : deviceResolution);
        map.put("appName", appName == null ? "" : appName);
        map.put("appVersionCode", appVersionCode == null ? "" : appVersionCode);
        map.put("packageName", packageName == null ? "" : packageName);
        map.put("operatingSystemName", operatingSystemName == null ? "" : operatingSystemName);
        map.put("deviceRoot", deviceRoot == null ? "" : deviceRoot);
        map.put("deviceApiLevel", deviceApiLevel == null ? "" : deviceApiLevel);
        map.put("longitude", longitude == null ? "" : longitude);
        map.put("latitude", latitude == null ? "" : latitude);
        map.put("country", country == null ? "" : country);
        map.put("street", street == null ? "" : street);
        map.put("userLevel", userLevel == null ? "" : userLevel);
        map.put("isSuper", isSuper == null ? "" : isSuper);
        map.put("locationStatus", locationStatus == null ? "" : locationStatus);
        return map;
    }

    /**
     * Serializes the map, not the bean, so the JSON keys are exactly the names in the puts and
     * nulls are already empty strings; renaming a field leaves the JSON unchanged unless its put
     * changes too.
     */
    public String toJson() {
        return JsonUtils.toJson(getSysDataMap());
    }

    /**
     * Same text as toJson.
     */
    @Override
    public String toString() {
        return toJson();
    }
}
