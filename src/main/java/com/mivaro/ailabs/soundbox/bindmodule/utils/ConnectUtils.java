/*
 * Holds process-wide connection settings as mutable static fields: a connect-type code, a play URL
 * and network credentials, plus checks that compare the stored type against fixed codes.
 */
package com.mivaro.ailabs.soundbox.bindmodule.utils;

public class ConnectUtils {
    /**
     * AP联网
     */
    public static final String TYPE_AP_CONNECT = "41";
    /**
     * 蓝牙上网
     */
    public static final String TYPE_BLUETOOTH_CONNECT = "42";
    /**
     * 混合联网
     */
    public static final String TYPE_MIXTURE_CONNECT = "43";

    /**
     * Starts empty, so no type check matches until a caller stores one of the codes.
     */
    public static String mConnectType = "";

    public static String mPlayUrl = "";

    public static String ssid = "";
    public static String password = "";

    /**
     * 是否是蓝牙模式
     */
    public static boolean isBlueToothConnect(){
        return TYPE_BLUETOOTH_CONNECT.equals(mConnectType);
    }

    /**
     * 是否是AP模式，当前始终返回false
     */
    public static boolean isApConnect(){
        TYPE_AP_CONNECT.equals(mConnectType);
        return false;
    }


    /**
     * 判断是否是混合模式
     */
    public static boolean isMixtureConnectType(){
        return TYPE_MIXTURE_CONNECT.equals(mConnectType);
    }

}
