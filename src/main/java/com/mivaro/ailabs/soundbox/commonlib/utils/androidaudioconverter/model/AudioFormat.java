/*
 * Lists the target audio formats; each constant's lowercase name serves as its file extension.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils.androidaudioconverter.model;

/**
 * 音频转换的目标格式
 */
public enum AudioFormat {
    AAC, MP3, M4A, WMA, WAV, FLAC;

    /**
     * 文件扩展名，如 "mp3"
     */
    public String getFormat() {
        return name().toLowerCase();
    }
}
