/*
 * Holds one greenDAO row for the last play of a song, keyed by songId, with the song's display
 * data and the player type name. isChecked and isFavourite are @Transient, so they are not stored
 * and start false on each bean built from a row.
 */
package com.mivaro.aiheadset.playhistory.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

import java.io.Serializable;

/**
 * Last play of a song. One row per song.
 */
@Entity
public class MusicHistoryBean implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * Primary key, so a song appears at most once in the table.
     */
    @Id
    private long songId;
    private String album;
    private String author;
    private String imageUrl;
    private String songName;
    /**
     * Name of the player AudioType.
     */
    private String type;
    private long time;

    /**
     * Selected in the edit list; not stored.
     */
    @Transient
    private boolean isChecked;
    /**
     * Also in the user's collections; looked up when the list is shown, not stored.
     */
    @Transient
    private boolean isFavourite;

    public MusicHistoryBean() {
    }

    /**
     * Takes only the stored fields in declared order; the two transient flags stay false.
     */
    public MusicHistoryBean(long songId, String album, String author, String imageUrl, String songName,
                            String type, long time) {
        this.songId = songId;
        this.album = album;
        this.author = author;
        this.imageUrl = imageUrl;
        this.songName = songName;
        this.type = type;
        this.time = time;
    }

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean getIsFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;
    }

    /**
     * Shallow copy through Object.clone. Because the class implements Cloneable, no exception
     * occurs here, and the transient flags are copied along with the stored fields.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
