/*
 * Reads Android identifiers through system services and hashes the Android id into the ODIN. Null
 * services, null values and refused permissions all end as "" rather than an exception.
 */
package com.mivaro.odin.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.security.MessageDigest;

/**
 * Device identifiers. getDeviceInfo is the device's ODIN: the SHA-1 of its Android id, as hex.
 * Identifiers the app may not read come back as "".
 */
public class DeviceUtil {

    /**
     * The same Android id always gives the same ODIN: 20 SHA-1 bytes become 40 hex characters.
     */
    public static String getDeviceInfo(Context context) {
        return sha1Hex(getAndroidID(context));
    }

    public static String getAndroidID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    @SuppressLint("HardwareIds")
    public static String getWLANMACAddress(Context context) {
        try {
            // A null manager, connection info or address at any step gives "".
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        // The permission is checked before any telephony call, so without it nothing is read; a
        // SecurityException raised later is still caught.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getDeviceId();
            return TextUtils.isEmpty(imei) ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    private static String sha1Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff makes the byte non-negative, and %02x keeps two characters per
                // byte: byte -1 becomes "ff", byte 10 becomes "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // A missing algorithm or encoding gives "", not an exception.
            return "";
        }
    }
}
