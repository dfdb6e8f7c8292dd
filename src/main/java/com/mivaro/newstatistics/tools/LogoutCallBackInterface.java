package com.mivaro.newstatistics.tools;

/**
 * Handed to StatisticsTools.setAppLogout by the host app.
 */
public interface LogoutCallBackInterface {
}
