// Stand-in for the push SDK (com.yxpush.lib): registers a device token and reports device info to the push service at the cloud setting.
package com.yxpush.lib.bean;

/**
 * Device facts reported to the push service.
 */
public class YxAppInfo {

    public String deviceType;
    public String appVersion;
    public String devicePushToken;
    public String appCode;

    public static class DeviceInfoBuilder {
        private final YxAppInfo info = new YxAppInfo();

        public DeviceInfoBuilder(String deviceType) {
            info.deviceType = deviceType;
        }

        public DeviceInfoBuilder appVersion(String appVersion) {
            info.appVersion = appVersion;
            return this;
        }

        public YxAppInfo build() {
            return info;
        }
    }
}
