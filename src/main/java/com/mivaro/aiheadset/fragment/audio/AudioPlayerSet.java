/*
 * Turns paged episode data for one program into player AudioItems whose ids encode how to fetch
 * them again. The caller sets the detail info, program type and order, then passes each fetched
 * page to creatAudioItemList, which appends to one accumulated list. Each item's id is built by
 * IDTransformUtils from programId, source, order, page, total count and program type;
 * AudioPlayerManager decodes these ids later. setOrder empties the list, so pages gathered under
 * one order are not mixed with another.
 */
package com.mivaro.aiheadset.fragment.audio;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.cloud.audio.bean.AudioDetailInfo;
import com.mivaro.cloud.audio.bean.AudioDetailProgramInfo;
import com.mivaro.cloud.audio.bean.AudioPageBase;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.util.AudioTransformUtils;
import com.mivaro.player.util.IDTransformUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 点播音频的播放列表
 */
public class AudioPlayerSet {
    private AudioDetailInfo audioDetailInfo;
    private final ArrayList<AudioItem> audioItemList;

    private int total_datas;
    private int programType;
    private int order;
    private int programId;
    /**
     * Number of entries per server page, used to work out which page each entry came from when one
     * response spans several pages.
     */
    private final int defaultPageSize = 21;

    /**
     * The program id must be numeric; parseInt throws NumberFormatException otherwise.
     */
    public AudioPlayerSet(String programId) {
        this.programId = Integer.parseInt(programId);
        audioItemList = new ArrayList<>();
    }

    public void setDetailDataBean(AudioDetailInfo audioDetailInfo) {
        this.audioDetailInfo = audioDetailInfo;
    }

    public void setProgramType(int programType) {
        this.programType = programType;
    }

    /**
     * The list is cleared because each item id embeds the order value.
     */
    public void setOrder(int order) {
        this.order = order;
        if (audioItemList != null) {
            audioItemList.clear();
        }
    }

    /**
     * The page number passed to each item rises after every 21 entries. Example: a response for
     * page 3 with 42 entries gives entries 1 to 21 page 3 and entries 22 to 42 page 4. total_datas
     * is overwritten by each page.
     */
    public void creatAudioItemList(AudioPageBase<AudioDetailProgramInfo> multipleDetailInfo) {
        int current_page = multipleDetailInfo.getCurrent_page();
        total_datas = multipleDetailInfo.getTotal_datas();
        List<AudioDetailProgramInfo> datalist = multipleDetailInfo.getList();
        LogUtils.debug("AudioPlayerSet creatAudioItemList  listsize" + datalist.size() + "    current_page" + current_page);
        for (int i = 1; i <= datalist.size(); i++) {
            AudioDetailProgramInfo itemDataInfo = datalist.get(i - 1);
            creatAudioItem(itemDataInfo, current_page);
            if (i % defaultPageSize == 0) {
                current_page++;
            }
        }
    }


    /**
     * 按站源生成音频项id：10001为青听，10002和10006为第三方
     */
    private void creatAudioItem(AudioDetailProgramInfo itemDataInfo, int currentPage) {
        // The item is built before the null check, but with no detail info nothing is added to the
        // list.
        AudioItem audioItem = new AudioItem();
        if (audioDetailInfo == null) {
            return;
        }
        String sourceCode = audioDetailInfo.getSourceCode();
        if (sourceCode != null) {
            // Source codes other than 10001, 10002 and 10006 get no type or id, but the item is
            // still filled and added below.
            if (sourceCode.equals("10001")) {
                audioItem.setType(AudioType.TYPE_QT_FM);
                // The QT id takes the third-party id and the episode tid parsed as ints. The
                // third-party branch passes them as strings.
                audioItem.setId(IDTransformUtils.generateQTAudioIds(programId, Integer.parseInt(audioDetailInfo.getThird_id()),
                        Integer.parseInt(itemDataInfo.getTid()), order, currentPage, total_datas, programType, audioDetailInfo.getList_figure_third_people_id()));
            } else if (sourceCode != null && (sourceCode.equals("10002") || (sourceCode!=null && sourceCode.equals("10006")))) {
                audioItem.setType(AudioType.TYPE_THIRD_URL);
                audioItem.setId(IDTransformUtils.generateThirdAudioIds(programId, Integer.parseInt(sourceCode),audioDetailInfo.getId(),
                        itemDataInfo.getTid(), order, currentPage, total_datas, programType, audioDetailInfo.getList_figure_third_people_id()));
            }
        }
        audioItem.setTitle(itemDataInfo.getTitle());
        audioItem.setSubtitle(itemDataInfo.getTitle());
        audioItem.setArtist(audioDetailInfo.getList_figure_title());// 演员
        audioItem.setAlbum(audioDetailInfo.getTitle());
        audioItem.setImageUrl(audioDetailInfo.getImg());
        audioItem.setContent(AudioTransformUtils.generateContent("", itemDataInfo.getThirdUpdateTime()));
        audioItemList.add(audioItem);
    }

    public int getTotalDatas() {
        return total_datas;
    }

    /**
     * Returns the internal list itself, so later setOrder or creatAudioItemList calls change what
     * the caller holds.
     */
    public List<AudioItem> getAudioItemList() {
        return audioItemList;
    }
}
