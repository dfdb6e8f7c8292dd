package com.mivaro.statistics;

/**
 * Given to CloudytraceStatisticsProcessor.Build by a host app that wants to follow the SDK.
 */
public interface CloudytraceListener {
}
