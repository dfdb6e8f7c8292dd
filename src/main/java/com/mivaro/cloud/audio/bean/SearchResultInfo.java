/*
 * Plain value holder for one search hit; all five fields are Strings, null until set, and there is
 * no equals or hashCode, so two hits compare by identity only.
 */
package com.mivaro.cloud.audio.bean;

/**
 * One search hit (items of the search response).
 */
public class SearchResultInfo {
    private String id;
    private String title;
    private String description;
    /**
     * Image address stored as given, with no format check.
     */
    private String imageUrl;
    private String sourceName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }
}
