/*
 * Holds one greenDAO row for the last play of an audio album, keyed by programId. The row stores
 * the episode index and position to resume from, plus display data for the history list. The two
 * @Transient flags live only in memory for the list screen and start false on every newly built
 * bean. The full constructor takes exactly the stored fields, so loading a row never sets those
 * flags.
 */
package com.mivaro.aiheadset.playhistory.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

import java.io.Serializable;

/**
 * Last play of an audio album (programme): which episode and where in it. One row per album.
 */
@Entity
public class AudioHistoryBean implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * Primary key: two rows cannot share an album id, so recording a new play of the same album
     * has to update or replace its row.
     */
    @Id
    private long programId;
    private String curChannelTitle;
    private String programTitle;
    private String imageUrl;
    private int totalCount;
    /**
     * Play position in the episode, in ms.
     */
    private long curPosition;
    /**
     * Index of the episode in the album.
     */
    private int curIndex;
    /**
     * Order of the album's episodes (0 ascending).
     */
    private int sort;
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

    public AudioHistoryBean() {
    }

    /**
     * Takes exactly the stored fields in their declared order; isChecked and isFavourite keep
     * their default false.
     */
    public AudioHistoryBean(long programId, String curChannelTitle, String programTitle, String imageUrl,
                            int totalCount, long curPosition, int curIndex, int sort, String type, long time) {
        this.programId = programId;
        this.curChannelTitle = curChannelTitle;
        this.programTitle = programTitle;
        this.imageUrl = imageUrl;
        this.totalCount = totalCount;
        this.curPosition = curPosition;
        this.curIndex = curIndex;
        this.sort = sort;
        this.type = type;
        this.time = time;
    }

    public long getProgramId() {
        return programId;
    }

    public void setProgramId(long programId) {
        this.programId = programId;
    }

    public String getCurChannelTitle() {
        return curChannelTitle;
    }

    public void setCurChannelTitle(String curChannelTitle) {
        this.curChannelTitle = curChannelTitle;
    }

    public String getProgramTitle() {
        return programTitle;
    }

    public void setProgramTitle(String programTitle) {
        this.programTitle = programTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public long getCurPosition() {
        return curPosition;
    }

    public void setCurPosition(long curPosition) {
        this.curPosition = curPosition;
    }

    public int getCurIndex() {
        return curIndex;
    }

    public void setCurIndex(int curIndex) {
        this.curIndex = curIndex;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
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

    /**
     * Getter and setter names keep the "Is" of the field names isChecked and isFavourite.
     */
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
     * Returns Object, so callers cast the copy to AudioHistoryBean.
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
