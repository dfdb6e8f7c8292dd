// Stand-in for the speaker's play queue render message.
package com.baidu.duer.smartmate.proxy.bean;

import java.util.List;

public class RenderPlayListMessage {
    private String token;
    private List<ListItem> audioItems;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<ListItem> getAudioItems() {
        return audioItems;
    }

    public void setAudioItems(List<ListItem> audioItems) {
        this.audioItems = audioItems;
    }

    public class ListItem {
        private String title;
        private String titleSubtext1;
        private String audioItemId;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getTitleSubtext1() {
            return titleSubtext1;
        }

        public String getAudioItemId() {
            return audioItemId;
        }

        public String getUrl() {
            return url;
        }

        public void set(String title, String titleSubtext1, String audioItemId, String url) {
            this.title = title;
            this.titleSubtext1 = titleSubtext1;
            this.audioItemId = audioItemId;
            this.url = url;
        }
    }
}
