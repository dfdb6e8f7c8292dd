/*
 * Receives a network result string, or the IOException on failure.
 */
package com.mivaro.aiheadset.utils;

import java.io.IOException;

public interface NetCallBack {
    public void onSucceed(String result) throws IOException;

    public void onFailure(IOException e);
}
