/*
 * Stores voice-message records through the app's greenDAO session. Each new record is tagged with
 * the logged-in user's number and the MAC address reported by SoundBoxManager, and reads return
 * only rows that match both. Delete, update and deleteAll act on whatever entity or table they are
 * given. Every call catches and prints exceptions instead of throwing them.
 */
package com.mivaro.ailabs.soundbox.alarmclockmodule.util;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.greendao.dao.VoiceMessageEntityDao;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.VoiceMessageEntity;

import java.util.List;

/**
 * 语音留言记录的数据库操作
 */

public class VoiceMessageUtil {

    private VoiceMessageUtil() {
    }

    /**
     * The holder class is initialised on the first getInstance call, so the single instance is
     * created lazily. JVM class-initialisation locking means concurrent first calls still get one
     * instance.
     */
    private static class LazyHolder {
        private static final VoiceMessageUtil INSTANCE = new VoiceMessageUtil();
    }

    public static final VoiceMessageUtil getInstance() {
        return LazyHolder.INSTANCE;
    }

    public List<VoiceMessageEntity> queryVoiceMessageList(){
        List<VoiceMessageEntity> mVoiceMessageEntities = null;
        try {
            // Filters on both login id and MAC address, so records of another user or device are
            // not returned. The result stays null if the query throws.
            mVoiceMessageEntities = AiSoundboxApplication.getInstance().getDaoSession().getVoiceMessageEntityDao().queryBuilder().where(VoiceMessageEntityDao.Properties.LoginId.eq(AiSoundboxApplication.getInstance().getUserBeanCustNum()),VoiceMessageEntityDao.Properties.MacAddress.eq(SoundBoxManager.getInstance().getCurrentMacAddress())).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mVoiceMessageEntities;
    }

    /**
     * Records an audio message with its file path, its length in seconds, its send result and its
     * MP3 path.
     */
    public void insertVoiceMessage(String path,int second,boolean isSuccess,String mp3Path){
        try {
            VoiceMessageEntity mVoiceMessageEntity = new VoiceMessageEntity();
            mVoiceMessageEntity.setLoginId(AiSoundboxApplication.getInstance().getUserBeanCustNum());
            mVoiceMessageEntity.setMacAddress(SoundBoxManager.getInstance().getCurrentMacAddress());
            mVoiceMessageEntity.setPath(path);
            mVoiceMessageEntity.setSecond(second);
            mVoiceMessageEntity.setIsSuccess(isSuccess);
            mVoiceMessageEntity.setMp3Path(mp3Path);
            AiSoundboxApplication.getInstance().getDaoSession().getVoiceMessageEntityDao().insert(mVoiceMessageEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a text message instead, so path and seconds are left unset.
     */
    public void insertVoiceMessage(String textMessage,boolean isSuccess,String mp3Path){
        try {
            VoiceMessageEntity mVoiceMessageEntity = new VoiceMessageEntity();
            mVoiceMessageEntity.setLoginId(AiSoundboxApplication.getInstance().getUserBeanCustNum());
            mVoiceMessageEntity.setMacAddress(SoundBoxManager.getInstance().getCurrentMacAddress());
            mVoiceMessageEntity.setTextMessage(textMessage);
            mVoiceMessageEntity.setIsSuccess(isSuccess);
            mVoiceMessageEntity.setMp3Path(mp3Path);
            AiSoundboxApplication.getInstance().getDaoSession().getVoiceMessageEntityDao().insert(mVoiceMessageEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteVoiceMessage(VoiceMessageEntity mVoiceMessageEntity){
        try {
            // greenDAO deletes by the entity's key, so the entity passed in needs its id set.
            AiSoundboxApplication.getInstance().getDaoSession().getVoiceMessageEntityDao().delete(mVoiceMessageEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateVoiceMessage(VoiceMessageEntity mVoiceMessageEntity){
        try {
            AiSoundboxApplication.getInstance().getDaoSession().getVoiceMessageEntityDao().update(mVoiceMessageEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteAllVoiceMessage(){
        try {
            // Clears the whole table, not only the rows of the current user and device.
            AiSoundboxApplication.getInstance().getDaoSession().getVoiceMessageEntityDao().deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
