/*
 * A playlist item that crosses process or component boundaries as a Parcelable. Its fields are
 * written and read in one fixed order. Identity rests on type and id alone, and equals and
 * hashCode use the same two fields so the item behaves in sets and maps.
 */
package com.mivaro.player.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 播放列表中的一项。For radio and third-party audio the id packs the fields that
 * {@link com.mivaro.player.util.IDTransformUtils} reads back.
 */
public class AudioItem implements Parcelable {

    private String id;
    private String title;
    private String subtitle;
    private String album;
    private String artist;
    private String content;
    private String imageUrl;
    private String playUrl;
    /**
     * Starts as TYPE_NONE, but setType may still set null, which equals and hashCode accept.
     */
    private AudioType type = AudioType.TYPE_NONE;

    public AudioItem() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them; adding a field means
     * changing both in step, or every later value shifts.
     */
    protected AudioItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        subtitle = in.readString();
        album = in.readString();
        artist = in.readString();
        content = in.readString();
        imageUrl = in.readString();
        playUrl = in.readString();
        // The type is itself Parcelable and is read with its own class loader so it can be found
        // when unparcelling.
        type = in.readParcelable(AudioType.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(album);
        dest.writeString(artist);
        dest.writeString(content);
        dest.writeString(imageUrl);
        dest.writeString(playUrl);
        // Written last, matching the read order in the Parcel constructor.
        dest.writeParcelable(type, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so 0.
        return 0;
    }

    /**
     * Android uses this creator to rebuild items and arrays of items from a Parcel.
     */
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem(in);
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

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

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public AudioType getType() {
        return type;
    }

    public void setType(AudioType type) {
        this.type = type;
    }

    /**
     * Two items are the same audio when type and id match; the play URL resolved later does not
     * count.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AudioItem)) {
            return false;
        }
        AudioItem other = (AudioItem) obj;
        // TextUtils.equals treats two null ids as equal, so two items with null ids and the same
        // type are equal.
        return type == other.type && TextUtils.equals(id, other.id);
    }

    @Override
    public int hashCode() {
        // For example, a null id and a null type give 0; the fields match those used in equals, so
        // equal items hash alike.
        return (id == null ? 0 : id.hashCode()) * 31 + (type == null ? 0 : type.hashCode());
    }

    @Override
    public String toString() {
        // Only id, title and type are printed, to keep log lines short.
        return "AudioItem{id=" + id + ", title=" + title + ", type=" + type + "}";
    }
}
