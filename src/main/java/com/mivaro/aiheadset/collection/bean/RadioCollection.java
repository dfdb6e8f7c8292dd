package com.mivaro.aiheadset.collection.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A radio channel the user has collected. Stored in the local database (key mediaId) and mirrored to the cloud, where
 * the fields besides mediaId and time travel in the content JSON.
 */
@Entity
public class RadioCollection extends AbstractMediaCollection {

    private static final long serialVersionUID = 1L;

    @Id
    private String mediaId;
    private String title;
    private String imageUrl;
    private String provider;
    private Long collectionTime;

    public RadioCollection() {
    }

    @Override
    public int getTypeInt() {
        return 3;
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
        return collectionTime == null ? 0L : collectionTime;
    }

    @Override
    public void setCollectionTime(Long collectionTime) {
        this.collectionTime = collectionTime;
    }
}
