/*
 * Paged response for a set of net FM stations, tagged FM_SET_MULTIPLE, unlike the FM_MULTIPLE tag
 * that MusicMultipleResponseItem gives to TYPE_NET_FM. It holds the station items, an id for the
 * list, the current page and the index of the playing item, which is -1 until setPlayItem is
 * called. It has only the no-argument constructor, so its type changes only through setType.
 */
package com.mivaro.aiheadset.vui.bean;

import java.util.List;

public class NetFmMultipleResponseItem extends BaseResponseItem {

    private List<NetFmSingleResponseItem> mNetFmSingleResponseItemList; //电台的数据列表

    private String multipleAudioListId;
    private int pageIndex;//当前页
    private int playItem = -1;//播放到第几项

    public NetFmMultipleResponseItem() {
        super(ResponseType.FM_SET_MULTIPLE);
    }


    public List<NetFmSingleResponseItem> getNetFmSingleResponseItemList() {
        return mNetFmSingleResponseItemList;
    }

    public void setNetFmSingleResponseItemList(List<NetFmSingleResponseItem> netFmSingleResponseItemList) {
        mNetFmSingleResponseItemList = netFmSingleResponseItemList;
    }

    public String getMultipleAudioListId() {
        return multipleAudioListId;
    }

    public void setMultipleAudioListId(String multipleAudioListId) {
        this.multipleAudioListId = multipleAudioListId;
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
     * Like the music list's toString, it leaves out type, from and time.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("NetFmMultipleResponseItem{");
        sb.append("mNetFmSingleResponseItemList=").append(mNetFmSingleResponseItemList);
        sb.append(", multipleAudioListId='").append(multipleAudioListId).append('\'');
        sb.append(", pageIndex=").append(pageIndex);
        sb.append(", playItem=").append(playItem);
        sb.append('}');
        return sb.toString();
    }
}
