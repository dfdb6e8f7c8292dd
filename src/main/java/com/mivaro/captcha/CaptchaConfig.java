package com.mivaro.captcha;

import android.content.Context;

/**
 * Settings of the captcha page shown by CaptchaDialog: its URL (ticket and environment), the
 * texts of the loading view, and the captcha type the page lays out for. The page lives with the
 * captcha service, at the cloud setting (system property cloud.url).
 */
public class CaptchaConfig {

    private static final String HOST = System.getProperty("cloud.url", "https://iar.mall.example");
    private static final String PAGE = "/captcha/index.html";

    private static String sTicket = "";
    private static String sEnv = "prd";
    private static String sTitle = "";
    private static String sSubtitle = "";
    private static String sType = "jigsaw";

    static void set(String ticket, String env) {
        sTicket = ticket == null ? "" : ticket;
        sEnv = env == null ? "prd" : env;
    }

    static void setTexts(String title, String subtitle) {
        sTitle = title == null ? "" : title;
        sSubtitle = subtitle == null ? "" : subtitle;
    }

    public static String getUrl() {
        String host = HOST.endsWith("/") ? HOST.substring(0, HOST.length() - 1) : HOST;
        return host + PAGE + "?ticket=" + android.net.Uri.encode(sTicket) + "&env=" + android.net.Uri.encode(sEnv)
                + "&type=" + sType;
    }

    public static String getTitle() {
        return sTitle;
    }

    public static String getSubtitle() {
        return sSubtitle;
    }

    public static String getType() {
        return sType;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
