// Stand-in for the speaker player's activity states.
package com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer;

public enum PlayerActivityEnum {
    IDLE,
    PLAYING,
    PAUSED,
    FINISHED
}
