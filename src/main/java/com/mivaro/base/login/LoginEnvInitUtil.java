/*
 * Static getters only: each returns a fixed string constant, except getEnv, which maps the service
 * environment name to an Env value, and getVersionName, which reads this package's installed
 * version. Nothing is stored between calls, so they may run in any order.
 */
package com.mivaro.base.login;

import android.content.Context;
import android.content.pm.PackageManager;

import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.base.login.manage.Env;

/**
 * The values the login SDK is set up with (LoginConfigManage.init): the environment follows the
 * build's service environment (ApkUtils.getEnvService: "pre" is the "xg" pre-release, PREN here),
 * the rest are this app's login identity.
 */
public class LoginEnvInitUtil {

    private static final String APP_CODE = "XBEJ";
    private static final String APP_KEY = "XBEJ_LOGIN_APP_KEY";
    private static final String LOGIN_CHANNEL = "XBEJ_CHANNEL";
    private static final String LOGIN_THEME = "XBEJ_THEME";
    private static final String CLIENT_ID = "XBEJ_CLIENT";
    private static final String CLIENT_SECRET = "XBEJ_CLIENT_SECRET";
    /** key the app signs the shopping-app auth code with (PKCS#8, Base64) */
    private static final String EBUY_PUB_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgJCMvBYMNh+2mBayalqGRCQyIvvNly2tRvtMOmFkGrLQDNwWsry1jFEgZAEbtT9U5xrlK1/N9V58V+eNDDd/egjEnN0azFVhsg+IMo+9d90pwv9COF1Zj/iuhcDTDmMvjEPpRS5KCa98FMI2XoLmHCfTgDioJMFqYwlcjGFg+F8U4X7mFlyOlFQGWEDiSLiI5m/7suvZegh0F+lRnGtowOISrJCE0b+vkwf/S5d3Op3DRvLF19K4VsYxhKK5Ryue8ysh40Y9C6/63RoS7d/0/N8/2YFZKJ1453m9uH9G2HerL1prWY9Vq+IbiqvPSGGPZ4AcgtE/So3OONpLj0wkCt+V5Q7GuKbIY9DrlqaJLZIMODD3sJatq3hSOHQSHhqQNqEsnSl5dn+aUAZWO10LusZI++/DGe3dfpYk1bPSLP1djLWyvBpppEm+tFIXQ+eV0wLHPHt89gLvEMn+IijK+TNJ2U5wNS5PUXY5pGSmykGO7PDqL09atiEwIpVStG8j80aw025Elvcb5g+P6/sOGduu0WYAeUMw5DYPjh/GX3oEaAqUkMEYvr6xltviHxzf31rNXVmzMxa9a0cs5pSrolmZ6ulAGr/NEclKOU13E3sCfb/AuQxvnTVFTfLnee6ZzSHGWXFvMmuHLOlW4iUx0dyrdLReo7czEDDo9AOJEuLkzZ2l+ZuAZIqVtm1IrXW3QejyzeUgOJ0BB3EJGkYf7pxOn60ERimcBbSBmNd1MuMwMX1Uw2hgmQk93/wSyAOlaKC8QQogljrTyodKWFQmpxHKrbfVbzvNeGJDkI=";
    /** public key the account password is encrypted with (X.509, Base64) */
    private static final String ENCRYPT_PWD_PUB_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCVmiittyYR1/ZK77m43rKPIowAPGK7eIp4/guKkfra+32I4HsKrM5dAUM4DIsRwsIxiQUGWbkM09B3qxt7q4JoOlM8poKha5mxEPo5MZ7Ip1wsPWCPyHxAGwrgXkJMddhtySD65GSEpH1DBBFMFtl72cUbB+GYahMSE5H3DuRzEQIDAQAB";

    public static Env getEnv() {
        String env = ApkUtils.getEnvService();
        // "sit" gives SIT and "pre" gives PREN; any other name, including null, falls through to
        // PRD. Calling equals on the literal keeps a null name from throwing.
        if ("sit".equals(env)) {
            return Env.SIT;
        } else if ("pre".equals(env)) {
            return Env.PREN;
        }
        return Env.PRD;
    }

    public static String getAppCode() {
        return APP_CODE;
    }

    public static String getAppKey() {
        return APP_KEY;
    }

    public static String getLoginChannel() {
        return LOGIN_CHANNEL;
    }

    public static String getLoginTheme() {
        return LOGIN_THEME;
    }

    public static String getVersionName(Context context) {
        try {
            // Reads the version of the app's own package. If the package manager cannot find it,
            // the NameNotFoundException becomes an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getClientId() {
        return CLIENT_ID;
    }

    public static String getClientSecret() {
        return CLIENT_SECRET;
    }

    public static String getEbuyPubKey() {
        return EBUY_PUB_KEY;
    }

    public static String getEncryptPwdPubKey() {
        return ENCRYPT_PWD_PUB_KEY;
    }
}
