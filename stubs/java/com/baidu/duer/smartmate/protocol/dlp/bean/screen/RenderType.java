// Stand-in for the kinds of render payloads the speaker sends.
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

public enum RenderType {
    REDNER_ALARM_LIST,
    RENDER_TIMER_LIST,
    RENDER_VOICE_INPUT_TEXT,
    RENDER_CARD
}
