/*
 * Describes one supported headset model and owns the list of its products; each product is a
 * nested SupportedProductInfo that can point back at its model and holds its own key-to-URL
 * resource map. Products are added one at a time and found by id with a linear scan;
 * addProductInfo does not set the product's back reference, so the caller links both sides. Both
 * classes are Serializable, and Java serialization handles the model-product reference cycle by
 * writing each object once.
 */
package com.mivaro.cloud.device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A headset model the app supports (one entry of the supported-device list) with its products.
 */
public class SupportedDeviceInfo implements Serializable {
    /**
     * Final and never null; getProductInfos returns this same list, so callers who add or remove
     * through it change the model's products directly.
     */
    private final List<SupportedProductInfo> productInfos = new ArrayList<>();
    private String modelId;
    private String modelName;
    private String modelImageUrl;
    /**
     * Sort key for models, only stored here; no comparison in this class uses it.
     */
    private int modelSort;
    private String categoryId;
    private String categoryName;
    private String categoryImageUrl;
    private String deviceModel;
    /**
     * Capability flag only; nothing here ties it to the chosen control protocol.
     */
    private boolean supportFarfeildWakeup;
    /**
     * Null until set, with no NONE default, so a reader must treat null separately from
     * DeviceControlProtocol.NONE.
     */
    private DeviceControlProtocol deviceControlProtocol;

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

    public int getModelSort() {
        return modelSort;
    }

    public void setModelSort(int modelSort) {
        this.modelSort = modelSort;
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

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public boolean isSupportFarfeildWakeup() {
        return supportFarfeildWakeup;
    }

    public void setSupportFarfeildWakeup(boolean supportFarfeildWakeup) {
        this.supportFarfeildWakeup = supportFarfeildWakeup;
    }

    public DeviceControlProtocol getDeviceControlProtocol() {
        return deviceControlProtocol;
    }

    public void setDeviceControlProtocol(DeviceControlProtocol deviceControlProtocol) {
        this.deviceControlProtocol = deviceControlProtocol;
    }

    /**
     * Duplicates are not checked: adding two products with the same id keeps both, and
     * getProductInfoById then returns the one added first.
     */
    public void addProductInfo(SupportedProductInfo productInfo) {
        productInfos.add(productInfo);
    }

    public List<SupportedProductInfo> getProductInfos() {
        return productInfos;
    }

    public SupportedProductInfo getProductInfoById(String productId) {
        // Scans in insertion order, so the first match wins.
        for (SupportedProductInfo info : productInfos) {
            // Products with a null id are skipped, so a null productId argument never matches and
            // yields null; equals makes the match case-sensitive.
            if (info.getProductId() != null && info.getProductId().equals(productId)) {
                return info;
            }
        }
        // Null means no product has that id, which includes an empty product list.
        return null;
    }

    /**
     * One product (colour or edition) of a supported model, with its pictures and pairing
     * resources by key.
     */
    public static class SupportedProductInfo implements Serializable {
        /**
         * Final and never null; putResourceUrl replaces an earlier URL under the same key, and
         * getResourceUrl returns null for a missing key.
         */
        private final Map<String, String> resourceUrlMap = new HashMap<>();
        private String productId;
        private String productName;
        private String productImageUrl;
        private String productListImageUrl;
        private String productUSP;
        /**
         * Null until the caller links it; nothing here checks that it names the model whose list
         * holds this product.
         */
        private SupportedDeviceInfo supportedDeviceInfo;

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

        public String getProductUSP() {
            return productUSP;
        }

        public void setProductUSP(String productUSP) {
            this.productUSP = productUSP;
        }

        public SupportedDeviceInfo getSupportedDeviceInfo() {
            return supportedDeviceInfo;
        }

        public void setSupportedDeviceInfo(SupportedDeviceInfo supportedDeviceInfo) {
            this.supportedDeviceInfo = supportedDeviceInfo;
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
    }
}
