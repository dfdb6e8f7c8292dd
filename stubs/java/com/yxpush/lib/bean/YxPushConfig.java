// Stand-in for the push SDK (com.yxpush.lib): registers a device token and reports device info to the push service at the cloud setting.
package com.yxpush.lib.bean;

import com.yxpush.lib.inter.YxDeviceType;
import com.yxpush.lib.inter.YxExceptionCallback;

public class YxPushConfig {

    public final String appCode;
    public String env = "prd";
    public boolean showLog;
    public YxDeviceType deviceType;
    public YxExceptionCallback exceptionCallback;

    private YxPushConfig(String appCode) {
        this.appCode = appCode;
    }

    public static class Builder {
        private final YxPushConfig config;

        public Builder(String appCode) {
            config = new YxPushConfig(appCode);
        }

        public Builder setEnv(String env) {
            config.env = env;
            return this;
        }

        public Builder showLog(boolean showLog) {
            config.showLog = showLog;
            return this;
        }

        public Builder showUmengToast(boolean show) {
            return this;
        }

        public Builder syncMeizuSwitch(boolean sync) {
            return this;
        }

        public Builder supportOppoPush(boolean support) {
            return this;
        }

        public Builder setDeviceType(YxDeviceType deviceType) {
            config.deviceType = deviceType;
            return this;
        }

        public Builder setExceptionCallback(YxExceptionCallback callback) {
            config.exceptionCallback = callback;
            return this;
        }

        public YxPushConfig build() {
            return config;
        }
    }
}
