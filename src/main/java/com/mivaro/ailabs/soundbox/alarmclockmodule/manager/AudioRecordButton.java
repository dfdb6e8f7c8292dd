package com.mivaro.ailabs.soundbox.alarmclockmodule.manager;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mivaro.ailabs.soundbox.alarmclockmodule.R;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

import java.io.File;

/**
 * 按住说话的录音按钮：按下开始录 AMR，松开结束并把时长（秒）和文件路径交给监听者；手指滑出按钮上方松开则取消。
 */
public class AudioRecordButton extends AppCompatButton {

    private static final String TAG = "AudioRecordButton";
    /**
     * 手指上滑超过该距离（px）松开即取消
     */
    private static final int DISTANCE_Y_CANCEL = 50;

    private MediaRecorder mRecorder;
    private String mFilePath;
    private long mStartTime;
    private boolean mIsRecording = false;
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
        return true;
    }

    private void startRecord() {
        File dir = new File(getContext().getCacheDir(), "voice_message");
        if (!dir.exists() && !dir.mkdirs()) {
            LogX.e(TAG, "cannot create " + dir);
            return;
        }
        mFilePath = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFilePath);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            LogX.e(TAG, "record failed: " + e);
            releaseRecorder();
            return;
        }
        mIsRecording = true;
        mWantCancel = false;
        mStartTime = SystemClock.elapsedRealtime();
        setText(R.string.alarmclock_record_recording);
    }

    private void stopRecord(boolean cancel) {
        setText(R.string.alarmclock_record_normal);
        if (!mIsRecording) {
            return;
        }
        mIsRecording = false;
        float second = (SystemClock.elapsedRealtime() - mStartTime) / 1000f;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // 录音太短时 stop 会失败，文件无效
            LogX.e(TAG, "stop failed: " + e);
            second = 0;
        }
        releaseRecorder();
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
