package com.mivaro.statistics.config;

import android.text.TextUtils;

import com.mivaro.statistics.StatisticsService2;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The APM SDK's settings: the server's answer to the settings request (kept in storage under
 * "serverConfig", one key per setting) with built-in defaults for what it does not say. Switches
 * are 1 (on) or 0 (off); rates are percentages.
 */
public class SdkConfig implements Settings {

    public static final String STORAGE_KEY = "serverConfig";

    private final StatisticsService2 service;
    private String cachedRaw;
    private JSONObject cached = new JSONObject();
    private int noResUrlSamplingRate = -1;
    private int resUrlSamplingRate = -1;

    public SdkConfig(StatisticsService2 service) {
        this.service = service;
    }

    private synchronized JSONObject values() {
        String raw = service.getStorage().getString(STORAGE_KEY, "");
        if (!TextUtils.equals(raw, cachedRaw)) {
            cachedRaw = raw;
            try {
                cached = TextUtils.isEmpty(raw) ? new JSONObject() : new JSONObject(raw);
            } catch (Exception e) {
                cached = new JSONObject();
            }
        }
        return cached;
    }

    private int intValue(String key, int def) {
        return values().optInt(key, def);
    }

    private boolean flag(String key, boolean def) {
        return intValue(key, def ? 1 : 0) == 1;
    }

    public boolean isTotalSwitchOn() {
        return flag("totalSwitch", true);
    }

    public int getSampleSwitch() {
        return intValue("sampleSwitch", 1);
    }

    public int getSamplingSwitch() {
        return intValue("samplingSwitch", 1);
    }

    @Override
    public int getCollectStatus() {
        return intValue("collectStatus", 1);
    }

    @Override
    public int getCollectRate() {
        return intValue("collectRate", 100);
    }

    @Override
    public boolean isForceCollect() {
        return flag("forceCollect", false);
    }

    @Override
    public boolean isFullHttpCollect() {
        return flag("fullHttpCollect", false);
    }

    public int getSampleRate() {
        return intValue("sampleRate", 100);
    }

    public int getApiSampleRate() {
        return noResUrlSamplingRate >= 0 ? noResUrlSamplingRate : intValue("apiSampleRate", 100);
    }

    public int getResourceSampleRate() {
        return resUrlSamplingRate >= 0 ? resUrlSamplingRate : intValue("resourceSampleRate", 100);
    }

    public void setNoResUrlSamplingRate(int rate) {
        noResUrlSamplingRate = rate;
    }

    public void setResUrlSamplingRate(int rate) {
        resUrlSamplingRate = rate;
    }

    /** 0 collects no HTTP data, 1 every sampled URL, 2 the white-listed URLs only. */
    public int getHttpCollectMode() {
        return intValue("httpCollectMode", 1);
    }

    /** 0 reports no crashes. */
    public int getReportPolicy() {
        return intValue("reportPolicy", 1);
    }

    /** Seconds between the timed uploads while the app is in front. */
    public int getReportInterval() {
        return intValue("reportInterval", 60);
    }

    /** Minutes between settings refreshes while the app is in front. */
    public int getSampleRateInterval() {
        return intValue("sampleRateInterval", 30);
    }

    /** Milliseconds the main thread may stay blocked before it counts as not responding. */
    public int getAnrThreshold() {
        return intValue("anrThreshold", 5000);
    }

    public int getNormalLogSampleRate() {
        return intValue("normalLogSampleRate", 100);
    }

    public int getUrgentLogSampleRate() {
        return intValue("urgentLogSampleRate", 100);
    }

    public String getCustomSampling() {
        return values().optString("customSampling", "");
    }

    /** URL patterns (regular expressions) with the percentage of their requests to collect. */
    public Map<String, Integer> getUrlWhiteList() {
        Map<String, Integer> map = new HashMap<String, Integer>();
        JSONObject list = values().optJSONObject("urlWhiteList");
        if (list != null) {
            Iterator<String> keys = list.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, list.optInt(key, 100));
            }
        }
        return map;
    }

    public boolean isEncryptEnabled() {
        return flag("encrypt", false);
    }

    public boolean isJsonFormat() {
        return flag("jsonFormat", false);
    }

    /** Main-thread stack sampling for slow frames: off unless the server turns it on. */
    public boolean isCollectAllowed() {
        return flag("collectAllowed", false);
    }

    /** The frame and not-responding monitor: off unless the server turns it on. */
    public boolean isFeatureEnabled() {
        return flag("featureEnabled", false);
    }

    public boolean isAbnormalExitEnabled() {
        return flag("abnormalExit", true);
    }

    public boolean isAjaxErrorEnabled() {
        return flag("ajaxError", true);
    }

    public boolean isBusiExceptionDataEnabled() {
        return flag("busiException", true);
    }

    public boolean isBusiNormalDataEnabled() {
        return flag("busiNormal", true);
    }

    public boolean isHttpErrorEnabled() {
        return flag("httpError", true);
    }

    public boolean isMiniProgramErrEnabled() {
        return flag("miniProgramErr", true);
    }

    /** Native crashes need the Breakpad library, which this build does not carry: off unless set. */
    public boolean isNativeCrashEnabled() {
        return flag("nativeCrash", false);
    }

    public boolean isNetCheckEnabled() {
        return flag("netCheck", false);
    }
}
