package com.mivaro.player.constant;

/**
 * 播放循环模式。The ordinal is what the player service, its clients and the stored preferences pass
 * around, so the order must not change.
 */
public enum LoopMode {
    /**
     * 单曲循环
     */
    SINGLE,
    /**
     * 列表循环
     */
    LIST,
    /**
     * 随机播放
     */
    RANDOM,
    /**
     * 顺序播放，播完最后一首停止
     */
    SEQUENTIAL
}
