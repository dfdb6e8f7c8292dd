// Stand-in for the speaker player's playback event payload (PlaybackStarted, PlaybackPaused...: token and position).
package com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer;

public class PlaybackInfoPayload {
    private String token;
    private long offsetInMilliseconds;

    public PlaybackInfoPayload(String token, long offsetInMilliseconds) {
        this.token = token;
        this.offsetInMilliseconds = offsetInMilliseconds;
    }

    public String getToken() {
        return token;
    }

    public long getOffsetInMilliseconds() {
        return offsetInMilliseconds;
    }
}
