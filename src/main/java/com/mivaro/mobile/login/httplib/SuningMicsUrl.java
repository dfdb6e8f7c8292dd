package com.mivaro.mobile.login.httplib;

/**
 * The environment of the member services ("prexg" pre-release, "" production), chosen once by
 * SuningAuthManager.
 */
public class SuningMicsUrl {

    private static String sEnvironment = "";

    public static void initEnvironment(String environment) {
        sEnvironment = environment == null ? "" : environment;
    }

    public static String getEnvironment() {
        return sEnvironment;
    }
}
