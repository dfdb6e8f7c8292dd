/*
 * Converts a 16-bit PCM WAV file to MP3 through a fluent setup: with creates an instance, setFile,
 * setFormat and setCallback store the inputs, and convert starts a background thread. That thread
 * reads the whole file into memory, walks its chunks to find the format and the audio data, and
 * feeds the samples to the LAME encoder in encoder-sized pieces. The output file or the exception
 * is posted to the main looper, so callbacks run on the main thread. Only MP3 is accepted as a
 * target.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils.androidaudioconverter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mivaro.ailabs.soundbox.commonlib.utils.androidaudioconverter.callback.IConvertCallback;
import com.mivaro.ailabs.soundbox.commonlib.utils.androidaudioconverter.callback.ILoadCallback;
import com.mivaro.ailabs.soundbox.commonlib.utils.androidaudioconverter.model.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 录音格式转换：把录下的 PCM 录音（WAV，16 位）编码成 MP3（纯 Java 的 LAME 编码器 jump3r），输出文件与原文件同名、
 * 扩展名换成目标格式，在后台线程转换，结果在主线程回调。
 */
public class AndroidAudioConverter {

    /**
     * MP3 码率（kbps），语音留言够用
     */
    private static final int MP3_BIT_RATE = 32;

    /**
     * Shared main-thread handler through which every conversion result is delivered.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private File audioFile;
    private AudioFormat format;
    private IConvertCallback callback;

    private AndroidAudioConverter(Context context) {
    }

    /**
     * 编码器随应用在进程内，无需加载外部程序
     */
    public static void load(Context context, ILoadCallback callback) {
        // Calls onSuccess at once on the calling thread, so code that waits for loading can
        // proceed immediately.
        callback.onSuccess();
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
        // The fields are copied before the thread starts, so later setter calls do not affect this
        // run.
        final File input = audioFile;
        final AudioFormat target = format;
        final IConvertCallback cb = callback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File converted = null;
                Exception error = null;
                try {
                    converted = convert(input, target);
                } catch (Exception e) {
                    error = e;
                }
                final File result = converted;
                final Exception failure = error;
                // With no callback the conversion still runs and writes the file, but the result
                // and any error are dropped.
                if (cb != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (failure == null) {
                                cb.onSuccess(result);
                            } else {
                                cb.onFailure(failure);
                            }
                        }
                    });
                }
            }
        }, "AudioConverter").start();
    }

    private static File convert(File input, AudioFormat target) throws IOException {
        if (input == null || !input.canRead()) {
            throw new IOException("File not readable: " + input);
        }
        // Any target other than AudioFormat.MP3, including null, fails before the file is read.
        if (target != AudioFormat.MP3) {
            throw new IOException("Unsupported target format: " + target);
        }
        byte[] wav = read(input);
        ByteBuffer b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        // The two 4-byte tags at offsets 0 and 8 must match the WAV header, and files shorter than
        // 12 bytes are rejected before either tag is read.
        if (wav.length < 12 || b.getInt(0) != 0x46464952 || b.getInt(8) != 0x45564157) {
            throw new IOException("Not a WAV recording: " + input);
        }
        int channels = 0;
        int sampleRate = 0;
        int bits = 0;
        int pos = 12;
        // Each chunk is a 4-byte id and a little-endian size followed by its body; the loop stops
        // when fewer than 8 bytes remain for another header.
        while (pos + 8 <= wav.length) {
            int id = b.getInt(pos);
            int size = b.getInt(pos + 4);
            int body = pos + 8;
            if (id == 0x20746d66) {
                // "fmt ": 1 = PCM
                if (b.getShort(body) != 1) {
                    throw new IOException("Not PCM: " + input);
                }
                channels = b.getShort(body + 2);
                sampleRate = b.getInt(body + 4);
                bits = b.getShort(body + 14);
            } else if (id == 0x61746164) {
                // "data"
                if (bits != 16 || channels < 1 || sampleRate <= 0) {
                    // Reached when the data chunk comes before a usable fmt chunk, because bits is
                    // still 0, or when the format is not 16-bit.
                    throw new IOException("Unsupported PCM (" + bits + " bit, " + channels + " ch): " + input);
                }
                // Clamps the declared size to the bytes actually present, so a size of 10000 with
                // 6000 bytes left encodes 6000.
                int length = Math.max(0, Math.min(size, wav.length - body));
                // The output sits beside the input with the extension replaced by
                // target.getFormat(); an existing file of that name is overwritten.
                File output = new File(input.getParentFile(), baseName(input) + "." + target.getFormat());
                encodeMp3(wav, body, length, sampleRate, channels, output);
                return output;
            }
            // Chunk bodies are padded to even length, so an odd size skips one more byte: size 7
            // at body 20 moves pos to 28.
            pos = body + size + (size & 1);
        }
        throw new IOException("No audio data: " + input);
    }

    private static void encodeMp3(byte[] pcm, int offset, int length, int sampleRate, int channels, File output)
            throws IOException {
        // Describes the samples as signed 16-bit little-endian PCM at the file's rate and channel
        // count.
        javax.sound.sampled.AudioFormat source = new javax.sound.sampled.AudioFormat(sampleRate, 16, channels, true, false);
        // Mono input uses mono mode, and any other channel count lets the encoder choose.
        LameEncoder encoder = new LameEncoder(source, MP3_BIT_RATE,
                channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_AUTO,
                LameEncoder.QUALITY_MIDDLE, false);
        try (OutputStream out = new FileOutputStream(output)) {
            byte[] mp3 = new byte[encoder.getMP3BufferSize()];
            int chunk = encoder.getPCMBufferSize();
            // Feeds the PCM in pieces of getPCMBufferSize bytes, the last piece shorter, and
            // writes whatever MP3 bytes each call returns.
            for (int p = offset; p < offset + length; p += chunk) {
                int n = encoder.encodeBuffer(pcm, p, Math.min(chunk, offset + length - p), mp3);
                out.write(mp3, 0, n);
            }
            // encodeFinish flushes the frames the encoder still holds; without it the end of the
            // audio would be missing from the file.
            out.write(mp3, 0, encoder.encodeFinish(mp3));
        } finally {
            encoder.close();
        }
    }

    private static String baseName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // A leading dot is not treated as an extension, so ".wav" stays ".wav" while "a.b.wav"
        // gives "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static byte[] read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
