/*
 * Wraps a native Opus decoder from the "snopusutil" library, set up for 16 kHz mono 16-bit audio
 * in 20 ms frames. init and release switch a volatile flag that decode checks before calling into
 * native code. The native calls signal success by returning 1, and decode returns the number of
 * PCM bytes produced, with 0 meaning failure or not initialised.
 */
package com.valvotor.util;

import com.mivaro.aiheadset.utils.LogUtils;

/**
 * Opus解码工具类
 *
 */

public class OpusUtil {
    private static final int SAMPLE_BIT = 16;
    private static final int SAMPLE_RATE = 16000;
    private static final int FRAME_TIME = 20;
    /**
     * 16000 * 20 * 16 / 8 / 1000 = 640 bytes of PCM per 20 ms frame. The multiplications come
     * first, so no step truncates.
     */
    private static final int FRAME_SIZE = SAMPLE_RATE * FRAME_TIME * SAMPLE_BIT / 8 / 1000;
    private static final int CHANNELS = 1;

    /**
     * Volatile so that decode calls on other threads see the latest init or release.
     */
    private volatile boolean initSuccess = false;

    private OpusUtil() {
    }

    public static OpusUtil getInstance() {
        return InstanceHolder.mInstance;
    }

    /**
     * 私有静态内部类，实现单例
     */
    private static class InstanceHolder {
        static OpusUtil mInstance = new OpusUtil();
    }

    /**
     * Opus 初始化
     * @return true : 表示初始化成功， false： 表示初始化失败
     */
    public boolean init() {
        try {
            if (initSuccess) {
                // 避免重复init
                return true;
            }

            //调用 Opus JNI 模块  初始化
            int ret = native_init(SAMPLE_RATE, CHANNELS, FRAME_SIZE);
            if (ret == 1) {
                LogUtils.debug("OpusUtil init success.");
            } else {
                LogUtils.error("OpusUtil init failed.");
            }

            //标记初始化过了
            initSuccess = (ret == 1);

            if (ret == 1) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opus 释放
     * @return true : 表示释放成功， false： 表示释放失败
     */
    public boolean release() {
        try {
            if (!initSuccess) {
                // 避免多次release 或者没init 就release
                return true;
            }

            //标记没初始化
            initSuccess = false;

            //调用 Opus JNI 模块  释放
            int ret = native_release();
            if (ret == 1) {
                LogUtils.debug("OpusUtil release success.");
            } else {
                LogUtils.error("OpusUtil release failed.");
            }
            if (ret == 1) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 解码
     * @param packet    数据包
     * @param packetLen 数据包长度
     * @param pcm       解码后的pcm数据
     * @return 解码成功的pcm数据长度， 若 = 0 说明解码失败
     */
    public int decode(byte[] packet, int packetLen, byte[] pcm) {
        //是否已经初始化过了
        if (!initSuccess) {
            LogUtils.warn("OpusUtil not inited.");
            return 0;
        }

        try {
            // The native result is returned unchanged, so the caller reads the number of valid
            // bytes in pcm from it.
            return native_decode(packet, packetLen, pcm);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    static {
        // Runs once when the class is first used. A missing library throws UnsatisfiedLinkError,
        // which is an Error, so the catch (Exception) blocks above do not handle it.
        System.loadLibrary("snopusutil");
    }

    /**
     * 调用so方法
     */
    private native int native_init(int sampleRate, int channels, int frameSize);

    private native int native_release();

    private native int native_decode(byte[] packet, int packetLen, byte[] pcm);
}
