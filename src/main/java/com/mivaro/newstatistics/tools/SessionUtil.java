package com.mivaro.newstatistics.tools;

import android.text.TextUtils;

import java.util.UUID;

/**
 * Session ids of the statistics SDK.
 */
final class SessionUtil {

    private SessionUtil() {
    }

    /**
     * A new session id for this visitor: unique for the visitor and the moment it starts.
     */
    static String generate(String visitorId) {
        String seed = visitorId + "_" + System.currentTimeMillis() + "_" + UUID.randomUUID();
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
    }

    /**
     * Records are kept only once the app key is set.
     */
    static boolean isValid(String appKey) {
        return !TextUtils.isEmpty(appKey);
    }
}
