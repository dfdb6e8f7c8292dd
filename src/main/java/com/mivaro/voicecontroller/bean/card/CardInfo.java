package com.mivaro.voicecontroller.bean.card;

import java.io.Serializable;

/**
 * 语音回复中展示为卡片的内容
 */
public interface CardInfo extends Serializable {
}
