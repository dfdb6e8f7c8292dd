/*
 * Turns render payloads pushed by a Baidu speaker into BoxMessageEntity records, stores and
 * uploads them, and notifies listeners. onDataChanaged parses the payload by render type: weather
 * by hand, other types with Gson, and audio-style cards through handleMessage when Gson fails. It
 * skips a payload that repeats the newest stored text or content for the same account and device,
 * then stamps time, account and device. Voice-input and card records are saved together with their
 * image, link and list children. Each saved record is passed to PostDatasToServices and followed
 * by an EventBus post so listeners can refresh.
 */
package com.mivaro.ailabs.soundbox.commonlib.register;

import android.text.TextUtils;

import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderPayload;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.google.gson.Gson;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.bean.AudioBean;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusBoxMessageBean;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.greendao.dao.BoxMessageEntityDao;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.BoxMessageEntity;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.BoxMessageImage;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.BoxMessageListCardItem;
import com.mivaro.ailabs.soundbox.commonlib.task.RemoveBindBaiduAccountTask;
import com.mivaro.ailabs.soundbox.commonlib.utils.DaoUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.DateUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.PostDatasToServices;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 返回值观察者者 百度设备返回的业务数据需要渲染
 */
public class VoiceDCSDataObserver implements DCSDataObserver<RenderPayload> {

    private static final String TAG = "VoiceDCSDataObserver";

    /**
     * The same Gson instance is used for every conversion in onDataChanaged and handleMessage.
     */
    private Gson gson = new Gson();

    @Override
    public void onDataChanaged(String data, RenderPayload payload) {

        // A null payload ends the call before any lookup or database work.
        if (payload == null) {
            return;
        }
        String message = payload.getJson();
        LogX.e(TAG, "--------message---------" + message);

        // Records are keyed by account number and the current speaker's device id. With no current
        // device, the id stays empty, so such records are still compared with each other in the
        // duplicate check.
        String duerDeviceId = "";
        String duerClientId = AiSoundboxApplication.getInstance().getUserBeanCustNum();
        if (SoundBoxManager.getInstance().getCurrentDuerDevice() != null) {
            duerDeviceId = SoundBoxManager.getInstance().getCurrentDuerDevice().getDeviceId();
        }

        BoxMessageEntity boxMessageEntity = null;
        // A weather payload is reduced to a TextCard holding only description and token. If
        // parsing fails, the entity stays null and the call returns below.
        if ("RenderWeather".equals(data)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                //过滤文本使用
                String description = jsonObject.optString("description");
                String token = jsonObject.optString("token");
                boxMessageEntity = new BoxMessageEntity();
                boxMessageEntity.setContent(description);
                boxMessageEntity.setToken(token);
                boxMessageEntity.setType("TextCard");
            } catch (Exception e) {
                LogX.e(TAG, "---------RenderWeather解析异常---------");
            }
        } else {
            try {
                //处理渲染卡片、转换为实体类
                boxMessageEntity = gson.fromJson(message, BoxMessageEntity.class);
            } catch (Exception e) {
                LogX.e(TAG, "--------非正常的渲染卡片格式---------");
                // Gson could not map the payload, so it is retried as an audio card. handleMessage
                // returns null when that also fails, which ends the call below.
                boxMessageEntity = handleMessage(message);
            }
        }

        // Without a type, the record cannot be routed by the branches below, so it is discarded.
        if (boxMessageEntity == null || TextUtils.isEmpty(boxMessageEntity.getType())) {
            return;
        }

        //查询最后一个语音或者卡片记录
        String lastValue = "";
        String lastContent = "";
        // Only the newest record for this account and device is compared. Text is checked first,
        // then content. A payload that repeats an older record is still saved, and an empty text
        // or content never counts as a repeat.
        BoxMessageEntity lastBoxMessageEntity = getLastData(duerClientId, duerDeviceId);
        if (lastBoxMessageEntity != null) {
            lastValue = lastBoxMessageEntity.getText();
            lastContent = lastBoxMessageEntity.getContent();
        }
        //最后一个语音或者卡片重复直接进行返回
        if (!TextUtils.isEmpty(boxMessageEntity.getText()) && boxMessageEntity.getText().equals(lastValue)) {
            return;
        } else if (!TextUtils.isEmpty(boxMessageEntity.getContent()) && boxMessageEntity.getContent().equals(lastContent)) {
            return;
        }

