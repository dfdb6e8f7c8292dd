/*
 * Holds a collected audio album both as a greenDAO entity keyed by mediaId and as JSON for the
 * cloud. It implements the shared collection getters and setters and adds a subtitle and a player
 * type, which writeJSONObject and readJSONObject append after the base class's fields. getTypeInt
 * returns 2, which sets it apart from songs (1) and radio channels (3).
 */
package com.mivaro.aiheadset.collection.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An audio album (programme) the user has collected. Stored in the local database (key mediaId) and mirrored to the cloud, where
 * the fields besides mediaId and time travel in the content JSON.
 */
@Entity
public class AudioCollection extends AbstractMediaCollection {

    private static final long serialVersionUID = 1L;

    @Id
    private String mediaId;
    private String title;
    private String imageUrl;
    private String provider;
    private Long collectionTime;
    private String subtitle;
    /**
     * Name of the player AudioType the album plays with.
     */
    private String audioType;

    public AudioCollection() {
    }

    @Override
    public int getTypeInt() {
        return 2;
    }

    @Override
    public String getMediaId() {
        return mediaId;
    }

    @Override
    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String getProvider() {
        return provider;
    }

    @Override
    public void setProvider(String provider) {
        this.provider = provider;
    }

    @Override
    public Long getCollectionTime() {
        // A collection time that was never set reads as 0 rather than null.
        return collectionTime == null ? 0L : collectionTime;
    }

    @Override
    public void setCollectionTime(Long collectionTime) {
        this.collectionTime = collectionTime;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getAudioType() {
        return audioType;
    }

    public void setAudioType(String audioType) {
        this.audioType = audioType;
    }

    @Override
    public void writeJSONObject(JSONObject json) throws JSONException {
        super.writeJSONObject(json);
        // org.json drops a key whose value is null, so an unset subtitle or audio type is written
        // without that key.
        json.put("subtitle", subtitle);
        json.put("audioType", audioType);
    }

    @Override
    public void readJSONObject(JSONObject json) throws JSONException {
        super.readJSONObject(json);
        // optString gives "" for a missing key, so a field written as null comes back as an empty
        // string, not null.
        setSubtitle(json.optString("subtitle"));
        setAudioType(json.optString("audioType"));
    }
}
