/*
 * Paged list response holding single music items plus an id, the current page index and the index
 * of the playing item. The no-argument constructor tags it MUSIC_MULTIPLE, while the audio type
 * constructor maps the audio type to a list ResponseType, so one class backs the music, radio,
 * news and net FM lists. The list and id stay null and the page 0 until set.
 */
package com.mivaro.aiheadset.vui.bean;

import com.mivaro.player.bean.AudioType;

import java.util.List;

/**
 * 封装音乐播放列表响应
 */

public class MusicMultipleResponseItem extends BaseResponseItem {

    private List<MusicSingleResponseItem> mMusicSingleResponseItemList; //音乐的数据列表

    private String id;
    private int pageIndex;//当前页
    /**
     * Starts at -1 so a fresh list does not name item 0, which would be the first entry; it stays
     * -1 until setPlayItem is called.
     */
    private int playItem = -1;//播放到第几项

    public MusicMultipleResponseItem() {
        super(ResponseType.MUSIC_MULTIPLE);
    }

    /**
     * The type follows the audio type. TYPE_NONE and the other kinds (jokes, sounds, stories)
     * share NEWS_MULTIPLE with TYPE_NEWS. A null audioType throws NullPointerException from the
     * switch. The time is still stamped by BaseResponseItem().
     */
    public MusicMultipleResponseItem(AudioType audioType) {

        switch (audioType) {
            case TYPE_NEWS:
                setType(ResponseType.NEWS_MULTIPLE);
                break;
            case TYPE_MUSIC:
                setType(ResponseType.MUSIC_MULTIPLE);
                break;
            case TYPE_RADIO:
                setType(ResponseType.RADIO_MULTIPLE);
                break;
            case TYPE_NONE:
                setType(ResponseType.NEWS_MULTIPLE);
                break;
            case TYPE_NET_FM:
                setType(ResponseType.FM_MULTIPLE);
                break;
            default:
                setType(ResponseType.NEWS_MULTIPLE);
                break;
        }
    }

    public List<MusicSingleResponseItem> getMusicSingleResponseItemList() {
        return mMusicSingleResponseItemList;
    }

    public void setMusicSingleResponseItemList(List<MusicSingleResponseItem> musicSingleResponseItemList) {
        mMusicSingleResponseItemList = musicSingleResponseItemList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPlayItem() {
        return playItem;
    }

    public void setPlayItem(int playItem) {
        this.playItem = playItem;
    }

    /**
     * Prints every field of this class but not type, from or time; the list prints through its own
     * toString.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MusicMultipleResponseItem{");
        sb.append("mMusicSingleResponseItemList=").append(mMusicSingleResponseItemList);
        sb.append(", id='").append(id).append('\'');
        sb.append(", pageIndex=").append(pageIndex);
        sb.append(", playItem=").append(playItem);
        sb.append('}');
        return sb.toString();
    }
}
