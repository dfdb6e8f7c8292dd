/*
 * Holds the album's photo list; the getter returns the same list that was set, or null if none was
 * set.
 */
package com.mivaro.ailabs.soundbox.alarmclockmodule.bean;

import java.util.List;

/**
 * 音箱电子相册的照片列表。
 */
public class AlbumList {
    private List<AlbumBean> albumList;

    public List<AlbumBean> getAlbumList() {
        return albumList;
    }

    public void setAlbumList(List<AlbumBean> albumList) {
        this.albumList = albumList;
    }
}
