package com.mivaro.statistic;

import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.newstatistics.StatisticsTools;

import java.util.HashMap;
import java.util.Map;

/**
 * Click and voice-use event wrapper. Each click becomes a custom event (eid = the ClickInfo
 * string, evi = its parameters) of the analytics SDK that StatisticsUtils.init starts; it also
 * holds the voice-use state that StatisticsUtils.sendUMengCustomLog reports.
 */
public class UmengStatisticsUtils {

    private static final String RUNNING_FOREGROUND = "前台";
    private static final String RUNNING_BACKGROUND = "后台";

    private Page.UseType currentUseType;
    private Page.AwakeType currentAwakeType;
    private String system_running_type = RUNNING_FOREGROUND;
    /**
     * Set when the assistant was woken by voice or key; while set, an activity start does not
     * mark the app as foreground, so the event reports where the wake-up happened.
     */
    private boolean wakeupVoice;

    private UmengStatisticsUtils() {
    }

    public static UmengStatisticsUtils getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final UmengStatisticsUtils INSTANCE = new UmengStatisticsUtils();
    }

    private boolean isDisabled() {
        return ConfigManager.getInstance().getBoolean("debug_mode")
                || ConfigManager.getInstance().getBoolean("disable_statistic");
    }

    private void send(Page.ClickInfo clickInfo, String... params) {
        if (clickInfo == null || isDisabled()) {
            return;
        }
        Map<String, String> evi = new HashMap<>();
        for (int i = 0; i < params.length; i++) {
            evi.put("param" + (i + 1), params[i] == null ? "" : params[i]);
        }
        LogUtils.debug("click " + clickInfo.getClickWhat() + " " + evi);
        StatisticsTools.setCustomEvent(clickInfo.getClickWhat(), evi);
    }

    public void sendClickLog(Page.ClickInfo clickInfo) {
        send(clickInfo);
    }

    public void sendClickParamsLog(Page.ClickInfo clickInfo, String param) {
        send(clickInfo, param);
    }

    public void sendClickDoubleParamsLog(Page.ClickInfo clickInfo, String param1, String param2) {
        send(clickInfo, param1, param2);
    }

    public void sendClickThreeParamsLog(Page.ClickInfo clickInfo, String param1, String param2, String param3) {
        send(clickInfo, param1, param2, param3);
    }

    public Page.UseType getCurrentUseType() {
        return currentUseType;
    }

    public void setCurrentUseType(Page.UseType currentUseType) {
        this.currentUseType = currentUseType;
    }

    public void setCurrentAwakeType(Page.AwakeType currentAwakeType) {
        this.currentAwakeType = currentAwakeType;
    }

    public String getSystem_running_type() {
        return system_running_type;
    }

    public void setSystem_running_type(String system_running_type) {
        this.system_running_type = system_running_type;
    }

    public void setWakeupVoice(boolean wakeupVoice) {
        this.wakeupVoice = wakeupVoice;
    }

    /**
     * The assistant was woken (by voice or key): keeps the current running type until the
     * voice-use event is sent.
     */
    public void sendWakeVoice(boolean wakeupVoice) {
        this.wakeupVoice = wakeupVoice;
    }

    /**
     * Called when the app goes to the background (true) or an activity starts (false).
     */
    public void sendFromBack(boolean isBack) {
        if (isBack) {
            system_running_type = RUNNING_BACKGROUND;
        } else if (!wakeupVoice) {
            system_running_type = RUNNING_FOREGROUND;
        }
    }
}
