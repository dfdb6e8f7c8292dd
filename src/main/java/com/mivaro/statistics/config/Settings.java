package com.mivaro.statistics.config;

/**
 * The collection switches of the APM SDK's settings that the HTTP sampling reads.
 */
public interface Settings {
    int getCollectStatus();

    int getCollectRate();

    boolean isForceCollect();

    boolean isFullHttpCollect();
}
