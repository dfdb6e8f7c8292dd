/*
 * Stores circle messages in a local greenDAO table, tagging each row with the current user id, or
 * "-1" when none is set, so that reads, deletes and read-state changes only touch that user's
 * rows. One shared instance is reached through getSingleton, and each method fetches the DAO from
 * the application context on every call. saveOrUpdateList inserts new messages, and for type 506
 * entries it flags the message they point to as having its comment deleted. It and
 * changeAllReadStatus then post a CircleMessageDBChangeEvent on the default EventBus so listeners
 * can reload. Sync times are passed straight through to CircleTimeUtils.
 */
package com.mivaro.smarthome.commonlib.db.manager;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.smarthome.commonlib.DBConstants;
import com.mivaro.smarthome.commonlib.db.BaseDBManageUtils;
import com.mivaro.smarthome.commonlib.db.CircleMessageDao;
import com.mivaro.smarthome.commonlib.db.model.CircleMessage;
import com.mivaro.smarthome.commonlib.db.model.CircleMessageDBChangeEvent;
import com.mivaro.smarthome.utils.ApplicationUtils;
import com.mivaro.smarthome.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息和表操作的类
 */
public class CircleMessageManager {
    private static final String LOG_TAG = CircleMessageManager.class.getSimpleName();
    private CircleMessageManager() {

    }

    public static CircleMessageManager getSingleton(){
        return SingletonClassInstance.instance;
    }

    /**
     * The holder is initialised once by the JVM the first time getSingleton touches it, which
     * makes the instance lazy without any locking in this class.
     */
    private static class SingletonClassInstance {
        private static final CircleMessageManager instance = new CircleMessageManager();
    }


