/*
 * Holds a collected song both as a greenDAO entity keyed by mediaId and as JSON for the cloud.
 * Beside the shared collection fields it keeps artist, album and a sort value, which
 * writeJSONObject and readJSONObject append after the base class's fields. getTypeInt returns 1,
 * which sets it apart from audio albums (2) and radio channels (3).
 */
package com.mivaro.aiheadset.collection.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A song the user has collected. Stored in the local database (key mediaId) and mirrored to the cloud, where
 * the fields besides mediaId and time travel in the content JSON.
 */
@Entity
public class MusicCollection extends AbstractMediaCollection {

    private static final long serialVersionUID = 1L;

    @Id
    private String mediaId;
    private String title;
    private String imageUrl;
    private String provider;
    private Long collectionTime;
    private String artist;
    private String album;
    /**
     * Position in the user's list: the highest value is shown first.
     */
    private int sortValue;

    public MusicCollection() {
    }

    @Override
    public int getTypeInt() {
        return 1;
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

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public int getSortValue() {
        return sortValue;
    }

    public void setSortValue(int sortValue) {
        this.sortValue = sortValue;
    }

    @Override
    public void writeJSONObject(JSONObject json) throws JSONException {
        super.writeJSONObject(json);
        // A null artist or album is left out of the JSON, while sortValue is always written, 0
        // included.
        json.put("artist", artist);
        json.put("album", album);
        json.put("sortValue", sortValue);
    }

    @Override
    public void readJSONObject(JSONObject json) throws JSONException {
        super.readJSONObject(json);
        // Missing keys read back as "" for artist and album and as 0 for sortValue, so a song
        // stored without a sort value ranks with the others at 0.
        setArtist(json.optString("artist"));
        setAlbum(json.optString("album"));
        setSortValue(json.optInt("sortValue"));
    }
}
