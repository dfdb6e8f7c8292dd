// Stand-in for the speaker's voice (TTS speaker role) setting, reported and updated whole.
package com.baidu.duer.smartmate.protocol.dlp.bean.tts;

public class TTSInfoPayload {
    private String ttsSpeaker;

    public TTSInfoPayload(String ttsSpeaker) {
        this.ttsSpeaker = ttsSpeaker;
    }

    public String getTtsSpeaker() {
        return ttsSpeaker;
    }

    public void setTtsSpeaker(String ttsSpeaker) {
        this.ttsSpeaker = ttsSpeaker;
    }
}
