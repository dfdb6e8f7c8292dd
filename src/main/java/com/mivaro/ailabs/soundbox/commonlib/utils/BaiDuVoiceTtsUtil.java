package com.mivaro.ailabs.soundbox.commonlib.utils;

import android.content.Context;

import java.io.File;

/**
 * 文字留言转语音：用语音合成引擎把文字合成 PCM 再转为 MP3。这个构建不带合成引擎，合成结果总是失败
 * （result 为 false，文件为 null）。
 */
public class BaiDuVoiceTtsUtil {

    private final PcmToMp3Result mResult;
    private boolean mInited;

    public BaiDuVoiceTtsUtil(Context context, PcmToMp3Result result) {
        mResult = result;
    }

    public void init() {
        mInited = false;
    }

    public void synthesize(String text) {
        LogX.e("BaiDuVoiceTtsUtil", "no speech synthesis engine (inited=" + mInited + "), text not synthesized");
        if (mResult != null) {
            mResult.createMp3Result(false, null);
        }
    }

    public interface PcmToMp3Result {
        void createMp3Result(boolean result, File file);
    }
}
