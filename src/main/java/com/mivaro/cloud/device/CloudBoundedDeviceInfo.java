/*
 * Holds a bound headset record as plain fields plus a key-to-URL map of resources, and adapts it
 * to the IDevice interface. Identity is the Bluetooth address alone: equals compares it
 * case-insensitively and hashCode upper-cases it first, so both agree for addresses that differ
 * only in letter case. Display names fall back from alias to product name to device name. Ordering
 * and equality use different fields: two entries with the same address can sort apart, and entries
 * with different addresses compare as 0 when createTime and id both match.
 */
package com.mivaro.cloud.device;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mivaro.device.IDevice;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A device bound to the user's account in the cloud (one entry of the bound-device list), completed with the supported-model data.
 */
public class CloudBoundedDeviceInfo implements IDevice, Comparable<CloudBoundedDeviceInfo>, Serializable {
    /**
     * Final and created with the object, so it is never null; putResourceUrl overwrites an
     * existing key, and getResourceUrlMap hands out this same map, so changes made through it show
     * here too.
     */
    private final Map<String, String> resourceUrlMap = new HashMap<>();
    /**
     * Cloud record id, used only as the tie-breaker in compareTo.
     */
    private int id;
    private int deviceId;
    private String custNum;
    /**
     * Drives equality, hashing and getDeviceUID; a null address makes all null-address entries
     * equal to each other, with hash 0.
     */
    private String deviceMac;
    private String deviceName;
    private String deviceAlias;
    private String deviceModel;
    private boolean bounded;
    private String modelId;
    private String modelName;
    private String modelImageUrl;
    private String productId;
    private String productName;
    private String productImageUrl;
    private String productListImageUrl;
    private String categoryId;
    private String categoryName;
    private String categoryImageUrl;
    /**
     * Whether the model can wake by far-field voice, kept separate from whether the user has that
     * feature turned on.
     */
    private boolean supportFarfieldWakeup;
    private boolean farfieldWakeupEnabled;
    private String extConfig;
    private long createTime;
    private long updateTime;
    private long lastConnTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getCustNum() {
        return custNum;
    }

    public void setCustNum(String custNum) {
        this.custNum = custNum;
    }

    @Override
    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public String getDeviceAlias() {
        return deviceAlias;
    }

    public void setDeviceAlias(String deviceAlias) {
        this.deviceAlias = deviceAlias;
    }

    @Override
    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public boolean isBounded() {
        return bounded;
    }

    public void setBounded(boolean bounded) {
        this.bounded = bounded;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getModelImageUrl() {
        return modelImageUrl;
    }

    public void setModelImageUrl(String modelImageUrl) {
        this.modelImageUrl = modelImageUrl;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductImageUrl() {
        return productImageUrl;
    }

    public void setProductImageUrl(String productImageUrl) {
        this.productImageUrl = productImageUrl;
    }

    public String getProductListImageUrl() {
        return productListImageUrl;
    }

    public void setProductListImageUrl(String productListImageUrl) {
        this.productListImageUrl = productListImageUrl;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryImageUrl() {
        return categoryImageUrl;
    }

    public void setCategoryImageUrl(String categoryImageUrl) {
        this.categoryImageUrl = categoryImageUrl;
    }

    public boolean isSupportFarfieldWakeup() {
        return supportFarfieldWakeup;
    }

    public void setSupportFarfieldWakeup(boolean supportFarfieldWakeup) {
        this.supportFarfieldWakeup = supportFarfieldWakeup;
    }

    public boolean isFarfieldWakeupEnabled() {
        return farfieldWakeupEnabled;
    }

    public void setFarfieldWakeupEnabled(boolean farfieldWakeupEnabled) {
        this.farfieldWakeupEnabled = farfieldWakeupEnabled;
    }

    public String getExtConfig() {
        return extConfig;
    }

    public void setExtConfig(String extConfig) {
        this.extConfig = extConfig;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getLastConnTime() {
        return lastConnTime;
    }

    public void setLastConnTime(long lastConnTime) {
        this.lastConnTime = lastConnTime;
    }

    public void putResourceUrl(String key, String url) {
        resourceUrlMap.put(key, url);
    }

    public String getResourceUrl(String key) {
        return resourceUrlMap.get(key);
    }

    public Map<String, String> getResourceUrlMap() {
        return resourceUrlMap;
    }

    @Override
    public DeviceCategory getDeviceCategory() {
        // Every instance reports the Bluetooth category, whatever its model or product fields
        // hold.
        return DeviceCategory.BLUETOOTH;
    }

    /**
     * A headset is identified by its Bluetooth address.
     */
    @Override
    public String getDeviceUID() {
        return deviceMac;
    }

    @Override
    public String getChineseName() {
        // TextUtils.isEmpty treats null and "" alike, so either falls back to deviceName, which
        // may itself be null; e.g. productName null and deviceName "H1" give "H1".
        return TextUtils.isEmpty(productName) ? deviceName : productName;
    }

    /**
     * The name shown to the user: the alias the user gave, else the product name.
     */
    public String getShowName() {
        // An empty or null alias falls through to getChineseName; e.g. alias "" with productName
        // "X1" shows "X1".
        return TextUtils.isEmpty(deviceAlias) ? getChineseName() : deviceAlias;
    }

    /**
     * The same headset (by address) is the same bound device, whichever list entry holds it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CloudBoundedDeviceInfo)) {
            return false;
        }
        // Subclasses pass the instanceof test, so a subclass instance can equal a plain one that
        // has the same address.
        String otherMac = ((CloudBoundedDeviceInfo) o).deviceMac;
        // Two null addresses are equal; a null against a non-null is unequal, because
        // equalsIgnoreCase returns false for a null argument; e.g. "aa:bb" equals "AA:BB".
        return deviceMac == null ? otherMac == null : deviceMac.equalsIgnoreCase(otherMac);
    }

    @Override
    public int hashCode() {
        // Upper-casing matches the case-insensitive equals, so "aa:bb" and "AA:BB" hash alike.
        return deviceMac == null ? 0 : deviceMac.toUpperCase().hashCode();
    }

    /**
     * Device lists show the headsets in the order they were bound (then by record id).
     */
    @Override
    public int compareTo(@NonNull CloudBoundedDeviceInfo o) {
        // Long.compare avoids the overflow that subtracting two timestamps could cause; e.g.
        // createTime 100 against 200 gives a negative result, placing the first entry earlier.
        int result = Long.compare(createTime, o.createTime);
        // Equal creation times fall back to record id ascending; the result is 0 only when both
        // values match, whatever the addresses that equals uses.
        return result != 0 ? result : Integer.compare(id, o.id);
    }
}
