/*
 * Getter-only holder for a player card: a token plus a nested Content that carries the item type,
 * the title and two subtitle lines. No method here sets any field, so each stays null unless it is
 * filled in from outside the class.
 */
package com.mivaro.ailabs.soundbox.commonlib.bean;

/**
 * 音箱播放卡片渲染数据（RenderPlayerInfo），content 为曲目信息
 */
public class AudioBean {
    private String token;
    private Content content;

    public String getToken() {
        return token;
    }

    public Content getContent() {
        return content;
    }

    /**
     * Static nested class, so it can be created without an AudioBean instance.
     */
    public static class Content {
        private String audioItemType;
        private String title;
        private String titleSubtext1;
        private String titleSubtext2;

        public String getAudioItemType() {
            return audioItemType;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleSubtext1() {
            return titleSubtext1;
        }

        public String getTitleSubtext2() {
            return titleSubtext2;
        }
    }
}
