package com.mivaro.statistics;

/**
 * Given to CloudytraceStatisticsProcessor.Build by a host app that names the user fields itself.
 */
public interface ManuallySpecifyListener {
}
