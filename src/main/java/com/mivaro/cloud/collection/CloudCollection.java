package com.mivaro.cloud.collection;

/**
 * A favourite as the cloud stores it: record id, media id, type (music, audio...), the media's JSON content and when it was added.
 */
public class CloudCollection {
    private int id;
    private String mediaId;
    private int type;
    private String content;
    private long collectionTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCollectionTime() {
        return collectionTime;
    }

    public void setCollectionTime(long collectionTime) {
        this.collectionTime = collectionTime;
    }

    @Override
    public String toString() {
        return "CloudCollection{id=" + id + ", mediaId='" + mediaId + "', type=" + type
                + ", collectionTime=" + collectionTime + "}";
    }
}
