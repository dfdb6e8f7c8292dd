package com.mivaro.voicecontroller.sdk;

import android.content.Context;

import com.mivaro.voicecontroller.sdk.tencent.TencentCommandParser;
import com.mivaro.voicecontroller.sdk.tencent.TencentVoiceSdkManager;

/**
 * Builds the voice engine the app uses: the Tencent voice SDK, its answers parsed by
 * TencentCommandParser.
 */
public class VoiceSdkManagerFactory {

    public IVoiceSdkManager createVoiceSdkManager(Context context) {
        Context appContext = context.getApplicationContext();
        return new TencentVoiceSdkManager(appContext, new TencentCommandParser(appContext));
    }
}
