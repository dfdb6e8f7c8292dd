// Stand-in for the speaker player's status report (token of the playing item, position, activity).
package com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer;

public class AudioplayerStatusPayload {
    private String token;
    private long offsetInMilliseconds;
    private PlayerActivityEnum playerActivity;

    public AudioplayerStatusPayload(String token, long offsetInMilliseconds, PlayerActivityEnum playerActivity) {
        this.token = token;
        this.offsetInMilliseconds = offsetInMilliseconds;
        this.playerActivity = playerActivity;
    }

    public String getToken() {
        return token;
    }

    public long getOffsetInMilliseconds() {
        return offsetInMilliseconds;
    }

    public PlayerActivityEnum getPlayerActivity() {
        return playerActivity;
    }
}
