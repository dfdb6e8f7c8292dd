// Stand-in for the player option buttons the app can set on the speaker.
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

public enum RadioButtonClicked {
    REPEAT
}
