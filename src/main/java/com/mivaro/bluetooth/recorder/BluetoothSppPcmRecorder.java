package com.mivaro.bluetooth.recorder;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.voicecontroller.recorder.AbstractPcmRecorder;
import com.valvotor.util.OpusUtil;

/**
 * PCM from the headset's own microphone over the SPP/BLE session. The headset sends Opus frames
 * (SNMA 255 recording data); BluetoothDeviceManager hands them to writeData while the recorder
 * runs, and they are decoded to 16 kHz PCM with OpusUtil. The headset itself is told to start and
 * stop by MobileAccessoryDevice.
 */
public class BluetoothSppPcmRecorder extends AbstractPcmRecorder {

    /**
     * One 20 ms frame of 16 kHz mono 16-bit PCM.
     */
    private static final int PCM_FRAME_SIZE = 640;

    private volatile boolean isStarted = false;
    private boolean isDecoderReady = false;
    private final byte[] pcm = new byte[PCM_FRAME_SIZE * 6];

    @Override
    public boolean startRecorder() {
        LogUtils.debug("Start SPP PCM recorder");
        if (!isDecoderReady) {
            try {
                isDecoderReady = OpusUtil.getInstance().init();
            } catch (UnsatisfiedLinkError | NoClassDefFoundError e) {
                LogUtils.warn("Opus decoder is not available: " + e);
                isDecoderReady = false;
            }
            if (!isDecoderReady) {
                firePcmRecorderError(1, "Opus decoder init failed.");
                return false;
            }
        }
        isStarted = true;
        firePcmRecorderStarted();
        return true;
    }

    @Override
    public boolean stopRecorder() {
        if (isStarted) {
            LogUtils.debug("Stop SPP PCM recorder");
            isStarted = false;
            firePcmRecorderStopped();
        }
        return true;
    }

    @Override
    public boolean isRecorderStarted() {
        return isStarted;
    }

    /**
     * One Opus packet from the headset.
     */
    public void writeData(byte[] data, int length) {
        if (!isStarted) {
            return;
        }
        int pcmLen = OpusUtil.getInstance().decode(data, length, pcm);
        if (pcmLen > 0) {
            fireReceiveData(pcm, pcmLen);
        } else {
            LogUtils.warn("Decode opus packet failed, length " + length);
        }
    }

    /**
     * A recording error on the headset side ends the recording.
     */
    public void handleError(int errorCode, String msg) {
        if (isStarted) {
            isStarted = false;
            firePcmRecorderError(errorCode, msg);
        }
    }

    @Override
    public void release() {
        stopRecorder();
        if (isDecoderReady) {
            OpusUtil.getInstance().release();
            isDecoderReady = false;
        }
    }
}
