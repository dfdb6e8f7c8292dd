/*
 * A mutable encyclopedia-entry card: title, text, an image, a detail link and source as strings,
 * plus an optional list of videos described by the nested BaikeVideo and a free-form attribute
 * map. Collections are stored and returned as the same instances, never copied, and both start as
 * null rather than empty.
 */
package com.mivaro.voicecontroller.bean.card;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * 百科词条
 */
public class BaikeInfo implements CardInfo {

    /**
     * 百科词条的一个视频
     */
    public static class BaikeVideo implements Serializable {
        private String tiltle;
        /**
         * Duration is text as supplied, not a number of seconds; nothing here parses it.
         */
        private String duration;
        private String cover;
        private String url;

        public String getTiltle() {
            return tiltle;
        }

        public void setTiltle(String tiltle) {
            this.tiltle = tiltle;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }


    private String title;
    private String textContent;
    private String imageUrl;
    private String detailUrl;
    private String source;
    /**
     * Declared as ArrayList, so setVideos only takes that concrete type; null means no video list
     * was set.
     */
    private ArrayList<BaikeVideo> videos;
    /**
     * Entries keep whatever order the supplied map iterates in; this class adds no ordering.
     */
    private Map<String, String> attributes;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public ArrayList<BaikeVideo> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<BaikeVideo> videos) {
        this.videos = videos;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

}
