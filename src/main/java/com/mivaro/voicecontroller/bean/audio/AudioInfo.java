/*
 * Common getters shared by single tracks and by sets such as NetFMSet.
 */
package com.mivaro.voicecontroller.bean.audio;

import java.io.Serializable;

/**
 * 一个可播放的音频（或音频集合）
 */
public interface AudioInfo extends Serializable {

    String getId();

    String getTitle();

    String getPlayUrl();

    String getImageUrl();
}
