// Stand-in for the player buttons the app can press on the speaker.
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

public enum ButtonClicked {
    PLAY_PAUSE,
    PREVIOUS,
    NEXT,
    SHOW_PLAYLIST
}
