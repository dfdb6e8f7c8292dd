/*
 * Lazily created singleton that sets the two login cookies on the network caller and reads the
 * authId cookie back. Cookie values pass through decryValue, which AES-decrypts with the device id
 * as key and keeps the part before the separator; encrtyValue builds the value + separator +
 * device id form that decryValue splits. If decryption yields nothing usable, the input value is
 * returned unchanged. The sdcard and auto-login methods only log or do nothing.
 */
package com.mivaro.mobile.login.commonlib.utils;

import android.text.TextUtils;
import android.util.Log;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.login.commonlib.EnvConfig;

import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class CookieUtils {
    private static CookieUtils cookieUtils;
    private String key;


    private static String TAG = CookieUtils.class.getSimpleName();
    private static final String SEP_STRING = "@@@@5644";

    private CookieUtils() {
    }

    public static CookieUtils getInstance() {
        if (cookieUtils == null) {
            cookieUtils = new CookieUtils();
        }
        return cookieUtils;
    }

    private SuningCaller getCaller() {
        return SuningCaller.getInstance();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }


   public void saveCookieValueToSdCard(){
       Log.d(TAG, "saveCookieValueToSdCard");
   }


    /**
     * 设置登录的两个cookie
     */
    public void addLoginCookie(String ics, String iis) {
        setLoginCookie(ics, iis);
    }

    public void setLoginCookie(final String ics, final String iis) {
        // The cookies are added on a new thread, so they may not be set yet when this method
        // returns.
        new Thread() {

            public void run() {
                URI ucUri;
                try {
                    // Both cookies are attached to the same passport URI; if that URI cannot be
                    // parsed, neither cookie is added.
                    ucUri = new URI(EnvConfig.getInstance().httpToPassportfix);
                    HttpCookie ic = new HttpCookie("ids_r_me", decryValue(ics));
                    ic.setDomain(null);
                    // Version 0 makes this a Netscape-style cookie, and setSecure restricts it to
                    // HTTPS requests.
                    ic.setVersion(0);
                    ic.setPath("/");
                    ic.setSecure(true);
                    getCaller().addCookie(ucUri, ic);


                    HttpCookie s = new HttpCookie("TGC", decryValue(iis));
                    s.setDomain(null);
                    s.setVersion(0);
                    // This path limits the second cookie to requests under /ids/, while the first
                    // covers every path on the host.
                    s.setPath("/ids/");
                    s.setSecure(true);
                    getCaller().addCookie(ucUri, s);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    public void deleteCookieValueFromSdCard(){
        Log.d(TAG, "deleteCookieValueFromSdCard");
    }

    /**
     * 加密value
     */
    public String encrtyValue(String value) {
        String encryVa = value;
        try {
            // The separator and device id are appended before encrypting so that decryValue can
            // split them off again. For example, "abc" is encrypted as "abc" + SEP_STRING + the
            // device id.
            String result = AesEncryptUitl.encryptAES(value + SEP_STRING + getDeviceId(), getDeviceId());
            LogX.e("encrtyValue", "encryVa is ===>>>" + (TextUtils.isEmpty(result) ? "empty" : "set"));
            // If the result is empty or an exception was thrown, the plain value is returned.
            if (!TextUtils.isEmpty(result)) {
                encryVa = result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryVa;
    }

    /**
     * 解密value
     */
    public String decryValue(String value) {
        String orignString = value;
        String decryValue = "";
        try {
            if (!TextUtils.isEmpty(value)) {
                orignString = AesEncryptUitl.decryptAES(value, getDeviceId());
                if (!TextUtils.isEmpty(orignString)) {
                    String[] valueArray = orignString.split(SEP_STRING);
                    // At least two parts are needed. A plaintext with no separator, or with
                    // nothing after it (split drops trailing empty strings), leaves decryValue
                    // empty, and the input is returned unchanged.
                    if (valueArray != null && valueArray.length > 1) {
                        decryValue = valueArray[0];
                        LogX.e("decryValue", "decrypt value is ===>>>" + (TextUtils.isEmpty(decryValue) ? "empty" : "set"));
                    }
                } else {
                    LogX.e("decryValue", "orignString is null ===>>>" + orignString);
                }
            } else {
                LogX.e("decryValue", "get ids tgc in persistentData is null ===>>>");
            }
            if (!TextUtils.isEmpty(decryValue)) {
                value = decryValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // value holds the decrypted part only when one was found; otherwise it is still the
        // caller's input.
        return value;
    }

    public static String getAuthId() {
        String authId = "";
        List<HttpCookie> cookieList = SuningCaller.getInstance().getCookies();
        // The first authId cookie whose domain contains the configured domain wins; cookies
        // without a domain are skipped.
        if (null != cookieList && cookieList.size() > 0) {
            for (HttpCookie httpCookie : cookieList) {
                if ("authId".equals(httpCookie.getName()) && !TextUtils.isEmpty(httpCookie.getDomain())
                        && httpCookie.getDomain().contains(EnvConfig.getInstance().mSuningDomain)) {
                    authId = httpCookie.getValue();
                    LogX.d(TAG, "getAuthId:authId=" + (TextUtils.isEmpty(authId) ? "empty" : "set"));
                    break;
                }
            }
        }
        // Falls back to a lookup by name alone when no matching cookie was found or its value was
        // empty.
        if (TextUtils.isEmpty(authId)) {
            authId = SuningCaller.getInstance().getCookieValue("authId");
        }
        LogX.d(TAG, "getAuthId:authId2=" + (TextUtils.isEmpty(authId) ? "empty" : "set"));
        return authId;

    }

    public static String getDeviceId() {
       return "";
    }

    public void addAutoLoginValueToCookie() {

    }

}
