/*
 * Stores raw audio response strings under fixed keys in the AUDIO_PREFERENCE group through
 * PreferenceUtils. init must supply the Context before any getter or setter, since each one passes
 * that stored context along. Getters fall back to null, so a missing entry reads as null.
 */
package com.mivaro.cloud.audio;

import android.content.Context;

import com.mivaro.aiheadset.utils.PreferenceUtils;

/**
 * <p>Description: 有声首页数据缓存</p>
 */

public class AudioCacheManager {
    public static final String DISCOVERY_AUDIO = "DISCOVERY_AUDIO";
    public static final String AUDIO_PREFERENCE = "AUDIO_PREFERENCE";
    public static final String AUDIO_MORE_SPECIAL = "AUDIO_MORE_SPECIAL";
    public static final String AUDIO_MORE_CLASSIFICATION = "AUDIO_MORE_CLASSIFICATION";

    private Context context;

    private AudioCacheManager() {
    }

    /**
     * The holder class loads on the first call, so the single instance is created lazily and only
     * once.
     */
    public static AudioCacheManager getInstance() {
        return AudioCacheManagerHolder.AUDIO_CACHE_MANAGER;
    }

    private static class AudioCacheManagerHolder {
        private static final AudioCacheManager AUDIO_CACHE_MANAGER = new AudioCacheManager();
    }

    public void init(Context context) {
        this.context = context;
    }


    public String getDiscoveryAudio() {
        return PreferenceUtils.getPreference(context, AUDIO_PREFERENCE, DISCOVERY_AUDIO, null);
    }

    public void setDiscoveryAudio(String value) {
        PreferenceUtils.setPreferences(context, AUDIO_PREFERENCE, DISCOVERY_AUDIO, value);
    }


    public String getAudioMoreSpecial() {
        return PreferenceUtils.getPreference(context, AUDIO_PREFERENCE, AUDIO_MORE_SPECIAL, null);
    }

    public void setAudioMoreSpecial(String value) {
        PreferenceUtils.setPreferences(context, AUDIO_PREFERENCE, AUDIO_MORE_SPECIAL, value);
    }


    /**
     * The argument is a key suffix appended to AUDIO_MORE_CLASSIFICATION. Each suffix gets its own
     * entry and must equal the key that was given to setAudioMoreClassification.
     */
    public String getAudioMoreClassification(String value) {
        return PreferenceUtils.getPreference(context, AUDIO_PREFERENCE, AUDIO_MORE_CLASSIFICATION + value, null);
    }

    public void setAudioMoreClassification(String key, String value) {
        PreferenceUtils.setPreferences(context, AUDIO_PREFERENCE, AUDIO_MORE_CLASSIFICATION + key, value);
    }
}
