package com.mivaro.mobile.yunxin.depend;

/**
 * What the customer-service chat needs to know about the app and the user's session.
 */
public interface IYunXinConfig {

    String getConfigAppName();

    String getConfigAppPackage();

    String getConfigAppVariant();

    String getConfigAppModel();

    String getConfigAppMainActivity();

    String getConfigAppInitialActivity();

    String getAppEnvService();

    String getAppEnvClient();

    String getThirdToken();

    String getPushToken();

    int getPushTokenType();

    int getNotifyLargeIcon();

    int getNotifySmallIcon();

    int getRefreshIcon();

    String getSecretKey();

    String getDfpToken();

    String getDetect();

    String getAppCode();
}
