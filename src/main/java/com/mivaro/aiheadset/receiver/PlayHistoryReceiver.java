/*
 * Turns an insert-play-history broadcast into a stored history record. onReceive unpacks a Bundle
 * extra holding the AudioItem, the playback position and the program index. switchInsert then maps
 * the item by its AudioType to a history bean and hands it to the HistoryManager singleton. QT FM
 * and third-party URL items become AudioHistoryBean records; music items become MusicHistoryBean
 * records. Other actions and other audio types store nothing.
 */
package com.mivaro.aiheadset.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mivaro.aiheadset.playhistory.bean.AudioHistoryBean;
import com.mivaro.aiheadset.playhistory.bean.MusicHistoryBean;
import com.mivaro.aiheadset.playhistory.factory.HistoryManager;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.util.IDTransformUtils;

/**
 * 描述：接受外部的插入数据库的广播
 * 音频内容：发送广播，内容为一个Bundle数据
 */

public class PlayHistoryReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        LogUtils.debug("PlayHistoryReceiver receive action " + action);
        switch (action) {
            case "com.mivaro.ailabs.soundbox.action.ACTION_INSERT_PLAY_HISTORY":
                // All the data arrives inside one Bundle extra named "bundle"; a missing bundle
                // ends handling with nothing inserted.
                Bundle bundle = intent.getBundleExtra("bundle");
                if (bundle == null) {
                    break;
                }
                AudioItem currAudioItem = bundle.getParcelable("AudioItem");
                // Bundle.getInt returns 0 for an absent key, so a missing position or index is
                // stored as 0.
                int currPosition = bundle.getInt("currPosition");
                int programIndex = bundle.getInt("programIndex");
                // A bundle without a parcelable "AudioItem" is skipped, so no record is written.
                if (currAudioItem != null) {
                    LogUtils.debug("Insert " + currAudioItem.getTitle() + " with index " + programIndex + " position " + currPosition);
                    switchInsert(currAudioItem, currPosition, programIndex);
                }
                break;
        }
    }

    /**
     * Every record is stamped with System.currentTimeMillis at insert time, and its type field
     * holds the AudioType enum name, such as "TYPE_MUSIC".
     */
    private void switchInsert(AudioItem currAudioItem, int currPosition, int programIndex) {
        AudioType audioType = currAudioItem.getType();
        switch (audioType) {
            // The QT and third-party branches fill the same fields and differ only in which
            // IDTransformUtils helpers decode the group id, total count and sort from the item id.
            // Only these audio records store position and index.
            case TYPE_QT_FM:
                AudioHistoryBean insertQTBean = new AudioHistoryBean();
                insertQTBean.setProgramId(IDTransformUtils.getQTAudioGroupId(currAudioItem.getId()));
                insertQTBean.setCurChannelTitle(currAudioItem.getAlbum());
                insertQTBean.setProgramTitle(currAudioItem.getTitle());
                insertQTBean.setImageUrl(currAudioItem.getImageUrl());
                insertQTBean.setTotalCount(IDTransformUtils.getQTAudioTotalCount(currAudioItem.getId()));
                insertQTBean.setCurPosition(currPosition);
                insertQTBean.setCurIndex(programIndex);
                insertQTBean.setSort(IDTransformUtils.getQTAudioSort(currAudioItem.getId()));
                insertQTBean.setType(audioType.name());
                insertQTBean.setTime(System.currentTimeMillis());
                HistoryManager.getInstance().insert(insertQTBean);
                break;
            case TYPE_THIRD_URL:
                AudioHistoryBean insertThirdBean = new AudioHistoryBean();
                insertThirdBean.setProgramId(IDTransformUtils.getThirdAudioGroupId(currAudioItem.getId()));
                insertThirdBean.setCurChannelTitle(currAudioItem.getAlbum());
                insertThirdBean.setProgramTitle(currAudioItem.getTitle());
                insertThirdBean.setImageUrl(currAudioItem.getImageUrl());
                insertThirdBean.setTotalCount(IDTransformUtils.getThirdAudioTotalCount(currAudioItem.getId()));
                insertThirdBean.setCurPosition(currPosition);
                insertThirdBean.setCurIndex(programIndex);
                insertThirdBean.setSort(IDTransformUtils.getThirdAudioSort(currAudioItem.getId()));
                insertThirdBean.setType(audioType.name());
                insertThirdBean.setTime(System.currentTimeMillis());
                HistoryManager.getInstance().insert(insertThirdBean);
                break;
            case TYPE_MUSIC:
                MusicHistoryBean musicHistoryBean = new MusicHistoryBean();
                // The music item id must parse as an int; otherwise Integer.parseInt throws
                // NumberFormatException out of onReceive and nothing is inserted.
                musicHistoryBean.setSongId(Integer.parseInt(currAudioItem.getId()));
                musicHistoryBean.setAlbum(currAudioItem.getAlbum());
                musicHistoryBean.setAuthor(currAudioItem.getArtist());
                musicHistoryBean.setImageUrl(currAudioItem.getImageUrl());
                musicHistoryBean.setSongName(currAudioItem.getTitle());
                musicHistoryBean.setType(audioType.name());
                musicHistoryBean.setTime(System.currentTimeMillis());
                HistoryManager.getInstance().insert(musicHistoryBean);
            // The music case has no break, so it falls into this default, which only exits the
            // switch.
            default:
                break;
        }
    }
}
