/*
 * Response item that holds the text of a QQ Music binding prompt; both constructors pass
 * ResponseType.QQMUSIC_BIND to the base class, so the type is fixed whichever constructor is used.
 */
package com.mivaro.aiheadset.vui.bean;

/**
 * QQ音乐绑定提示
 */
public class QQMusicBindResponseItem extends BaseResponseItem {

    private String content;

    public QQMusicBindResponseItem() {
        super(ResponseType.QQMUSIC_BIND);
    }

    public QQMusicBindResponseItem(String content) {
        super(ResponseType.QQMUSIC_BIND);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
