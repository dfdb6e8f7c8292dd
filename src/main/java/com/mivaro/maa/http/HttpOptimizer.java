package com.mivaro.maa.http;

import com.mivaro.maa.MAAGlobal;

import java.net.URL;

/**
 * Whether the accelerator's fastest-DNS route is open for a URL: only while the accelerator runs.
 */
public final class HttpOptimizer {

    private HttpOptimizer() {
    }

    public static boolean isFastestDNSOpen(URL url) {
        return MAAGlobal.isMAA_START_PROXY && MAAGlobal.MAA_STATUS == MAAGlobal.maa_status.OPEN;
    }

    public static boolean isFastestDNSOpenHttps(URL url) {
        return MAAGlobal.isMAA_START_HTTPS && MAAGlobal.MAA_STATUS_HTTPS == MAAGlobal.maa_status.OPEN;
    }
}
