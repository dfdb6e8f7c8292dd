// Stand-in for the speaker SDK's provisioning helpers (hex dumps, SSID quoting, IP formatting, sleeping).
package com.baidu.duer.smartmate.duerlink.utils;

public class DuerlinkCommonUtils {

    public static String toHexString(byte[] bytes) {
        return HexStringConverter.toHexString(bytes);
    }

    public static String bytesToString(byte[] bytes) {
        return HexStringConverter.toHexString(bytes);
    }

    /** Wi-Fi reports SSIDs in double quotes, e.g. "Home" becomes "\"Home\"". */
    public static String quoteSsid(String ssid) {
        if (ssid == null) {
            return null;
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid;
        }
        return "\"" + ssid + "\"";
    }

    /** Wi-Fi addresses are little endian ints, e.g. 0x0100A8C0 is 192.168.0.1. */
    public static String intToIp(int ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
