package com.mivaro.statistics.tools;

/**
 * Read access to the APM SDK's persistent values.
 */
public interface PreferenceStore {
    String getString(String key, String defValue);
}