        // This one millisecond value serves both as the createTime string and as the id that ties
        // image and link rows to this entity below.
        long currentTime = new Date().getTime();
        //设置为当前终端转换后的时间
        boxMessageEntity.setCreateTime(DateUtil.format(currentTime, "yyyy-MM-dd HH:mm:ss"));
        //设置提交数据标记为未提交
        boxMessageEntity.setSendtoservice(false);
        boxMessageEntity.setCustNum(duerClientId);
        boxMessageEntity.setDeviceid(duerDeviceId);
        // Voice input is stored only when its type is FINAL, so interim recognition results are
        // never saved or uploaded. Data values other than the four handled here match neither
        // branch, so the prepared entity is discarded.
        if ("RenderVoiceInputText".equals(data)) {
            if (!"FINAL".equals(boxMessageEntity.getType())) {
                return;
            }
            DaoUtil.getDaoSession().getBoxMessageEntityDao().insert(boxMessageEntity);
            //调用数据上送到服务器接口
            new PostDatasToServices(AiSoundboxApplication.getInstance()).doPostEntity(boxMessageEntity);
            EventBusBoxMessageBean eventBusBoxMessageBean = new EventBusBoxMessageBean();
            EventBusUtils.post(eventBusBoxMessageBean);
        } else if ("RenderCard".equals(data) || "RenderPlayerInfo".equals(data) || "RenderWeather".equals(data)) {
            //百度设备提示登录状态已失效时
            if ((!TextUtils.isEmpty(boxMessageEntity.getContent()) && ("登录状态已失效，请在APP上重新登录后再试".equals(boxMessageEntity.getContent())))) {
                //移除百度设备绑定帐号信息
                RemoveBindBaiduAccountTask task = new RemoveBindBaiduAccountTask();
                // When the card content equals the device's login-expired message, the bound Baidu
                // account is removed. The card itself is still stored below.
                task.removeBindRequest();
            }

            // Image and link rows use currentTime as their id on both sides. If currentTime is T,
            // both the entity's imageid and the image's imageid become T.
            if (boxMessageEntity.getWithoutDbImage() != null) {
                boxMessageEntity.setImageid(currentTime);
                boxMessageEntity.getWithoutDbImage().setImageid(currentTime);
            }

            if (boxMessageEntity.getWithoutDbLink() != null) {
                boxMessageEntity.setLinkid(currentTime);
                boxMessageEntity.getWithoutDbLink().setLinkid(currentTime);
            }

            // The entity must be inserted first, because its returned row id is the key written
            // into every list item and list image below.
            long insetId = DaoUtil.getDaoSession().getBoxMessageEntityDao().insert(boxMessageEntity);
            if (boxMessageEntity.getWithoutDbImage() != null) {
                DaoUtil.getDaoSession().getBoxMessageImageDao().insert(boxMessageEntity.getWithoutDbImage());
            }

            if (boxMessageEntity.getWithoutDbLink() != null) {
                DaoUtil.getDaoSession().getBoxMessageLinkDao().insert(boxMessageEntity.getWithoutDbLink());
            }

            // List items and list images point to the entity's row id, unlike the single image and
            // link, which share currentTime.
            if (boxMessageEntity.getWithoutDbList() != null) {
                for (BoxMessageListCardItem boxMessageListCardItem : boxMessageEntity.getWithoutDbList()) {
                    boxMessageListCardItem.setBoxmessagelistid(insetId);
                    DaoUtil.getDaoSession().getBoxMessageListCardItemDao().insert(boxMessageListCardItem);
                }
            }
            if (boxMessageEntity.getWithoutDbImageList() != null) {
                for (BoxMessageImage boxMessageImage : boxMessageEntity.getWithoutDbImageList()) {
                    boxMessageImage.setBoxmessageimageid(insetId);
                    DaoUtil.getDaoSession().getBoxMessageImageDao().insert(boxMessageImage);
                }
            }

            //调用数据上送到服务器接口
            new PostDatasToServices(AiSoundboxApplication.getInstance()).doPostEntity(boxMessageEntity);

            EventBusBoxMessageBean eventBusBoxMessageBean = new EventBusBoxMessageBean();
            EventBusUtils.post(eventBusBoxMessageBean);

        }


    }

    /**
     * Builds a TextCard from an audio-style payload by joining its title fields according to
     * audioItemType. It returns null for empty input, unparsable JSON, missing content, or a MUSIC
     * item whose three titles are all empty. Here titleSubtext1 holds the content title, while
     * titleSubtext2 and titleSubtext3 hold subtext 1 and subtext 2. For example, MUSIC with title
     * A, subtext1 B and subtext2 C gives "B的A，来自专辑C", and UNICAST with subtext1 empty gives
     * "C，来自A". Any other type joins all three titles with five spaces between them.
     */
    private BoxMessageEntity handleMessage(String message) {

        if (TextUtils.isEmpty(message)) {
            return null;
        }
        AudioBean boxMessageEntity = null;

        try {
            boxMessageEntity = gson.fromJson(message, AudioBean.class);
        } catch (Exception e) {
            LogX.e(TAG, "---------非正常的渲染卡片格式解析异常---------");
        }
        if (boxMessageEntity == null || boxMessageEntity.getContent() == null) {
            return null;
        }
        String token = boxMessageEntity.getToken();
        String titleSubtext1 = boxMessageEntity.getContent().getTitle();
        String titleSubtext2 = boxMessageEntity.getContent().getTitleSubtext1();
        String titleSubtext3 = boxMessageEntity.getContent().getTitleSubtext2();
        String audioItemType = boxMessageEntity.getContent().getAudioItemType();

        // Null titles become empty strings, so the concatenations below never produce the text
        // null.
        if (titleSubtext1 == null) {
            titleSubtext1 = "";
        }
        if (titleSubtext2 == null) {
            titleSubtext2 = "";
        }
        if (titleSubtext3 == null) {
            titleSubtext3 = "";
        }

        BoxMessageEntity boxMessage = new BoxMessageEntity();
        boxMessage.setType("TextCard");
        boxMessage.setToken(token);

        String content = "";
        if ("MUSIC".equals(audioItemType)) {
            if (TextUtils.isEmpty(titleSubtext2) && TextUtils.isEmpty(titleSubtext1) && TextUtils.isEmpty(titleSubtext3)) {
                return null;
            } else {
                content = titleSubtext2 + "的" + titleSubtext1;
                if (!TextUtils.isEmpty(titleSubtext3)) {
                    content = content + "，来自专辑" + titleSubtext3;
                }
            }
        } else if ("JOKE".equals(audioItemType)) {
            content = titleSubtext1;
        } else if ("UNICAST".equals(audioItemType)) {
            if (TextUtils.isEmpty(titleSubtext2)) {
                content = titleSubtext3 + "，来自" + titleSubtext1;
            } else {
                content = titleSubtext2 + "的" + titleSubtext3 + "，来自" + titleSubtext1;
            }
        } else {
            content = titleSubtext1 + "     " + titleSubtext2 + "     " + titleSubtext3;
        }
        boxMessage.setContent(content);
        return boxMessage;
    }

    /**
     * 查询最后一个语音或者卡片记录
     */
    private BoxMessageEntity getLastData(String custNum, String deviceId) {
        // Sorting by Messageid in descending order makes the first row the newest record stored
        // for this account and device. The whole matching list is loaded just to read that one
        // row.
        List<BoxMessageEntity> boxMessageEntityList = DaoUtil.getDaoSession().getBoxMessageEntityDao().queryBuilder().
                where(BoxMessageEntityDao.Properties.CustNum.eq(custNum),
                        BoxMessageEntityDao.Properties.Deviceid.eq(deviceId)).
                orderDesc(BoxMessageEntityDao.Properties.Messageid).list();
        // When nothing matches, null is returned, and the caller's comparison values stay empty.
        if (boxMessageEntityList != null && boxMessageEntityList.size() > 0) {
            return boxMessageEntityList.get(0);
        }
        return null;
    }
}
