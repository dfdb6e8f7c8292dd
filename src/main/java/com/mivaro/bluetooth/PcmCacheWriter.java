/*
 * Holds two buffered streams that exist only between startCache and endCache; writeData and
 * writeOpus append to them and do nothing when no cache is open. init must run first to pick the
 * directory, and release forgets it. Every public method is synchronized, so writes cannot
 * interleave with opening or closing.
 */
package com.mivaro.bluetooth;

import com.mivaro.aiheadset.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Keeps the audio of the last recording in the temporary folder: record.pcm (the PCM handed to
 * recognition) and record.opus (what the headset sent over SPP), for checking voice problems.
 */
public class PcmCacheWriter {

    private File dir;
    private OutputStream pcmOut;
    private OutputStream opusOut;

    public synchronized void init() {
        String tmp = System.getProperty("java.io.tmpdir");
        if (tmp != null) {
            dir = new File(tmp);
        }
    }

    public synchronized void startCache() {
        // Closing earlier streams first means each recording truncates and replaces the files of
        // the one before.
        endCache();
        // No directory, from a missing init, a release, or one that cannot be created, means
        // nothing is cached.
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return;
        }
        try {
            pcmOut = new BufferedOutputStream(new FileOutputStream(new File(dir, "record.pcm")));
            opusOut = new BufferedOutputStream(new FileOutputStream(new File(dir, "record.opus")));
        } catch (IOException e) {
            LogUtils.warn("Cannot cache recording: " + e.getMessage());
            // If the second file fails to open, this closes the first, so both streams are null
            // together.
            endCache();
        }
    }

    public synchronized void writeData(byte[] data, int length) {
        write(pcmOut, data, length);
    }

    public synchronized void writeOpus(byte[] data, int length) {
        write(opusOut, data, length);
    }

    public synchronized void endCache() {
        pcmOut = close(pcmOut);
        opusOut = close(opusOut);
    }

    public synchronized void release() {
        endCache();
        dir = null;
    }

    private void write(OutputStream out, byte[] data, int length) {
        if (out == null) {
            return;
        }
        try {
            out.write(data, 0, length);
        } catch (IOException e) {
            LogUtils.warn("Write recording cache failed: " + e.getMessage());
        }
    }

    private OutputStream close(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returning null lets each caller clear its field in the same assignment.
        return null;
    }
}
