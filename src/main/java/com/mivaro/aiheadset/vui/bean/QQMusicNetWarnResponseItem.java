/*
 * Response item holding the name shown in a QQ Music mobile-data warning; both constructors pass
 * ResponseType.QQMUSIC_NET_WARN, the type QQMusicNetWarnCard checks for before it shows the item.
 */
package com.mivaro.aiheadset.vui.bean;

/**
 * QQ音乐流量提示，content为应用名
 */
public class QQMusicNetWarnResponseItem extends BaseResponseItem {

    private String content;

    public QQMusicNetWarnResponseItem() {
        super(ResponseType.QQMUSIC_NET_WARN);
    }

    public QQMusicNetWarnResponseItem(String content) {
        super(ResponseType.QQMUSIC_NET_WARN);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
