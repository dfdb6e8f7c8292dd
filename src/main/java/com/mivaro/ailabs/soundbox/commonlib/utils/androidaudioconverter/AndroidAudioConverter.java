package com.mivaro.ailabs.soundbox.commonlib.utils.androidaudioconverter;

import android.content.Context;

import com.mivaro.ailabs.soundbox.commonlib.utils.androidaudioconverter.callback.IConvertCallback;
import com.mivaro.ailabs.soundbox.commonlib.utils.androidaudioconverter.callback.ILoadCallback;
import com.mivaro.ailabs.soundbox.commonlib.utils.androidaudioconverter.model.AudioFormat;

import java.io.File;
import java.io.IOException;

/**
 * 录音格式转换（如 AMR 转 MP3）。转换要用随应用发布的 FFmpeg 可执行文件；这个构建不带它，所以 load 报告失败，
 * convert 以失败回调结束。
 */
public class AndroidAudioConverter {

    private File audioFile;
    private AudioFormat format;
    private IConvertCallback callback;

    private AndroidAudioConverter(Context context) {
    }

    public static void load(Context context, ILoadCallback callback) {
        callback.onFailure(new IOException("FFmpeg binary is not bundled"));
    }

    public static AndroidAudioConverter with(Context context) {
        return new AndroidAudioConverter(context);
    }

    public AndroidAudioConverter setFile(File audioFile) {
        this.audioFile = audioFile;
        return this;
    }

    public AndroidAudioConverter setFormat(AudioFormat format) {
        this.format = format;
        return this;
    }

    public AndroidAudioConverter setCallback(IConvertCallback callback) {
        this.callback = callback;
        return this;
    }

    public void convert() {
        if (callback != null) {
            callback.onFailure(new IOException("FFmpeg is not loaded, cannot convert " + audioFile + " to " + format));
        }
    }
}