    public void deleteAll() {
        // 这里用户ID数据需要用，先从这个维度去分割数据
        String userId = DBConstants.userId;
        // An empty or null user id becomes "-1", so rows written before a user id exists share one
        // bucket; every method repeats this fallback so writes and reads agree on the key.
        if(TextUtils.isEmpty(userId)) {
            userId = "-1";
        }
        List<CircleMessage> list = null;
        try {
            // The query and the delete share one try, so a failed query deletes nothing and the
            // error is only printed; no change event is posted here.
            list = BaseDBManageUtils.getDaoSession(ApplicationUtils.getInstance().getContext()).getCircleMessageDao().queryBuilder().where(CircleMessageDao.Properties.MyUserId.eq(userId)).list();
            BaseDBManageUtils.getDaoSession(ApplicationUtils.getInstance().getContext()).getCircleMessageDao().deleteInTx(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list returns at once, without any write and without an event.
     */
    public void saveOrUpdateList(List<CircleMessage> datas) {
        if(datas == null) {
            return;
        }
        // 这里用户ID数据需要用，先从这个维度去分割数据
        String userId = DBConstants.userId;
        if(TextUtils.isEmpty(userId)) {
            userId = "-1";
        }
        List<CircleMessage> insertList = new ArrayList<CircleMessage>();
        List<CircleMessage> updateList = new ArrayList<CircleMessage>();
        for(int i = 0;i < ListUtils.getSize(datas); i++) {
            CircleMessage message = datas.get(i);
            // A type 506 entry is never stored itself; its content is taken as the Id of another
            // message. For example, X (type 300) and Y (type 506, content "42") make X an insert
            // with MyUserId set, while the row with Id "42", if found, is marked isCommentDel and
            // queued for update. Inserts run after the loop, so a 506 entry cannot reach a message
            // in the same batch, and the lookup is not filtered by user.
            if(message.getType().intValue() == 506) {
                // 删除评论的消息应该产看Content的内容
                String cidContent = message.getContent();
                try {
                    CircleMessage repliedMessage = (CircleMessage) BaseDBManageUtils.getDaoSession(ApplicationUtils.getInstance().getContext()).getCircleMessageDao().queryBuilder().where(CircleMessageDao.Properties.Id.eq(cidContent)).unique();
                    if (repliedMessage != null) {
                        // 被回复的消息需要变成评论的回复已经被删除，回复的消息也不显示
                        repliedMessage.setIsCommentDel(true);
                        updateList.add(repliedMessage);
                    }
                } catch (Exception e) {
                }
            }else {
                message.setMyUserId(userId);
                insertList.add(message);
            }

        }
        // Inserts run before updates, both outside any try, so a database error reaches the caller
        // and no event is posted.
        if(!ListUtils.isEmpty(insertList)) {
            BaseDBManageUtils.getDaoSession(ApplicationUtils.getInstance().getContext()).getCircleMessageDao().insertInTx(insertList);
        }
        if(!ListUtils.isEmpty(updateList)) {
            BaseDBManageUtils.getDaoSession(ApplicationUtils.getInstance().getContext()).getCircleMessageDao().updateInTx(updateList);
        }
        // Posted even when both lists were empty.
        CircleMessageDBChangeEvent changeEvent  = new CircleMessageDBChangeEvent();
        EventBus.getDefault().post(changeEvent);
    }

    /**
     * Stamps the current user and unread state, then returns the new row id from insert; no change
     * event is posted.
     */
    public long saveModel(CircleMessage data) {
        String userId = DBConstants.userId;
        if(TextUtils.isEmpty(userId)) {
            userId = "-1";
        }
        data.setMyUserId(userId);
        data.setIsRead(false);
        return BaseDBManageUtils.getDaoSession(ApplicationUtils.getInstance().getContext()).getCircleMessageDao().insert(data);
    }

    /**
     * 获取圈子全部的消息
     */
    public List<CircleMessage> getAllList(){
        String userId = DBConstants.userId;
        if(TextUtils.isEmpty(userId)) {
            userId = "-1";
        }
        List<CircleMessage> datas = new ArrayList<CircleMessage>();
        // The empty ArrayList is replaced by the query result, ordered highest _id first.
        datas = BaseDBManageUtils.getDaoSession(ApplicationUtils.getInstance().getContext()).getCircleMessageDao().queryBuilder().where(CircleMessageDao.Properties.MyUserId.eq(userId)).orderDesc(CircleMessageDao.Properties._id).list();
        return datas;
    }

    /**
     * Looks up by the local _id key rather than the Id column; errors are printed and nothing else
     * happens.
     */
    public void deleteModelById(long id) {
        try {
            CircleMessage message = (CircleMessage) BaseDBManageUtils.getDaoSession(ApplicationUtils.getInstance().getContext()).getCircleMessageDao().queryBuilder().where(CircleMessageDao.Properties._id.eq(id)).unique();
            BaseDBManageUtils.getDaoSession(ApplicationUtils.getInstance().getContext()).getCircleMessageDao().delete(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getNewSyncTime(Context context) {
        return CircleTimeUtils.getCircleSyncTime(context);
    }

    public static void saveNewSyncTime(Context context,String newTime) {
        CircleTimeUtils.saveCircleSyncTime(context, newTime);
    }

    /**
     * cid is matched against the Id column. If no row matches, the null dereference lands in the
     * catch, so nothing is written and no event is posted.
     */
    public void changeReadStatus(String cid, boolean readStatus) {
        try {
            CircleMessage message = (CircleMessage) BaseDBManageUtils.getDaoSession(ApplicationUtils.getInstance().getContext()).getCircleMessageDao().queryBuilder().where(CircleMessageDao.Properties.Id.eq(cid)).unique();
            message.setIsRead(readStatus);
            BaseDBManageUtils.getDaoSession(ApplicationUtils.getInstance().getContext()).getCircleMessageDao().update(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void changeAllReadStatus(boolean readStatus) {
        // 这里用户ID数据需要用，先从这个维度去分割数据
        String userId = DBConstants.userId;
        if(TextUtils.isEmpty(userId)) {
            userId = "-1";
        }
        try {
            // Loads all of this user's rows, flips the flag in memory and writes them back in one
            // transaction.
            List<CircleMessage> list = BaseDBManageUtils.getDaoSession(ApplicationUtils.getInstance().getContext()).getCircleMessageDao().queryBuilder().where(CircleMessageDao.Properties.MyUserId.eq(userId)).list();
            for(int i = 0;i < ListUtils.getSize(list); i++) {
                CircleMessage data = list.get(i);
                data.setIsRead(readStatus);
            }
            BaseDBManageUtils.getDaoSession(ApplicationUtils.getInstance().getContext()).getCircleMessageDao().updateInTx(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so listeners are notified even when the update threw.
        CircleMessageDBChangeEvent changeEvent  = new CircleMessageDBChangeEvent();
        EventBus.getDefault().post(changeEvent);
    }

    /**
     * Same lookup and failure behaviour as changeReadStatus, applied to isCommentDel.
     */
    public void changeCommentDelStatus(String cid, boolean delStatus) {
        try {
            CircleMessage message = (CircleMessage) BaseDBManageUtils.getDaoSession(ApplicationUtils.getInstance().getContext()).getCircleMessageDao().queryBuilder().where(CircleMessageDao.Properties.Id.eq(cid)).unique();
            message.setIsCommentDel(delStatus);
            BaseDBManageUtils.getDaoSession(ApplicationUtils.getInstance().getContext()).getCircleMessageDao().update(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getUnreadNums() {
        String userId = DBConstants.userId;
        if(TextUtils.isEmpty(userId)) {
            userId = "-1";
        }
        List<CircleMessage> datas = new ArrayList<CircleMessage>();
        // The where and whereOr clauses are combined with AND, so this counts the user's rows
        // whose IsRead is null or false. For example, rows with true, false and null give 2. The
        // count is taken by loading the whole list.
        datas = BaseDBManageUtils.getDaoSession(ApplicationUtils.getInstance().getContext()).getCircleMessageDao().queryBuilder().where(CircleMessageDao.Properties.MyUserId.eq(userId)).whereOr(CircleMessageDao.Properties.IsRead.isNull(), CircleMessageDao.Properties.IsRead.eq(false)).list();
        return ListUtils.getSize(datas);
    }

}
