/*
 * Keeps at most one MediaPlayer, in a static field. playSound first releases any earlier player,
 * then builds, prepares and starts a new one on the music stream; release stops and frees the
 * current player. A failure while starting also goes through release, which leaves the field null.
 */
package com.mivaro.ailabs.soundbox.alarmclockmodule.manager;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

/**
 * 播放语音留言：同一时刻只播放一条，release 停止并释放播放器。
 */
public class MediaManager {

    private static final String TAG = "MediaManager";
    private static MediaPlayer mMediaPlayer;

    public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        release();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogX.e(TAG, "play error " + what + "/" + extra);
                // Resets the player after an error; returning false lets MediaPlayer go on to call
                // the completion listener.
                mp.reset();
                return false;
            }
        });
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setDataSource(filePath);
            // prepare blocks the calling thread until the file is ready to play.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            LogX.e(TAG, "play failed: " + e);
            release();
        }
    }

    public static void release() {
        if (mMediaPlayer != null) {
            try {
                // isPlaying can throw in some player states; catching the exception lets the
                // release and the null reset still run.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                LogX.e(TAG, "stop failed: " + e);
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
