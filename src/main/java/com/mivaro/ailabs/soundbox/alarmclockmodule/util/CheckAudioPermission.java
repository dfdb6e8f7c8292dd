/*
 * Tests microphone access by opening an AudioRecord at 44.1 kHz stereo 16-bit PCM and starting it.
 * Reaching the recording state counts as granted, and any exception leaves the answer false.
 */
package com.mivaro.ailabs.soundbox.alarmclockmodule.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class CheckAudioPermission {
    // 音频获取源
    private static  int audioSource = MediaRecorder.AudioSource.MIC;
    // 设置音频的采样频率,一般44100，设置11025清晰度降低
    private static  int sampleRateInHz = 44100;
    // 设置音频的录制的声道CHANNEL_IN_STEREO为双声道，CHANNEL_IN_MONO为单声道
    private static  int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    // 音频数据格式:PCM 16位每个样本。保证设备支持。PCM 8位每个样本。不一定能得到设备支持。
    private static  int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * 判断是否有录音权限
     */
    public static boolean isHasPermission() {
        AudioRecord audioRecord = null;
        boolean isGranted = false;
        try {
            // 获取最小缓冲区
            int bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
                    channelConfig, audioFormat);
            audioRecord = new AudioRecord(audioSource, sampleRateInHz,
                    channelConfig, audioFormat, bufferSizeInBytes);
            //开始录制音频
            audioRecord.startRecording();
            // 能进入录制状态即视为有权限
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                isGranted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // stop (when initialized) and release run on every path so the probe never keeps the microphone.
            if (null != audioRecord) {
                if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                    audioRecord.stop();
                }
                audioRecord.release();
            }
        }
        // Returns false when construction or start throws, or when the record does not enter the
        // recording state.
        return isGranted;
    }

}
