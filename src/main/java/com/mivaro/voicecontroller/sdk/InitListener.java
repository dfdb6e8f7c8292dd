package com.mivaro.voicecontroller.sdk;

import android.support.annotation.Nullable;

/**
 * Result of initialising the voice SDK.
 */
public interface InitListener {

    void onInitSuccess();

    /**
     * @param errorCode one of {@link ErrorCode}
     */
    void onInitFailed(int errorCode, @Nullable String errorDescribe);
}
