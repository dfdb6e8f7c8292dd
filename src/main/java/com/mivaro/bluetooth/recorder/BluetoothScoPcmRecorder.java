/*
 * Records from a headset connected over the Bluetooth HFP profile. startRecorder checks the
 * profile, picks a connected device and asks it for voice recognition before the base recorder
 * starts capturing. stopRecorder stops capture first and then ends voice recognition on that same
 * device. release stops recording and drops the profile, after which startRecorder fails with
 * error 2.
 */
package com.mivaro.bluetooth.recorder;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.voicecontroller.sdk.recorder.Pcm16K16bitRecorder;

import java.util.List;

/**
 * PCM from the headset microphone over HFP: voice recognition is started on the connected headset,
 * which opens the SCO link the microphone input is then routed through.
 */
public class BluetoothScoPcmRecorder extends Pcm16K16bitRecorder {

    private BluetoothHeadset bluetoothHeadset;
    private BluetoothDevice scoDevice;

    public BluetoothScoPcmRecorder(BluetoothHeadset bluetoothHeadset) {
        this.bluetoothHeadset = bluetoothHeadset;
    }

    @Override
    public boolean startRecorder() {
        BluetoothHeadset headset = bluetoothHeadset;
        if (headset == null) {
            firePcmRecorderError(2, "Bluetooth headset profile is released.");
            return false;
        }
        List<BluetoothDevice> devices = headset.getConnectedDevices();
        if (devices == null || devices.isEmpty()) {
            firePcmRecorderError(3, "No headset connected over HFP.");
            return false;
        }
        // When several headsets are connected, only the first in the list is used, and it is kept
        // for stopRecorder.
        scoDevice = devices.get(0);
        // Voice recognition is requested only when no audio link is up yet. If that request fails,
        // the failure is only logged and recording still starts.
        if (!headset.isAudioConnected(scoDevice) && !headset.startVoiceRecognition(scoDevice)) {
            LogUtils.warn("Start voice recognition on headset failed.");
        }
        return super.startRecorder();
    }

    @Override
    public boolean stopRecorder() {
        boolean result = super.stopRecorder();
        if (bluetoothHeadset != null && scoDevice != null) {
            bluetoothHeadset.stopVoiceRecognition(scoDevice);
        }
        scoDevice = null;
        return result;
    }

    @Override
    public void release() {
        stopRecorder();
        bluetoothHeadset = null;
    }
}
