package com.mivaro.mobile.ebuy.snsdk.net.model;

/**
 * What a task hands to its result listener: success or failure, and the data (the parsed response,
 * or the SuningNetError).
 */
public interface SuningNetResult {

    boolean isSuccess();

    Object getData();
}
