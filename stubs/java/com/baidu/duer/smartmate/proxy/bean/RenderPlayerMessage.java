// Stand-in for the speaker's now-playing render message (item, content, player controls).
package com.baidu.duer.smartmate.proxy.bean;

import com.baidu.duer.smartmate.protocol.dlp.bean.screen.AudioItemType;

import java.util.List;

public class RenderPlayerMessage {
    private String token;
    private String audioItemId;
    private Content content;
    private List<Control> controls;

    public RenderPlayerMessage(String token, String audioItemId, Content content, List<Control> controls) {
        this.token = token;
        this.audioItemId = audioItemId;
        this.content = content;
        this.controls = controls;
    }

    public String getToken() {
        return token;
    }

    public String getAudioItemId() {
        return audioItemId;
    }

    public Content getContent() {
        return content;
    }

    public List<Control> getControls() {
        return controls;
    }

    public static class Content {
        private String title;
        private String titleSubtext1;
        private String titleSubtext2;
        private int mediaLengthInMilliseconds;
        private ImageStructure art;
        private AudioItemType audioItemType;
        private LyricStructure lyric;

        public Content(String title, String titleSubtext1, String titleSubtext2, int mediaLengthInMilliseconds,
                       ImageStructure art, AudioItemType audioItemType) {
            this.title = title;
            this.titleSubtext1 = titleSubtext1;
            this.titleSubtext2 = titleSubtext2;
            this.mediaLengthInMilliseconds = mediaLengthInMilliseconds;
            this.art = art;
            this.audioItemType = audioItemType;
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

        public int getMediaLengthInMilliseconds() {
            return mediaLengthInMilliseconds;
        }

        public ImageStructure getArt() {
            return art;
        }

        public AudioItemType getAudioItemType() {
            return audioItemType;
        }

        /** Lyrics of the item; the simulated speaker has none. */
        public LyricStructure getLyric() {
            return lyric;
        }

        public static class LyricStructure {
            private String url;

            public String getUrl() {
                return url;
            }
        }

        public static class ImageStructure {
            private String src;

            public ImageStructure(String src) {
                this.src = src;
            }

            public String getSrc() {
                return src;
            }
        }
    }

    public static class Control {
        private String type;
        private String name;
        private boolean enabled;
        private String selectedValue;

        public Control(String type, String name, boolean enabled, String selectedValue) {
            this.type = type;
            this.name = name;
            this.enabled = enabled;
            this.selectedValue = selectedValue;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public String getSelectedValue() {
            return selectedValue;
        }
    }
}
