package com.mivaro.maa;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * State of the network accelerator (a proxy the app could route requests through). The
 * accelerator service is not part of this build, so it never starts: both statuses stay CLOSE and
 * no proxy is given, and requests go out directly.
 */
public final class MAAGlobal {

    public enum maa_status {
        OPEN,
        CLOSE
    }

    /** Port of the accelerator's local HTTP proxy. */
    public static final int PROXY_PORT = 8123;
    /** A white-listed URL whose accelerated route is the fastest. */
    public static final int WHITE_FAST = 1;
    /** A white-listed URL whose direct route is the fastest. */
    public static final int WHITE_NFAST = 2;

    public static volatile maa_status MAA_STATUS = maa_status.CLOSE;
    public static volatile maa_status MAA_STATUS_HTTPS = maa_status.CLOSE;
    public static volatile boolean isMAA_START_PROXY = false;
    public static volatile boolean isMAA_START_HTTPS = false;
    public static volatile boolean isMAAFilter = true;
    public static volatile boolean isMAAFilterHttps = true;
    public static volatile boolean isWebViewFaster = false;
    public static final Set<String> whiteList = Collections.synchronizedSet(new HashSet<String>());
    public static final Set<String> whiteListHttps = Collections.synchronizedSet(new HashSet<String>());

    private static String proxyParameter = "";
    private static int proxyOrEncrypt = 0;

    private MAAGlobal() {
    }

    public static void setProxyParameter(String parameter) {
        proxyParameter = parameter == null ? "" : parameter;
    }

    /** 0 routes through the proxy, 1 encrypts instead. */
    public static void setProxyOrEncrypt(int value) {
        proxyOrEncrypt = value;
    }

    /** The accelerator proxy's host: none, as the accelerator does not run. */
    public static String getProxy() {
        return "";
    }
}
