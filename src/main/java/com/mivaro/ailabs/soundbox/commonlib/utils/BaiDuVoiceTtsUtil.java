/*
 * synthesize runs in order: it checks that init was called and that text is present, has
 * ToneSynthesizer produce PCM for SAMPLE_RATE, writes it with a 44-byte WAV header to a new file
 * under cache/tts, and asks AndroidAudioConverter for an MP3. init only sets the flag that
 * synthesize checks. Each failure path, and the converter callback, ends in result, which forwards
 * to the PcmToMp3Result when one was given.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

import android.content.Context;

import com.mivaro.ailabs.soundbox.commonlib.utils.androidaudioconverter.AndroidAudioConverter;
import com.mivaro.ailabs.soundbox.commonlib.utils.androidaudioconverter.callback.IConvertCallback;
import com.mivaro.ailabs.soundbox.commonlib.utils.androidaudioconverter.model.AudioFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import standin.tts.ToneSynthesizer;

/**
 * 文字留言转语音：语音合成引擎把文字合成 PCM（16 kHz，16 位，单声道），存成 WAV 后转为 MP3，结果在主线程回调
 * （失败时 result 为 false，文件为 null）。
 */
public class BaiDuVoiceTtsUtil {

    private static final String TAG = "BaiDuVoiceTtsUtil";
    private static final int SAMPLE_RATE = 16000;

    private final Context mContext;
    private final PcmToMp3Result mResult;
    private boolean mInited;

    public BaiDuVoiceTtsUtil(Context context, PcmToMp3Result result) {
        mContext = context;
        mResult = result;
    }

    public void init() {
        mInited = true;
    }

    public void synthesize(String text) {
        if (!mInited || text == null) {
            LogX.e(TAG, "synthesize before init or without text");
            // Early failures are reported synchronously on the calling thread.
            result(false, null);
            return;
        }
        File wav;
        try {
            File dir = new File(mContext.getCacheDir(), "tts");
            // The exists check comes first, so an existing folder is not taken as a mkdirs
            // failure.
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            // The file is named by the current milliseconds, so two calls in the same millisecond
            // write the same file.
            wav = new File(dir, System.currentTimeMillis() + ".wav");
            writeWav(wav, ToneSynthesizer.synthesize(text, SAMPLE_RATE));
        } catch (IOException e) {
            LogX.e(TAG, "synthesize failed: " + e);
            result(false, null);
            return;
        }
        AndroidAudioConverter.with(mContext)
                .setFile(wav)
                .setFormat(AudioFormat.MP3)
                .setCallback(new IConvertCallback() {
                    @Override
                    public void onSuccess(File convertedFile) {
                        result(true, convertedFile);
                    }

                    @Override
                    public void onFailure(Exception error) {
                        LogX.e(TAG, "pcm to mp3 failed: " + error);
                        result(false, null);
                    }
                })
                .convert();
    }

    private void result(boolean result, File file) {
        if (mResult != null) {
            mResult.createMp3Result(result, file);
        }
    }

    private static void writeWav(File file, byte[] pcm) throws IOException {
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The size field is the file length minus 8: the 36 header bytes after it plus the data.
        // One second of audio, 32000 bytes, gives 32036.
        h.putInt(0x46464952).putInt(36 + pcm.length).putInt(0x45564157);
        // Format 1 (PCM), one channel and SAMPLE_RATE come first; the byte rate 16000 × 2 = 32000
        // and the block align 2 follow from 16-bit mono samples.
        h.putInt(0x20746d66).putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE)
                .putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        h.putInt(0x61746164).putInt(pcm.length);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(h.array());
            out.write(pcm);
        }
    }

    public interface PcmToMp3Result {
        void createMp3Result(boolean result, File file);
    }
}
