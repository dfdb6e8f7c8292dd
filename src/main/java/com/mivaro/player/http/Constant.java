/*
 * Timeout defaults, read as seconds by OkHttpUtils, plus fixed string values version, format and
 * appplt.
 */
package com.mivaro.player.http;

public interface Constant {
    int DEFAULT_READ_TIME_OUT = 30;
    int DEFAULT_WRITE_TIME_OUT = 60;
    int DEFAULT_CONNECTION_TIME_OUT = 30;
    
    String version = "1.0";
    String format = "json";
    String appplt = "sapp";
}
