/*
 * Receives upload-personal-data broadcasts and uses the int "type" extra to choose what to send.
 * Types 1 and 2 build an upload payload from the AudioItem in the "data" extra and also send a
 * click statistic. Type 3 uploads a list of MusicInfo tracks, and types 4 to 6 send statistics
 * only. Each upload helper builds an outer map with an "optype" and a "data" entry and passes it
 * to UploadPersonalizedDataManager with a target URL. The list upload goes to its own URL.
 */
package com.mivaro.aiheadset.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivaro.aiheadset.utils.DateTimeUtil;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.UrlConstants;
import com.mivaro.cloud.upload.UploadPersonalizedDataManager;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.util.AudioTransformUtils;
import com.mivaro.player.util.IDTransformUtils;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;
import com.mivaro.voicecontroller.bean.audio.MusicInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadPersonalizedDataReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }

        if ("com.mivaro.ailabs.soundbox.action.ACTION_UPLOAD_PERSON_DATA".equals(intent.getAction())) {
            // A missing "type" extra yields 0, which matches no case, so nothing is sent.
            int type = intent.getIntExtra("type", 0);
            switch (type) {
                //播放单曲数据上传
                case 1:
                    // The "data" parcelable must be present; musicUpload dereferences it without a
                    // null check.
                    musicUpload(context, (AudioItem)intent.getParcelableExtra("data"));
                    UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.PLAY_MUSIC);
                    LogUtils.debug("Upload PLAY_MUSIC");
                    break;
                case 2:
                    audioListUpload(context, (AudioItem)intent.getParcelableExtra("data"));
                    UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.PLAY_AUDIO);
                    LogUtils.debug("Upload PLAY_AUDIO");
                    break;
                case 3://歌曲列表数据上传
                    // The cast is unchecked. A missing extra gives null, which makes the for loop
                    // in musicListUpload throw.
                    musicListUpload(context, (List<MusicInfo>)intent.getSerializableExtra("data"));
                    LogUtils.debug("Upload MUSICLIST");
                    break;
                // Types 4 and 6 upload no data; they only send a click statistic.
                case 4:
                    UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.PLAY_BROADCAST);
                    LogUtils.debug("Upload PLAY_BROADCAST");
                    break;
                case 5:
                    // Type 5 sends the news-click statistic with a success or failure label taken
                    // from "isSuccess", which defaults to false.
                    boolean isSuccess = intent.getBooleanExtra("isSuccess",false);
                    if (isSuccess) {
                        UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_NEWS,"播放成功");
                        LogUtils.debug("Upload CLICK_NEWS Success");
                    } else {
                        UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_NEWS,"播放失败");
                        LogUtils.debug("Upload PLAY_MUSIC Fail");
                    }
                    break;
                case 6:
                    UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.PLAY_AUDIO);
                    LogUtils.debug("Upload PLAY_AUDIO");
                    break;
            }
        }
    }

    /**
     * Builds the optype 2 payload for audio programs. For types other than QT FM and third-party
     * URL, the ids stay -1 and the source stays an empty string, but the upload still goes out.
     */
    private void audioListUpload(Context content, AudioItem currAudioItem) {
        //将数据传到接口
        String currentId = currAudioItem.getId();
        int programType = -1;
        int mediaId = -1;
        int albumId = -1;
        int singerId = -1;
        String source = "";
        switch (currAudioItem.getType()) {
            case TYPE_QT_FM:
                programType = IDTransformUtils.getQTAudioProgramType(currentId);
                mediaId = IDTransformUtils.getQTAudioProgramId(currentId);
                albumId = IDTransformUtils.getQTAudioGroupId(currentId);
                singerId = IDTransformUtils.getQTArtistId(currentId);
                // QT items always report the fixed source "10001", while third-party items report
                // their provider id decoded from the item id.
                source = "10001";
                break;
            case TYPE_THIRD_URL:
                programType = IDTransformUtils.getThirdAudioProgramType(currentId);
                mediaId = IDTransformUtils.getThirdAudioProgramId(currentId);
                albumId = IDTransformUtils.getThirdAudioGroupId(currentId);
                singerId = IDTransformUtils.getThirdArtistId(currentId);
                source = String.valueOf(IDTransformUtils.getThirdAudioProvideId(currentId));
                break;
            default:
                break;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("optype", 2);

        Map<String, Object> map2 = new HashMap<>();
        // The device identifier sent as hdId is the MAC address that NetworkUtils returns.
        map2.put("hdId", NetworkUtils.getMacAddress(content));//设备号
        map2.put("mediaId", mediaId);
        map2.put("mediaName", currAudioItem.getTitle());
        map2.put("source", source);
        map2.put("albumId", albumId);
        map2.put("album",currAudioItem.getAlbum());
        // The content time is parsed with the full date-time pattern and reformatted to keep only
        // its date part.
        String timePublic = DateTimeUtil.formatDate(
                DateTimeUtil.parseDate(AudioTransformUtils.getContentTime(currAudioItem.getContent()), "yyyy-MM-dd HH:mm:ss"),
                "yyyy-MM-dd");
        map2.put("timePublic", timePublic);
        map2.put("singerId", singerId);
        map2.put("singer", currAudioItem.getArtist());
        map2.put("songPic", currAudioItem.getImageUrl());
        // programType is sent as a string, while the other ids go in as ints.
        map2.put("programType",String.valueOf(programType));
        map.put("data", map2);
        LogUtils.debug("19053646  " + map.toString());

        UploadPersonalizedDataManager.uploadDataPostManager(content, UrlConstants.DATA_UPLOAD_INFO_URL, map);
    }

    /**
     * Builds the optype 1 payload for a single song, with only the device id, numeric media id and
     * title. The id must parse as an integer, or Integer.valueOf throws.
     */
    private void musicUpload(Context content, AudioItem currentAudioItem) {
        //将数据传到接口
        Map<String, Object> map = new HashMap<>();
        map.put("optype", 1);

        Map<String, Object> map2 = new HashMap<>();
        map2.put("hdId", NetworkUtils.getMacAddress(content));//设备号
        map2.put("mediaId", Integer.valueOf(currentAudioItem.getId()));
        map2.put("mediaName", currentAudioItem.getTitle());
        map.put("data", map2);
        LogUtils.debug("19053646  " + map.toString());
        //将内容传到接口
        UploadPersonalizedDataManager.uploadDataPostManager(content, UrlConstants.DATA_UPLOAD_INFO_URL, map);
    }

    /**
     * Also uses optype 1, but here "data" is a list with one map per track, sent to the music-list
     * URL. An empty list uploads an empty data list.
     */
    private void musicListUpload(Context content, List<MusicInfo> musicInfoList) {
        //将数据传到接口
        Map<String, Object> map = new HashMap<>();
        map.put("optype", 1);

        List<Map<String, Object>> list = new ArrayList<>();
        //遍历list
        for (MusicInfo musicInfo : musicInfoList) {
            Map<String, Object> map1 = new HashMap<>();
            // hdId is looked up again for every track, so each entry carries the same device
            // address.
            map1.put("hdId", NetworkUtils.getMacAddress(content));//设备号
            map1.put("mediaId",Integer.valueOf(musicInfo.getId()));
            map1.put("mediaName", musicInfo.getTitle());
            map1.put("source", musicInfo.getSource());
            map1.put("songMid",musicInfo.getSongMid());
            map1.put("albumId",musicInfo.getAlbumId());
            map1.put("album",musicInfo.getAlbum());
            map1.put("timePublic",musicInfo.getTimePublic());
            map1.put("singerId",musicInfo.getSingerId());
            map1.put("singer",musicInfo.getArtist());
            map1.put("songPic",musicInfo.getImageUrl());
            list.add(map1);
        }
        map.put("data", list);
        LogUtils.debug("19053646  " + map.toString());
        //将内容传到接口
        UploadPersonalizedDataManager.uploadDataPostManager(content, UrlConstants.DATA_UPLOAD_MUSIC_LIST_INFO_URL, map);
    }
}
