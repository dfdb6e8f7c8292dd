// Stand-in for the kind of item the speaker plays.
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

public enum AudioItemType {
    MUSIC,
    JOKE
}
