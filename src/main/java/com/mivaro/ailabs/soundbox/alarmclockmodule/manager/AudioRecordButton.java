/*
 * Turns a press-and-hold on the button into a voice recording. ACTION_DOWN opens the microphone
 * and starts a writer thread that streams 16-bit mono PCM at 16 kHz into a WAV file in the cache;
 * ACTION_UP or ACTION_CANCEL stops it. The UI thread and the writer share mIsRecording, which ends
 * the writer's loop, and mPcmBytes, whose byte count feeds both the WAV header and the reported
 * length. stopRecord waits for the writer to finish before it reads that count, then either
 * deletes the file or passes the length and path to the listener.
 */
package com.mivaro.ailabs.soundbox.alarmclockmodule.manager;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mivaro.ailabs.soundbox.alarmclockmodule.R;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 按住说话的录音按钮：按下开始录音（PCM 存为 WAV），松开结束并把时长（秒）和文件路径交给监听者；手指滑出按钮上方松开则取消。
 */
public class AudioRecordButton extends AppCompatButton {

    private static final String TAG = "AudioRecordButton";
    /**
     * 手指上滑超过该距离（px）松开即取消
     */
    private static final int DISTANCE_Y_CANCEL = 50;

    /**
     * With 2 bytes per mono sample, this rate gives 32000 bytes of audio per second, the divisor
     * used for the reported length.
     */
    private static final int SAMPLE_RATE = 16000;

    private AudioRecord mRecorder;
    private Thread mWriter;
    private String mFilePath;
    /**
     * Written by the writer thread and read on the UI thread after join. It is set to 0 when
     * writing or stopping fails, so the reported length becomes 0.
     */
    private volatile int mPcmBytes;
    private volatile boolean mIsRecording = false;
    private boolean mWantCancel = false;
    private AudioFinishRecorderListener mListener;

    public interface AudioFinishRecorderListener {
        void onFinished(float second, String filePath);
    }

    public AudioRecordButton(Context context) {
        this(context, null);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.alarmclock_record_normal);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        this.mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsRecording) {
                    // Y is measured from the button's top, so only a drag more than 50 px above
                    // the button arms cancel; moving back down clears it again.
                    mWantCancel = event.getY() < -DISTANCE_Y_CANCEL;
                    setText(mWantCancel ? R.string.alarmclock_record_want_cancel : R.string.alarmclock_record_recording);
                }
                break;
            case MotionEvent.ACTION_UP:
                stopRecord(mWantCancel);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopRecord(true);
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the gesture (move, up, cancel) coming to this view.
        return true;
    }

    private void startRecord() {
        File dir = new File(getContext().getCacheDir(), "voice_message");
        // Without the directory no recording starts and mIsRecording stays false, so the later
        // stop only resets the text.
        if (!dir.exists() && !dir.mkdirs()) {
            LogX.e(TAG, "cannot create " + dir);
            return;
        }
        mFilePath = new File(dir, System.currentTimeMillis() + ".wav").getAbsolutePath();
        try {
            int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // getMinBufferSize can return a negative error code; taking the max with 4096 keeps
            // the buffer size positive and at least 4096 bytes.
            mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, 4096));
            if (mRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("microphone not available");
            }
            mRecorder.startRecording();
        } catch (Exception e) {
            LogX.e(TAG, "record failed: " + e);
            releaseRecorder();
            return;
        }
        mIsRecording = true;
        mWantCancel = false;
        mPcmBytes = 0;
        // The thread gets its own references, so releaseRecorder nulling mRecorder does not reach
        // a writer that is still running.
        final AudioRecord recorder = mRecorder;
        final String path = mFilePath;
        mWriter = new Thread(new Runnable() {
            @Override
            public void run() {
                writeWav(recorder, path);
            }
        }, "VoiceRecorder");
        mWriter.start();
        setText(R.string.alarmclock_record_recording);
    }

    /**
     * 录音线程：边录边写 WAV（16 kHz，16 位，单声道），停止后补上头部的长度
     */
    private void writeWav(AudioRecord recorder, String path) {
        byte[] buffer = new byte[2048];
        try (RandomAccessFile out = new RandomAccessFile(path, "rw")) {
            out.setLength(0);
            // Reserves 44 zeroed bytes for the header, which is filled in only once the data size
            // is known.
            out.write(new byte[44]);
            while (mIsRecording) {
                int n = recorder.read(buffer, 0, buffer.length);
                // A negative read is an AudioRecord error code; the loop ends and a header is
                // still written for the bytes already saved.
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                mPcmBytes += n;
            }
            ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            // Fields in order: RIFF size 36 + data bytes, a 16-byte fmt chunk with format 1, 1
            // channel, 16000 Hz, 32000 bytes per second, 2-byte frames and 16 bits, then the data
            // chunk with its byte count. For 64000 data bytes the RIFF size is 64036.
            h.putInt(0x46464952).putInt(36 + mPcmBytes).putInt(0x45564157);
            h.putInt(0x20746d66).putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE)
                    .putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
            h.putInt(0x61746164).putInt(mPcmBytes);
            out.seek(0);
            out.write(h.array());
        } catch (IOException e) {
            LogX.e(TAG, "write failed: " + e);
            mPcmBytes = 0;
        }
    }

    private void stopRecord(boolean cancel) {
        setText(R.string.alarmclock_record_normal);
        if (!mIsRecording) {
            return;
        }
        // Cleared before stop so that the writer's loop ends once its current read returns.
        mIsRecording = false;
        try {
            mRecorder.stop();
            // After the join, mPcmBytes is final and the header has been written, before the
            // length is computed or the file is deleted or handed over.
            mWriter.join();
        } catch (RuntimeException | InterruptedException e) {
            LogX.e(TAG, "stop failed: " + e);
            mPcmBytes = 0;
        }
        // The length is derived from the byte count: 48000 bytes / 32000 = 1.5 seconds.
        releaseRecorder();
        // 时长取录到的声音长度
        float second = mPcmBytes / (SAMPLE_RATE * 2f);
        // A cancelled recording's file is deleted and the listener is not called.
        if (cancel) {
            new File(mFilePath).delete();
            return;
        }
        if (mListener != null) {
            mListener.onFinished(second, mFilePath);
        }
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }
}
