/*
 * Captures mono 16 kHz 16-bit PCM from the microphone on a dedicated thread and passes each read
 * buffer on through fireReceiveData. startRecorder cancels any running task and starts a new
 * RecordTask, and stopRecorder cancels the current one. Start, stop and error events are posted
 * through a WeakHandler, so the fire callbacks run in handleMessage on the handler's thread rather
 * than on the recording thread. The recorder counts as started while recordTask is non-null, and
 * cancel clears it. Audio read within frontIgnoreMs of the start call is discarded.
 */
package com.mivaro.voicecontroller.sdk.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Message;
import android.os.Process;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.voicecontroller.recorder.AbstractPcmRecorder;

public class Pcm16K16bitRecorder extends AbstractPcmRecorder implements WeakHandler.Callback {
    /**
     * Length of the drop window in milliseconds, measured from startTime.
     */
    private int frontIgnoreMs = 0;

    public Pcm16K16bitRecorder(int frontIgnoreMs) {
        this.frontIgnoreMs = frontIgnoreMs;
        handler = new WeakHandler<>(this);
    }

    public Pcm16K16bitRecorder() {
        this(0);

    }

    private long startTime = 0L;
    private RecordTask recordTask;
    private WeakHandler<Pcm16K16bitRecorder> handler;

    @Override
    public boolean startRecorder() {
        LogUtils.debug("Start PCM recorder");

        // Cancelling first means the old thread leaves its loop at its next flag check and
        // releases its AudioRecord; cancel also posts a stopped event before the new start event.
        if (recordTask != null) {
            recordTask.cancel();
        }
        try {
            // The AudioRecord is built in the RecordTask constructor, so a failure there lands in
            // this catch and is reported as an error with arg1 set to 0.
            recordTask = new RecordTask();
            startTime = System.currentTimeMillis();
            recordTask.start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            handler.obtainMessage(MESSAGE_RECORDER_ERROR, 0, 0, e.getMessage()).sendToTarget();
            return false;
        }
    }

    @Override
    public boolean stopRecorder() {
        LogUtils.debug("Stop PCM recorder");

        if (recordTask != null) {
            recordTask.cancel();
        }
        return true;
    }

    @Override
    public boolean isRecorderStarted() {
        return recordTask != null;
    }

    private static final int MESSAGE_RECORDER_STARTED = 0;
    private static final int MESSAGE_RECORDER_STOPPED = 1;
    private static final int MESSAGE_RECORDER_ERROR = 2;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_RECORDER_STARTED:
                firePcmRecorderStarted();
                break;
            case MESSAGE_RECORDER_STOPPED:
                firePcmRecorderStopped();
                break;

            // arg1 carries the code, which this class always sets to 0, and obj carries the
            // exception message, which String.valueOf turns into "null" when the message is
            // absent.
            case MESSAGE_RECORDER_ERROR:
                firePcmRecorderError(msg.arg1, String.valueOf(msg.obj));
                break;
        }
    }

    private class RecordTask extends Thread {
        public RecordTask() {
            super("RecordPcmDataThread");
            bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, CHANNEL_CONFIG,
                    AUDIO_FORMAT);

            // A floor of 4096 bytes is about 128 ms of audio at 16000 samples per second and 2
            // bytes per sample; a negative error result from getMinBufferSize is also raised to
            // 4096.
            if (bufferSize < 4096) {
                bufferSize = 4096;
            }

            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ,
                    CHANNEL_CONFIG, AUDIO_FORMAT, bufferSize);
        }

        private final int SAMPLE_RATE_IN_HZ = 16000;
        private final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
        private final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
        private int bufferSize;
        private volatile boolean isCancel = false;
        private AudioRecord audioRecord;

        public void cancel() {
            // Clearing the field makes isRecorderStarted return false at once, before the thread
            // has actually finished.
            recordTask = null;
            isCancel = true;
            handler.obtainMessage(MESSAGE_RECORDER_STOPPED).sendToTarget();
        }

        @Override
        public void run() {
            LogUtils.verbose("Recorder Thread started.");
            Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
            try {
                audioRecord.startRecording();
                handler.obtainMessage(MESSAGE_RECORDER_STARTED).sendToTarget();
                byte[] buffer = new byte[bufferSize];
                // isCancel is volatile so this loop sees a cancel made on another thread, but a
                // read already blocking finishes before the flag is checked.
                while (!isCancel) {
                    try {
                        int bufferReadResult = audioRecord.read(buffer, 0, buffer.length);

                        // Drop audio captured during the initial ignore window
                        long diff = System.currentTimeMillis() - startTime;
                        // For example, with frontIgnoreMs at 300, a buffer read 200 ms after start
                        // is dropped and one read at 350 ms is forwarded; the isCancel check skips
                        // data read after a cancel.
                        if (diff > frontIgnoreMs && bufferReadResult > 0 && !isCancel) {
                            fireReceiveData(buffer, bufferReadResult);
                        }

                    } catch (Exception e) {
                        // An exception from a single read is only logged, and the loop goes on
                        // reading.
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                handler.obtainMessage(MESSAGE_RECORDER_ERROR, 0, 0, e.getMessage()).sendToTarget();
            } finally {

                try {
                    // Release runs whether the loop ended by cancel or startRecording threw.
                    audioRecord.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LogUtils.verbose("Recorder Thread Stopped.");
        }
    }
}
