/*
 * Stores one player settings row per user, keyed by the current user id or "-1" when none is set,
 * in a greenDAO table. saveOrUpdateModel either creates that row or overwrites its player type,
 * channel, page and offset. The other update methods only change fields on an existing row and
 * return quietly if there is none, so the row must be created first. Reads return the row itself,
 * or 0 for the loop mode when no row exists. Each lookup uses unique(), which expects at most one
 * row per user.
 */
package com.mivaro.smarthome.commonlib.db.manager;

import android.text.TextUtils;

import com.mivaro.smarthome.commonlib.DBConstants;
import com.mivaro.smarthome.commonlib.db.BaseDBManageUtils;
import com.mivaro.smarthome.commonlib.db.PlayerConfigLocalDao;
import com.mivaro.smarthome.commonlib.db.model.PlayerConfigLocal;
import com.mivaro.smarthome.utils.ApplicationUtils;

/**
 * 播放控制表操作的类
 */
public class PlayerConfigManager {
    private static final String LOG_TAG = PlayerConfigManager.class.getSimpleName();
    private PlayerConfigManager() {

    }

    public static PlayerConfigManager getSingleton(){
        return SingletonClassInstance.instance;
    }

    private static class SingletonClassInstance {
        private static final PlayerConfigManager instance = new PlayerConfigManager();
    }

    /**
     * Returns the row's _id in both branches. The update branch leaves time, playId, url and mode
     * as they were.
     */
    public long saveOrUpdateModel(int playerType, int clickPage, int offset, int channelId) {
        String userId = DBConstants.userId;
        if(TextUtils.isEmpty(userId)) {
            userId = "-1";
        }
        PlayerConfigLocal localModel = (PlayerConfigLocal) BaseDBManageUtils.getDaoSession(ApplicationUtils.getInstance().getContext()).getPlayerConfigLocalDao().queryBuilder().where(PlayerConfigLocalDao.Properties.MyUserId.eq(userId)).unique();
        if(localModel != null) {
            localModel.setPlayerType(playerType);
            localModel.setChannelId(channelId);
            localModel.setClickPage(clickPage);
            localModel.setOffset(offset);
            BaseDBManageUtils.getDaoSession(ApplicationUtils.getInstance().getContext()).getPlayerConfigLocalDao().update(localModel);
            return localModel.get_id();
        }else {
            // A new row starts with time 0 and empty playId and url; mode is not set here.
            PlayerConfigLocal model = new PlayerConfigLocal();
            model.setPlayerType(playerType);
            model.setChannelId(channelId);
            model.setClickPage(clickPage);
            model.setOffset(offset);
            model.setTime(0);
            model.setPlayId("");
            model.setMyUserId(userId);
            model.setUrl("");
            return BaseDBManageUtils.getDaoSession(ApplicationUtils.getInstance().getContext()).getPlayerConfigLocalDao().insert(model);
        }

    }

    /**
     * Does nothing when saveOrUpdateModel has not yet created a row for this user.
     */
    public void updateClickPageAndOffset(int clickPage, int offset) {
        String userId = DBConstants.userId;
        if(TextUtils.isEmpty(userId)) {
            userId = "-1";
        }
        PlayerConfigLocal localModel = (PlayerConfigLocal) BaseDBManageUtils.getDaoSession(ApplicationUtils.getInstance().getContext()).getPlayerConfigLocalDao().queryBuilder().where(PlayerConfigLocalDao.Properties.MyUserId.eq(userId)).unique();
        if(localModel == null) {
            return ;
        }
        localModel.setClickPage(clickPage);
        localModel.setOffset(offset);
        BaseDBManageUtils.getDaoSession(ApplicationUtils.getInstance().getContext()).getPlayerConfigLocalDao().update(localModel);
    }

    /**
     * Writes playId and url together on the existing row, or does nothing when there is none.
     */
    public void updatePlayIdAndUrl(String playId, String url) {
        String userId = DBConstants.userId;
        if(TextUtils.isEmpty(userId)) {
            userId = "-1";
        }
        PlayerConfigLocal localModel = (PlayerConfigLocal) BaseDBManageUtils.getDaoSession(ApplicationUtils.getInstance().getContext()).getPlayerConfigLocalDao().queryBuilder().where(PlayerConfigLocalDao.Properties.MyUserId.eq(userId)).unique();
        if(localModel == null) {
            return ;
        }
        localModel.setPlayId(playId);
        localModel.setUrl(url);
        BaseDBManageUtils.getDaoSession(ApplicationUtils.getInstance().getContext()).getPlayerConfigLocalDao().update(localModel);
    }

    /**
     * The value goes into the mode column that getPlayLooperModel reads back.
     */
    public void updateLoopModel(int model) {
        String userId = DBConstants.userId;
        if(TextUtils.isEmpty(userId)) {
            userId = "-1";
        }
        PlayerConfigLocal localModel = (PlayerConfigLocal) BaseDBManageUtils.getDaoSession(ApplicationUtils.getInstance().getContext()).getPlayerConfigLocalDao().queryBuilder().where(PlayerConfigLocalDao.Properties.MyUserId.eq(userId)).unique();
        if(localModel == null) {
            return ;
        }
        // 设置循环播放
        localModel.setMode(model);
        BaseDBManageUtils.getDaoSession(ApplicationUtils.getInstance().getContext()).getPlayerConfigLocalDao().update(localModel);
    }

    /**
     * Returns null when the current user has no row yet.
     */
    public PlayerConfigLocal getPlayConfig() {
        String userId = DBConstants.userId;
        if(TextUtils.isEmpty(userId)) {
            userId = "-1";
        }
        PlayerConfigLocal localModel = (PlayerConfigLocal) BaseDBManageUtils.getDaoSession(ApplicationUtils.getInstance().getContext()).getPlayerConfigLocalDao().queryBuilder().where(PlayerConfigLocalDao.Properties.MyUserId.eq(userId)).unique();
        return localModel;
    }

    public int getPlayLooperModel() {
        String userId = DBConstants.userId;
        if(TextUtils.isEmpty(userId)) {
            userId = "-1";
        }
        PlayerConfigLocal localModel = (PlayerConfigLocal) BaseDBManageUtils.getDaoSession(ApplicationUtils.getInstance().getContext()).getPlayerConfigLocalDao().queryBuilder().where(PlayerConfigLocalDao.Properties.MyUserId.eq(userId)).unique();
        // Falls back to 0 when no row exists, so callers always get a number.
        return localModel != null ? localModel.getMode() : 0;
    }

}
